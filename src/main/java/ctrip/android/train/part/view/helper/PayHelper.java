/*
 * Static helpers with no shared state that support paying for an order. They start the payment
 * flow, copy the payment result bundle into a model, turn a server pay response JSON into a
 * PayResponseModel, format the time left before a payment deadline, and check whether one payment
 * app package is installed.
 */
package ctrip.android.train.part.view.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ctrip.android.pay.bus.CtripPayProxy;
import ctrip.android.pay.bus.component.CtripPayException;
import ctrip.android.pay.bus.initpay.ICtripPayCallBack;
import ctrip.android.train.part.view.model.TrainOrderPayResultDataModel;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.PayResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayHelper {

    public static void startPay(Activity activity, Bundle payIntentBundle, ICtripPayCallBack payCallBack) {
        // If any argument is null nothing starts and the callback is never called; a
        // CtripPayException from commit is caught and dropped, so the caller gets no signal
        // either.
        if (activity != null && payIntentBundle != null && payCallBack != null) {
            CtripPayProxy payProxy = CtripPayProxy.initPay(payIntentBundle, payCallBack);
            try {
                payProxy.commit(activity);
            } catch (CtripPayException e) {
            }
        }
    }

    public static TrainOrderPayResultDataModel buildPayResultModel(Bundle payResultBundle) {
        // The bundle must be non-null; any missing key reads as 0 from getInt or getLong and as
        // null from getString.
        TrainOrderPayResultDataModel model = new TrainOrderPayResultDataModel();
        model.order_id = payResultBundle.getLong("order_id");
        model.order_external_no = payResultBundle.getString("order_external_no");
        model.order_bill_no = payResultBundle.getString("order_bill_no");
        model.order_businesstype = payResultBundle.getInt("order_businesstype");
        model.order_main_amount = payResultBundle.getInt("order_main_amount");
        model.select_pay_type = payResultBundle.getInt("select_pay_type");
        model.is_need_delivery = payResultBundle.getInt("is_need_delivery");
        model.foreign_card_fee = payResultBundle.getInt("foreign_card_fee");
        model.amount_giftcard = payResultBundle.getInt("amount_giftcard");
        model.amount_wallet = payResultBundle.getInt("amount_wallet");
        model.is_realtimepay = payResultBundle.getInt("is_realtimepay");
        return model;
    }

    /**
     * Both times are parsed as yyyyMMddHHmmss, and any parse error or a deadline already passed
     * returns an empty string.
     */
    public static String formatCountdown(String expireTimeStr) {
        String countdown = "";
        if (StringUtil.emptyOrNull(expireTimeStr)) {
            return countdown;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date nowDate = formatter.parse(DateUtil.getCurrentTime());
            Date expireTime = formatter.parse(expireTimeStr);

            long remainingMillis = expireTime.getTime() - nowDate.getTime();
            if (remainingMillis <= 0) {
                return countdown;
            }
            // Remaining time is cut down to whole seconds; e.g. 3,725,000 ms gives minute 62 and
            // second 5, which becomes "1小时2分5秒".
            int minute = (int) (remainingMillis / (60 * 1000));
            int second = (int) ((remainingMillis % (60 * 1000)) / 1000);

            if (minute / 60 > 0) {
                countdown += (minute / 60 + "小时");
            }
            // Minutes are shown whenever hours were shown, so 3,605,000 ms gives "1小时0分5秒", while
            // 45,000 ms gives just "45秒".
            if (minute % 60 > 0 || countdown.length() > 0) {
                countdown += (minute % 60 + "分");
            }
            countdown += (second + "秒");

        } catch (Exception e) {
        }
        return countdown;
    }

    public static PayResponseModel parsePayResponse(JSONObject json) {
        JSONObject bankParams = json.optJSONObject("bankParams");
        PayResponseModel pay = new PayResponseModel();
        // If converting bankParams throws, the stack trace is printed and pay params stay unset,
        // but the remaining fields are still filled; optString gives "" for any missing key.
        try {
            pay.setPayParams(PubFun.jsonObjectToHashMap(bankParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
        pay.setPayUrl(json.optString("url"));
        pay.setPayMethod(json.optString("method"));
        pay.setClientIdentInfo(json.optString("clientIdentInfo"));
        pay.setClientFlag(json.optString("clientFlag"));
        pay.setClientJS(json.optString("clientJS"));
        JSONArray successFlags = json.optJSONArray("successFlag");
        pay.setSuccessFlag( parseStringList(successFlags));
        return pay;
    }

    /**
     * Never returns null: a null array gives an empty list, and each element is taken in its
     * string form.
     */
    private static ArrayList<String> parseStringList(JSONArray arr){
        ArrayList<String> list = new ArrayList<String>();
        if(arr != null){
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.optString(i));
            }
        }
        return list;
    }

    public static boolean isAlipayInstalled(Context context){
        boolean installed = false;
        // A null context gives false; otherwise every installed package is scanned, names are
        // matched ignoring case, and the scan stops at the first match.
        if(context != null){
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                    installed = true;
                    break;
                }
            }
        }

        return installed;
    }
}
