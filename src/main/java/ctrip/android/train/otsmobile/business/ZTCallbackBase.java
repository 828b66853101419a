package ctrip.android.train.otsmobile.business;

/**
 * Callback of a request to the 12306 "otsmobile" engine: onSuccess gets the result (on the main
 * thread).
 */
public abstract class ZTCallbackBase<T> {

    public abstract void onSuccess(T result);
}
