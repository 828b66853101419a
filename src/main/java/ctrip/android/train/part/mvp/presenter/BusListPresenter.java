package ctrip.android.train.part.mvp.presenter;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainBusInfoModel;
import ctrip.android.train.part.mvp.contract.view.TrainTrafficListCallback;
import ctrip.android.train.part.view.cache.TrainBusSearchCache;
import ctrip.android.train.sender.TrainTrafficSender;
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean;
import ctrip.android.train.view.model.TrainTrafficFilterDateModel;
import ctrip.base.core.util.CommonUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Presenter of the bus page of the traffic list: searches the booking service's buses between the
 * two cities on the date and shows those that pass the departure time and station filters.
 */
public class BusListPresenter extends TrafficListPresenter<TrainTrafficListCallback, TrainBusSearchCache> {
    /** The departure time slots offered: name, first minute, last minute excluded. */
    private static final String[] TIME_SLOTS = {"00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00"};

    public BusListPresenter() {
        super(TrainBusSearchCache.class);
    }

    @Override
    protected void takeSearch(TrainBusSearchCache cache, TrainTrafficCacheBean cacheBean) {
        cache.departStation = cacheBean.departStationModel;
        cache.arriveStation = cacheBean.arriveStationModel;
    }

    /** Searches the buses of the cache's cities and date; the page is told when they came (none on failure). */
    public void sendBusListService() {
        final TrainBusSearchCache cache = cache();
        if (cache == null) {
            return;
        }
        final TrainTrafficListCallback page = view;
        final String[] token = new String[1];
        token[0] = TrafficRequest.run(TrainTrafficSender.getInstance().sendBusList(cache), activity(), new TrafficRequest() {
            @Override
            public void onAnswer(boolean success, String errorInfo) {
                // The answer of a search the page has since replaced is dropped.
                if (view != page || (page.getCtripToken() == null ? token[0] != null : !page.getCtripToken().equals(token[0]))) {
                    return;
                }
                if (!success) {
                    cache.mSeniorFilterCacheList.clear();
                    cache.listTopTips = "";
                    if (!StringUtil.emptyOrNull(errorInfo)) {
                        CommonUtil.showToast(errorInfo);
                    }
                }
                page.setCtripToken(null);
                page.setReloading(false);
                page.onCommonDataGetFinish();
            }
        });
        page.setCtripToken(token[0]);
    }

    /**
     * Offers the departure time slots and the departure stations of the buses found; options
     * chosen before stay chosen.
     */
    public void updateFilterData() {
        TrainBusSearchCache cache = cache();
        if (cache == null) {
            return;
        }
        ArrayList<TrainTrafficFilterDateModel> times = new ArrayList<TrainTrafficFilterDateModel>();
        for (String slot : TIME_SLOTS) {
            times.add(option(slot, cache.departTimeFilterList));
        }
        cache.departTimeFilterList = times;
        ArrayList<TrainTrafficFilterDateModel> stations = new ArrayList<TrainTrafficFilterDateModel>();
        ArrayList<String> names = new ArrayList<String>();
        for (TrainBusInfoModel bus : cache.mSeniorFilterCacheList) {
            if (!names.contains(bus.departStation)) {
                names.add(bus.departStation);
                stations.add(option(bus.departStation, cache.stationFilterList));
            }
        }
        cache.stationFilterList = stations;
    }

    private static TrainTrafficFilterDateModel option(String name, ArrayList<TrainTrafficFilterDateModel> before) {
        TrainTrafficFilterDateModel model = new TrainTrafficFilterDateModel(name);
        if (before != null) {
            for (TrainTrafficFilterDateModel old : before) {
                if (old != null && old.isChoosed && name.equals(old.filterName)) {
                    model.isChoosed = true;
                }
            }
        }
        return model;
    }

    /**
     * Shows the buses that leave in a chosen time slot from a chosen station (any, when none is
     * chosen); byUser (a filter was changed) also rebuilds the list.
     */
    public void refreshList(boolean byUser) {
        TrainBusSearchCache cache = cache();
        if (cache == null || view == null) {
            return;
        }
        ArrayList<TrainBusInfoModel> shown = view.getMBusModelList();
        if (shown == null) {
            shown = new ArrayList<TrainBusInfoModel>();
            view.setMBusModelList(shown);
        }
        shown.clear();
        boolean anyTime = !cache.isFilterSelected(cache.departTimeFilterList);
        boolean anyStation = !cache.isFilterSelected(cache.stationFilterList);
        for (TrainBusInfoModel bus : cache.mSeniorFilterCacheList) {
            if ((anyTime || chosenSlot(bus.departTime, cache.departTimeFilterList))
                    && (anyStation || chosen(bus.departStation, cache.stationFilterList))) {
                shown.add(bus);
            }
        }
        view.refreshFilterBtnState();
        if (byUser) {
            view.onDataChange(true);
        }
    }

    private static boolean chosen(String name, ArrayList<TrainTrafficFilterDateModel> options) {
        for (TrainTrafficFilterDateModel option : options) {
            if (option.isChoosed && option.filterName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the time (HH:mm) lies in a chosen slot ("HH:mm-HH:mm", the end excluded). */
    private static boolean chosenSlot(String time, ArrayList<TrainTrafficFilterDateModel> slots) {
        for (TrainTrafficFilterDateModel slot : slots) {
            String[] range = slot.filterName.split("-");
            if (slot.isChoosed && range.length == 2 && time.compareTo(range[0]) >= 0 && time.compareTo(range[1]) < 0) {
                return true;
            }
        }
        return false;
    }
}
