package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;

/**
 * Refunds tickets of an order.
 */
public class TrainRefundTicketRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    public ArrayList<TrainTicketPassengerInfoModel> passengerList = new ArrayList<TrainTicketPassengerInfoModel>();
}
