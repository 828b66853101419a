package ctrip.android.train.view.cachebean;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTableTagInfoModel;
import ctrip.android.train.view.city.model.CityModel;
import ctrip.android.train.view.model.TrainFlightCouponInfo;
import ctrip.android.train.view.model.TrainTrafficConditionModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The cache of the traffic list (train, flight and bus tabs): the search (when it started, cities,
 * date, high-speed only, student ticket), the answer of the condition request (null until it
 * came), the tabs with their tags, and the flight coupons offered.
 */
public class TrainTrafficCacheBean extends PageCacheBean {
    public long searchBeginTime = 0;
    public String departDate = "";
    public CityModel departStationModel = new CityModel();
    public CityModel arriveStationModel = new CityModel();
    public boolean isGDTrainOnly = false;
    public boolean isStudentTicket = false;
    public TrainTrafficConditionModel conditionResponse = null;
    public ArrayList<TrainTableTagInfoModel> mTopTabs = new ArrayList<>();
    public boolean hasFlightTagInfo = false;
    public TrainFlightCouponInfo couponInfo = null;
    public boolean showFlightNewGuestInfo = false;
    public TrainFlightCouponInfo flightNewGuestCoupon = null;
}
