package ctrip.base.core.util.permission;

/**
 * Stand-in for the host app's runtime permission callback.
 */
public interface PermissionListener {
    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    void onPermissionsDenied(int requestCode, int[] grantResults, String... deniedPermissions);

    /** Asked before requesting again permissions that the user denied once. */
    void onShowRequestPermissionRationale(int requestCode, boolean isTwoAccess, String... permissions);

    void onPermissionsError(int requestCode, int[] grantResults, String errorCode, String... permissions);
}
