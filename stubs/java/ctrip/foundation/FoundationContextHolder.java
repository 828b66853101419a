package ctrip.foundation;

import android.app.Application;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * Stand-in for the host app's holder of the application context: the host Application.
 */
public class FoundationContextHolder {
    public static Application getApplication() {
        return CtripBaseApplication.getInstance();
    }
}
