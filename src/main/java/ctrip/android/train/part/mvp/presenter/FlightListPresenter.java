package ctrip.android.train.part.mvp.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ctrip.android.train.business.basic.model.TrainFlightInfoModel;
import ctrip.android.train.part.mvp.contract.view.TrainFlightListCallback;
import ctrip.android.train.part.view.cache.FlightListCacheBean;
import ctrip.android.train.sender.TrainTrafficSender;
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean;
import ctrip.base.core.util.CommonUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Presenter of the flight page of the traffic list: searches the booking service's flights
 * between the two cities on the date and shows them by departure time or by price.
 */
public class FlightListPresenter extends TrafficListPresenter<TrainFlightListCallback, FlightListCacheBean> {

    public FlightListPresenter() {
        super(FlightListCacheBean.class);
    }

    @Override
    protected void takeSearch(FlightListCacheBean cache, TrainTrafficCacheBean cacheBean) {
        cache.departCity = cacheBean.departStationModel;
        cache.arriveCity = cacheBean.arriveStationModel;
    }

    /** Searches the flights of the cache's cities and date; the page is told when they came (none on failure). */
    public void sendFlightListService() {
        final FlightListCacheBean cache = cache();
        if (cache == null) {
            return;
        }
        final TrainFlightListCallback page = view;
        final String date = cache.departDate;
        TrafficRequest.run(TrainTrafficSender.getInstance().sendFlightList(cache), activity(), new TrafficRequest() {
            @Override
            public void onAnswer(boolean success, String errorInfo) {
                // An answer for a date the page has left is dropped.
                if (view != page || !date.equals(cache.departDate)) {
                    return;
                }
                if (!success) {
                    cache.flightList.clear();
                    if (!StringUtil.emptyOrNull(errorInfo)) {
                        CommonUtil.showToast(errorInfo);
                    }
                }
                page.setReloading(false);
                page.onCommonDataGetFinish();
            }
        });
    }

    /** Shows the flights found in the order chosen; byPrice null keeps the order in force. */
    public void refreshList(Boolean byPrice) {
        FlightListCacheBean cache = cache();
        if (cache == null || view == null) {
            return;
        }
        if (byPrice != null) {
            cache.sortByPrice = byPrice;
        }
        ArrayList<TrainFlightInfoModel> shown = new ArrayList<TrainFlightInfoModel>(cache.flightList);
        final boolean price = cache.sortByPrice;
        Collections.sort(shown, new Comparator<TrainFlightInfoModel>() {
            @Override
            public int compare(TrainFlightInfoModel a, TrainFlightInfoModel b) {
                return price ? Long.compare(a.price.priceValue, b.price.priceValue) : a.departTime.compareTo(b.departTime);
            }
        });
        view.setMFlightModelList(shown);
        view.refreshSortText();
        if (byPrice != null) {
            view.onDataChange(true);
        }
    }
}
