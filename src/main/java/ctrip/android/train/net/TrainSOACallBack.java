package ctrip.android.train.net;

/**
 * Answer of a gateway JSON request: code 0 and the response body, or a negative code and the
 * error's text.
 */
public interface TrainSOACallBack {
    void onBack(int code, String result);
}
