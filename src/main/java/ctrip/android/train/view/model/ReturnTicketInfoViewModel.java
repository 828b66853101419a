package ctrip.android.train.view.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * What a ticket refund costs and returns: the ticket price, the fee, the amount returned and the
 * refund rules; the fee rate and minimum fee; warm tips and the failure text. retCode is not 0 when
 * the refund is not possible, with message saying why.
 */
public class ReturnTicketInfoViewModel implements Serializable {
    public int retCode = 0;
    public String message = "";
    public PriceType ticketPrice = new PriceType(0);
    public PriceType procedureFee = new PriceType(0);
    public PriceType returnPrice = new PriceType(0);
    public String returnInstruction = "";
    /** Fee rate as a fraction of the ticket price, as text ("0.05" for 5%). */
    public String refundPercentage = "";
    public PriceType lowestRefundFee = new PriceType(0);
    public String warmTips = "";
    public String refundFailInfo = "";
}
