package ctrip.foundation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ctrip.foundation.FoundationContextHolder;

/**
 * Stand-in for the host app's network state helper: reads the device's active network.
 */
public class NetworkStateUtil {
    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetworkTypeInfo() {
        ConnectivityManager manager = (ConnectivityManager) FoundationContextHolder.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
