package ctrip.base.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the host app's phone call helper: opens the dialer with the number.
 */
public class CallUtil {
    /** The two codes name the caller for the host's call log; they are not kept here. */
    public static void makeCall(Activity activity, String phoneNumber, String businessCode, String pageCode) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }
}
