package ctrip.android.train.business.basic.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * A bus of the traffic list.
 */
public class TrainBusInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String departCity = "";
    public String arriveCity = "";
    /** Bus station the bus leaves from. */
    public String departStation = "";
    /** HH:mm. */
    public String departTime = "";
    /** HH:mm. */
    public String arriveTime = "";
    public PriceType price = new PriceType(0);
    /** "0" when it cannot be booked. */
    public String bookable = "";
    /** Booking page. */
    public String jumpUrl = "";
}
