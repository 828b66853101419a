package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The booking check before the order form: the train, seat and vendor chosen and the kind of order.
 */
public class TrainCheckBookingRequest implements Serializable {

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
    public boolean isDeliveryTicket = false;
    public boolean isRobTicket = false;
}
