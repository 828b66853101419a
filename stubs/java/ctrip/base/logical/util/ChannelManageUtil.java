package ctrip.base.logical.util;

/**
 * Stand-in for the host app's channel settings: the customer service number of this build.
 */
public class ChannelManageUtil {
    private static final String TEL_NUMBER = "4000000000";

    public static String getTelNumberStr() {
        return TEL_NUMBER;
    }
}
