package ctrip.business.util;

import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * Stand-in for the host app's device helpers, on the device's display and build values.
 */
public class DeviceInfoUtil {
    /** dip in pixels on the application's display, rounded. */
    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(CtripBaseApplication.getInstance().getResources().getDisplayMetrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        return (int) (dip * metrics.density + 0.5f);
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The device's build facts: "Manufacturer" is the maker, e.g. "HUAWEI". */
    public static Map<String, String> getEmulatorInfo() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("Manufacturer", Build.MANUFACTURER);
        return info;
    }
}
