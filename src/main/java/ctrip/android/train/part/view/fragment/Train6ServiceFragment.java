/*
 * Base fragment for 12306 booking screens. Each process* helper checks an AgentResponseModel for
 * one case, acts on it (a dialog, a URL jump, or the login screen) and returns true if it did. A
 * caller can therefore chain the helpers and stop at the first one that returns true. Every dialog
 * carries one of the TAG constants, and the button callbacks compare against these tags: the
 * negative button of the network dialog opens system settings. callBack cancels the pending
 * request identified by request12306Token.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import ctrip.android.fragment.dialog.ExcuteCallback;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

/**
 * 出行单业务基类
 */
public class Train6ServiceFragment extends TrainServiceFragment implements ExcuteCallback {

    /**
     * Filled by processHaveWaitPayOrder from "shortOrderNo"; it keeps its earlier value when the
     * response has no JSON data.
     */
    protected String waitPayElectronicNum;//待支付订单号

    /**
     * The response message, or a string resource when the message is empty; it is also shown in
     * the dialog.
     */
    protected String waitPayPromotDailogText;//待支付提示

    //通用对话框tag
    public final String TAG_BOOKFROM_VERIFYMOBILE_DIALOG = "TAG_bookFrom_verify_code";
    /**
     * The tags are passed to the dialog helpers and compared case-insensitively in
     * onPositiveBtnClick and onNegtiveBtnClick.
     */
    public final String TAG_SEND_REQUEST_UNKNOWN_EXCEPTION_DIALOG = "tag_send_request_unknown_exception";
    public final String TAG_BOOK_LIMIT_DIALOG = "tag_train6_book_limit";
    public final String TAG_BOOKFROM_ERROR_DIALOG = "tag_train6_bookfrom_error";
    public final String TAG_HAVE_WAITPAY_ORDER_DIALOG = "tag_train6_have_waitpay_order";
    public final String TAG_IP_CHANGE_NETWORK_DIALOG = "tag_ip_change_network_dialog";
    public final String TAG_ORDER_QUEUE_DIALOG = "tag_train6_book_queue";


    /**
     * 手机验证后是否需要请求提交接口或者获取验证码的接口
     */
    protected boolean autoDoNextActionByPhoneCode = false;

    /**
     * 验证码验证后是否需要请求提交接口或者获取验证码的接口
     */
    protected boolean autoDoNextActionByVerifycode = false;

    //是否显示输入验证码界面
    protected boolean isShowValidateCode = true;

    /* 12306请求的token，用于取消请求 */
    protected String request12306Token = "";

    /**
     * 改变网络回来
     */
    protected boolean changeNetworkBack = false;

    /**
     * autoDoNextActionByPhoneCode is cleared whenever a phone code is needed, even when dataInfo
     * is not a JSONObject and the method returns false. The jump URL is the "jumpUrl" value with
     * "&pagecode=" and PageCode appended; for example "x?a=1" with PageCode "p" becomes
     * "x?a=1&pagecode=p".
     */
    protected boolean processNeedPhoneCode(AgentResponseModel response) {
        boolean isHandled = false;
        if (response.isNeedPhoneCode()) {
            autoDoNextActionByPhoneCode = false;
            if (response.dataInfo instanceof JSONObject) {
                isHandled = true;
                String jumpUrl = "";
                jumpUrl = ((JSONObject) response.dataInfo).optString("jumpUrl") + "&pagecode=" + PageCode;
                LogUtil.e("jumpUrl:" + jumpUrl);
                PubFun.jumpByUrl(jumpUrl);
            }
        }
        return isHandled;
    }

    /**
     * 处理需要登陆的情况
     */
    protected boolean processNeedLogin(AgentResponseModel response) {
        boolean isHandled = false;
        // Either the model's own login check or CODE_NEED_LOGIN triggers the login screen.
        if (response.needLogin() || response.code == AgentResponseModel.CODE_NEED_LOGIN) {
            isHandled = true;
            goto12306LoginActivity();
        }
        return isHandled;
    }

    protected boolean processValidatePhone(AgentResponseModel response) {
        // Only reports whether the code is -92 and takes no action, so the caller decides what to
        // do.
        boolean isValidateYZMButton = response.code == -92;
        return isValidateYZMButton;
    }

    /**
     * 12306账号达到当日购买限制后，当日不能在该账号上再购票
     */
    protected boolean processBookLimit(AgentResponseModel response) {
        boolean isHandled = false;
        // Besides the error dialog, this stores today's date under the per-account key from
        // Train6Util, marking the account as unable to book.
        if (response.code == -94) {
            isHandled = true;
            TrainDialogUtil.showErrorDialog(this, response.message, TAG_BOOK_LIMIT_DIALOG);
            TrainDBUtil.saveKeyValue(Train6Util.get12306AccountCannotBookKey(), DateUtil.getCurrentDate());// 记录该账号下单受限
        }
        return isHandled;
    }

    /**
     * 放入队列了
     */
    protected boolean processOrderQueue(AgentResponseModel response) {
        boolean isHandled = false;
        // Code -86 shows a two-button dialog whose left button reads "查看排队订单".
        if (response.code == -86) {
            isHandled = true;
            String cancelText = getMyString(1359413597);
            TrainDialogUtil.showCommonExcuteDialog(this, response.message, "查看排队订单", cancelText, TAG_ORDER_QUEUE_DIALOG);
        }
        return isHandled;
    }


    /**
     * 处理已经有待支付订单，重复提交
     */
    protected boolean processHaveWaitPayOrder(AgentResponseModel response) {
        // Uses the default button texts from string resources and the default wait-pay tag.
        return processHaveWaitPayOrder(response, getMyString(1359413595), getMyString(1359413597), TAG_HAVE_WAITPAY_ORDER_DIALOG);
    }

    /**
     * 处理已经有待支付订单，重复提交
     */
    protected boolean processHaveWaitPayOrder(
            AgentResponseModel response, String left, String right, String dialogTag) {
        boolean isHandled = false;
        // Code -95 also logs "c_have_order" before the dialog is shown.
        if (response.code == -95) {
            isHandled = true;
            CtripActionLogUtil.logCode("c_have_order");
            JSONObject dataJson = null;
            if (response.dataInfo != null && response.dataInfo instanceof JSONObject)
                dataJson = (JSONObject) response.dataInfo;

            if (dataJson != null) {
                waitPayElectronicNum = dataJson.optString("shortOrderNo");
            }

            waitPayPromotDailogText = StringUtil.emptyOrNull(response.message) ? getMyString(1359413847) : response.message;
            // 重复提交，有待支付的订单
            TrainDialogUtil.showCommonExcuteDialog(this, waitPayPromotDailogText, left, right, dialogTag);
        }
        return isHandled;
    }

    /**
     * 处理非法响应
     */
    protected boolean processResponseKindError(Object response) {
        return processResponseKindError(response, TAG_SEND_REQUEST_UNKNOWN_EXCEPTION_DIALOG);
    }

    protected boolean processResponseKindError(Object response, String tag) {
        boolean isHandled = false;
        // A null response or an object of another type shows the generic error string under the
        // given tag.
        if (response == null || !(response instanceof AgentResponseModel)) {
            isHandled = true;
            TrainDialogUtil.showErrorDialog(this, getMyString(1359413846), tag);
        }
        return isHandled;
    }

    protected boolean processUnKnownException(AgentResponseModel response) {
        return processUnKnownException(response, TAG_SEND_REQUEST_UNKNOWN_EXCEPTION_DIALOG);
    }

    /**
     * 处理未知异常
     */
    protected boolean processUnKnownException(AgentResponseModel response, String tag) {
        boolean isHandled = false;
        // Any negative code matches here, including -86, -92, -94 and -95, so this check must run
        // after the specific handlers or they will never be reached.
        if (response == null || response.code < 0) {
            isHandled = true;
            String errorMsg = getMyString(1359413846);
            String msg = response != null && !StringUtil.emptyOrNull(response.message) ? response.message : errorMsg;
            TrainDialogUtil.showErrorDialog(this, msg, tag);
        }
        return isHandled;
    }

    /**
     * 当前网络无法操作，需要切换网络
     */
    protected void showIPChangeNetworkDialog() {
        // The configured message overrides the built-in one, and the "#path#" placeholder is
        // removed in both cases.
        String message = TrainDBUtil.getDictConfigValue("ctrip.config.train.12306", "train.ip.bad");
        if (StringUtil.emptyOrNull(message))
            message = "您的网络暂时无法进行该操作。您可以#path#在Wifi和3G/4G间切换，或开关一次飞行模式后重试。";

        message = message.replace("#path#", "");

        String left = "知道了";
        String right = "设置";

        // onNegtiveBtnClick opens network settings when it receives this tag.
        TrainDialogUtil.showCommonExcuteDialog(this, message, left, right, TAG_IP_CHANGE_NETWORK_DIALOG);
    }

    /**
     * 切到系统网络设置界面
     */
    protected void processIPChangeNetwork() {
        Intent intent;
        // Above API level 10 the general settings screen opens; otherwise the wireless settings
        // activity is targeted by its class name.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        // The settings screen is launched only when checkActivity passes, and changeNetworkBack
        // records the launch.
        if (checkActivity()) {
            getActivity().startActivity(intent);
            changeNetworkBack = true;
        }
    }

    /**
     * 判定是否需要显示输入验证码界面
     */
    protected boolean isShowValidateCode(String orderSpeed) {
        // Only "Y", in any case, skips code input; null or any other value shows it.
        return !"Y".equalsIgnoreCase(orderSpeed);
    }

    @Override
    public void onPositiveBtnClick(String s) {
        super.onPositiveBtnClick(s);
        // Nothing is added here beyond the superclass handling.
        if (s.equalsIgnoreCase(TAG_IP_CHANGE_NETWORK_DIALOG)) {
        }
    }

    @Override
    public void onNegtiveBtnClick(String s) {
        super.onNegtiveBtnClick(s);
        if (s.equalsIgnoreCase(TAG_IP_CHANGE_NETWORK_DIALOG)) {
            processIPChangeNetwork();
        }
    }

    public void callBack() {
        // Cancels through TrainLuaContext using the stored token, which is "" until a subclass
        // sets it.
        TrainLuaContext.getInstance().cancelRequest(request12306Token);
    }
}
