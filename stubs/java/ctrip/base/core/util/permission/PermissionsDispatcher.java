package ctrip.base.core.util.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for the host app's runtime permission helper, on the system's permission state.
 */
public class PermissionsDispatcher {
    /**
     * Tells the listener at once when all permissions are granted, asks it for a rationale when
     * the user denied one before, and otherwise requests them from the system; the answer then
     * reaches the fragment's onRequestPermissionsResult.
     */
    public static void checkPermissionsByFragment(Fragment fragment, int requestCode, PermissionListener listener,
                                                  String... permissions) {
        ArrayList<String> missing = new ArrayList<String>();
        boolean deniedBefore = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                deniedBefore |= fragment.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] results = new int[permissions.length]; // all PERMISSION_GRANTED (0)
            listener.onPermissionsGranted(requestCode, results, permissions);
        } else if (deniedBefore) {
            listener.onShowRequestPermissionRationale(requestCode, true, missing.toArray(new String[0]));
        } else {
            requestPermissionsByFragment(fragment, requestCode, missing.toArray(new String[0]));
        }
    }

    public static void requestPermissionsByFragment(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Passes the system's answer on to the listener; nothing when there is none. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        if (listener == null) {
            return;
        }
        ArrayList<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionsGranted(requestCode, grantResults, permissions);
        } else {
            listener.onPermissionsDenied(requestCode, grantResults, denied.toArray(new String[0]));
        }
    }
}
