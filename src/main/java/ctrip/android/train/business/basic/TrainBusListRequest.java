package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Search for the buses between two cities on a date.
 */
public class TrainBusListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Departure station or city name. */
    public String departCity = "";
    /** Arrival station or city name. */
    public String arriveCity = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
}
