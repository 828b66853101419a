package ctrip.business.bus;

import android.content.Context;

/**
 * Stand-in for the host app's bus endpoint: one module's answers to "tag/route" calls, where tag is
 * the identifyTag it is registered under.
 */
public abstract class BusObject {
    /** How an asynchronous job reports back. */
    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... data);
    }

    final String identifyTag;

    public BusObject(String identifyTag) {
        this.identifyTag = identifyTag;
    }

    public abstract Object doDataJob(Context context, String url, Object... params);

    public abstract void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params);

    /** Nothing is served by URL unless a subclass says so. */
    public Object doURLJob(Context context, String url) {
        return null;
    }

    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
