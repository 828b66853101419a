package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The pre-pay data of an order for a pay type.
 */
public class TrainPrePayInfoRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    public String payType = "";
}
