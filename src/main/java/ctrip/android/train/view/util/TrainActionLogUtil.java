package ctrip.android.train.view.util;

/**
 * Trace log of the module (analytics): keeps nothing in this build.
 */
public class TrainActionLogUtil {

    /** Records that the trace code happened with the exception; kept nowhere. */
    public static void logTrace(String code, Exception exception) {
    }
}
