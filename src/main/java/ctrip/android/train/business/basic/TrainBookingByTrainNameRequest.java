package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Booking detail of one train between two stations on a date.
 */
public class TrainBookingByTrainNameRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Train number shown to the user, e.g. "G1". */
    public String trainNumber = "";
    /** Departure station name (or city). */
    public String departStation = "";
    /** Arrival station name (or city). */
    public String arriveStation = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
}
