package ctrip.base.logical.component;

import android.app.Application;

import standin.booking.BookingServer;

/**
 * Stand-in for the host app's Application (the module is a plug-in of it). Keeps the instance that
 * the module reaches through getInstance(), and at start points the host's server settings at the
 * in-process server stand-ins (no network).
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
        // The train booking service and the gateway: request beans (BusinessServer) and JSON posts (CtripHTTPClient).
        BookingServer.install();
    }
}
