package ctrip.android.train.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;

/**
 * A 12306 resign (改签) in progress: the order resigned (its short number and the order as it was),
 * the long numbers of the tickets resigned, the old departure ("yyyy-MM-dd HH:mm") and the first
 * adult's name, whose papers children use. Kept locally under {@link #getKey()}.
 */
public class Train6OrderResignInfoModel implements Serializable {
    public String shortOrderNo = "";
    public ArrayList<String> longOrderNo = new ArrayList<>();
    public String start_train_date_page = "";
    public Train6OrderModel oldTrain6OrderModel;
    public String firstAdultName = "";

    /** The local store key of the resign of this order. */
    public String getKey() {
        return "train6_resign_info_" + shortOrderNo;
    }

    /**
     * The tickets of the old order that are being resigned (those whose long number is listed),
     * in order; empty when the old order is unknown.
     */
    public ArrayList<Train6TicketInfoModel> getResignTicketInfoList() {
        ArrayList<Train6TicketInfoModel> result = new ArrayList<>();
        if (oldTrain6OrderModel == null || oldTrain6OrderModel.ticketInfos == null || longOrderNo == null) {
            return result;
        }
        for (Train6TicketInfoModel ticket : oldTrain6OrderModel.ticketInfos) {
            if (ticket != null && longOrderNo.contains(ticket.longOrderNo12306)) {
                result.add(ticket);
            }
        }
        return result;
    }
}
