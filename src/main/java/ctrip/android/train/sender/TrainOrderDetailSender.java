package ctrip.android.train.sender;

import ctrip.android.train.business.basic.TrainCheckPrePayRequest;
import ctrip.android.train.business.basic.TrainGetPaymentIdRequest;
import ctrip.android.train.business.basic.TrainGetPaymentIdResponse;
import ctrip.android.train.business.basic.TrainOrderCancelRequest;
import ctrip.android.train.business.basic.TrainOrderDetailRequest;
import ctrip.android.train.business.basic.TrainOrderDetailResponse;
import ctrip.android.train.business.basic.TrainPreHoldSeatResultRequest;
import ctrip.android.train.business.basic.TrainPreHoldSeatResultResponse;
import ctrip.android.train.business.basic.TrainPrePayActionRequest;
import ctrip.android.train.business.basic.TrainPrePayInfoRequest;
import ctrip.android.train.business.basic.TrainPrePayInfoResponse;
import ctrip.android.train.business.basic.TrainResultResponse;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.view.model.TrainCancelOrderResultModel;
import ctrip.android.train.view.model.TrainPreHoldSeatResultModel;
import ctrip.android.train.view.model.TrainPrePayResultModel;
import ctrip.sender.SenderResultModel;

/**
 * The requests of a host order: its detail, its payment id, cancelling it, the seat pre-hold
 * progress and the pre-pay steps.
 */
public class TrainOrderDetailSender extends TrainBaseSender {
    private static TrainOrderDetailSender instance;

    private TrainOrderDetailSender() {
    }

    public static synchronized TrainOrderDetailSender getInstance() {
        if (instance == null) {
            instance = new TrainOrderDetailSender();
        }
        return instance;
    }

    /** The order's detail: fills the cache bean with the order, its tickets, prices, notices and what may be done. */
    public SenderResultModel sendTrainOrderDetail(final TrainOrderDetailCacheBean cacheBean, long orderId) {
        TrainOrderDetailRequest request = new TrainOrderDetailRequest();
        request.orderID = orderId;
        return send("sendTrainOrderDetail", checkOrderId(orderId), request, TrainOrderDetailResponse.class,
                new ResponseReader<TrainOrderDetailResponse>() {
                    @Override
                    public boolean read(TrainOrderDetailResponse response) {
                        cacheBean.orderIdForDetail = response.orderID;
                        cacheBean.electronicOrderNo = response.electronicOrderNo;
                        cacheBean.orderType = response.orderType;
                        cacheBean.orderStatus = response.orderStatus;
                        cacheBean.ticketInfoList = response.ticketInfoList;
                        cacheBean.orderPriceList = response.orderPriceList;
                        cacheBean.priceForDetail = response.priceForDetail;
                        cacheBean.mTopMsg = response.topMessage;
                        cacheBean.orderCanPay = response.orderCanPay;
                        cacheBean.canNotPayMsg = response.canNotPayMsg;
                        cacheBean.payButtonDisplay = response.payButtonDisplay;
                        cacheBean.lastPayDate = response.lastPayDate;
                        cacheBean.orderCanCancel = response.orderCanCancel;
                        cacheBean.refundAmount = response.refundAmount;
                        cacheBean.refundInfoCap = response.refundInfoCap;
                        cacheBean.jLDetailInfo.jLTimes = response.jLTimes;
                        cacheBean.jLDetailInfo.jLRate = response.jLRate;
                        cacheBean.jLDetailInfo.jLMessage = response.jLMessage;
                        cacheBean.jLDetailInfo.jLExpiredTime = response.jLExpiredTime;
                        cacheBean.orderCanShare = response.orderCanShare;
                        cacheBean.orderShareUrl = response.orderShareUrl;
                        cacheBean.isShowFailGuide = response.isShowFailGuide;
                        cacheBean.mIsCanPrePay = response.isCanPrePay;
                        return true;
                    }
                });
    }

    /** The payment id of the host order; fills payGuid. */
    public SenderResultModel sendGetPaymentId(final TrainOrderDetailCacheBean cacheBean) {
        return sendPaymentId(cacheBean.orderIdForDetail, response -> {
            cacheBean.payGuid = response.payGuid;
            return true;
        });
    }

    /** The payment id of the host order that pays a railway-site order; fills payGuid. */
    public SenderResultModel sendGetPaymentId(final Train6OrderDetailCacheBean cacheBean) {
        return sendPaymentId(cacheBean.orderID, response -> {
            cacheBean.payGuid = response.payGuid;
            return true;
        });
    }

    private SenderResultModel sendPaymentId(long orderId, ResponseReader<TrainGetPaymentIdResponse> reader) {
        TrainGetPaymentIdRequest request = new TrainGetPaymentIdRequest();
        request.orderID = orderId;
        return send("sendGetPaymentId", checkOrderId(orderId), request, TrainGetPaymentIdResponse.class, reader);
    }

    /** Cancels the order; fills cancelOrderResponse (result 0 = cancelled). */
    public SenderResultModel sendGetTrainOrderCancel(final TrainOrderDetailCacheBean cacheBean, long orderId) {
        return sendCancel(orderId, new ResponseReader<TrainResultResponse>() {
            @Override
            public boolean read(TrainResultResponse response) {
                cacheBean.cancelOrderResponse = cancelResult(response);
                return true;
            }
        });
    }

    /** Cancels the order that stopped the order form's new order; fills cancelOrderResponse. */
    public SenderResultModel sendGetTrainOrderCancel(final TrainOrderCacheBean cacheBean, long orderId) {
        return sendCancel(orderId, new ResponseReader<TrainResultResponse>() {
            @Override
            public boolean read(TrainResultResponse response) {
                cacheBean.cancelOrderResponse = cancelResult(response);
                return true;
            }
        });
    }

    private SenderResultModel sendCancel(long orderId, ResponseReader<TrainResultResponse> reader) {
        TrainOrderCancelRequest request = new TrainOrderCancelRequest();
        request.orderID = orderId;
        return send("sendGetTrainOrderCancel", checkOrderId(orderId), request, TrainResultResponse.class, reader);
    }

    private static TrainCancelOrderResultModel cancelResult(TrainResultResponse response) {
        TrainCancelOrderResultModel result = new TrainCancelOrderResultModel();
        result.result = response.result;
        result.resultMessage = response.resultMessage;
        return result;
    }

    /** How far holding the order's seats has got; fills preHoldSeatResultResponse. */
    public SenderResultModel sendTrainGetPreHoldSeatResultRequest(final TrainOrderDetailCacheBean cacheBean, long orderId) {
        TrainPreHoldSeatResultRequest request = new TrainPreHoldSeatResultRequest();
        request.orderID = orderId;
        return send("sendTrainGetPreHoldSeatResultRequest", checkOrderId(orderId), request, TrainPreHoldSeatResultResponse.class,
                new ResponseReader<TrainPreHoldSeatResultResponse>() {
                    @Override
                    public boolean read(TrainPreHoldSeatResultResponse response) {
                        TrainPreHoldSeatResultModel result = new TrainPreHoldSeatResultModel();
                        result.result = response.result;
                        result.holdSchedule = response.holdSchedule;
                        result.requestRate = response.requestRate;
                        result.resultMessage = response.resultMessage;
                        cacheBean.preHoldSeatResultResponse = result;
                        return true;
                    }
                });
    }

    /** Whether the order can be pre-paid; fills mTrainCheckPrePayResponse (0 yes, 1 already paid). */
    public SenderResultModel sendCheckPrePay(long orderId, final TrainOrderDetailCacheBean cacheBean) {
        TrainCheckPrePayRequest request = new TrainCheckPrePayRequest();
        request.orderID = orderId;
        return send("sendCheckPrePay", checkOrderId(orderId), request, TrainResultResponse.class, new ResponseReader<TrainResultResponse>() {
            @Override
            public boolean read(TrainResultResponse response) {
                TrainPrePayResultModel result = new TrainPrePayResultModel();
                result.result = response.result;
                cacheBean.mTrainCheckPrePayResponse = result;
                return true;
            }
        });
    }

    /** The pre-pay data of the order for the pay type; fills mTrainPrePayInfoResponse. */
    public SenderResultModel sendPrePayInfo(long orderId, final TrainOrderDetailCacheBean cacheBean, String payType) {
        TrainPrePayInfoRequest request = new TrainPrePayInfoRequest();
        request.orderID = orderId;
        request.payType = firstOf(payType);
        return send("sendPrePayInfo", checkOrderId(orderId), request, TrainPrePayInfoResponse.class,
                new ResponseReader<TrainPrePayInfoResponse>() {
                    @Override
                    public boolean read(TrainPrePayInfoResponse response) {
                        TrainPrePayResultModel result = new TrainPrePayResultModel();
                        result.result = response.result;
                        result.prePayInfo = response.prePayInfo;
                        cacheBean.mTrainPrePayInfoResponse = result;
                        return true;
                    }
                });
    }

    /** Reports how the pre-pay went (payState 0 started, 1 paid, 2 failed). */
    public SenderResultModel sendPrePayAction(long orderId, TrainOrderDetailCacheBean cacheBean, int payState) {
        TrainPrePayActionRequest request = new TrainPrePayActionRequest();
        request.orderID = orderId;
        request.payState = payState;
        return send("sendPrePayAction", checkOrderId(orderId), request, TrainResultResponse.class, new ResponseReader<TrainResultResponse>() {
            @Override
            public boolean read(TrainResultResponse response) {
                return true;
            }
        });
    }
}
