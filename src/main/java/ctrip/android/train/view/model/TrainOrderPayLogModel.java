package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * The local record of a 12306 order's payment: the order (number, date, stations, train), the
 * Ctrip order id it was paid through, whether the payment succeeded ("1") and the ticket gate.
 * id is the record's row id, 0 while it is not stored.
 */
public class TrainOrderPayLogModel implements Serializable {
    public long id = 0;
    public String electronicOrderNo = "";
    public String orderDate = "";
    public String fromStation = "";
    public String toStation = "";
    public String trainNumber = "";
    public String ctripOrderId = "";
    public String paySuccess = "";
    public String checkTicketGate = "";

    /**
     * True when the order has a stored pay record (id above 0) whose payment has not yet been
     * reported as successful (paySuccess is not "1").
     */
    public boolean isNeedPushOrderPayInfo() {
        return id > 0 && !"1".equals(paySuccess);
    }
}
