package ctrip.android.train.business.basic;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * Answer of TrainOrderCreateRequest: the order made (or the risk found) and how to pay it.
 */
public class TrainOrderCreateResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 created, 5 risk. */
    public int result = 0;
    public int riskCode = 0;
    /** The order that stops this one. */
    public long rishOrderId = 0;
    public String orderResultMessage = "";
    /** The order id. */
    public long orderID = 0;
    public PriceType totalPrice = new PriceType(0);
    public String payGuid = "";
    /** yyyyMMdd. */
    public String arriveDate = "";
    public String jLShowTime = "";
    /** No order yet: the order needs a check code first (TrainCheckCodeRequest). */
    public boolean isSendCheckCodeService = false;
}
