package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainGetPaymentResultForZLRequest.
 */
public class TrainGetPaymentResultForZLResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1 paid, 0 not paid. */
    public int payResult = 0;
    /** How often to push the bank data still. */
    public int pushTimes = 0;
}
