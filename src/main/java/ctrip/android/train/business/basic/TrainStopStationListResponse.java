package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.train6.model.StopStation;

/**
 * Answer of TrainStopStationListRequest: the stops in order.
 */
public class TrainStopStationListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<StopStation> stationList = new ArrayList<StopStation>();
}
