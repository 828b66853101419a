package ctrip.android.train.part.view.cache;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.train.business.basic.model.TrainBusInfoModel;
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean;
import ctrip.android.train.view.city.model.CityModel;
import ctrip.android.train.view.model.TrainTrafficFilterDateModel;

/**
 * The cache of the bus page of the traffic list: the stations and date searched, every bus found
 * (the list the filters work on), the departure time and station filters, and the tip shown above
 * the list.
 */
public class TrainBusSearchCache extends TrainTrafficBasePageCacheBean {
    public CityModel departStation = new CityModel();
    public CityModel arriveStation = new CityModel();
    public ArrayList<TrainBusInfoModel> mSeniorFilterCacheList = new ArrayList<>();
    public ArrayList<TrainTrafficFilterDateModel> departTimeFilterList = new ArrayList<>();
    public ArrayList<TrainTrafficFilterDateModel> stationFilterList = new ArrayList<>();
    public String listTopTips = "";

    /** True when an option of the list is chosen. */
    public boolean isFilterSelected(List<TrainTrafficFilterDateModel> filterList) {
        if (filterList == null) {
            return false;
        }
        for (TrainTrafficFilterDateModel model : filterList) {
            if (model != null && model.isChoosed) {
                return true;
            }
        }
        return false;
    }

    /** True when a departure time or a station is chosen. */
    public boolean isFiltered() {
        return isFilterSelected(departTimeFilterList) || isFilterSelected(stationFilterList);
    }
}
