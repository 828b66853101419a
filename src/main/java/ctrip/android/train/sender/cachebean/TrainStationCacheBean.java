package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainStopInfoModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The timetable request of a train: the train number, the station boarded and the date, and the
 * stops the answer listed.
 */
public class TrainStationCacheBean extends PageCacheBean {
    public String trainNum = "";
    public String departStationName = "";
    public String departDate = "";
    public ArrayList<TrainStopInfoModel> mInfoDatas = new ArrayList<>();
}
