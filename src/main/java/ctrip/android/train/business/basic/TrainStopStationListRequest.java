package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The timetable of a train (every stop with its times).
 */
public class TrainStopStationListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Train number shown to the user, e.g. "G1". */
    public String trainNumber = "";
}
