package ctrip.android.train.part.view.callback;

/**
 * Answer of a coupon request: the result object, or null when the request failed.
 */
public interface TrainCouponCallback {

    /**
     * Called once with the request's result.
     */
    void onResult(Object result);
}
