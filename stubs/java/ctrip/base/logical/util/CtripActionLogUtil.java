package ctrip.base.logical.util;

import java.util.Map;

/**
 * Stand-in for the host app's action log (analytics): keeps nothing.
 */
public class CtripActionLogUtil {
    public static void logCode(String code) {
    }

    /** An order event with its page and extra values. */
    public static void logOrder(String orderId, String pageCode, Map<String, ?> extra) {
    }

    /** A trace with its data (a map or a single value). */
    public static void logTrace(String code, Object data) {
    }
}
