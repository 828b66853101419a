package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainBusInfoModel;

/**
 * Answer of TrainBusListRequest: the buses of the day, by departure time, and a tip shown above
 * the list.
 */
public class TrainBusListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainBusInfoModel> busList = new ArrayList<TrainBusInfoModel>();
    public String listTopTips = "";
}
