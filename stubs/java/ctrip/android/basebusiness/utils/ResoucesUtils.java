package ctrip.android.basebusiness.utils;

import ctrip.business.util.DeviceInfoUtil;

/**
 * Stand-in for the host app's resource helpers.
 */
public class ResoucesUtils {
    /** dip in pixels on the application's display. */
    public static int dipToPixels(float dip) {
        return DeviceInfoUtil.getPixelFromDip(dip);
    }
}
