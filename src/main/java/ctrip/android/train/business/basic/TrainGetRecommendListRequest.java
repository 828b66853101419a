package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Other ways to travel between two cities on a date (flight, bus) shown beside a train.
 */
public class TrainGetRecommendListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fromCityName = "";
    public String toCityName = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
    /** Kind asked for: "A" flights, "B" buses, else any. */
    public String recommendType = "";
}
