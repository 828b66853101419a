package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainOrderCreateBy12306Request: the host order id.
 */
public class TrainOrderCreateBy12306Response implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
}
