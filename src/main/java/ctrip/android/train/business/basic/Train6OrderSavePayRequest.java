package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Reports that a railway-site order was paid.
 */
public class Train6OrderSavePayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String shortOrderNo = "";
    /** The order id. */
    public long orderID = 0;
}
