package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainStopInfoModel;

/**
 * Answer of TrainTimetableListSearchV2Request: the train's stops in order.
 */
public class TrainTimetableListSearchV2Response implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainStopInfoModel> trainStationList = new ArrayList<TrainStopInfoModel>();
}
