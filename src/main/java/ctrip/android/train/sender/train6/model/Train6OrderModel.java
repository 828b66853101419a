package ctrip.android.train.sender.train6.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A 12306 order: its numbers, status, amount and tickets.
 */
public class Train6OrderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Order number at 12306 (also the number to collect the tickets). */
    public String shortOrderNo12306 = "";
    /** Order date as 12306 gives it. */
    public String orderDate = "";
    /** Order status, e.g. "待支付", "改签待支付", "已支付", "已改签", "已退票". */
    public String orderStatus = "";
    /** Amount to pay or paid, in yuan. */
    public double realPay = 0;
    /** Tickets of the order. */
    public ArrayList<Train6TicketInfoModel> ticketInfos = new ArrayList<Train6TicketInfoModel>();

    /** True while the order (or its resign) waits for payment. */
    public boolean waitPay() {
        return orderStatus != null && orderStatus.contains("待支付");
    }

    /** True while a resign of this order waits for payment. */
    public boolean isResignWaitPay() {
        return orderStatus != null && orderStatus.contains("改签待支付");
    }

    /** Only an unpaid order can be cancelled. */
    public boolean canCancel() {
        return waitPay();
    }

    /** True when some ticket can be refunded. */
    public boolean canReturnTicket() {
        if (ticketInfos != null) {
            for (Train6TicketInfoModel ticket : ticketInfos) {
                if (ticket != null && ticket.canRefund()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when some ticket can be resigned. */
    public boolean canReisgn() {
        if (ticketInfos != null) {
            for (Train6TicketInfoModel ticket : ticketInfos) {
                if (ticket != null && ticket.canResign()) {
                    return true;
                }
            }
        }
        return false;
    }
}
