package ctrip.android.train.sender;

import ctrip.android.train.business.basic.TrainBookingByTrainNameRequest;
import ctrip.android.train.business.basic.TrainBookingByTrainNameResponse;
import ctrip.android.train.business.basic.TrainTimetableListSearchV2Request;
import ctrip.android.train.business.basic.TrainTimetableListSearchV2Response;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.sender.SenderResultModel;

/**
 * The booking page's requests: the booking detail of the train (seats, fares, vendors) and its
 * stops.
 */
public class TrainBookSender extends TrainBaseSender {
    private static TrainBookSender instance;

    private TrainBookSender() {
    }

    public static synchronized TrainBookSender getInstance() {
        if (instance == null) {
            instance = new TrainBookSender();
        }
        return instance;
    }

    /**
     * The booking detail of the cache bean's train between its stations on its date: fills
     * trainItemModelV2, the vendors and the booking hint.
     */
    public SenderResultModel sendGetTrainBookingByTrainName(final TrainBookCacheBean cacheBean) {
        TrainBookingByTrainNameRequest request = new TrainBookingByTrainNameRequest();
        String trainDepart = "";
        String trainArrive = "";
        if (cacheBean.trainItemModel != null) {
            request.trainNumber = firstOf(cacheBean.trainItemModel.trainNumber);
            trainDepart = cacheBean.trainItemModel.departStation;
            trainArrive = cacheBean.trainItemModel.arriveStation;
        }
        if (request.trainNumber.length() == 0 && cacheBean.trainItemModelV2 != null) {
            request.trainNumber = firstOf(cacheBean.trainItemModelV2.trainNumber);
            trainDepart = cacheBean.trainItemModelV2.departStation;
            trainArrive = cacheBean.trainItemModelV2.arriveStation;
        }
        request.departStation = firstOf(cacheBean.departStationModel == null ? "" : cacheBean.departStationModel.cityName, trainDepart);
        request.arriveStation = firstOf(cacheBean.arriveStationModel == null ? "" : cacheBean.arriveStationModel.cityName, trainArrive);
        request.departDate = firstOf(cacheBean.departDate);
        String invalid = request.trainNumber.length() == 0 ? "请选择车次" : null;
        return send("sendGetTrainBookingByTrainName", invalid, request, TrainBookingByTrainNameResponse.class,
                new ResponseReader<TrainBookingByTrainNameResponse>() {
                    @Override
                    public boolean read(TrainBookingByTrainNameResponse response) {
                        cacheBean.trainItemModelV2 = response.trainItemModel;
                        cacheBean.vendorTypeModels = response.vendorTypeModels;
                        cacheBean.sBookingHint = response.bookingHint;
                        return true;
                    }
                });
    }

    /** The stops of the train; fills the cache bean's trainStopInfoList. */
    public SenderResultModel sendTrainTimetableListSearchV2(final TrainBookCacheBean cacheBean, String departStation, String trainNumber, String departDate) {
        TrainTimetableListSearchV2Request request = new TrainTimetableListSearchV2Request();
        request.departStation = firstOf(departStation);
        request.trainNumber = firstOf(trainNumber);
        request.departDate = firstOf(departDate);
        return send("sendgetTrainTimetableListSearchV2", request.trainNumber.length() == 0 ? "请选择车次" : null, request,
                TrainTimetableListSearchV2Response.class, new ResponseReader<TrainTimetableListSearchV2Response>() {
                    @Override
                    public boolean read(TrainTimetableListSearchV2Response response) {
                        cacheBean.trainStopInfoList = response.trainStationList;
                        return true;
                    }
                });
    }
}
