package ctrip.business.bus;

import android.content.Context;

import java.util.HashMap;

import ctrip.business.login.LoginBusObject;

/**
 * Stand-in for the host app's bus: routes "tag/route" calls to the BusObject registered under
 * the tag (the part before "/"). The host's own login module is registered from the start.
 */
public class Bus {
    private static final HashMap<String, BusObject> OBJECTS = new HashMap<String, BusObject>();

    static {
        register(new LoginBusObject());
    }

    /** Registers the object under its identifyTag (case is ignored), replacing any earlier one. */
    public static void register(BusObject busObject) {
        OBJECTS.put(busObject.identifyTag.toLowerCase(), busObject);
    }

    /** The registered object's doDataJob answer; null when no object has the tag. */
    public static Object callData(Context context, String url, Object... params) {
        BusObject busObject = find(url);
        return busObject == null ? null : busObject.doDataJob(context, url, params);
    }

    /**
     * Hands the call to the registered object's doAsyncDataJob, which answers the listener;
     * nothing happens when no object has the tag.
     */
    public static void asyncCallData(Context context, String url, BusObject.AsyncCallResultListener listener,
                                     Object... params) {
        BusObject busObject = find(url);
        if (busObject != null) {
            busObject.doAsyncDataJob(context, url, listener, params);
        }
    }

    private static BusObject find(String url) {
        int slash = url.indexOf('/');
        return OBJECTS.get((slash < 0 ? url : url.substring(0, slash)).toLowerCase());
    }
}
