package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * The answer to a pre-pay check or pre-pay request: its result code and, for the request, the
 * payment parameters to hand to the payment.
 */
public class TrainPrePayResultModel implements Serializable {
    public int result = -1;
    public String prePayInfo = "";
}
