package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * Creates an order: train, seat, passengers, contact, package, delivery and rob-ticket choices.
 */
public class TrainOrderCreateRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Train number shown to the user, e.g. "G1". */
    public String trainNumber = "";
    /** Departure station name (or city). */
    public String departStation = "";
    /** Arrival station name (or city). */
    public String arriveStation = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
    /** Seat class, e.g. "二等座". */
    public String seatName = "";
    /** "E" e-ticket, "D" delivery, "JL" rob-ticket. */
    public String orderType = "";
    public int packageID = 0;
    public ArrayList<TrainPassengerViewModel> passengers = new ArrayList<TrainPassengerViewModel>();
    public String contactPhone = "";
    public String deliveryReceiverName = "";
    public String deliveryAddress = "";
    /** Other seats are accepted when the one asked for is gone. */
    public boolean isAcceptSeat = false;
    /** Other trains accepted (rob-ticket), comma separated. */
    public String otherTrain = "";
    /** Other seats accepted (rob-ticket), comma separated. */
    public String otherSeat = "";
    /** Rob until, yyyyMMddHHmmss. */
    public String jLExpireDateTime = "";
    /** Other trains of the route are accepted (rob-ticket). */
    public boolean isAcceptRec = false;
    public boolean isVipRob = false;
    /** The check code accepted for the order (TrainCheckCodeResponse.orderCheckCode), when one was asked for. */
    public String orderCheckCode = "";
}
