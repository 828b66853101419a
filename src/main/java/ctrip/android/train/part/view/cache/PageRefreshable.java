package ctrip.android.train.part.view.cache;

import java.util.ArrayList;

import ctrip.android.train.otsmobile.model.Train6TrainModel;
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean;
import ctrip.android.train.view.city.model.CityModel;
import ctrip.android.train.view.model.TrainSeniorFilterModel;
import ctrip.android.train.view.model.TrainSortTypeEnum;

/**
 * The cache of the train page of the traffic list, which is refreshed when the date changes: the
 * search (cities, date, student ticket, traffic tag), the trains found, the stations they use and
 * those chosen, the sort and the advanced filter, and the state of the list (nearby trains only,
 * few tickets, how often the transfer recommendation was loaded).
 */
public class PageRefreshable extends TrainTrafficBasePageCacheBean {
    public CityModel departCity = new CityModel();
    public CityModel arriveCity = new CityModel();
    public boolean isStudentTicket = false;
    public String trafficTag = "";
    public ArrayList<Train6TrainModel> trainList = new ArrayList<>();
    public ArrayList<String> departStationList = new ArrayList<>();
    public ArrayList<String> selectedDepartStationList = new ArrayList<>();
    public ArrayList<String> arriveStationList = new ArrayList<>();
    public ArrayList<String> selectedArriveStationList = new ArrayList<>();
    public TrainSortTypeEnum sortType = TrainSortTypeEnum.DepartTimeAsc_WITHTRANSFER;
    public TrainSeniorFilterModel seniorFilterModel = new TrainSeniorFilterModel();
    /** True when only trains from nearby stations were found. */
    public boolean isNearByTrain = false;
    /** True when the trains found have few tickets left. */
    public boolean lowerTicketTrain = false;
    public int refreshTransferNum = 1;

    /**
     * Drops what the last search found (trains, their stations and the list state) before the
     * page searches again; the user's sort, filter and chosen stations stay.
     */
    public void refresh() {
        trainList.clear();
        departStationList.clear();
        arriveStationList.clear();
        isNearByTrain = false;
        lowerTicketTrain = false;
        refreshTransferNum = 1;
    }
}
