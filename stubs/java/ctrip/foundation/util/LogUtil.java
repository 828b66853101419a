package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the host app's logger: writes to logcat, keeps nothing.
 */
public class LogUtil {
    private static final String TAG = "Ctrip";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Real-time trace (analytics): keeps nothing. */
    public static void logRealtimeTrace(String code, Map<String, ?> data) {
    }
}
