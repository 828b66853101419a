package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Other trains and seats that would help a rob-ticket order.
 */
public class TrainGrabTicketRecommendRequest implements Serializable {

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
}
