package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.business.viewmodel.PrototypeSimpleDataModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The choice being made on the advanced filter page: departure time slots, train types and the
 * departure and arrival stations.
 */
public class TrainSeniorFilterCacheBean extends PageCacheBean {
    public ArrayList<PrototypeSimpleDataModel> mSelDepartTimeList = new ArrayList<>();
    public ArrayList<PrototypeSimpleDataModel> mSelTrainTypeList = new ArrayList<>();
    public ArrayList<String> mSelTrainStationDepart = new ArrayList<>();
    public ArrayList<String> mSelTrainStationArrive = new ArrayList<>();
}
