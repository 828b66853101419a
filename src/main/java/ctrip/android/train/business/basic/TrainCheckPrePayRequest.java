package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Whether an order can be paid by pre-pay.
 */
public class TrainCheckPrePayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
