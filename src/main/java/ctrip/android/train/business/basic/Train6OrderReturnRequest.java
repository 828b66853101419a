package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Reports that a ticket of a railway-site order was refunded.
 */
public class Train6OrderReturnRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String electronicOrderNo = "";
    /** The order id. */
    public long orderID = 0;
    /** The passenger of the refunded ticket. */
    public String passengerName = "";
}
