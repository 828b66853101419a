package ctrip.android.train.sender;

import ctrip.android.train.business.basic.TrainGrabTicketReBookingDetailRequest;
import ctrip.android.train.business.basic.TrainGrabTicketReBookingDetailResponse;
import ctrip.android.train.business.basic.TrainGrabTicketRecommendRequest;
import ctrip.android.train.business.basic.TrainGrabTicketRecommendResponse;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV3Model;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainRobTicketHomeCacheBean;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.sender.SenderResultModel;

/**
 * The cloud rob-ticket (捡漏) page's requests: the options of the train and seat to rob, the
 * trains and seats recommended to add, and the booking check of the rob order.
 */
public class TrainCloudRobSender extends TrainBaseSender {
    private static TrainCloudRobSender instance;

    private TrainCloudRobSender() {
    }

    public static synchronized TrainCloudRobSender getInstance() {
        if (instance == null) {
            instance = new TrainCloudRobSender();
        }
        return instance;
    }

    private static TrainGrabTicketReBookingDetailRequest optionsRequest(TrainRobTicketHomeCacheBean homeCacheBean) {
        TrainGrabTicketReBookingDetailRequest request = new TrainGrabTicketReBookingDetailRequest();
        if (homeCacheBean.trainItemModel != null) {
            request.trainNumber = firstOf(homeCacheBean.trainItemModel.trainNumber);
            request.departStation = firstOf(homeCacheBean.trainItemModel.departStation);
            request.arriveStation = firstOf(homeCacheBean.trainItemModel.arriveStation);
        }
        if (request.departStation.length() == 0 && homeCacheBean.departStationModel != null && homeCacheBean.departStationModel.cityModel != null) {
            request.departStation = firstOf(homeCacheBean.departStationModel.cityModel.cityName);
        }
        if (request.arriveStation.length() == 0 && homeCacheBean.arriveStationModel != null && homeCacheBean.arriveStationModel.cityModel != null) {
            request.arriveStation = firstOf(homeCacheBean.arriveStationModel.cityModel.cityName);
        }
        request.departDate = firstOf(homeCacheBean.departDate);
        request.seatName = homeCacheBean.seatItemModel == null ? "" : firstOf(homeCacheBean.seatItemModel.seatName);
        request.otherTrain = firstOf(homeCacheBean.otherTrain);
        request.otherSeat = firstOf(homeCacheBean.otherSeat);
        return request;
    }

    /**
     * The rob options of the page's train and seat: whether it can be robbed (reBookingCode 0),
     * delivery, packages (the one chosen kept when offered, else the first), the robbing window.
     */
    public SenderResultModel sendTrainGrabTicketReBookingDetail(final TrainRobTicketHomeCacheBean homeCacheBean, TrainOrderCacheBean orderCacheBean) {
        TrainGrabTicketReBookingDetailRequest request = optionsRequest(homeCacheBean);
        return send("sendTrainGrabTicketReBookingDetail", request.trainNumber.length() == 0 ? "请选择车次" : null, request,
                TrainGrabTicketReBookingDetailResponse.class, new ResponseReader<TrainGrabTicketReBookingDetailResponse>() {
                    @Override
                    public boolean read(TrainGrabTicketReBookingDetailResponse response) {
                        homeCacheBean.reBookingCode = response.reBookingCode;
                        homeCacheBean.reBookingMessage = response.reBookingMessage;
                        homeCacheBean.deliveryFee = response.deliveryFee;
                        homeCacheBean.deliveryServiceFee = response.deliveryServiceFee;
                        homeCacheBean.deliveryTypeID = response.deliveryTypeID;
                        int chosenID = homeCacheBean.salePackageSelected == null ? -1 : homeCacheBean.salePackageSelected.packageID;
                        TrainSalePackageInfoViewModel selected = null;
                        for (TrainSalePackageInfoViewModel salePackage : response.salePackageList) {
                            if (salePackage.packageID == chosenID) {
                                selected = salePackage;
                            }
                        }
                        homeCacheBean.salePackageList = response.salePackageList;
                        homeCacheBean.salePackageSelected = selected != null || response.salePackageList.isEmpty() ? selected
                                : response.salePackageList.get(0);
                        homeCacheBean.PackagePrompt = response.packagePrompt;
                        homeCacheBean.maxPrice = response.maxPrice;
                        homeCacheBean.isOpenAllDayJL = response.isOpenAllDayJL;
                        homeCacheBean.openAllDayJLTitle = response.openAllDayJLTitle;
                        homeCacheBean.openAllDayJLDesc = response.openAllDayJLDesc;
                        homeCacheBean.isOpenAcceptRecTrainJL = response.isOpenAcceptRecTrainJL;
                        homeCacheBean.openAcceptRecTrainJLTitle = response.openAcceptRecTrainJLTitle;
                        homeCacheBean.trainRobBeginDateTime = response.trainRobBeginDateTime;
                        homeCacheBean.trainRobEndDateTime = response.trainRobEndDateTime;
                        homeCacheBean.grabTicketLuck = response.grabTicketLuck;
                        return true;
                    }
                });
    }

    /** Trains and seats that would raise the rob's success; fills the recommendations and the rates. */
    public SenderResultModel sendTrainGrabTicketRecommend(final TrainRobTicketHomeCacheBean homeCacheBean) {
        TrainGrabTicketReBookingDetailRequest options = optionsRequest(homeCacheBean);
        TrainGrabTicketRecommendRequest request = new TrainGrabTicketRecommendRequest();
        request.trainNumber = options.trainNumber;
        request.departStation = options.departStation;
        request.arriveStation = options.arriveStation;
        request.departDate = options.departDate;
        request.seatName = options.seatName;
        return send("sendTrainGrabTicketRecommend", request.trainNumber.length() == 0 ? "请选择车次" : null, request,
                TrainGrabTicketRecommendResponse.class, new ResponseReader<TrainGrabTicketRecommendResponse>() {
                    @Override
                    public boolean read(TrainGrabTicketRecommendResponse response) {
                        homeCacheBean.recommendCode = response.recommendCode;
                        homeCacheBean.recommendTrainTypeModel = response.recommendTrainTypeModel;
                        homeCacheBean.recommendSeatTypeModel = response.recommendSeatTypeModel;
                        homeCacheBean.smartRecommendTitle = response.smartRecommendTitle;
                        homeCacheBean.smartRecommendSubTitle = response.smartRecommendSubTitle;
                        homeCacheBean.minRate = response.minRate;
                        homeCacheBean.maxRate = response.maxRate;
                        return true;
                    }
                });
    }

    /**
     * The booking check of the rob order in the order cache (see TrainListSender.sendTrainCheckBookingAndDetail).
     * An order without a seat to book (none or one without a name: made on the edit page from home,
     * where only the accepted seats are chosen) books the first accepted seat (otherSeat) of its
     * train.
     */
    public SenderResultModel sendTrainGrabTicketBookingDetail(TrainOrderCacheBean orderCacheBean) {
        orderCacheBean.isRobTicket = true;
        if (orderCacheBean.seatItemModel == null || firstOf(orderCacheBean.seatItemModel.seatName).length() == 0) {
            orderCacheBean.seatItemModel = firstAcceptedSeat(orderCacheBean);
        }
        return TrainListSender.getInstance().sendTrainCheckBookingAndDetail(orderCacheBean);
    }

    /** The train's seat named first in otherSeat (a seat of that name when the train has none). */
    private static TrainSeatInfoV2Model firstAcceptedSeat(TrainOrderCacheBean orderCacheBean) {
        String name = firstOf(orderCacheBean.otherSeat).split(",")[0].trim();
        for (TrainSeatInfoV2Model seat : orderCacheBean.trainItemModel.seatList) {
            if (seat.seatName.equals(name)) {
                return seat;
            }
        }
        TrainSeatInfoV3Model seat = new TrainSeatInfoV3Model();
        seat.seatName = name;
        return seat;
    }
}
