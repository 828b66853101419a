package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The detail of a host order.
 */
public class TrainOrderDetailRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
