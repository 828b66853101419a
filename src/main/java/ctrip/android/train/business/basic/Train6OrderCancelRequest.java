package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Reports that a railway-site order was cancelled.
 */
public class Train6OrderCancelRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String electronicOrderNo = "";
    /** The order id. */
    public long orderID = 0;
}
