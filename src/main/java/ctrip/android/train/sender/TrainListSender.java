package ctrip.android.train.sender;

import ctrip.android.train.business.basic.TrainCheckBookingRequest;
import ctrip.android.train.business.basic.TrainCheckBookingResponse;
import ctrip.android.train.business.basic.TrainGetRecommendListRequest;
import ctrip.android.train.business.basic.TrainGetRecommendListResponse;
import ctrip.android.train.business.basic.TrainSearchTrainListRequest;
import ctrip.android.train.business.basic.TrainSearchTrainListResponse;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.sender.cachebean.TrainGetRecommendListCacheBean;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.business.viewmodel.CityModel;
import ctrip.sender.SenderResultModel;

/**
 * The train list requests: trains between two stations, the other way to travel shown beside a
 * train, and the booking check that fills the order form.
 */
public class TrainListSender extends TrainBaseSender {
    private static TrainListSender instance;

    private TrainListSender() {
    }

    public static synchronized TrainListSender getInstance() {
        if (instance == null) {
            instance = new TrainListSender();
        }
        return instance;
    }

    /** Searches the trains between the stations on the date (yyyyMMdd); the answer replaces the cache bean's train list. */
    public SenderResultModel sendSearchTrainList(final TrainListCacheBean cacheBean, CityModel departStation, CityModel arriveStation, String departDate) {
        TrainSearchTrainListRequest request = new TrainSearchTrainListRequest();
        request.departStation = departStation == null ? "" : firstOf(departStation.cityName);
        request.arriveStation = arriveStation == null ? "" : firstOf(arriveStation.cityName);
        request.departDate = firstOf(departDate);
        request.isGDTrainOnly = cacheBean.isGDTrainOnly;
        request.isBedTrainOnly = cacheBean.isBedTrainOnly;
        String invalid = request.departStation.length() == 0 || request.arriveStation.length() == 0 ? "请选择出发站和到达站"
                : request.departDate.length() == 0 ? "请选择出发日期" : null;
        return send("sendSearchTrainList", invalid, request, TrainSearchTrainListResponse.class,
                new ResponseReader<TrainSearchTrainListResponse>() {
                    @Override
                    public boolean read(TrainSearchTrainListResponse response) {
                        cacheBean.setTrainInfoList(response.trainInfoList);
                        return true;
                    }
                });
    }

    /** The other way to travel between the cities on the date (flight "A", bus "B"; recommendType "A" or "B" asks for that kind only); fields stay empty when there is none. */
    public SenderResultModel sendTrainGetRecommendList(final TrainGetRecommendListCacheBean cacheBean, String fromCityName, String toCityName,
                                                       String departDate, int count, String recommendType) {
        TrainGetRecommendListRequest request = new TrainGetRecommendListRequest();
        request.fromCityName = firstOf(fromCityName);
        request.toCityName = firstOf(toCityName);
        request.departDate = firstOf(departDate);
        request.recommendType = firstOf(recommendType);
        return send("sendTrainGetRecommendList", null, request, TrainGetRecommendListResponse.class,
                new ResponseReader<TrainGetRecommendListResponse>() {
                    @Override
                    public boolean read(TrainGetRecommendListResponse response) {
                        cacheBean.recommendType = response.recommendType;
                        cacheBean.title = response.title;
                        cacheBean.subTitle = response.subTitle;
                        cacheBean.content = response.content;
                        cacheBean.remark = response.remark;
                        cacheBean.urlSchema = response.urlSchema;
                        return true;
                    }
                });
    }

    /**
     * The booking check of the order in the cache bean (train, seat, vendor, kind of order): it
     * fills whether it can be booked, the current fares and seats left, the sale packages (the one
     * chosen before, else the last one the user took, else the first), delivery and, for a
     * rob-ticket order, the robbing window.
     */
    public SenderResultModel sendTrainCheckBookingAndDetail(final TrainOrderCacheBean cacheBean) {
        TrainCheckBookingRequest request = new TrainCheckBookingRequest();
        TrainBookingInfoV2Model train = cacheBean.trainItemModel;
        if (train != null) {
            request.trainNumber = firstOf(train.trainNumber);
            request.departStation = firstOf(train.departStation, cacheBean.departStationModel == null ? "" : cacheBean.departStationModel.cityName);
            request.arriveStation = firstOf(train.arriveStation, cacheBean.arriveStationModel == null ? "" : cacheBean.arriveStationModel.cityName);
        }
        request.departDate = firstOf(cacheBean.departDate);
        request.seatName = cacheBean.seatItemModel == null ? "" : firstOf(cacheBean.seatItemModel.seatName);
        request.isDeliveryTicket = cacheBean.isDeliveryTicket;
        request.isRobTicket = cacheBean.isRobTicket;
        String invalid = request.trainNumber.length() == 0 ? "请选择车次" : null;
        return send("sendTrainCheckBookingAndDetail", invalid, request, TrainCheckBookingResponse.class,
                new ResponseReader<TrainCheckBookingResponse>() {
                    @Override
                    public boolean read(TrainCheckBookingResponse response) {
                        readCheckBooking(cacheBean, response);
                        return true;
                    }
                });
    }

    private static void readCheckBooking(TrainOrderCacheBean cacheBean, TrainCheckBookingResponse response) {
        cacheBean.isBookable = response.isBookable;
        cacheBean.checkBookingResultMessage = response.checkBookingResultMessage;
        if (cacheBean.trainItemModel != null) {
            for (TrainSeatInfoV2Model seat : cacheBean.trainItemModel.seatList) {
                updateSeat(seat, response.trainItemModel);
            }
        }
        if (cacheBean.seatItemModel != null) {
            updateSeat(cacheBean.seatItemModel, response.trainItemModel);
        }
        int chosenID = cacheBean.salePackageSelected != null ? cacheBean.salePackageSelected.packageID : cacheBean.lastSelectPackageID;
        TrainSalePackageInfoViewModel selected = null;
        for (TrainSalePackageInfoViewModel salePackage : response.salePackageList) {
            if (salePackage.packageID == chosenID) {
                selected = salePackage;
            }
        }
        cacheBean.salePackageList = response.salePackageList;
        cacheBean.salePackageSelected = selected != null || response.salePackageList.isEmpty() ? selected : response.salePackageList.get(0);
        cacheBean.PackagePrompt = response.packagePrompt;
        if (response.maxPrice.priceValue > 0) {
            cacheBean.maxPrice = response.maxPrice;
        }
        cacheBean.slogan = response.slogan;
        cacheBean.alternativeSeat = response.alternativeSeat;
        cacheBean.alternativeSeatDesc = response.alternativeSeatDesc;
        cacheBean.isShowRobTicket = response.isShowRobTicket;
        cacheBean.isRobTicketFree = response.isRobTicketFree;
        cacheBean.robTicketTips = response.robTicketTips;
        cacheBean.isSaleDelivery = response.isSaleDelivery;
        cacheBean.deliveryFee = response.deliveryFee;
        cacheBean.deliveryServiceFee = response.deliveryServiceFee;
        cacheBean.childExplainNote = response.childExplainNote;
        cacheBean.isOpenAllDayJL = response.isOpenAllDayJL;
        cacheBean.openAllDayJLTitle = response.openAllDayJLTitle;
        cacheBean.openAllDayJLDesc = response.openAllDayJLDesc;
        cacheBean.isOpenAcceptRecTrainJL = response.isOpenAcceptRecTrainJL;
        cacheBean.openAcceptRecTrainJLTitle = response.openAcceptRecTrainJLTitle;
        cacheBean.jlTimeLineInfoModel.beginDateTime = response.jlBeginDateTime;
        cacheBean.jlTimeLineInfoModel.endDateTime = response.jlEndDateTime;
        cacheBean.jlTimeLineInfoModel.recDateTime = response.jlRecDateTime;
    }

    /** Brings the seat's fare and seats left up to date from the seat of the same name in the answer. */
    private static void updateSeat(TrainSeatInfoV2Model seat, TrainBookingInfoV2Model answer) {
        for (TrainSeatInfoV2Model fresh : answer.seatList) {
            if (fresh.seatName.equals(seat.seatName)) {
                seat.seatPrice = fresh.seatPrice;
                seat.seatBookable = fresh.seatBookable;
                seat.seatInventory = fresh.seatInventory;
                seat.seatQtyShow = fresh.seatQtyShow;
                seat.seatShowStyle = fresh.seatShowStyle;
            }
        }
    }
}
