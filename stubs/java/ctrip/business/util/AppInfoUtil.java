package ctrip.business.util;

import android.content.Context;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * Stand-in for the host app's app/display helpers.
 */
public class AppInfoUtil {
    public static int dip2px(Context context, float dip) {
        return DeviceInfoUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), dip);
    }

    /** The display height in pixels. */
    public static int getScreenHeight() {
        return CtripBaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
