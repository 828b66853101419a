package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Recommendations shown with an order (return trains).
 */
public class TrainOrderRecommendRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order id. */
    public long orderID = 0;
    /** Departure station name (or city). */
    public String departStation = "";
    /** Arrival station name (or city). */
    public String arriveStation = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
}
