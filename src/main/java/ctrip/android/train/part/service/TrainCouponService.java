package ctrip.android.train.part.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.business.basic.TrainBusCouponInfoRequest;
import ctrip.android.train.business.basic.TrainBusCouponInfoResponse;
import ctrip.android.train.business.basic.TrainReceiveCouponsRequest;
import ctrip.android.train.business.basic.TrainReceiveCouponsResponse;
import ctrip.android.train.part.view.callback.TrainCouponCallback;
import ctrip.android.train.sender.TrainBaseSender;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

/**
 * The bus coupons: the coupons offered and claiming them. The requests go out at once through the
 * host's request path; the callback hears the result on the main thread (null when the request
 * failed).
 */
public class TrainCouponService extends TrainBaseSender {
    private static TrainCouponService instance;

    private TrainCouponService() {
    }

    public static synchronized TrainCouponService getInstance() {
        if (instance == null) {
            instance = new TrainCouponService();
        }
        return instance;
    }

    /** Claims the coupons; the callback gets a JSONArray of {"CouponKey", "IsSuccess"}, one per key. */
    public void receiveCoupons(final ArrayList<String> couponKeys, TrainCouponCallback callback) {
        final Object[] result = new Object[1];
        TrainReceiveCouponsRequest request = new TrainReceiveCouponsRequest();
        request.couponKeys = couponKeys;
        SenderResultModel model = send("receiveCoupons", couponKeys == null || couponKeys.isEmpty() ? "没有要领取的优惠券" : null, request,
                TrainReceiveCouponsResponse.class, new ResponseReader<TrainReceiveCouponsResponse>() {
                    @Override
                    public boolean read(TrainReceiveCouponsResponse response) {
                        JSONArray array = new JSONArray();
                        try {
                            for (int i = 0; i < couponKeys.size() && i < response.resultList.size(); i++) {
                                array.put(new JSONObject().put("CouponKey", couponKeys.get(i)).put("IsSuccess", response.resultList.get(i)));
                            }
                        } catch (JSONException e) {
                            return false;
                        }
                        result[0] = array;
                        return true;
                    }
                });
        run(model, result, callback);
    }

    /** The bus coupons offered (the same whatever the page's params); the callback gets a TrainBusCouponInfo. */
    public void getBusCouponInfo(HashMap<String, Object> params, TrainCouponCallback callback) {
        final Object[] result = new Object[1];
        TrainBusCouponInfoRequest request = new TrainBusCouponInfoRequest();
        SenderResultModel model = send("getBusCouponInfo", null, request, TrainBusCouponInfoResponse.class,
                new ResponseReader<TrainBusCouponInfoResponse>() {
                    @Override
                    public boolean read(TrainBusCouponInfoResponse response) {
                        result[0] = response.couponInfo;
                        return true;
                    }
                });
        run(model, result, callback);
    }

    /** Runs the request at once and tells the callback what the reader kept (null on failure or cancel). */
    private static void run(SenderResultModel model, final Object[] result, final TrainCouponCallback callback) {
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
        builder.setJumpFirst(false).setbShowProcess(false).addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessStar(SenderResultModel resultModel) {
            }

            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                callback.onResult(result[0]);
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                callback.onResult(null);
            }

            @Override
            public void bussinessCancel(String token, ResponseModel responseModel) {
                callback.onResult(null);
            }
        });
        CtripServerManager.getTargetNow(builder.create(), null, null);
    }
}
