package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainInfoViewModel;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.model.TrainSeniorFilterModel;
import ctrip.android.train.view.model.TrainSortTypeEnum;
import ctrip.business.viewmodel.CityModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of a train list: the stations and date searched, the trains found, the sort and the
 * filters (advanced filter, berths only, high-speed only), the personal custom kind (null for a
 * normal search) and, when the list picks the new train of a 12306 resign, the resign and whether
 * the arrival may change.
 */
public class TrainListCacheBean extends PageCacheBean {
    public CityModel departStationModel = new CityModel();
    public CityModel arriveStationModel = new CityModel();
    public String departDate = "";
    public TrainSortTypeEnum sortType = TrainSortTypeEnum.DepartTimeAsc;
    public TrainSeniorFilterModel trainSeniorFilterModel = new TrainSeniorFilterModel();
    public boolean isBedTrainOnly = false;
    public boolean isGDTrainOnly = false;
    public TrainPersonalCustomEnum personalCustomOrderType = null;
    public Train6OrderResignInfoModel train6OrderResignInfoModel = null;
    public boolean isChangArrive = false;

    private ArrayList<TrainInfoViewModel> trainInfoList = new ArrayList<>();

    /** The trains found; never null. */
    public ArrayList<TrainInfoViewModel> getTrainInfoList() {
        return trainInfoList;
    }

    /** Replaces the trains found; null empties the list. */
    public void setTrainInfoList(ArrayList<TrainInfoViewModel> trainInfoList) {
        this.trainInfoList = trainInfoList == null ? new ArrayList<TrainInfoViewModel>() : trainInfoList;
    }
}
