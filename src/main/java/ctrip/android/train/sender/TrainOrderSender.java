package ctrip.android.train.sender;

import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.train.business.basic.TrainCheckCodeRequest;
import ctrip.android.train.business.basic.TrainCheckCodeResponse;
import ctrip.android.train.business.basic.TrainJLSuccessRateRequest;
import ctrip.android.train.business.basic.TrainJLSuccessRateResponse;
import ctrip.android.train.business.basic.TrainJLTaskListRequest;
import ctrip.android.train.business.basic.TrainJLTaskListResponse;
import ctrip.android.train.business.basic.TrainJLTaskRemoveRequest;
import ctrip.android.train.business.basic.TrainOrderCreateBy12306Request;
import ctrip.android.train.business.basic.TrainOrderCreateBy12306Response;
import ctrip.android.train.business.basic.TrainOrderCreateRequest;
import ctrip.android.train.business.basic.TrainOrderCreateResponse;
import ctrip.android.train.business.basic.TrainOrderRecommendRequest;
import ctrip.android.train.business.basic.TrainOrderRecommendResponse;
import ctrip.android.train.business.basic.TrainRedBagsRequest;
import ctrip.android.train.business.basic.TrainRedBagsResponse;
import ctrip.android.train.business.basic.TrainResultResponse;
import ctrip.android.train.business.basic.TrainUserActionRequest;
import ctrip.android.train.business.basic.TrainValidateContactRequest;
import ctrip.android.train.business.basic.TrainValidateContactResponse;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainJLTaskInfoModel;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainCheckCodeCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderResultCacheBean;
import ctrip.android.train.sender.cachebean.TrainRobTicketCacheBean;
import ctrip.android.train.sender.cachebean.TrainRobTicketHomeCacheBean;
import ctrip.android.train.view.model.TrainJLSuccessRateModel;
import ctrip.android.train.view.model.TrainOrderRecommendViewModel;
import ctrip.sender.SenderResultModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The order requests: identity checks of the passengers, the check code, creating the order
 * (on the host, or registering a railway-site order), the rob-ticket success rate and task list,
 * the red bags and recommendations after an order, and the page actions reported on leaving.
 */
public class TrainOrderSender extends TrainBaseSender {
    private static TrainOrderSender instance;

    private TrainOrderSender() {
    }

    public static synchronized TrainOrderSender getInstance() {
        if (instance == null) {
            instance = new TrainOrderSender();
        }
        return instance;
    }

    /** Reports at once that the user left the order page. */
    public void sendTrainUserActionService() {
        TrainUserActionRequest request = new TrainUserActionRequest();
        request.action = "leave_order_page";
        sendNow(send("sendTrainUserActionService", null, request, TrainResultResponse.class, new ResponseReader<TrainResultResponse>() {
            @Override
            public boolean read(TrainResultResponse response) {
                return true;
            }
        }));
    }

    /**
     * Asks for a check code image (empty checkCodeValue) or answers one with the points picked;
     * fills the code accepted, or the error and the image to pick from.
     */
    public SenderResultModel sendTrainCheckCodeService(final TrainCheckCodeCacheBean cacheBean) {
        TrainCheckCodeRequest request = new TrainCheckCodeRequest();
        request.checkCodeValue = firstOf(cacheBean.checkCodeValue);
        return send("sendTrainCheckCodeService", null, request, TrainCheckCodeResponse.class, new ResponseReader<TrainCheckCodeResponse>() {
            @Override
            public boolean read(TrainCheckCodeResponse response) {
                cacheBean.orderCheckCode = response.orderCheckCode;
                cacheBean.errorMessage = response.errorMessage;
                cacheBean.isRetry = response.isRetry;
                cacheBean.byteCheckCodeImage = response.checkCodeImage;
                cacheBean.offsetY = response.offsetY;
                return true;
            }
        });
    }

    /** The success rate of the rob-ticket order in the order form. */
    public SenderResultModel sendTrainCloudSuccessRateService(final TrainOrderCacheBean cacheBean) {
        TrainJLSuccessRateRequest request = successRateRequest(cacheBean.trainItemModel, cacheBean.departDate,
                cacheBean.seatItemModel == null ? "" : cacheBean.seatItemModel.seatName, cacheBean.otherTrain, cacheBean.otherSeat);
        request.isVip = cacheBean.isVipRobDeliveryTicket;
        return sendSuccessRate(request, cacheBean.trainJLSuccessRateResponse);
    }

    /** The success rate of the rob-ticket task being edited, with or without acceleration (isVip). */
    public SenderResultModel sendTrainCloudSuccessRateService(final TrainRobTicketHomeCacheBean cacheBean, boolean isVip) {
        TrainJLSuccessRateRequest request = successRateRequest(cacheBean.trainItemModel, cacheBean.departDate,
                cacheBean.seatItemModel == null ? "" : cacheBean.seatItemModel.seatName, cacheBean.otherTrain, cacheBean.otherSeat);
        request.isVip = isVip;
        return sendSuccessRate(request, cacheBean.trainJLSuccessRateResponse);
    }

    private static TrainJLSuccessRateRequest successRateRequest(TrainBookingInfoV2Model train, String departDate, String seatName,
                                                                String otherTrain, String otherSeat) {
        TrainJLSuccessRateRequest request = new TrainJLSuccessRateRequest();
        if (train != null) {
            request.trainNumber = firstOf(train.trainNumber);
            request.departStation = firstOf(train.departStation);
            request.arriveStation = firstOf(train.arriveStation);
        }
        request.departDate = firstOf(departDate);
        request.seatName = firstOf(seatName);
        request.otherTrain = firstOf(otherTrain);
        request.otherSeat = firstOf(otherSeat);
        return request;
    }

    private SenderResultModel sendSuccessRate(TrainJLSuccessRateRequest request, final TrainJLSuccessRateModel target) {
        return send("sendTrainCloudSuccessRateService", request.trainNumber.length() == 0 ? "请选择车次" : null, request,
                TrainJLSuccessRateResponse.class, new ResponseReader<TrainJLSuccessRateResponse>() {
                    @Override
                    public boolean read(TrainJLSuccessRateResponse response) {
                        target.successRate = response.successRate;
                        target.isUpRate = response.isUpRate;
                        target.successRateReport = response.successRateReport;
                        return true;
                    }
                });
    }

    /** Registers the railway-site order in the cache bean to be paid through the host; fills orderID. */
    public SenderResultModel sendTrainOrderCreateV3By12306(final Train6OrderCacheBean cacheBean) {
        TrainOrderCreateBy12306Request request = new TrainOrderCreateBy12306Request();
        request.electronicOrderNo = firstOf(cacheBean.electronicNum,
                cacheBean.mWaitPayOrderModel == null ? "" : cacheBean.mWaitPayOrderModel.shortOrderNo12306);
        request.userName12306 = firstOf(cacheBean.t6UserName);
        if (cacheBean.trainItemModel != null) {
            request.trainNumber = firstOf(cacheBean.trainItemModel.trainNumber);
            request.departStation = firstOf(cacheBean.trainItemModel.departStation);
            request.arriveStation = firstOf(cacheBean.trainItemModel.arriveStation);
        }
        request.departDate = firstOf(cacheBean.departDate);
        if (cacheBean.seatItemModel != null) {
            request.seatName = firstOf(cacheBean.seatItemModel.seatName);
            request.seatPrice = cacheBean.seatItemModel.seatPrice;
        }
        request.passengers = cacheBean.newSelectPassengerList;
        String invalid = request.electronicOrderNo.length() == 0 ? "缺少12306订单号" : null;
        return send("sendTrainOrderCreateV3By12306", invalid, request, TrainOrderCreateBy12306Response.class,
                new ResponseReader<TrainOrderCreateBy12306Response>() {
                    @Override
                    public boolean read(TrainOrderCreateBy12306Response response) {
                        cacheBean.orderID = response.orderID;
                        return true;
                    }
                });
    }

    /** Checks the passengers in validateContactModelList; fills the results and the message. */
    public SenderResultModel sendTrainMultipleValidateContact(final TrainOrderCacheBean cacheBean) {
        TrainValidateContactRequest request = new TrainValidateContactRequest();
        request.contactList = cacheBean.validateContactModelList;
        return send("sendTrainMultipleValidateContact", null, request, TrainValidateContactResponse.class,
                new ResponseReader<TrainValidateContactResponse>() {
                    @Override
                    public boolean read(TrainValidateContactResponse response) {
                        cacheBean.validateContactResultModelList = response.resultList;
                        cacheBean.validateContactMessage = response.message;
                        return true;
                    }
                });
    }

    /**
     * Creates the order of the order form: fills the order id, price and pay data, or the risk
     * (riskCode, rishOrderId, message) that stopped it.
     */
    public SenderResultModel sendTrainOrderCreateV3ByCtrip(final TrainOrderCacheBean cacheBean) {
        TrainOrderCreateRequest request = new TrainOrderCreateRequest();
        if (cacheBean.trainItemModel != null) {
            request.trainNumber = firstOf(cacheBean.trainItemModel.trainNumber);
            request.departStation = firstOf(cacheBean.trainItemModel.departStation);
            request.arriveStation = firstOf(cacheBean.trainItemModel.arriveStation);
        }
        request.departDate = firstOf(cacheBean.departDate);
        request.seatName = cacheBean.seatItemModel == null ? "" : firstOf(cacheBean.seatItemModel.seatName);
        request.orderType = cacheBean.getOrderType();
        request.packageID = cacheBean.salePackageSelected == null ? 0 : cacheBean.salePackageSelected.packageID;
        request.passengers = cacheBean.selectPassengerList;
        request.contactPhone = firstOf(cacheBean.contactPhone);
        request.deliveryReceiverName = firstOf(cacheBean.deliveryReceiverName);
        request.deliveryAddress = firstOf(cacheBean.deliveryAddress);
        request.isAcceptSeat = cacheBean.isAcceptSeat;
        request.otherTrain = firstOf(cacheBean.otherTrain);
        request.otherSeat = firstOf(cacheBean.otherSeat);
        request.jLExpireDateTime = firstOf(cacheBean.jLExpireDateTime);
        request.isAcceptRec = cacheBean.isAcceptRec;
        request.isVipRob = cacheBean.isVipRobDeliveryTicket;
        request.orderCheckCode = firstOf(cacheBean.orderCheckCode);
        String invalid = request.trainNumber.length() == 0 ? "请选择车次"
                : request.passengers == null || request.passengers.isEmpty() ? "请添加乘客" : null;
        return send("sendTrainOrderCreateV3ByCtrip", invalid, request, TrainOrderCreateResponse.class,
                new ResponseReader<TrainOrderCreateResponse>() {
                    @Override
                    public boolean read(TrainOrderCreateResponse response) {
                        cacheBean.result = response.result;
                        cacheBean.isSendCheckCodeService = response.isSendCheckCodeService;
                        cacheBean.riskCode = response.riskCode;
                        cacheBean.rishOrderId = response.rishOrderId;
                        cacheBean.orderResultMessage = response.orderResultMessage;
                        cacheBean.orderID = response.orderID;
                        cacheBean.totalPrice = response.totalPrice;
                        cacheBean.payGuid = response.payGuid;
                        cacheBean.arriveDate = response.arriveDate;
                        if (response.jLShowTime.length() > 0) {
                            cacheBean.jLShowTime = response.jLShowTime;
                        }
                        return true;
                    }
                });
    }

    /** The red bags the order won; fills mCoupomList. */
    public SenderResultModel sendGetRedBagsInfo(final TrainOrderResultCacheBean cacheBean) {
        TrainRedBagsRequest request = new TrainRedBagsRequest();
        request.orderID = cacheBean.orderID;
        return send("sendGetRedBagsInfo", checkOrderId(request.orderID), request, TrainRedBagsResponse.class,
                new ResponseReader<TrainRedBagsResponse>() {
                    @Override
                    public boolean read(TrainRedBagsResponse response) {
                        cacheBean.mCoupomList = response.couponList;
                        return true;
                    }
                });
    }

    /**
     * The recommendations shown with the order of the page's cache (order result, host order
     * detail or railway-site order detail); fills the view model's items.
     */
    public SenderResultModel sendTrainOrderRecommendList(final TrainOrderRecommendViewModel viewModel, PageCacheBean pageCache) {
        TrainOrderRecommendRequest request = new TrainOrderRecommendRequest();
        if (pageCache instanceof TrainOrderResultCacheBean) {
            TrainOrderResultCacheBean result = (TrainOrderResultCacheBean) pageCache;
            request.orderID = result.orderID;
            if (result.trainItemModel != null) {
                request.departStation = firstOf(result.trainItemModel.departStation);
                request.arriveStation = firstOf(result.trainItemModel.arriveStation);
            }
            request.departDate = firstOf(result.departDate);
        } else if (pageCache instanceof TrainOrderDetailCacheBean) {
            request.orderID = ((TrainOrderDetailCacheBean) pageCache).orderIdForDetail;
        } else if (pageCache instanceof Train6OrderDetailCacheBean) {
            Train6OrderDetailCacheBean detail = (Train6OrderDetailCacheBean) pageCache;
            request.orderID = detail.orderID;
            request.departStation = detail.getFromStation();
            request.arriveStation = detail.getToStation();
            request.departDate = detail.getDepartDate();
        }
        return send("sendTrainOrderRecommendList", null, request, TrainOrderRecommendResponse.class,
                new ResponseReader<TrainOrderRecommendResponse>() {
                    @Override
                    public boolean read(TrainOrderRecommendResponse response) {
                        viewModel.recommendItemModels = new ArrayList<Object>(response.itemList);
                        return true;
                    }
                });
    }

    /** The user's rob-ticket tasks; fills jLTaskList. */
    public SenderResultModel sendTrainCloudJLListService(final TrainRobTicketCacheBean cacheBean) {
        return send("sendTrainCloudJLListService", null, new TrainJLTaskListRequest(), TrainJLTaskListResponse.class,
                new ResponseReader<TrainJLTaskListResponse>() {
                    @Override
                    public boolean read(TrainJLTaskListResponse response) {
                        cacheBean.jLTaskList = response.taskList;
                        return true;
                    }
                });
    }

    /** Removes the rob-ticket task; puts the result code ("0" = removed) under "result" in removeParams. */
    public SenderResultModel sendRemoveOrderService(final HashMap<String, Object> removeParams, TrainJLTaskInfoModel model) {
        TrainJLTaskRemoveRequest request = new TrainJLTaskRemoveRequest();
        request.orderId = model.orderId;
        return send("sendRemoveOrderService", null, request, TrainResultResponse.class, new ResponseReader<TrainResultResponse>() {
            @Override
            public boolean read(TrainResultResponse response) {
                removeParams.put("result", String.valueOf(response.result));
                return true;
            }
        });
    }
}
