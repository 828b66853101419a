package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A stop of a train's timetable.
 */
public class TrainStopInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String stationName = "";
}
