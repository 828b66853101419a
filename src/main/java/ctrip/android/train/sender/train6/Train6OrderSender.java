package ctrip.android.train.sender.train6;

import java.util.ArrayList;

import ctrip.android.train.business.basic.Train6AccountBindRequest;
import ctrip.android.train.business.basic.Train6OrderCancelRequest;
import ctrip.android.train.business.basic.Train6OrderResignRequest;
import ctrip.android.train.business.basic.Train6OrderReturnRequest;
import ctrip.android.train.business.basic.Train6OrderSavePayRequest;
import ctrip.android.train.business.basic.TrainGetPaymentResultForZLRequest;
import ctrip.android.train.business.basic.TrainGetPaymentResultForZLResponse;
import ctrip.android.train.business.basic.TrainIsCanCancelOrderForZLRequest;
import ctrip.android.train.business.basic.TrainIsCanPayOrderForZLRequest;
import ctrip.android.train.business.basic.TrainOrderDetailForZLRequest;
import ctrip.android.train.business.basic.TrainOrderDetailForZLResponse;
import ctrip.android.train.business.basic.TrainPushPaymentInfoForZLRequest;
import ctrip.android.train.business.basic.TrainResultResponse;
import ctrip.android.train.business.basic.model.TrainAccountPassengerModel;
import ctrip.android.train.sender.TrainBaseSender;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.sender.SenderResultModel;

/**
 * The host side of railway-site (12306) orders: binding the account to the member, the orders
 * paid through the host ("ZL": detail, may cancel, may pay, bank data, payment result) and the
 * reports of what happened on the railway site (paid, resigned, cancelled, refunded; sent at once).
 */
public class Train6OrderSender extends TrainBaseSender {
    private static Train6OrderSender instance;

    private Train6OrderSender() {
    }

    public static synchronized Train6OrderSender getInstance() {
        if (instance == null) {
            instance = new Train6OrderSender();
        }
        return instance;
    }

    private static final ResponseReader<TrainResultResponse> IGNORE = new ResponseReader<TrainResultResponse>() {
        @Override
        public boolean read(TrainResultResponse response) {
            return true;
        }
    };

    /** Reports at once that the railway-site order was paid. */
    public void sendTrain6OrderSavePay(double realPay, String shortOrderNo, String orderDate, String payFlag, long ctripOrderId) {
        Train6OrderSavePayRequest request = new Train6OrderSavePayRequest();
        request.shortOrderNo = firstOf(shortOrderNo);
        request.orderID = ctripOrderId;
        sendNow(send("sendTrain6OrderSavePay", null, request, TrainResultResponse.class, IGNORE));
    }

    /** Reports at once that the order in the cache bean was resigned (to its current train and day). */
    public void sendTrain6OrderResign(Train6OrderDetailCacheBean cacheBean) {
        Train6OrderResignRequest request = new Train6OrderResignRequest();
        request.electronicOrderNo = firstOf(cacheBean.electronicOrderNo);
        request.orderID = cacheBean.orderID;
        request.newTrainNumber = cacheBean.getTrainNumber();
        request.newDepartDate = cacheBean.getDepartDate();
        sendNow(send("sendTrain6OrderResign", null, request, TrainResultResponse.class, IGNORE));
    }

    /** Reports at once that the railway-site order was cancelled. */
    public void sendTrain6OrderCancel(String electronicOrderNo, String orderDate, long orderID) {
        Train6OrderCancelRequest request = new Train6OrderCancelRequest();
        request.electronicOrderNo = firstOf(electronicOrderNo);
        request.orderID = orderID;
        sendNow(send("sendTrain6OrderCancel", null, request, TrainResultResponse.class, IGNORE));
    }

    /** Reports at once that the ticket (longOrderNo) of the railway-site order was refunded. */
    public void sendTrain6OrderReturn(Train6OrderModel order, String longOrderNo, long orderID) {
        Train6OrderReturnRequest request = new Train6OrderReturnRequest();
        request.orderID = orderID;
        if (order != null) {
            request.electronicOrderNo = firstOf(order.shortOrderNo12306);
            for (Train6TicketInfoModel ticket : order.ticketInfos) {
                if (ticket != null && ticket.longOrderNo12306.equals(longOrderNo)) {
                    request.passengerName = firstOf(ticket.name);
                }
            }
        }
        sendNow(send("sendTrain6OrderReturn", null, request, TrainResultResponse.class, IGNORE));
    }

    /**
     * Binds the railway-site account and its passengers to the member (checkStatus "A" checked,
     * "N" not). The password is not sent: the binding only names the account.
     */
    public SenderResultModel sendAccountBindService(String userName, String password, String mobileNo, String checkStatus,
                                                    ArrayList<TrainAccountPassengerModel> passengers) {
        Train6AccountBindRequest request = new Train6AccountBindRequest();
        request.userName = firstOf(userName);
        request.mobileNo = firstOf(mobileNo);
        request.checkStatus = firstOf(checkStatus);
        if (passengers != null) {
            request.passengerList = passengers;
        }
        return send("sendAccountBindService", request.userName.length() == 0 ? "缺少12306账号" : null, request,
                TrainResultResponse.class, IGNORE);
    }

    private static TrainOrderDetailForZLRequest detailRequest(Train6OrderDetailCacheBean cacheBean) {
        TrainOrderDetailForZLRequest request = new TrainOrderDetailForZLRequest();
        request.orderID = cacheBean.orderID;
        request.electronicOrderNo = firstOf(cacheBean.electronicOrderNo);
        return request;
    }

    /** The host side of the order: fills orderInfoForDZLViewModel and the host payment state. */
    public SenderResultModel sendTrainOrderDetailForZL(final Train6OrderDetailCacheBean cacheBean) {
        TrainOrderDetailForZLRequest request = detailRequest(cacheBean);
        String invalid = request.orderID <= 0 && request.electronicOrderNo.length() == 0 ? "订单号不正确" : null;
        return send("sendTrainOrderDetailForZL", invalid, request, TrainOrderDetailForZLResponse.class,
                new ResponseReader<TrainOrderDetailForZLResponse>() {
                    @Override
                    public boolean read(TrainOrderDetailForZLResponse response) {
                        cacheBean.orderInfoForDZLViewModel = response.orderInfo;
                        cacheBean.ctripPayAmount = response.ctripPayAmount;
                        cacheBean.isCtripPayCanPay = response.isCtripPayCanPay;
                        cacheBean.isCtripPayCanCancel = response.isCtripPayCanCancel;
                        return true;
                    }
                });
    }

    /** Whether the host lets the order be cancelled; fills canCancelResult (0 = yes) and its message. */
    public SenderResultModel sendTrainIsCanCancelOrderForZL(final Train6OrderDetailCacheBean cacheBean) {
        TrainIsCanCancelOrderForZLRequest request = new TrainIsCanCancelOrderForZLRequest();
        request.orderID = cacheBean.orderID;
        return send("sendTrainIsCanCancelOrderForZL", checkOrderId(request.orderID), request, TrainResultResponse.class, response -> {
            cacheBean.orderInfoForDZLViewModel.canCancelResult = response.result;
            cacheBean.orderInfoForDZLViewModel.canCancelMessage = response.resultMessage;
            return true;
        });
    }

    /** Whether the host lets the order be paid; fills canPayResult (0 = yes) and its message. */
    public SenderResultModel sendTrainIsCanPayOrderForZL(final Train6OrderDetailCacheBean cacheBean) {
        TrainIsCanPayOrderForZLRequest request = new TrainIsCanPayOrderForZLRequest();
        request.orderID = cacheBean.orderID;
        return send("sendTrainIsCanPayOrderForZL", checkOrderId(request.orderID), request, TrainResultResponse.class, response -> {
            cacheBean.orderInfoForDZLViewModel.canPayResult = response.result;
            cacheBean.orderInfoForDZLViewModel.canPayMessage = response.resultMessage;
            return true;
        });
    }

    /** Hands the host the railway site's bank data of the order (paymentInfo, dZLPayPlatform). */
    public SenderResultModel sendTrainPushPaymentInfoForZL(Train6OrderDetailCacheBean cacheBean) {
        TrainPushPaymentInfoForZLRequest request = new TrainPushPaymentInfoForZLRequest();
        request.orderID = cacheBean.orderID;
        request.paymentInfo = firstOf(cacheBean.paymentInfo);
        request.payPlatform = firstOf(cacheBean.dZLPayPlatform);
        return send("sendTrainPushPaymentInfoForZL", checkOrderId(request.orderID), request, TrainResultResponse.class, IGNORE);
    }

    /** How paying the order through the host went; fills payResult (1 paid) and pushTimes. */
    public SenderResultModel sendTrainGetPaymentResultForZL(final Train6OrderDetailCacheBean cacheBean) {
        TrainGetPaymentResultForZLRequest request = new TrainGetPaymentResultForZLRequest();
        request.orderID = cacheBean.orderID;
        return send("sendTrainGetPaymentResultForZL", checkOrderId(request.orderID), request,
                TrainGetPaymentResultForZLResponse.class, new ResponseReader<TrainGetPaymentResultForZLResponse>() {
                    @Override
                    public boolean read(TrainGetPaymentResultForZLResponse response) {
                        cacheBean.orderInfoForDZLViewModel.payResult = response.payResult;
                        cacheBean.orderInfoForDZLViewModel.pushTimes = response.pushTimes;
                        return true;
                    }
                });
    }
}
