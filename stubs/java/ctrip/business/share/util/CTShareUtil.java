package ctrip.business.share.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the host app's share helpers, on the device's installed apps.
 */
public class CTShareUtil {
    private final Activity activity;

    private CTShareUtil(Activity activity) {
        this.activity = activity;
    }

    public static CTShareUtil getInstance(Activity activity) {
        return new CTShareUtil(activity);
    }

    /** Whether some app can send a text message. */
    public boolean isSMSIntentAvailable() {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        return sms.resolveActivity(activity.getPackageManager()) != null;
    }
}
