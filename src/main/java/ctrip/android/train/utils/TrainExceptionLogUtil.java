package ctrip.android.train.utils;

/**
 * Exception log of the module (sent to the analytics service in the app): keeps nothing in this
 * build.
 */
public class TrainExceptionLogUtil {

    /** Records that the class's method caught the exception; kept nowhere. */
    public static void logException(String className, String method, Exception exception) {
    }
}
