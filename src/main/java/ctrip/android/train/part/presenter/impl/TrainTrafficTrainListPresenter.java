package ctrip.android.train.part.presenter.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.business.basic.model.TrainTransferLineRecommendInfoModel;
import ctrip.android.train.otsmobile.model.Train6TrainModel;
import ctrip.android.train.part.mvp.presenter.TrafficListPresenter;
import ctrip.android.train.part.mvp.presenter.TrafficRequest;
import ctrip.android.train.part.presenter.contract.TrainListContract;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.cache.PageRefreshable;
import ctrip.android.train.sender.TrainBookSender;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train6.model.Train6SeatModel;
import ctrip.android.train.utils.TrainUBTLogUtil;
import ctrip.android.train.view.cachebean.TrainBookCacheBean;
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean;
import ctrip.android.train.view.model.TrainInfoViewModel;
import ctrip.android.train.view.model.TrainSeniorFilterModel;
import ctrip.android.train.view.model.TrainSortTypeEnum;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.handle.PriceType;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.PrototypeSimpleDataModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

/**
 * Presenter of the train page of the traffic list: searches the booking service's trains between
 * the two stations on the date, filters them by the advanced filter (departure and arrival time,
 * train type, stations, high-speed only) and sorts them (departure time, journey time, price),
 * and opens the booking page of the train chosen.
 */
public class TrainTrafficTrainListPresenter extends TrafficListPresenter<TrainListContract.TrainListView, PageRefreshable> {
    /** Fewer tickets than this left in every seat class of every train is "few tickets". */
    private static final int FEW_TICKETS = 10;

    private boolean gdTrainOnly = false;
    /** Token of the search running, cancelled when a new one starts. */
    private String searchToken = null;

    public TrainTrafficTrainListPresenter() {
        super(PageRefreshable.class);
    }

    /** Also takes the student ticket and high-speed only. */
    @Override
    protected void takeSearch(PageRefreshable cache, TrainTrafficCacheBean cacheBean) {
        cache.departCity = cacheBean.departStationModel;
        cache.arriveCity = cacheBean.arriveStationModel;
        cache.isStudentTicket = cacheBean.isStudentTicket;
        gdTrainOnly = cacheBean.isGDTrainOnly;
    }

    /** Drops the last search (its request too) before a new one. */
    public void resetRequestState() {
        if (searchToken != null) {
            ThreadStateManager.setThreadState(searchToken, ThreadStateEnum.cancel);
            searchToken = null;
        }
        PageRefreshable cache = cache();
        if (cache != null) {
            cache.refresh();
        }
        if (view != null) {
            if (view.getMTrainModelList() != null) {
                view.getMTrainModelList().clear();
            }
            view.setFromServer(false);
        }
    }

    /** Searches the trains between the cache's stations on its date; the page is told when they came (none on failure). */
    public void sendTrainListRequest() {
        final PageRefreshable cache = cache();
        if (cache == null) {
            return;
        }
        final TrainListContract.TrainListView page = view;
        final TrainListCacheBean listCacheBean = new TrainListCacheBean();
        listCacheBean.isGDTrainOnly = gdTrainOnly;
        CityModel depart = new CityModel();
        depart.cityName = cache.departCity == null ? "" : cache.departCity.cityName;
        CityModel arrive = new CityModel();
        arrive.cityName = cache.arriveCity == null ? "" : cache.arriveCity.cityName;
        SenderResultModel model = TrainListSender.getInstance().sendSearchTrainList(listCacheBean, depart, arrive, cache.departDate);
        searchToken = TrafficRequest.run(model, activity(), new TrafficRequest() {
            @Override
            public void onAnswer(boolean success, String errorInfo) {
                if (view != page) {
                    return;
                }
                searchToken = null;
                cache.trainList.clear();
                if (success) {
                    for (TrainInfoViewModel info : listCacheBean.getTrainInfoList()) {
                        cache.trainList.add(trainModel(info));
                    }
                } else if (!StringUtil.emptyOrNull(errorInfo)) {
                    CommonUtil.showToast(errorInfo);
                }
                page.setFirstLoad(false);
                page.onCommonDataGetFinish();
            }
        });
    }

    private static Train6TrainModel trainModel(TrainInfoModel info) {
        Train6TrainModel train = new Train6TrainModel();
        train.trainNo = info.trainNo;
        train.stationTrainCode = info.trainNumber;
        train.fromStationName = info.departStation;
        train.toStationName = info.arriveStation;
        train.startStationName = info.isStartStation ? info.departStation : "";
        train.endStationName = info.isEndStation ? info.arriveStation : "";
        train.startTime = info.departTime;
        train.arriveTime = info.arriveTime;
        train.lishiValue = info.runTime;
        train.bookable = info.isBookable ? 1 : 0;
        for (TrainSeatInfoModel seatInfo : info.seatList) {
            Train6SeatModel seat = new Train6SeatModel();
            seat.seatName = seatInfo.seatName;
            seat.price = seatInfo.seatPrice == null ? 0 : seatInfo.seatPrice.priceValue / 100.0;
            seat.yupiao = seatInfo.seatInventory;
            seat.yupiaoDesc = seatInfo.seatInventory == 0 ? "无" : seatInfo.seatInventory >= 20 ? "有" : seatInfo.seatInventory + "张";
            train.seats.add(seat);
        }
        return train;
    }

    /**
     * Collects the departure and arrival stations of the trains found (the chosen ones that are
     * gone are dropped) and whether they have few tickets left.
     */
    public void prepareListData() {
        PageRefreshable cache = cache();
        if (cache == null) {
            return;
        }
        cache.departStationList.clear();
        cache.arriveStationList.clear();
        boolean fewTickets = !cache.trainList.isEmpty();
        for (Train6TrainModel train : cache.trainList) {
            if (!cache.departStationList.contains(train.fromStationName)) {
                cache.departStationList.add(train.fromStationName);
            }
            if (!cache.arriveStationList.contains(train.toStationName)) {
                cache.arriveStationList.add(train.toStationName);
            }
            for (Train6SeatModel seat : train.seats) {
                if (seat.yupiao >= FEW_TICKETS) {
                    fewTickets = false;
                }
            }
        }
        cache.selectedDepartStationList.retainAll(cache.departStationList);
        cache.selectedArriveStationList.retainAll(cache.arriveStationList);
        cache.seniorFilterModel.isSetStationDepart = !cache.selectedDepartStationList.isEmpty();
        cache.seniorFilterModel.isSetStationArrive = !cache.selectedArriveStationList.isEmpty();
        cache.lowerTicketTrain = fewTickets;
        cache.isNearByTrain = false;
    }

    /**
     * Shows the trains that pass the filter, in the sort order; a null sort or filter keeps the one
     * in force. byUser tells that the user changed it.
     */
    public void sortTrainList(TrainSortTypeEnum sortType, TrainSeniorFilterModel filter, boolean byUser) {
        PageRefreshable cache = cache();
        if (cache == null || view == null) {
            return;
        }
        if (sortType != null) {
            cache.sortType = sortType;
        }
        if (filter != null) {
            cache.seniorFilterModel = filter;
        }
        ArrayList<Train6TrainModel> shown = new ArrayList<Train6TrainModel>();
        for (Train6TrainModel train : cache.trainList) {
            if (passes(train, cache)) {
                shown.add(train);
            }
        }
        Collections.sort(shown, comparator(cache.sortType));
        view.setMTrainModelList(shown);
        view.refreshBottomText();
        view.refreshFilterBtnState(cache.seniorFilterModel);
        view.onDataChange(true);
    }

    /**
     * Whether the train passes the filter: a departure slot ("HHmm|HHmm", start included, end
     * excluded), the arrival slot (both ends included), a train type (first letter of the
     * number), the chosen stations and high-speed only.
     */
    private static boolean passes(Train6TrainModel train, PageRefreshable cache) {
        TrainSeniorFilterModel filter = cache.seniorFilterModel;
        String number = train.stationTrainCode == null ? "" : train.stationTrainCode.toUpperCase();
        String type = number.length() == 0 ? "" : number.substring(0, 1);
        if (filter.isSetAllGD && (type.length() == 0 || !"GDC".contains(type))) {
            return false;
        }
        if (filter.mSelDepartTimeList != null && !filter.mSelDepartTimeList.isEmpty()) {
            String depart = train.startTime.replace(":", "");
            boolean inSlot = false;
            for (PrototypeSimpleDataModel slot : filter.mSelDepartTimeList) {
                String[] range = slot.dataValue == null ? new String[0] : slot.dataValue.split("\\|");
                if (range.length == 2 && depart.length() == 4 && depart.compareTo(range[0]) >= 0 && depart.compareTo(range[1]) < 0) {
                    inSlot = true;
                }
            }
            if (!inSlot) {
                return false;
            }
        }
        if (filter.isSetArriveTime && filter.selectArriveTime != null && !StringUtil.emptyOrNull(filter.selectArriveTime.dataValue)) {
            String[] range = filter.selectArriveTime.dataValue.split("\\|");
            String arrive = train.arriveTime.replace(":", "");
            if (range.length == 2 && arrive.length() == 4 && (arrive.compareTo(range[0]) < 0 || arrive.compareTo(range[1]) > 0)) {
                return false;
            }
        }
        if (filter.mSelTrainTypeList != null && !filter.mSelTrainTypeList.isEmpty()) {
            boolean typeMatch = false;
            for (PrototypeSimpleDataModel trainType : filter.mSelTrainTypeList) {
                String value = trainType.dataValue;
                if (TrainSeniorFilterModel.TRAINTYPE_FASTG.equals(value) || TrainSeniorFilterModel.TRAINTYPE_FASTD.equals(value)
                        || TrainSeniorFilterModel.TRAINTYPE_NORMAL.equals(value)) {
                    typeMatch |= type.length() > 0 && value.contains(type);
                } else if (!StringUtil.emptyOrNull(value)) {
                    typeMatch |= type.length() == 0 || !"GCDZTK".contains(type);
                }
            }
            if (!typeMatch) {
                return false;
            }
        }
        if (!cache.selectedDepartStationList.isEmpty() && !cache.selectedDepartStationList.contains(train.fromStationName)) {
            return false;
        }
        return cache.selectedArriveStationList.isEmpty() || cache.selectedArriveStationList.contains(train.toStationName);
    }

    private static Comparator<Train6TrainModel> comparator(final TrainSortTypeEnum sortType) {
        return new Comparator<Train6TrainModel>() {
            @Override
            public int compare(Train6TrainModel a, Train6TrainModel b) {
                switch (sortType) {
                    case JourneyTimeAsc:
                        return a.lishiValue - b.lishiValue;
                    case JourneyTimeDesc:
                        return b.lishiValue - a.lishiValue;
                    case PriceAsc:
                        return Double.compare(lowestPrice(a), lowestPrice(b));
                    case PriceDesc:
                        return Double.compare(lowestPrice(b), lowestPrice(a));
                    case DepartTimeDesc:
                        return b.startTime.compareTo(a.startTime);
                    default:
                        return a.startTime.compareTo(b.startTime);
                }
            }
        };
    }

    private static double lowestPrice(Train6TrainModel train) {
        double lowest = Double.MAX_VALUE;
        for (Train6SeatModel seat : train.seats) {
            lowest = Math.min(lowest, seat.price);
        }
        return lowest;
    }

    /** Adds the trains shown to the page's rows. */
    public void loadCommonData() {
        if (view != null && view.getMTrainModelList() != null) {
            view.getDataSource().addAll(view.getMTrainModelList());
        }
    }

    /** The rows above the trains: the train page shows none of its own. */
    public void loadTopData() {
    }

    /** A departure station was tapped: only its trains are shown, or all again when it was the one chosen. */
    public void onStationClick(String stationName) {
        PageRefreshable cache = cache();
        if (cache == null || StringUtil.emptyOrNull(stationName)) {
            return;
        }
        if (!cache.selectedDepartStationList.remove(stationName)) {
            cache.selectedDepartStationList.clear();
            cache.selectedDepartStationList.add(stationName);
        }
        cache.seniorFilterModel.isSetStationDepart = !cache.selectedDepartStationList.isEmpty();
        sortTrainList(null, null, true);
    }

    /** A train of a nearby station is booked. */
    public void handleNearByTrainClick() {
        TrainUBTLogUtil.logTrace("c_nearby_train_book");
    }

    /**
     * Takes the advanced filter chosen on the filter page (departure slots, train types, stations,
     * high-speed only, same-station transfers) and shows the trains again.
     */
    @SuppressWarnings("unchecked")
    public void applySeniorFilter(Serializable departTimes, Serializable trainTypes, ArrayList<String> departStations,
                                  ArrayList<String> arriveStations, ArrayList<String> transferStations, boolean allGD, boolean sameTransfer) {
        PageRefreshable cache = cache();
        if (cache == null) {
            return;
        }
        TrainSeniorFilterModel filter = cache.seniorFilterModel;
        filter.mSelDepartTimeList = departTimes instanceof ArrayList ? (ArrayList<PrototypeSimpleDataModel>) departTimes : new ArrayList<PrototypeSimpleDataModel>();
        filter.mSelTrainTypeList = trainTypes instanceof ArrayList ? (ArrayList<PrototypeSimpleDataModel>) trainTypes : new ArrayList<PrototypeSimpleDataModel>();
        filter.isSetDepartTime = !filter.mSelDepartTimeList.isEmpty();
        filter.isSetTrainType = !filter.mSelTrainTypeList.isEmpty();
        cache.selectedDepartStationList = departStations == null ? new ArrayList<String>() : departStations;
        cache.selectedArriveStationList = arriveStations == null ? new ArrayList<String>() : arriveStations;
        filter.isSetStationDepart = !cache.selectedDepartStationList.isEmpty();
        filter.isSetStationArrive = !cache.selectedArriveStationList.isEmpty();
        filter.isSetAllGD = allGD;
        filter.isSetSameStation = sameTransfer;
        sortTrainList(null, null, true);
    }

    /** The transfer plans to show on the train page, in the order given. */
    public ArrayList<TrainTransferLineRecommendInfoModel> filterTransferRecommend() {
        ArrayList<TrainTransferLineRecommendInfoModel> list = new ArrayList<TrainTransferLineRecommendInfoModel>();
        if (view != null && view.getRecommendTransferResponse() != null) {
            list.addAll(view.getRecommendTransferResponse().transferLinesList);
        }
        return list;
    }

    /**
     * Opens the booking page of the train on the date: the booking detail is asked for while the
     * page opens (it shows it when it came).
     */
    public void goToBooking(TrainBookCacheBean bookCacheBean, Train6TrainModel train, String departDate) {
        FragmentActivity activity = activity();
        if (train == null || bookCacheBean == null || activity == null) {
            return;
        }
        bookCacheBean.departStationModel = station(train.fromStationName);
        bookCacheBean.arriveStationModel = station(train.toStationName);
        bookCacheBean.departDate = departDate;
        TrainInfoModel info = new TrainInfoModel();
        info.trainNo = train.trainNo;
        info.trainNumber = train.stationTrainCode;
        info.departStation = train.fromStationName;
        info.arriveStation = train.toStationName;
        info.departTime = train.startTime;
        info.arriveTime = train.arriveTime;
        info.runTime = train.lishiValue;
        info.isBookable = train.bookable == 1;
        info.isStartStation = train.fromStationName.equals(train.startStationName);
        info.isEndStation = train.toStationName.equals(train.endStationName);
        for (Train6SeatModel seat : train.seats) {
            TrainSeatInfoModel seatInfo = new TrainSeatInfoModel();
            seatInfo.seatName = seat.seatName;
            seatInfo.seatPrice = new PriceType(Math.round(seat.price * 100));
            seatInfo.seatBookable = seat.getCanBook();
            seatInfo.seatInventory = seat.yupiao;
            info.seatList.add(seatInfo);
        }
        bookCacheBean.trainItemModel = info;
        SenderResultModel senderResultModel = TrainBookSender.getInstance().sendGetTrainBookingByTrainName(bookCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainBookActivity.class)).setJumpFirst(true)
                .setViewData(bookCacheBean);
        CtripServerManager.getTargetNow(builder.create(), (Fragment) view, activity);
    }

    /** The station as the booking page takes it (from the station table, else by its name). */
    private static CityModel station(String name) {
        CityModel station = TrainDBUtil.getTrainStationByStationName(name);
        if (station == null) {
            station = new CityModel();
            station.cityName = name;
        }
        return station;
    }
}
