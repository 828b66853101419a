package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Cancels an unpaid order.
 */
public class TrainOrderCancelRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
