package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Whether the host lets a railway-site order be cancelled.
 */
public class TrainIsCanCancelOrderForZLRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
