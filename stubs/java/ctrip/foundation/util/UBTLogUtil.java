package ctrip.foundation.util;

import java.util.Map;

/**
 * Stand-in for the host app's user-behaviour log (analytics): keeps nothing.
 */
public class UBTLogUtil {
    public static void logAction(String code, Map<String, ?> data) {
    }
}
