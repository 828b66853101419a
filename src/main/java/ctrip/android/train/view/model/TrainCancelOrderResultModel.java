package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * The answer to an order cancel: result 0 when cancelled, else resultMessage says why not.
 */
public class TrainCancelOrderResultModel implements Serializable {
    public int result = -1;
    public String resultMessage = "";
}
