package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * How paying a railway-site order through the host went.
 */
public class TrainGetPaymentResultForZLRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
