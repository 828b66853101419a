package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Request for the timetable (stops) of a train on a day, from the given departure station.
 */
public class TrainTimetableListSearchV2Request implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Departure station name. */
    public String departStation = "";
    /** Train number shown to the user, e.g. "G101". */
    public String trainNumber = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
}
