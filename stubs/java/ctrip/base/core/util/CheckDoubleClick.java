package ctrip.base.core.util;

import android.os.SystemClock;

/**
 * Stand-in for the host app's double-click guard: a click that comes 1 to 499 ms after the last
 * accepted one (on the system uptime clock) is a double click and is not accepted.
 */
public class CheckDoubleClick {
    private static final long INTERVAL = 500;
    /** No click accepted yet: the first click always passes. */
    private static long lastClickTime = -INTERVAL;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long passed = now - lastClickTime;
        if (passed > 0 && passed < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
