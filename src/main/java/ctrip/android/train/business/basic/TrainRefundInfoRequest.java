package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;

/**
 * What refunding tickets of an order would cost.
 */
public class TrainRefundInfoRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    /** yyyyMMddHHmmss. */
    public String departDateTime = "";
    public ArrayList<TrainTicketPassengerInfoModel> passengerList = new ArrayList<TrainTicketPassengerInfoModel>();
}
