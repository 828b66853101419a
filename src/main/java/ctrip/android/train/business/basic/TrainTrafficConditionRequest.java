package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Asks which kinds of traffic (train, plane, bus) run between two cities on a date, and which of
 * them the traffic list opens on.
 */
public class TrainTrafficConditionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Departure station or city name. */
    public String departCity = "";
    /** Arrival station or city name. */
    public String arriveCity = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
}
