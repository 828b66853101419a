/*
 * Callback that hands one result of any type back to its caller.
 */
package ctrip.android.train.part.view.callback;

public interface ResultCallback {

    void onResult(Object result);

}
