package ctrip.android.train.sender;

import ctrip.android.train.business.basic.TrainBusListRequest;
import ctrip.android.train.business.basic.TrainBusListResponse;
import ctrip.android.train.business.basic.TrainFlightListRequest;
import ctrip.android.train.business.basic.TrainFlightListResponse;
import ctrip.android.train.business.basic.TrainTrafficConditionRequest;
import ctrip.android.train.business.basic.TrainTrafficConditionResponse;
import ctrip.android.train.part.view.cache.FlightListCacheBean;
import ctrip.android.train.part.view.cache.TrainBusSearchCache;
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean;
import ctrip.android.train.view.city.model.CityModel;
import ctrip.android.train.view.model.TrainTrafficConditionModel;
import ctrip.sender.SenderResultModel;

/**
 * The traffic list's requests: which kinds of traffic run between the two cities (and the tab to
 * open), and the flights and buses of the day.
 */
public class TrainTrafficSender extends TrainBaseSender {
    private static TrainTrafficSender instance;

    private TrainTrafficSender() {
    }

    public static synchronized TrainTrafficSender getInstance() {
        if (instance == null) {
            instance = new TrainTrafficSender();
        }
        return instance;
    }

    /** The kinds of traffic between the cache bean's cities on its date; the answer becomes its conditionResponse. */
    public SenderResultModel sendTrafficCondition(final TrainTrafficCacheBean cacheBean) {
        TrainTrafficConditionRequest request = new TrainTrafficConditionRequest();
        request.departCity = nameOf(cacheBean.departStationModel);
        request.arriveCity = nameOf(cacheBean.arriveStationModel);
        request.departDate = firstOf(cacheBean.departDate);
        return send("sendTrafficCondition", invalid(request.departCity, request.arriveCity, request.departDate), request,
                TrainTrafficConditionResponse.class, new ResponseReader<TrainTrafficConditionResponse>() {
                    @Override
                    public boolean read(TrainTrafficConditionResponse response) {
                        TrainTrafficConditionModel model = new TrainTrafficConditionModel();
                        model.retCode = response.retCode;
                        model.searchConditionResultsList = response.searchConditionResultsList;
                        model.defaultType = response.defaultType;
                        model.reLoadCount = response.reLoadCount;
                        model.tagList = response.tagList;
                        cacheBean.conditionResponse = model;
                        return true;
                    }
                });
    }

    /** The flights between the cache bean's cities on its date; the answer replaces its flight list. */
    public SenderResultModel sendFlightList(final FlightListCacheBean cacheBean) {
        TrainFlightListRequest request = new TrainFlightListRequest();
        request.departCity = nameOf(cacheBean.departCity);
        request.arriveCity = nameOf(cacheBean.arriveCity);
        request.departDate = firstOf(cacheBean.departDate);
        return send("sendFlightList", invalid(request.departCity, request.arriveCity, request.departDate), request,
                TrainFlightListResponse.class, new ResponseReader<TrainFlightListResponse>() {
                    @Override
                    public boolean read(TrainFlightListResponse response) {
                        cacheBean.flightList = response.flightList;
                        return true;
                    }
                });
    }

    /** The buses between the cache bean's cities on its date; the answer replaces its bus list and top tip. */
    public SenderResultModel sendBusList(final TrainBusSearchCache cacheBean) {
        TrainBusListRequest request = new TrainBusListRequest();
        request.departCity = nameOf(cacheBean.departStation);
        request.arriveCity = nameOf(cacheBean.arriveStation);
        request.departDate = firstOf(cacheBean.departDate);
        return send("sendBusList", invalid(request.departCity, request.arriveCity, request.departDate), request,
                TrainBusListResponse.class, new ResponseReader<TrainBusListResponse>() {
                    @Override
                    public boolean read(TrainBusListResponse response) {
                        cacheBean.mSeniorFilterCacheList = response.busList;
                        cacheBean.listTopTips = response.listTopTips;
                        return true;
                    }
                });
    }

    private static String nameOf(CityModel city) {
        return city == null ? "" : firstOf(city.cityName);
    }

    private static String invalid(String departCity, String arriveCity, String departDate) {
        return departCity.length() == 0 || arriveCity.length() == 0 ? "请选择出发城市和到达城市"
                : departDate.length() == 0 ? "请选择出发日期" : null;
    }
}
