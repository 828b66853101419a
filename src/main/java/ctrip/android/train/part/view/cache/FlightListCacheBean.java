package ctrip.android.train.part.view.cache;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainFlightInfoModel;
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean;
import ctrip.android.train.view.city.model.CityModel;

/**
 * The cache of the flight page of the traffic list: the cities searched, the flights found and
 * the order they are shown in.
 */
public class FlightListCacheBean extends TrainTrafficBasePageCacheBean {
    public CityModel departCity = new CityModel();
    public CityModel arriveCity = new CityModel();
    public ArrayList<TrainFlightInfoModel> flightList = new ArrayList<>();
    /** True: by price, lowest first; false: by departure time. */
    public boolean sortByPrice = false;
}
