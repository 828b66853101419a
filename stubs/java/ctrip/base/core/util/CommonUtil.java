package ctrip.base.core.util;

import android.widget.Toast;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * Stand-in for the host app's common helpers: a short toast through the host Application.
 */
public class CommonUtil {
    public static void showToast(String message) {
        Toast.makeText(CtripBaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
