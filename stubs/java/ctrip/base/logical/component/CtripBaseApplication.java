package ctrip.base.logical.component;

import android.app.Application;

/**
 * Stand-in for the host app's Application (the module is a plug-in of it). Keeps the instance that
 * the module reaches through getInstance().
 */
public class CtripBaseApplication extends Application {
    private static CtripBaseApplication instance;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
