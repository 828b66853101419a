package ctrip.android.train.sender;

import java.util.ArrayList;

import ctrip.android.train.business.basic.TrainRefundInfoRequest;
import ctrip.android.train.business.basic.TrainRefundInfoResponse;
import ctrip.android.train.business.basic.TrainRefundTicketRequest;
import ctrip.android.train.business.basic.TrainResultResponse;
import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.sender.SenderResultModel;

/**
 * The refund requests of a host order: what refunding passengers' tickets costs, and the refund.
 */
public class TrainRefundTicketSender extends TrainBaseSender {
    private static TrainRefundTicketSender instance;

    private TrainRefundTicketSender() {
    }

    public static synchronized TrainRefundTicketSender getInstance() {
        if (instance == null) {
            instance = new TrainRefundTicketSender();
        }
        return instance;
    }

    /** The cost of refunding the passengers' tickets (train leaving at departDateTime, yyyyMMddHHmmss); fills returnInfosModel. */
    public SenderResultModel sendRefundTicketInfos(final TrainOrderDetailCacheBean cacheBean, String departDateTime,
                                                   ArrayList<TrainTicketPassengerInfoModel> passengers) {
        TrainRefundInfoRequest request = new TrainRefundInfoRequest();
        request.orderID = cacheBean.orderIdForDetail;
        request.departDateTime = firstOf(departDateTime);
        request.passengerList = passengers;
        return send("sendRefundTicketInfos", passengers == null || passengers.isEmpty() ? "请选择要退票的乘客" : null, request,
                TrainRefundInfoResponse.class, new ResponseReader<TrainRefundInfoResponse>() {
                    @Override
                    public boolean read(TrainRefundInfoResponse response) {
                        cacheBean.returnInfosModel = response.returnInfo;
                        return true;
                    }
                });
    }

    /** Refunds the passengers' tickets (ticketPassengers are all passengers of that ticket). */
    public SenderResultModel sendRefundTicket(TrainOrderDetailCacheBean cacheBean, ArrayList<TrainTicketPassengerInfoModel> ticketPassengers,
                                              ArrayList<TrainTicketPassengerInfoModel> passengers) {
        TrainRefundTicketRequest request = new TrainRefundTicketRequest();
        request.orderID = cacheBean.orderIdForDetail;
        request.passengerList = passengers;
        return send("sendRefundTicket", passengers == null || passengers.isEmpty() ? "请选择要退票的乘客" : null, request,
                TrainResultResponse.class, new ResponseReader<TrainResultResponse>() {
                    @Override
                    public boolean read(TrainResultResponse response) {
                        return response.result == 0;
                    }
                });
    }
}
