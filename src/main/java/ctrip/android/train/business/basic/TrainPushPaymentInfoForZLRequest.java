package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Hands the host the railway site's bank data of an order.
 */
public class TrainPushPaymentInfoForZLRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    /** Base64 of the bank data (JSON). */
    public String paymentInfo = "";
    public String payPlatform = "";
}
