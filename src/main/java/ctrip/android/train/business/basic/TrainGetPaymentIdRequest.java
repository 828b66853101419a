package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The payment id of an order, to pay it through the host.
 */
public class TrainGetPaymentIdRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
