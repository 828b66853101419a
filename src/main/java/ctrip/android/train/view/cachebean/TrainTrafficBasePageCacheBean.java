package ctrip.android.train.view.cachebean;

import ctrip.android.train.view.city.model.CityModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of one page (train, flight or bus) of the traffic list: the date searched, the cities
 * the transfer recommendation is asked for, and the filter of the recommended transfers.
 */
public class TrainTrafficBasePageCacheBean extends PageCacheBean {
    public String departDate = "";
    public CityModel departModelForTrafficRecommend = new CityModel();
    public CityModel arriveModelForTrafficRecommend = new CityModel();
    public TrainTransferFilterBean filterBean = new TrainTransferFilterBean();
}
