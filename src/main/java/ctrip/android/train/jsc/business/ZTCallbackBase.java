package ctrip.android.train.jsc.business;

/**
 * Callback of a request to the 12306 JS engine; T is the kind of result it hands to onSuccess
 * (on the main thread).
 */
public abstract class ZTCallbackBase<T> {

    /** The result of the request (a T). */
    public abstract void onSuccess(Object result);
}
