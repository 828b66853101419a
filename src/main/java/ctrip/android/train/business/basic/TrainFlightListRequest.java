package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Search for the flights between two cities on a date.
 */
public class TrainFlightListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Departure station or city name. */
    public String departCity = "";
    /** Arrival station or city name. */
    public String arriveCity = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
}
