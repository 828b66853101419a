package ctrip.android.train.business.basic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A ticket (one train) of an order, with its passengers.
 */
public class TrainOrderTicketInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String trainNumber = "";
    public String departStation = "";
    public String arriveStation = "";
    /** yyyy-MM-dd. */
    public String departDate = "";
    /** HH:mm. */
    public String departTime = "";
    /** yyyy-MM-dd. */
    public String arriveDate = "";
    /** HH:mm. */
    public String arriveTime = "";
    /** Number to collect the tickets. */
    public String electronicNumber = "";
    /** Page where the tickets are changed. */
    public String changeTicketUrl = "";
    public ArrayList<TrainTicketPassengerInfoModel> passengerInfoList = new ArrayList<TrainTicketPassengerInfoModel>();
    public ArrayList<TrainTicketTagInfoModel> ticketTagsList = new ArrayList<TrainTicketTagInfoModel>();
}
