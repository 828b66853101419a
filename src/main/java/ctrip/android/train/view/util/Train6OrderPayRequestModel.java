package ctrip.android.train.view.util;

import java.io.Serializable;

/**
 * What a 12306 payment request carries: the order, the account, the bank and whether it pays an
 * order or a change of ticket.
 */
public class Train6OrderPayRequestModel implements Serializable {
    /** "phone" for payments made in the app. */
    public String channel = "";
    /** The bank (or pay platform) code chosen. */
    public String bankCode = "";
    /** The phone's device id. */
    public String deviceID = "";
    /** The 12306 account. */
    public String userName = "";
    public String password = "";
    /** The 12306 order number. */
    public String orderNo = "";
    /** "pay" for an order, "resign" for a change of ticket. */
    public String payFlag = "";
}
