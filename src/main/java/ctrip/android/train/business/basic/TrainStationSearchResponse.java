package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainStationModel;

/**
 * Answer of TrainStationSearchRequest: every station.
 */
public class TrainStationSearchResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainStationModel> stationList = new ArrayList<TrainStationModel>();
    /** When the table was made, yyyyMMddHHmmss. */
    public String updateTime = "";
}
