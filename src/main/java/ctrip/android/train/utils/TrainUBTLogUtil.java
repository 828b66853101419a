package ctrip.android.train.utils;

import java.util.Map;

/**
 * User-behaviour trace of the module (analytics): keeps nothing in this build.
 */
public class TrainUBTLogUtil {

    /** Records the trace code; kept nowhere. */
    public static void logTrace(String code) {
    }

    /** Records the trace code with its values; kept nowhere. */
    public static void logTrace(String code, Map<String, ?> values) {
    }
}
