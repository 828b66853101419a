package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Reports how a pre-pay went (0 started, 1 paid, 2 failed).
 */
public class TrainPrePayActionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    public int payState = 0;
}
