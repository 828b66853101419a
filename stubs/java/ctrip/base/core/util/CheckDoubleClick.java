package ctrip.base.core.util;

import android.os.SystemClock;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * Stand-in for the host app's double-click guard: a click that comes 1 to 499 ms after the last
 * accepted one (on the system uptime clock) of the same run of the app is a double click and is
 * not accepted.
 */
public class CheckDoubleClick {
    private static final long INTERVAL = 500;
    /** No click accepted yet: the first click always passes. */
    private static long lastClickTime = -INTERVAL;
    private static Object lastClickApp;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long passed = now - lastClickTime;
        if (lastClickApp == CtripBaseApplication.getInstance() && passed > 0 && passed < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        lastClickApp = CtripBaseApplication.getInstance();
        return false;
    }
}
