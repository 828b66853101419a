package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The host side of a railway-site order paid through the host.
 */
public class TrainOrderDetailForZLRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    public String electronicOrderNo = "";
}
