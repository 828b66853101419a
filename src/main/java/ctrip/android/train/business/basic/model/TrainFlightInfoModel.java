package ctrip.android.train.business.basic.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * A flight of the traffic list.
 */
public class TrainFlightInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String flightNumber = "";
    public String departCity = "";
    public String arriveCity = "";
    /** HH:mm. */
    public String departTime = "";
    /** HH:mm. */
    public String arriveTime = "";
    /** Lowest fare. */
    public PriceType price = new PriceType(0);
    /** Booking page. */
    public String jumpUrl = "";
}
