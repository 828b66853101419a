package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainFlightInfoModel;

/**
 * Answer of TrainFlightListRequest: the flights that still leave that day, by departure time.
 */
public class TrainFlightListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainFlightInfoModel> flightList = new ArrayList<TrainFlightInfoModel>();
}
