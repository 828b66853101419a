package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * How far holding the seats of an order has got.
 */
public class TrainPreHoldSeatResultRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
