package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The red bags (coupons) an order wins.
 */
public class TrainRedBagsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
