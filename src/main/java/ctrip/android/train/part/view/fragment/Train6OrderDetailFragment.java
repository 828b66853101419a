/*
 * Shows one train-ticket order booked through a 12306 account, lays its tickets out grouped by
 * train and date, and offers pay, cancel, refund and resign (rebooking) actions on it. Loading
 * starts in initPageData or reloadOrder, which ask either for the pending unpaid order or for a
 * known order number; their callbacks store the parsed model in orderDetailCacheBean and rebuild
 * the ticket cards, and loadOrderDetail then fetches extra order data whose handler redraws the
 * pay bar, notices and countdown. Payment follows one of two routes chosen by isCtripPay(): a bank
 * pick followed by a pay-affirm request, or an eligibility check, pushed payment info and a
 * payment sheet whose result is polled. Dialog buttons report back by tag string to the click
 * callbacks, which map each tag to its next step. The flags isRefreshing, isPayTimedOut and
 * isPollingWaitPay are shared by the callbacks and decide whether they show the full loading
 * layout or a small refresh dialog.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.pay.bus.initpay.ICtripPayCallBack;
import ctrip.android.train.business.TrainConstantValue;
import ctrip.android.train.lua.sender.TrainLuaBookSender;
import ctrip.android.train.lua.sender.TrainLuaPaySender;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.Train6OrderPayActivity;
import ctrip.android.train.part.view.callback.ResultCallback;
import ctrip.android.train.part.view.fragment.Train6OrderResignTicketConfirmFragment.TrainResignTicketType;
import ctrip.android.train.part.view.helper.PayHelper;
import ctrip.android.train.part.view.helper.TicketListComparator;
import ctrip.android.train.part.view.widget.TrainCommonInfoView;
import ctrip.android.train.part.view.widget.TrainOrderPassengerItemView;
import ctrip.android.train.part.view.widget.TrainPriceDetailSubmitView;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderPayCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.Train6OrderSender;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.sender.train6.model.PayResponseModel;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.view.activity.TrainInquireActivity;
import ctrip.android.train.view.activity.TrainListActivity;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainAlipayResult;
import ctrip.android.train.view.model.TrainOrderPayLogModel;
import ctrip.android.train.view.model.TrainOrderPriceDetailModel;
import ctrip.android.train.view.util.Train6OrderPayRequestModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainADUtil;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;
import ctrip.android.train.view.widget.TrainCalendarViewCommon;
import ctrip.android.train.view.widget.TrainNoticeLayout;
import ctrip.base.core.util.CallUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.ctcalendar.CtripCalendarManager;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.handle.PriceType;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own view click listener and the callback target for every custom, two-button
 * and single-button dialog it opens, so the dialogs are told apart only by the tag string each was
 * opened with.
 */
public class Train6OrderDetailFragment extends TrainRecommendFragment implements
        View.OnClickListener,
        CtripCustomerFragmentCallBack,
        CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {

    /**
     * Returned by getTagName, so this is the tag the fragment is known by in its fragment manager.
     */
    public final static String TAG = "TrainOrderDetailFor12306Fragment";
    /**
     * The constants below are dialog tags. The button callbacks compare incoming tags with
     * equalsIgnoreCase, so each one must stay distinct from the others and from the literal tags
     * used inline, such as "tag_pay_back_success" and "error dialog with call".
     */
    private final String cancelOrderTag = "TrainOrderDetail_CancleOrder";
    private final String refundOrderTag = "TrainOrderDetail_RefundOrder";
    private final String stationTag = "TrainOrder_TrainStationView";
    private final String payCallbackTag = "train_orderdetail_pay_callback_dialog";
    private final String refundSuccessTag = "train_order_refund_success_dialog";
    private final String cancel12306Tag = "TrainOrderDetail_Cancle12306Order";
    private final String cancelFailTag = "trainOrderDetail_cancel_order_fail";
    private final String serverFailTag = "TrainOrderDetail_ServerFail";
    private final String backDialogTag = "TrainOrderDetailBackDialog";
    private final String queueCancelTag = "TrainOrderQueueCancelDailog";
    private final String ctripPayDisableTag = "TrainOrderCtripPayDisableDailog";
    private final String resignConfirmTag = "Train6_Order_Resign_Confirm";
    private final String resignBackTag = "Train6OrderResignBackDialog";
    /**
     * The view handed back by getCustomerView for any custom dialog; it is set from outside
     * through setmCustomDialogView.
     */
    private View customDialogView;
    private View backView;
    private View helpLayout;
    private TextView orderNoText;
    private LinearLayout orderListLayout;
    private RelativeLayout cancelLayout;
    private CtripInfoBar cancelInfoBar;
    private CtripLoadingLayout loadingLayout;
    private TrainPriceDetailSubmitView submitView;
    private LinearLayout countdownLayout;
    private TextView countdownText;
    /**
     * At most one countdown timer runs at a time: startPayCountdown cancels the old one before
     * making a new one, and reloadOrder, onPayTimeout and onDestroy cancel it and drop the
     * reference.
     */
    private Timer countdownTimer = null;
    /**
     * An HTML template with a {time} placeholder, chosen in updatePayViews and filled on each
     * countdown tick.
     */
    private String countdownNote = "";
    /**
     * Set by markGoPay once a payment step has started; onResume then fetches the ticket gate, and
     * reloadOrder clears the flag again.
     */
    public boolean isGoPay = false;
    /**
     * Replaced in initPageData by the view data the page was opened with; this initial instance
     * only covers the time before that.
     */
    private Train6OrderDetailCacheBean orderDetailCacheBean = new Train6OrderDetailCacheBean();
    /**
     * The order status seen by the previous showOrderItems call, kept so the next call can spot a
     * status change between two loads.
     */
    private String lastOrderStatus = "";
    private LinearLayout resignLayout;
    private FrameLayout recommendLayout;
    private FrameLayout adLayout;
    private FrameLayout refreshLayout;
    private ImageView refreshIcon;
    private RelativeLayout otherQuestionLayout;
    private TrainNoticeLayout topNoticeLayout;
    private TrainNoticeLayout bottomNoticeLayout;
    private TextView queueCancelView;
    /**
     * Read from the launch extras; when true, the page was opened straight after booking and
     * already carries the order model.
     */
    public boolean isFromOrderInput;
    /**
     * Starts as a copy of isFromOrderInput; when true, leaving the page goes to the train inquiry
     * screen instead of a plain back press.
     */
    public boolean isFinshGoHome;
    private boolean isResignCancelled;
    /**
     * True while a user-started refresh or a post-payment reload is in flight; the load callbacks
     * then show a small refresh dialog instead of the full loading layout, and clear the flag when
     * they finish.
     */
    private boolean isRefreshing;
    /**
     * Maps a "fromCode,toCode,date,trainNo" key to the tag containers of every ticket card built
     * for that journey; several cards can share one key, so each value is a list. It is cleared
     * and refilled by showOrderItems.
     */
    private HashMap<String, ArrayList<LinearLayout>> ticketLayoutMap = new HashMap<>();
    /**
     * One progress dialog shared by the refund check and the pay-affirm request; showProcessDialog
     * creates or relabels it and dismissRefundDialog closes it and drops the reference.
     */
    private CtripProcessDialogFragmentV2 refundDialog;
    /**
     * The ticket last chosen through setSelectedOrderNo with a ticket model; it starts as an empty
     * model, so refund calls never get null.
     */
    Train6TicketInfoModel refundTicket = new Train6TicketInfoModel();
    /**
     * Counts taps on the order number label; the third tap reveals the real number, see the click
     * listener below.
     */
    private int orderIdClickCount = 0;
    /**
     * Lets onResume tell the first resume after creation apart from later ones.
     */
    private boolean isFirstResume = true;
    /**
     * Request code passed with the jump to the order pay activity.
     */
    public static final int TRAIN_ORDER_PAY_REQUESTCODE = 1002;

    private View.OnClickListener orderIdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The post-increment compares the old count: taps one and two see 0 and 1 and do
            // nothing, tap three sees 2, shows orderID (or electronicOrderNo when orderID is 0),
            // disables further taps and resets the count.
            if (orderIdClickCount++ > 1) {
                orderNoText.setText((orderDetailCacheBean.orderID == 0
                        ? orderDetailCacheBean.electronicOrderNo
                        : String.valueOf(orderDetailCacheBean.orderID)) + "");
                orderNoText.setClickable(false);
                orderIdClickCount = 0;
            }
        }
    };

    /**
     * True only for a resign order opened straight from booking; a resign order reached any other
     * way takes the plain back path.
     */
    public boolean isTrain6OrderResign() {
        return (orderDetailCacheBean != null && orderDetailCacheBean.is12306OrderResign() && isFromOrderInput);
    }

    /**
     * Returns true when it opened the leave-resign confirmation, telling the caller not to run the
     * normal back handling. That dialog's positive button arrives as resignBackTag and cancels the
     * order.
     */
    public boolean processResignBack() {
        boolean result = false;
        if (orderDetailCacheBean.isWaitPay()) {
            TrainDialogUtil.showCommonExcuteDialog(this, getMyString(1359413730),
                    getMyString(1359413729),
                    getMyString(1359413282), resignBackTag);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that comes too soon after the previous one, so a double tap cannot open two
        // dialogs or send two requests.
        if (CheckDoubleClick.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.ib_back) {
            CtripActionLogUtil.logCode("c_back");
            // Because of the short-circuit, processResignBack only runs for a resign order from
            // booking; if it shows its dialog, processPageBack is skipped.
            if (!isTrain6OrderResign() || !processResignBack()) {
                processPageBack(false);
            }
        } else if (id == R.id.train_order_cancle_layout || id == R.id.cancelInfoBar) {
            CtripActionLogUtil.logCode("c_cancel_order");
            // Only asks for confirmation; the positive button comes back as cancel12306Tag and
            // goes on to confirmCancelOrder.
            TrainDialogUtil.showCommonExcuteDialog(
                    this, getMyString(1359413612),
                    getMyString(1359413438),
                    getMyString(1359413282), cancel12306Tag);
        } else if (id == R.id.ib_home) {
            if (checkActivity()) {
                goToTrainInquire();
            }
        } else if (id == R.id.help_layout) {
            goToH5Help();
        } else if (id == R.id.train_order_resign_price_spread_layout) {
            requestResignPriceSpread();
        } else if (id == R.id.order_refresh_top_layout) {
            CtripActionLogUtil.logCode("c_refresh");
            // isRefreshing must be set before reloadOrder, because reloadOrder and the load
            // callbacks read it to keep the pay bar and to choose the refresh dialog over the full
            // loading layout.
            isRefreshing = true;
            reloadOrder();
            // Despite its name, requestRecommend here only disables the refresh button and starts
            // the spinning icon; the load callbacks enable the button again and stop the spin.
            requestRecommend();
        } else if (id == R.id.train_order_queue_cancel_btn) {
            // The positive button of this dialog comes back as queueCancelTag and calls
            // cancelNotCompleteOrder.
            TrainDialogUtil.showCommonExcuteDialog(
                    this, "确定取消排队订单吗？",
                    getMyString(1359413279),
                    getMyString(1359413282), queueCancelTag);
        } else if (id == R.id.train6_order_detail_otherquestion_layout) {
            CtripActionLogUtil.logCode("c_bottom_zixun");
            if (orderDetailCacheBean != null) {
                // Opens the help page with the order id; when orderID is 0 the id sent is the text
                // "0".
                goToH5KefuPage("ZLctripOrderDetail",
                        getMyString(1359413445),
                        orderDetailCacheBean.orderID + "");
            }
        }
    }

    /**
     * Puts the refresh control into its busy state; both order load callbacks undo it in
     * onComplete and onError, so a call here must always be followed by a load.
     */
    private void requestRecommend() {
        refreshLayout.setEnabled(false);
        // The old animation is cleared first, so taps during a refresh do not stack animations on
        // the icon.
        refreshIcon.clearAnimation();
        // One full turn about the icon's centre every 500 ms, repeated without end at constant
        // speed until clearAnimation is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        refreshIcon.startAnimation(rotateAnimation);
    }

    /**
     * Closes the top overlay first: the resign confirm sheet, then the bank picker, then the page
     * itself. With justCheckIsNeed set, the page is not left; the method only returns true when a
     * normal back would have been taken, so a caller can ask first and act later.
     */
    public boolean processPageBack(boolean justCheckIsNeed) {
        boolean result = false;
        if (getActivity() != null) {
            if (resignConfirmFragment != null && resignConfirmFragment.isVisible()) {
                resignConfirmFragment.dismissSelf();
                resignConfirmFragment = null;
            } else if (selectBankFragment != null && selectBankFragment.isVisible()) {
                selectBankFragment.dismissSelf();
                selectBankFragment = null;
            } else {
                // Pages opened straight from booking go to the inquiry screen instead of going
                // back into the booking flow.
                if (isFinshGoHome) {
                    if (checkActivity()) {
                        goToTrainInquire();
                    }
                } else {
                    if (!justCheckIsNeed) {
                        // Passes the back press to the activity with a null key event, so that
                        // activity's own back handling runs.
                        getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Accepts either a long order number string or a ticket model; for a model it also keeps the
     * ticket in refundTicket. Null or any other type leaves both fields as they were.
     */
    private void setSelectedOrderNo(Object lngNo) {
        if (lngNo != null) {
            if (lngNo instanceof String) {
                orderDetailCacheBean.mSelectedLongOrderNo = lngNo.toString();
            } else if (lngNo instanceof Train6TicketInfoModel) {
                refundTicket = (Train6TicketInfoModel) lngNo;
                orderDetailCacheBean.mSelectedLongOrderNo = refundTicket.longOrderNo12306;
            }
        }
    }

    /**
     * Clears the activity stack above the inquiry screen and finishes this activity, so back from
     * the inquiry screen does not come back here.
     */
    private void goToTrainInquire() {
        if (checkActivity()) {
            Intent intent = new Intent(getActivity(), TrainInquireActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Each tag is checked in its own if rather than an else-if chain, so one tag can run more than
     * one block; super is called for every non-empty tag after the local handling.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase(cancelOrderTag)) {

            }
            // The phone number comes from ChannelManageUtil; this tag is shown by dialogs opened
            // elsewhere, not by this class.
            if (tag.equalsIgnoreCase("error dialog with call")) {
                CallUtil.makeCall((CtripBaseActivityV2) getActivity(),
                        ChannelManageUtil.getTelNumberStr(),
                        null, null);
            }
            if (tag.equalsIgnoreCase(cancel12306Tag)) {
                confirmCancelOrder();
            }
            if (tag.equalsIgnoreCase(backDialogTag)) {
                if (checkActivity()) {
                    goToTrainInquire();
                }
            }
            // Second step of a refund: preReturnTicket2 showed the fee with this tag, and
            // confirming sends the real refund.
            if (tag.equalsIgnoreCase(refundOrderTag)) {
                CtripActionLogUtil.logCode("c_refund_sure");
                refundTicket2();
            }

            // Whichever button the user presses on this dialog, the order is reloaded (the
            // negative callback does the same).
            if (tag.equalsIgnoreCase(payCallbackTag)) {
                reloadOrder();
            }
            if (tag.equalsIgnoreCase(resignConfirmTag)) {
                CtripActionLogUtil.logCode("c_pay");
                // resignFlag is set from the resign price check response; "2" means a bank must be
                // picked first and the pick then calls startPay through bankSelectCallback, any
                // other value pays straight away. resignFlag is null until that response arrives.
                if (resignFlag.equalsIgnoreCase("2")) {
                    selectBankFragment = Train6SelectBankFragment.newInstance(null);
                    selectBankFragment.setCallBackListener(bankSelectCallback);
                    CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), selectBankFragment, selectBankFragment.getTagName());
                } else {
                    startPay();
                }
            }
            if (tag.equalsIgnoreCase(resignBackTag)) {
                CtripActionLogUtil.logCode("c_resign_back");
                confirmCancelOrder();
            }
            // Shown by onPayFinished after the payment sheet returns; both buttons poll the
            // payment result and differ only in the logged code.
            if (tag.equalsIgnoreCase("tag_pay_back_success")) {
                CtripActionLogUtil.logCode("c_dzl_success");
                loadPaymentResult();
            }
            if (tag.equalsIgnoreCase(queueCancelTag)) {
                CtripActionLogUtil.logCode("c_queue_cancel");
                cancelNotCompleteOrder();
            }
            // The user chose to pay for the tickets alone after the package expired; this
            // continues through the bank picker route.
            if (tag.equalsIgnoreCase(ctripPayDisableTag)) {
                CtripActionLogUtil.logCode("c_pay_change");
                showBankSelectFragment();
            }
            // Called after the local handling, so any common handling in super comes last.
            super.onPositiveBtnClick(tag);
        }
    }

    @Override
    public View getCustomerView(String tag) {
        return customDialogView;
    }

    /**
     * Unlike the positive callback, super runs first here and the local handling follows.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            super.onNegtiveBtnClick(tag);
            if (tag.equalsIgnoreCase(cancelOrderTag)) {
            }
            if (tag.equalsIgnoreCase(payCallbackTag)) {
                reloadOrder();
            }
            if (tag.equalsIgnoreCase(refundOrderTag)) {
                CtripActionLogUtil.logCode("c_refund_cancel");
            }
            if (tag.equalsIgnoreCase("tag_pay_back_success")) {
                CtripActionLogUtil.logCode("c_dzl_fail");
                loadPaymentResult();
            }
        }
    }

    /**
     * serverFailTag dialogs leave the page once dismissed; refundSuccessTag dialogs reload the
     * order so the refunded ticket shows its new status.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase(serverFailTag)) {
                finishOnServerFail();
            }
            if (tag.equalsIgnoreCase(refundSuccessTag)) {
                reloadOrder();
            }
        }

    }

    /**
     * Receives the bank picker's choice as an object whose toString is the bank code; that code is
     * kept in mSelectedBankCode, which buildPayRequestModel reads when no other pay type is given.
     */
    ResultCallback bankSelectCallback = new ResultCallback() {

        @Override
        public void onResult(Object callbackEntity) {
            mSelectedBankCode = callbackEntity.toString();
            // The "AlipayWeb" choice needs the Alipay client; when it is not installed an error is
            // shown and no payment starts.
            if (mSelectedBankCode.equalsIgnoreCase("AlipayWeb") && !PayHelper.isAlipayInstalled(getActivity())) {
                CtripActionLogUtil.logCode("c_uninstall_alipay");
                TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, "你还未安装支付宝客户端,不能使用该支付方式");
            } else {
                startPay();
            }
        }

    };

    /**
     * Opens a fresh bank picker each time; the reference is kept so processPageBack can close it
     * on back.
     */
    private void showBankSelectFragment() {
        CtripActionLogUtil.logCode("c_pay");
        selectBankFragment = Train6SelectBankFragment.newInstance(null);
        selectBankFragment.setCallBackListener(bankSelectCallback);
        CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), selectBankFragment, selectBankFragment.getTagName());
    }

    /**
     * Arguments go through setArguments, so they are restored if the system recreates the
     * fragment.
     */
    public static Train6OrderDetailFragment newInstance(Bundle bundle) {
        Train6OrderDetailFragment fragment = new Train6OrderDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after onCreateView, so every view that initView looks up already exists when
     * initPageData uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Stops the login page from letting the account name be edited unless initPageData turns
        // it on again.
        loginViewModel.isEditUserAccount = false;
        initPageData();
        // A config value of "0" turns off the hidden order-number reveal; any other value, empty
        // included, leaves it on.
        String orderDetailModel = TrainDBUtil.getDictConfigValue("ctrip.config.train", "orderdetail.backdoor");
        // The label starts with placeholder text; the real number appears only after three taps.
        orderNoText.setText(getResources().getString(R.string.train12306_order_no));
        if (!"0".equals(orderDetailModel)) {
            orderNoText.setOnClickListener(orderIdClickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // PageCode is also passed to the ad loader in loadRecommendAndAd.
        PageCode = "train6_orderdetail";
        View v = inflater.inflate(R.layout.train_order_detail_12306, null);
        initView(v);
        return v;
    }

    /**
     * Decides how the first load happens: use the model passed from booking, ask the user to log
     * in with the order's own account, or reload from the network.
     */
    private void initPageData() {

        // A null view data (for example when no data was passed) is replaced by an empty bean, so
        // later code can read the bean's fields without null checks.
        orderDetailCacheBean = (Train6OrderDetailCacheBean) mViewData;
        if (orderDetailCacheBean == null) {
            orderDetailCacheBean = new Train6OrderDetailCacheBean();
        }
        if (mExtraData != null) {
            isFromOrderInput = mExtraData.getBoolean("isFromOrderInput", false);
            isFinshGoHome = isFromOrderInput;
            if (isFromOrderInput) {
                // Ticket monitoring starts only when the page was opened straight after booking.
                TrainTicketMonitorUtil.getInstance().startMonitorService();
            }
        }
        // With the model already in hand, the network search is skipped: the order is drawn right
        // away and loadOrderDetail fetches the extra data. electronicOrderNo is set first because
        // later reloads choose their request by it.
        if (isFromOrderInput && orderDetailCacheBean.mTrain6OrderModel != null) {
            orderDetailCacheBean.electronicOrderNo = orderDetailCacheBean.mTrain6OrderModel.shortOrderNo12306;
            loadingLayout.removeProcess();
            loadingLayout.hideError();
            refreshOrderView();
            loadOrderDetail();
        } else {
            // cOrderID is parsed only when PubFun.isInteger accepts it; otherwise orderID keeps
            // its value, 0 for a new bean.
            if (PubFun.isInteger(orderDetailCacheBean.cOrderID)) {
                orderDetailCacheBean.orderID = Long.parseLong(orderDetailCacheBean.cOrderID);
            }
            // 从别的地方带过来的12306账号信息和订单信息不一致的情况
            if (!StringUtil.emptyOrNull(orderDetailCacheBean.eAccount)
                    && !orderDetailCacheBean.eAccount.equals(Train6Util.getLogin12306UserName())) {
                // The order belongs to another 12306 account than the one logged in, so the login
                // page is opened for that account and no reload happens now; onLoginSuccess
                // reloads once login works.
                loginViewModel.userName = orderDetailCacheBean.eAccount;
                loginViewModel.isEditUserAccount = false;
                goto12306LoginActivity(loginViewModel);
            } else {
                reloadOrder();
            }
        }
    }

    /**
     * Looks up every view and wires the click listeners; it must run before initPageData, which
     * reads loadingLayout, submitView and the other fields set here.
     */
    private void initView(View v) {
        backView = v.findViewById(R.id.ib_back);
        backView.setOnClickListener(this);
        helpLayout = v.findViewById(R.id.help_layout);
        helpLayout.setOnClickListener(this);
        countdownLayout = (LinearLayout) v.findViewById(R.id.order_countdown_layout);
        countdownText = (TextView) v.findViewById(R.id.countdownText);
        orderNoText = (TextView) v.findViewById(R.id.orderNo);
        orderListLayout = (LinearLayout) v.findViewById(R.id.train_order_detail_list_layout);
        cancelLayout = (RelativeLayout) v.findViewById(R.id.train_order_cancle_layout);
        cancelLayout.setOnClickListener(this);
        cancelInfoBar = (CtripInfoBar) v.findViewById(R.id.cancelInfoBar);
        cancelInfoBar.setOnClickListener(this);
        loadingLayout = (CtripLoadingLayout) v.findViewById(R.id.ctrip_loading_layout);
        submitView = (TrainPriceDetailSubmitView) v.findViewById(R.id.submitView);
        // The pay bar's button always reads "去支付"; updatePayViews decides whether the bar is shown
        // at all.
        submitView.setSubmitViewText("去支付");
        resignLayout = (LinearLayout) v.findViewById(R.id.train_order_resign_price_spread_layout);
        resignLayout.setOnClickListener(this);
        recommendLayout = (FrameLayout) v.findViewById(R.id.train_order_detail_12306_recommend_layout);
        adLayout = (FrameLayout) v.findViewById(R.id.train_order_detail_12306_adframgent_parent_id);
        refreshLayout = (FrameLayout) v.findViewById(R.id.order_refresh_top_layout);
        refreshLayout.setOnClickListener(this);
        refreshIcon = (ImageView) v.findViewById(R.id.order_refresh_icon);
        otherQuestionLayout = (RelativeLayout) v.findViewById(R.id.train6_order_detail_otherquestion_layout);
        otherQuestionLayout.setOnClickListener(this);
        // The "other questions" entry is hidden when the config value is "0" and shown for any
        // other value, empty included.
        if ("0".equalsIgnoreCase(TrainDBUtil.getDictConfigValue("ctrip.config.train.12306", "train6.hotqa"))) {
            otherQuestionLayout.setVisibility(View.GONE);
        } else {
            otherQuestionLayout.setVisibility(View.VISIBLE);
        }
        topNoticeLayout = (TrainNoticeLayout) v.findViewById(R.id.notice_top_layout);
        bottomNoticeLayout = (TrainNoticeLayout) v.findViewById(R.id.notice_bottom_layout);
        queueCancelView=(TextView)v.findViewById(R.id.train_order_queue_cancel_btn);
        queueCancelView.setOnClickListener(this);
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    /**
     * Called on every outcome of loadOrderDetail, so the page is redrawn even when that request
     * fails. Ticket cards are rebuilt only for isCtripPay orders, whose passenger rows read
     * package and status data from the extra response.
     */
    private void refreshOrderInfo() {
        if (orderDetailCacheBean.isCtripPay()) {
            refreshOrderView();
        }
        updatePayViews();
        restoreOrderByKey();
    }

    /**
     * loadResignInfo must run first because the grouping builds cards from ticket data that the
     * resign list may affect.
     */
    private void refreshOrderView() {
        loadResignInfo();
        groupTicketsByTrain();
    }

    /**
     * Only does work for a resign order still awaiting payment; for one not coming from booking it
     * restores the saved resign info from local storage. Any exception, including a null order
     * model, is logged and ignored.
     */
    private void loadResignInfo() {
        try {
            if (orderDetailCacheBean.mTrain6OrderModel.isResignWaitPay()) {
                if (!orderDetailCacheBean.is12306OrderResign()) {
                    // A blank model holding only the short order number is built just to compute
                    // the storage key; if a saved JSON copy exists it replaces that model.
                    Train6OrderResignInfoModel resignInfo = new Train6OrderResignInfoModel();
                    resignInfo.shortOrderNo = orderDetailCacheBean.electronicOrderNo;
                    String resignInfoStr = TrainDBUtil.getValueByKey(resignInfo.getKey());
                    if (!StringUtil.emptyOrNull(resignInfoStr)) {
                        resignInfo = JSON.parseObject(resignInfoStr, Train6OrderResignInfoModel.class);
                        orderDetailCacheBean.train6OrderResignInfoModel = resignInfo;
                    }
                }

                // Recomputes the list of long order numbers being resigned.
                orderDetailCacheBean.setResignTicketLongOrderNoList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(ex.getMessage());
        }
    }

    /**
     * Redraws everything tied to payment: countdown text, cancel and pay bars, top and bottom
     * notices, the isCtripPay overrides, and finally the countdown itself.
     */
    private void updatePayViews() {
        if (isResignWaitPay()) {
            // A configured template wins; the built-in text is used only when the config value is
            // empty. Both built-in texts hold the {time} placeholder that each tick replaces.
            countdownNote = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "resign.pay.time");
            countdownNote = StringUtil.emptyOrNull(countdownNote) ? "座席已锁定成功，请在<font color='#ff7d16'>{time}</font>内确认改签，超时未确认系统将自动取消本次改签" : countdownNote;
        } else {
            countdownNote = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "pay.time");
            countdownNote = StringUtil.emptyOrNull(countdownNote) ? "座席已锁定成功,请在<font color='#ff7d16'>{time}</font>内完成支付。" : countdownNote;
        }

        // For a pending order, a resign shows the resign price bar and a normal order shows the
        // pay bar with its total and breakdown.
        if (orderDetailCacheBean.isWaitPay()) {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelInfoBar.setLabelText(PubFun.getMyString(getActivity(), R.string.train12306_order_cancel));
            if (orderDetailCacheBean.mTrain6OrderModel.isResignWaitPay()) {
                resignLayout.setVisibility(View.VISIBLE);
            } else {
                submitView.setOnSubmitListener(payClickListener);
                submitView.setPriceData(String.valueOf(orderDetailCacheBean.getRealPayAmount()), buildPriceDetails());
                submitView.setVisibility(View.VISIBLE);
            }
        } else {
            // Orders not awaiting payment lose every payment control, and only these orders load
            // recommendations and ads.
            submitView.setVisibility(View.GONE);
            resignLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.GONE);
            loadRecommendAndAd();
        }

        // Each notice is shown only when its message is non-empty; the matching URL is passed
        // along with it.
        if (StringUtil.emptyOrNull(orderDetailCacheBean.orderInfoForDZLViewModel.topMessage)) {
            topNoticeLayout.setVisibility(View.GONE);
        } else {
            topNoticeLayout.setVisibility(View.VISIBLE);
            topNoticeLayout.setNotice(orderDetailCacheBean.orderInfoForDZLViewModel.topMessage, orderDetailCacheBean.orderInfoForDZLViewModel.topMessageUrl);
        }

        if (StringUtil.emptyOrNull(orderDetailCacheBean.orderInfoForDZLViewModel.bottomMessage)) {
            bottomNoticeLayout.setVisibility(View.GONE);
        } else {
            bottomNoticeLayout.setVisibility(View.VISIBLE);
            bottomNoticeLayout.setNotice(orderDetailCacheBean.orderInfoForDZLViewModel.bottomMessage, orderDetailCacheBean.orderInfoForDZLViewModel.bottomMessageUrl);
        }

        // Runs after the generic visibility above so the isCtripPay rules can override it.
        updateCtripPayViews();

        // Hidden here; the countdown's first tick, a second later, shows it again with the
        // remaining time.
        countdownLayout.setVisibility(View.GONE);

        // A normal pending order always gets a countdown; an isCtripPay order gets one only when
        // it can still pay or its package has expired.
        if (orderDetailCacheBean.isWaitPay()) {
            if (orderDetailCacheBean.isCtripPay()) {
                if (orderDetailCacheBean.isCtripPayCanPay || orderDetailCacheBean.isCtripPayDisable) {
                    startPayCountdown();
                }
            } else {
                startPayCountdown();
            }
        }
    }

    /**
     * For a pending isCtripPay order the pay and cancel bars follow the server's can-pay and
     * can-cancel flags, and an expired package time switches the order to ticket-only payment.
     */
    private void updateCtripPayViews() {
        if (orderDetailCacheBean.isCtripPay() && orderDetailCacheBean.isWaitPay()) {
            submitView.setVisibility(orderDetailCacheBean.isCtripPayCanPay ? View.VISIBLE : View.GONE);
            cancelLayout.setVisibility(orderDetailCacheBean.isCtripPayCanCancel ? View.VISIBLE : View.GONE);
            // 检查支付有效期
            if (!StringUtil.emptyOrNull(orderDetailCacheBean.getOrderTimeoutDateTime())
                    && orderDetailCacheBean.orderInfoForDZLViewModel.orderStatus.equals("待支付")
                    && Long.parseLong(orderDetailCacheBean.getOrderTimeoutDateTime()) <= Long.parseLong(DateUtil.getCurrentTime())) {
                // Reached when the timeout string is non-empty, the status is "待支付" and the
                // timeout is at or before now. Both strings are parsed as longs and compared as
                // numbers, so they must share one digit layout; a string that is not a number
                // throws NumberFormatException here. The package is then marked expired and the
                // pay bar shows realPay, the ticket-only amount.
                orderDetailCacheBean.isCtripPayDisable = true;
                submitView.setPriceData(String.valueOf(orderDetailCacheBean.mTrain6OrderModel.realPay), buildPriceDetails());
                submitView.setVisibility(View.VISIBLE);
                countdownLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only for an order with no orderID and no key yet. The key joins departure station, arrival
     * station, departure date without dashes and train number with underscores, for example "A_B_"
     * + date digits + "_G1"; if a booking JSON was saved under it, the order is re-created from
     * it.
     */
    private void restoreOrderByKey() {
        if (orderDetailCacheBean.orderID == 0 && StringUtil.emptyOrNull(orderKey)) {
            orderKey = String.format("%s_%s_%s_%s", orderDetailCacheBean.getFromStation(), orderDetailCacheBean.getToStation(), orderDetailCacheBean.getDepartDate().replace("-", ""), orderDetailCacheBean.getTrainNumber());
            String orderStr = TrainDBUtil.getValueByKey(orderKey);
            if (!StringUtil.emptyOrNull(orderStr)) {
                createOrderFromKey(orderStr);
            }
        }
    }

    /**
     * Each loader runs only when its container was found and the order bean exists.
     */
    private void loadRecommendAndAd() {
        if (recommendLayout != null && orderDetailCacheBean != null) {
            loadRecommend(R.id.train_order_detail_12306_recommend_layout, recommendLayout, orderDetailCacheBean);
        }
        if (adLayout != null && orderDetailCacheBean != null) {
            TrainADUtil adUtil = new TrainADUtil();
            adUtil.loadTrainAD("4",
                    R.id.train_order_detail_12306_adframgent_parent_id, 0, adLayout, this, true,
                    PageCode, null);
        }
    }

    /**
     * Builds the rows of the pay bar's price breakdown. An isCtripPay order whose package has not
     * expired gets two rows: tickets as ctripPayAmount minus packageAmount, and the package by
     * itself; for example 500 and 30 give a ticket row of 470 and a package row of 30. Any other
     * order gets one row with realPay.
     */
    private ArrayList<TrainOrderPriceDetailModel> buildPriceDetails() {

        String yuan = getMyString(R.string.train12306_yuan);
        ArrayList<TrainOrderPriceDetailModel> result = new ArrayList<>();
        TrainOrderPriceDetailModel ticketDetail = new TrainOrderPriceDetailModel();
        TrainOrderPriceDetailModel packageDetail = new TrainOrderPriceDetailModel();
        PriceType ctripPayAmount = orderDetailCacheBean.ctripPayAmount;
        PriceType packageAmount = orderDetailCacheBean.orderInfoForDZLViewModel.packageAmount;
        if (orderDetailCacheBean.isCtripPay() && !orderDetailCacheBean.isCtripPayDisable) {
            ticketDetail.labelStr = "火车票";
            ticketDetail.valueStr = PubFun.getShortDateString(getActivity(), yuan,
                    new PriceType(ctripPayAmount.priceValue-packageAmount.priceValue).getPriceValueForDisplay(),
                    R.dimen.train6_pricevalue_textsize,
                    R.dimen.train6_pricevalue_textsize);
            packageDetail.labelStr = orderDetailCacheBean.orderInfoForDZLViewModel.packageTitle;
            packageDetail.valueStr = PubFun.getShortDateString(getActivity(), yuan,
                    packageAmount.getPriceValueForDisplay(),
                    R.dimen.train6_pricevalue_textsize,
                    R.dimen.train6_pricevalue_textsize);
            result.add(ticketDetail);
            result.add(packageDetail);
        } else {
            ticketDetail.labelStr = "火车票";
            ticketDetail.valueStr = PubFun.getShortDateString(getActivity(), yuan, orderDetailCacheBean.mTrain6OrderModel.realPay + "",
                    R.dimen.train6_pricevalue_textsize, R.dimen.train6_pricevalue_textsize);
            result.add(ticketDetail);
        }
        return result;
    }

    /**
     * isFromOrderInput is cleared first so the back handling it triggers treats this as a normal
     * exit; the back key is sent only to a CtripBaseActivityV2.
     */
    private void finishOnServerFail() {
        isFromOrderInput = false;
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * The departure date loses its dashes before it is passed on, the same form used for the
     * stored order keys.
     */
    private void showStationInfo() {
        if (orderDetailCacheBean != null) {
            TrainActivityHelper.showStationInfos(getActivity(), orderDetailCacheBean.getTrainNumber(), orderDetailCacheBean.getFromStation(), orderDetailCacheBean.getToStation(), orderDetailCacheBean.getDepartDate().replace("-", ""));
        }
    }

    /**
     * Rebuilds all ticket cards. The map is cleared first, so containers from old cards cannot
     * receive id-card tags. After the cards exist it checks the status for a pending pay report or
     * a finished resign, sets the list page's refresh flag, and asks for id-card support unless
     * payment has timed out.
     */
    private void showOrderItems(ArrayList<Train6OrderModel> list) {
        orderListLayout.removeAllViews();
        ticketLayoutMap.clear();
        for (Train6OrderModel model : list) {
            orderListLayout.addView(createOrderItemView(model));
        }
        String currentStatus = orderDetailCacheBean.mTrain6OrderModel.orderStatus;
        // A status that carries the "业务流水号" text is cut to its first three characters, so it can
        // compare equal to the three-character statuses checked below, such as "已支付" and "改签票".
        if (currentStatus.contains("业务流水号")) {
            currentStatus = currentStatus.substring(0, 3);
        }

        TrainOrderPayLogModel logModel = new TrainOrderPayLogModel();
        logModel.electronicOrderNo = orderDetailCacheBean.electronicOrderNo;
        logModel.orderDate = orderDetailCacheBean.getDepartDate().replace("-", "");
        logModel.fromStation = orderDetailCacheBean.getFromStation();
        logModel.toStation = orderDetailCacheBean.getToStation();
        logModel.trainNumber = orderDetailCacheBean.getTrainNumber();
        // The lookup result is stored in the payLogModel field, which checkTicketGate later
        // updates or inserts.
        payLogModel = TrainDBUtil.getTrain6OrderPayLog(logModel);
        // Sends the pay report once: after it is sent the log is updated with paySuccess "1",
        // which is meant to stop the same report on the next load.
        if (payLogModel.isNeedPushOrderPayInfo() && "已支付".equals(currentStatus)) {
            CtripActionLogUtil.logCode("c_pay_success");
            Train6OrderSender.getInstance().sendTrain6OrderSavePay(orderDetailCacheBean.mTrain6OrderModel.realPay,
                    orderDetailCacheBean.electronicOrderNo,
                    orderDetailCacheBean.mTrain6OrderModel.orderDate,
                    "1",
                    orderDetailCacheBean.orderID);
            if (payLogModel != null) {
                logModel.paySuccess = "1";
                logModel.ctripOrderId = orderDetailCacheBean.orderID + "";
                TrainDBUtil.updateTrain6OrderPayLog(logModel);
            }
        }

        // A move from "改签待支付" to "改签票" between two loads means the resign went through; it is
        // reported once, since lastOrderStatus takes the new value below.
        if ("改签待支付".equals(lastOrderStatus) && "改签票".equals(currentStatus)) {
            CtripActionLogUtil.logCode("c_resign_success");
            Train6OrderSender.getInstance().sendTrain6OrderResign(orderDetailCacheBean);
        }
        // A static flag that tells the order list page whether to reload; it is set only when the
        // status changed since the last load.
        if (currentStatus.equals(lastOrderStatus)) {
            TrainOrderListFor12306Fragment.isNeedRefresh = false;
        } else {
            TrainOrderListFor12306Fragment.isNeedRefresh = true;
        }
        lastOrderStatus = currentStatus;
        // 如果订单超时，不检测身份证
        if (!isPayTimedOut) {
            // Uses the ticketLayoutMap keys filled by createOrderItemView above, so it must run
            // after the cards are built.
            loadIdCardSupport();
        }
    }

    /**
     * Builds one card for one group of tickets on the same train and date, records its tag
     * container under the journey key, and adds a row per passenger. A null model or an empty
     * ticket list gives null instead of a view.
     */
    private View createOrderItemView(Train6OrderModel model) {

        if (model == null || model.ticketInfos == null || model.ticketInfos.size() == 0)
            return null;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.train_order_simple_item, null);
        // A top padding of 40 raw pixels separates the cards.
        view.setPadding(0, 40, 0, 0);
        TextView electronicNo = (TextView) view.findViewById(R.id.electronic_number);
        TextView ticketEntrance = (TextView) view.findViewById(R.id.ticket_entrance_no);
        final TrainCommonInfoView infoView = (TrainCommonInfoView) view.findViewById(R.id.train_info_view);

        infoView.setMainBackGround(R.drawable.main_shape);
        infoView.setStationClick(new TrainCommonInfoView.StationClickListener() {

            @Override
            public void onStationInfoClick() {
                CtripActionLogUtil.logCode("c_show_station");
                // The station view's tag holds the long order number of the ticket shown, so
                // station info is opened for that ticket.
                setSelectedOrderNo(infoView.getStationInfoView().getTag().toString());
                showStationInfo();
            }
        });

        LinearLayout tagContainer = (LinearLayout) view.findViewById(R.id.ticket_tag_container);
        ImageView resignFlag = (ImageView) view.findViewById(R.id.order_resign_flag);
        LinearLayout passageContainer = (LinearLayout) view.findViewById(R.id.passager_container);
        TrainOrderPayLogModel logModel = new TrainOrderPayLogModel();
        logModel.electronicOrderNo = orderDetailCacheBean.electronicOrderNo;
        logModel.orderDate = orderDetailCacheBean.getDepartDate().replace("-", "");
        logModel.fromStation = orderDetailCacheBean.getFromStation();
        logModel.toStation = orderDetailCacheBean.getToStation();
        logModel.trainNumber = orderDetailCacheBean.getTrainNumber();
        // This local log is only read for the saved ticket gate; it is separate from the
        // payLogModel field.
        TrainOrderPayLogModel payLogModel = TrainDBUtil.getTrain6OrderPayLog(logModel);
        if (!StringUtil.emptyOrNull(payLogModel.checkTicketGate)) {
            ticketEntrance.setText(payLogModel.checkTicketGate);
        }
        // Tapping the gate text shows a note that the gate information is for reference only.
        ticketEntrance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, "检票口信息仅供参考，实际以车站显示为准。");
            }
        });

        // Every card shows the short order number of the whole order, not a number of its own.
        if (!StringUtil.emptyOrNull(orderDetailCacheBean.mTrain6OrderModel.shortOrderNo12306)) {
            electronicNo.setVisibility(View.VISIBLE);
            electronicNo.setText(String.format("取票号:%s", orderDetailCacheBean.mTrain6OrderModel.shortOrderNo12306));
        } else {
            electronicNo.setVisibility(View.GONE);
        }

        infoView.bindTrain6Order(model);
        Train6TicketInfoModel ticketInfoModel = model.ticketInfos.get(0);
        // The key must use the same layout as the one rebuilt in loadIdCardSupport,
        // "fromCode,toCode,date,trainCode", for example "F,T,D,N"; stations are turned into
        // telecodes first so both sides match.
        String key = TrainDBUtil.getTrainTeleCodeByName(ticketInfoModel.fromStation)
                + "," + TrainDBUtil.getTrainTeleCodeByName(ticketInfoModel.toStation)
                + "," + ticketInfoModel.fromDate + "," + ticketInfoModel.trainNo;

        if (ticketLayoutMap.containsKey(key)) {
            ticketLayoutMap.get(key).add(tagContainer);
        } else {
            ArrayList<LinearLayout> containers = new ArrayList<>();
            containers.add(tagContainer);
            ticketLayoutMap.put(key, containers);
        }
        addPassengerViews(passageContainer, model.ticketInfos);
        Train6TicketInfoModel firstTicket = model.ticketInfos.get(0);
        // The resign badge follows the first ticket of the group only.
        if (firstTicket.status.equals("改签票")) {
            resignFlag.setVisibility(View.VISIBLE);
        } else {
            resignFlag.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Adds a small tappable tag that opens the detail message in a dialog. It returns without
     * change when the page is detached, when either text is empty, when there is no container, or
     * when the same tag text is already shown, so repeated answers do not stack copies.
     */
    private void addResignTag(String tagStr, final String detailMessage, LinearLayout container) {
        if (!checkActivity() || StringUtil.emptyOrNull(tagStr) || StringUtil.emptyOrNull(detailMessage)
                || container == null || !isAdded() || hasTagText(tagStr, container))
            return;
        // Sizes in dp (2 across, 1 vertically, 5 for the left margin) become pixels for the
        // current screen density.
        int paddingH = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2);
        int paddingV = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 1);
        int margin = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 5);
        int textColor = getResources().getColor(R.color.resign_support_color);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLayout.setMargins(margin, 0, 0, 0);
        TextView tagText = new TextView(getContext());
        tagText.setText(tagStr);
        tagText.setBackgroundResource(R.drawable.train6_accept_reign_tag);
        tagText.setTextColor(textColor);
        tagText.setLayoutParams(paramsLayout);
        tagText.setGravity(Gravity.CENTER);
        tagText.setPadding(paddingH, paddingV, paddingH, paddingV);
        tagText.setTextSize(10);
        tagText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrainDialogUtil.showIKnowDialog(Train6OrderDetailFragment.this, detailMessage, "");

            }
        });
        container.addView(tagText);
    }

    /**
     * Scans the container's TextView children for one whose text equals tagStr exactly.
     */
    private boolean hasTagText(String tagStr, LinearLayout container) {
        boolean has = false;
        int tagCount = container.getChildCount();
        for (int i = 0; i < tagCount; i++) {
            View v = container.getChildAt(i);
            if (v instanceof TextView) {
                String text = ((TextView) v).getText().toString();
                if (!StringUtil.emptyOrNull(text) && tagStr.equals(text))
                    return true;
            }
        }
        return has;
    }

    /**
     * Adds one passenger row per ticket; the last row has no divider. Each row gets
     * refundOrderListener, so its refund and resign buttons come back to this fragment.
     */
    private void addPassengerViews(LinearLayout passengerContainer,
                                   ArrayList<Train6TicketInfoModel> infoModels) {
        if (infoModels != null && infoModels.size() > 0) {
            for (int i = 0; i < infoModels.size(); i++) {
                Train6TicketInfoModel infoModel = infoModels.get(i);
                // A pending ticket takes the status text of the extra order data when there is
                // one; this writes into the ticket model itself, so the new status lasts until the
                // model is replaced.
                if (infoModel.status.equals("待支付") && !StringUtil.emptyOrNull(orderDetailCacheBean.orderInfoForDZLViewModel.orderStatus)) {
                    infoModel.status = orderDetailCacheBean.orderInfoForDZLViewModel.orderStatus;
                }
                TrainOrderPassengerItemView passengerItemView = new TrainOrderPassengerItemView(getActivity());
                if (i == infoModels.size() - 1) {
                    passengerItemView.setDivider(false);
                }
                String seatNo = infoModel.chexiang + infoModel.zuoxihao;
                String name = infoModel.name;
                String idNo = infoModel.passportValue;
                // Only 18-character IDs of the "身份证" type are masked: characters 0 to 5 and 14 to
                // 17 stay, and the eight in the middle become four asterisks.
                if (infoModel.passportName.equals("身份证") && !StringUtil.emptyOrNull(idNo) && idNo.length() == 18) {
                    idNo = idNo.substring(0, 6) + "****" + idNo.substring(14, 18);
                }
                String ticketType = infoModel.seatName;
                // The price is appended only when it is above 0, so a zero price shows just the
                // seat name.
                if (infoModel.price > 0.0) {
                    ticketType = ticketType + " " + getMyString(R.string.train12306_yuan) + PubFun.subZeroAndDot(infoModel.price);
                }
                passengerItemView.bindData(name, seatNo, idNo, ticketType, infoModel.ticketType, infoModel, refundOrderListener);
                passengerItemView.setPackageTag(orderDetailCacheBean.orderInfoForDZLViewModel.packageTitle);
                // After a pay timeout the rows hide their status, since showPayTimeout sets
                // isPayTimeOut before regrouping.
                if (orderDetailCacheBean.isPayTimeOut) {
                    passengerItemView.hideStatus();
                }
                passengerContainer.addView(passengerItemView);
            }
        }
    }

    /**
     * The button tags carry the ticket model or long order number, which setSelectedOrderNo stores
     * before the refund check or the resign flow starts.
     */
    public View.OnClickListener refundOrderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ticket_refund_btn) {
                CtripActionLogUtil.logCode("c_refund_order");
                setSelectedOrderNo(v.getTag());
                // The shared progress dialog is opened here, passed into the refund check, and
                // dismissed in its callback.
                showProcessDialog("");
                preReturnTicket2();
            } else if (v.getId() == R.id.ticket_signback_btn) {
                CtripActionLogUtil.logCode("c_resign");
                isResignCancelled = false;
                setSelectedOrderNo(v.getTag());
                checkAndShowResign();
            } else if (v.getId() == 1359610202) {
            }
        }
    };

    /**
     * First step of a refund: asks for the refund fee of the selected ticket and shows it in a
     * confirmation dialog tagged refundOrderTag, whose positive button sends the real refund.
     * Exceptions thrown while sending are only printed.
     */
    private void preReturnTicket2() {
        try {
            Train6TicketInfoModel selectedTicket = new Train6TicketInfoModel();
            if (refundTicket != null) {
                selectedTicket = refundTicket;
            }
            // Counts tickets that are neither "已改签" nor "已变更到站"; despite the name, ticket type is
            // not checked.
            int remainAdultTickets = 0;
            if (orderDetailCacheBean.mTrain6OrderModel.ticketInfos != null && orderDetailCacheBean.mTrain6OrderModel.ticketInfos.size() != 0) {
                for (Train6TicketInfoModel ticket : orderDetailCacheBean.mTrain6OrderModel.ticketInfos) {
                    if (!ticket.status.contains("已改签") && !ticket.status.contains("已变更到站"))
                    {
                        remainAdultTickets++;
                    }
                }
            }
            // The package amount is split evenly over the counted tickets with integer division,
            // for example 3000 over 2 tickets gives 1500 each; with no counted tickets the whole
            // amount is used.
            String unitPackageAmount = remainAdultTickets != 0 ? new PriceType(orderDetailCacheBean.orderInfoForDZLViewModel.packageAmount.priceValue / remainAdultTickets).getPriceValueForDisplay() : orderDetailCacheBean.orderInfoForDZLViewModel.packageAmount.getPriceValueForDisplay();
            TrainLuaTrainSender.getInstance(this).preReturnTicket(selectedTicket, unitPackageAmount, orderDetailCacheBean.electronicOrderNo, orderDetailCacheBean.mSelectedLongOrderNo, refundDialog, new TrainLuaSenderCallback() {
                @Override
                public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog, Object processMessage) {

                }

                @Override
                public void onStart(Object callbackEntity) {

                }

                @Override
                public void onError(Object callbackEntity) {
                    if (checkActivity()) {
                        dismissRefundDialog();
                        TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, getMyString(R.string.train12306_request_failed_please_retry));
                    }
                }

                @Override
                public void onComplete(Object callbackEntity) {
                    if (checkActivity()) {
                        dismissRefundDialog();
                        AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
                        if (responseModel.isOk()) {
                            JSONObject jsonObject = (JSONObject) responseModel.dataInfo;
                            if (jsonObject != null) {
                                String returnCostInfo = jsonObject.optString("returnCostInfo");
                                // The fee text from the response is the dialog message; a missing
                                // field gives an empty message.
                                TrainDialogUtil.showCommonExcuteDialog(Train6OrderDetailFragment.this, returnCostInfo, getMyString(R.string.train12306_ok), getMyString(R.string.train12306_cancel), refundOrderTag);
                            }
                        } else {
                            // A login failure opens the 12306 login page; processUnKnownException
                            // below still runs for both success and failure.
                            if (responseModel.needLogin() || responseModel.code == AgentResponseModel.CODE_NEED_LOGIN) {
                                goto12306LoginActivity();
                            }
                        }
                        processUnKnownException(responseModel);
                    }
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a resign: checks the booking hours, finds the selected ticket, decides whether only
     * one ticket may be resigned, then shows the resign confirm sheet.
     */
    private void checkAndShowResign() {
        if (!checkActivity())
            return;

        // Outside the allowed booking hours an error with the hours hint is shown and nothing else
        // happens.
        if (!Train6Util.canDirectBook3()) {
            TrainDialogUtil.showErrorDialog(this, Train6Util.get12306WorkTimeHint3());
            return;
        }

        isOnlyResignOne = false;
        int goodTicketCount = 0;
        // One pass does three jobs: resignTicket becomes the ticket matching the selected long
        // order number, any sleeper seat in the order allows only a single-ticket resign, and
        // resignable tickets are counted. For example two tickets with only one resignable give a
        // count of 1, which also limits the resign to one.
        for (Train6TicketInfoModel ticket : orderDetailCacheBean.mTrain6OrderModel.ticketInfos) {
            if (ticket.longOrderNo12306.equalsIgnoreCase(orderDetailCacheBean.mSelectedLongOrderNo)) {
                resignTicket = ticket;
            }

            if (Train6Util.isBedSeat(ticket.seatName)) {
                isOnlyResignOne = true;
            }

            if (ticket.canResign()) {
                goodTicketCount++;
            }
        }

        if (goodTicketCount == 1) {
            isOnlyResignOne = true;
        }

        showResignConfirm(isOnlyResignOne);
    }

    public void setmCustomDialogView(View mCustomDialogView) {
        this.customDialogView = mCustomDialogView;
    }

    /**
     * isLoginSuccess is also read by onResume, which otherwise finishes the page on a later
     * resume.
     */
    @Override
    public void onLoginSuccess() {
        isLoginSuccess = true;
        reloadOrder();
    }

    /**
     * Shows a progress dialog that the user cannot cancel; it is passed into the cancel and refund
     * requests.
     */
    private CtripProcessDialogFragmentV2 createLoadingDialog() {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, "load_tag");
        builder.setBussinessCancleable(false).setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.progress_doing));
        return (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(),
                builder.creat(), null, (CtripBaseActivityV2) getActivity());
    }

    /**
     * Ticks once a second, starting one second after the call. Each tick formats the time left
     * until the order timeout and either updates the text or, once the formatted text is empty,
     * handles the timeout. After a timeout it does nothing at all.
     */
    private void startPayCountdown() {
        if (isPayTimedOut)
            return;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The timeout is read once here, so later changes to the bean do not move the running
        // countdown.
        final String timeout = orderDetailCacheBean.getOrderTimeoutDateTime();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread; the check stops the tick once the page is
                // gone, and all view changes happen in the runnable posted to the UI thread.
                if (!checkActivity()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result counts as expiry and calls onPayTimeout.
                        final String content = PayHelper.formatCountdown(timeout);
                        if (StringUtil.emptyOrNull(content)) {
                            onPayTimeout();
                            countdownLayout.setVisibility(View.GONE);
                        } else {
                            countdownLayout.setVisibility(View.VISIBLE);
                            String countdownWithTime = countdownNote.replace("{time}", content);
                            countdownText.setText(Html.fromHtml(countdownWithTime));
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * isPayTimedOut is set before reloadOrder, so the reload uses the refresh dialog and an empty
     * search result shows the timeout text; it also stops startPayCountdown from starting again.
     */
    private void onPayTimeout() {
        countdownText.setText("");
        countdownLayout.setVisibility(View.GONE);
        submitView.setEnabled(false);
        submitView.setVisibility(View.GONE);
        resignLayout.setVisibility(View.GONE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        isPayTimedOut = true;
        reloadOrder();
    }

    /**
     * isCtripPay orders first ask the server whether they can be cancelled; others cancel right
     * away.
     */
    private void confirmCancelOrder() {
        if (checkActivity()) {
            if (orderDetailCacheBean.isCtripPay()) {
                checkCanCancelOrder();
            } else {
                cancelNotCompleteOrder();
            }
        }
    }

    /**
     * Sends the cancel with a loading dialog; the result goes to cancelOrderCallback and
     * exceptions are only printed.
     */
    private void cancelNotCompleteOrder() {
        try {
            CtripProcessDialogFragmentV2 dialog = createLoadingDialog();
            TrainLuaBookSender.getInstance(this).cancelNotCompletelOrder(orderDetailCacheBean.electronicOrderNo, dialog, cancelOrderCallback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On success it reports the cancel and leaves the page: to the inquiry screen for orders
     * opened from booking, otherwise by finishing the activity. A login failure opens login; any
     * other failure shows a retry error.
     */
    TrainLuaSenderCallback cancelOrderCallback = new TrainLuaSenderCallback() {

        @Override
        public void onComplete(Object callbackEntity) {
            // Results arriving after the page is gone, or that are not an AgentResponseModel, are
            // ignored.
            if (!checkActivity() || callbackEntity == null || !(callbackEntity instanceof AgentResponseModel)) {
                return;
            }
            AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
            if (responseModel.isOk()) {
                CtripActionLogUtil.logCode("c_cancel_success");
                TrainOrderListFor12306Fragment.isNeedRefresh = true;
                Train6OrderSender.getInstance().sendTrain6OrderCancel(orderDetailCacheBean.electronicOrderNo,
                        orderDetailCacheBean.mTrain6OrderModel.orderDate,
                        orderDetailCacheBean.orderID);
                if (isTrain6OrderResign() || isFromOrderInput) {
                    if (checkActivity()) {
                        goToTrainInquire();
                    }
                } else {
                    goBack();
                }
            } else {
                if (responseModel.needLogin() || responseModel.code == AgentResponseModel.CODE_NEED_LOGIN) {
                    goto12306LoginActivity();
                    return;
                } else {
                    TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, "取消失败，请重试!", cancelFailTag);
                }
            }
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog, Object processMessage) {
            if (processMessage != null) {
                // Progress text sent during the cancel is shown in the loading dialog.
                excuteDialog.setContentText(processMessage.toString());
            }
        }

        @Override
        public void onStart(Object callbackEntity) {

        }

        @Override
        public void onError(Object callbackEntity) {

        }
    };

    /**
     * The timer thread would otherwise keep firing after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * All payment starts from the dialogs go through here to the pay-affirm request.
     */
    private void startPay() {
        CtripActionLogUtil.logCode("c_pay_start");
        requestPayAffirm();
    }

    /**
     * While the order is still queued, shows the queue message and cancel button and asks for the
     * pending order again 3 seconds later. waitPayCallback calls back here while the order is
     * still queued, so polling repeats about every 3 seconds until the queue ends or a request
     * fails.
     */
    private void showOrderQueue(AgentResponseModel responseModel) {
        countdownText.setText(responseModel.message);
        countdownLayout.setVisibility(View.VISIBLE);
        queueCancelView.setVisibility(View.VISIBLE);
        // With this flag set, waitPayCallback's onStart shows no loading layout, so the page stays
        // put while polling.
        isPollingWaitPay = true;
        try {
            // The Handler uses the looper of the calling thread, here the UI thread, so the poll
            // is sent from there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        TrainLuaTrainSender.getInstance(Train6OrderDetailFragment.this).getWaitPayOrder(waitPayCallback);
                    } catch (Exception ex) {

                    }
                }
            }, 3000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set by showOrderQueue; stays true once polling has started.
     */
    private boolean isPollingWaitPay = false;
    /**
     * Set by onPayTimeout; stops later countdowns and makes loads show the refresh dialog.
     */
    private boolean isPayTimedOut = false;
    /**
     * Handles the pending-order request: stores the parsed model, and either loads the extra order
     * data once the order has left the queue or keeps polling while it is queued.
     */
    TrainLuaSenderCallback waitPayCallback = new TrainLuaSenderCallback() {

        @Override
        public void onError(Object callbackEntity) {
            // Both onError and onComplete undo the refresh state, so the refresh button and icon
            // never stay busy after a request.
            dismissRefreshDialog();
            refreshLayout.setEnabled(true);
            refreshIcon.clearAnimation();
            isRefreshing = false;
        }

        @Override
        public void onComplete(Object callbackEntity) {
            dismissRefreshDialog();
            refreshLayout.setEnabled(true);
            refreshIcon.clearAnimation();
            isRefreshing = false;
            try {
                if (checkActivity()) {
                    AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
                    if (responseModel != null && responseModel.isOk() && responseModel.dataInfo instanceof JSONObject) {
                        // The parsed model is stored even when null; only a non-null model updates
                        // the order number and cards.
                        Train6OrderModel orderModel = TrainLuaBookSender.jsonToTrain6OrderModel((JSONObject) responseModel.dataInfo);
                        orderDetailCacheBean.mTrain6OrderModel = orderModel;
                        if (orderModel != null) {
                            orderDetailCacheBean.electronicOrderNo = orderDetailCacheBean.mTrain6OrderModel.shortOrderNo12306;
                            refreshOrderView();
                        }
                        loadingLayout.hideError();
                        loadingLayout.removeProcess();
                        // Once out of the queue, the cancel-queue button goes away and the extra
                        // order data is loaded.
                        if (!orderDetailCacheBean.isOrderQueue()) {
                            queueCancelView.setVisibility(View.GONE);
                            loadOrderDetail();
                        } else {
                            showOrderQueue(responseModel);
                        }
                    } else {
                        // responseModel is read here even when it was null above; any exception
                        // falls into the catch, which shows the error layout.
                        if (responseModel.needLogin() || responseModel.code == AgentResponseModel.CODE_NEED_LOGIN) {
                            goto12306LoginActivity();
                            return;
                        } else {
                            TrainOrderListFor12306Fragment.isNeedRefresh = true;
                            loadingLayout.showError();
                            String detailMessage = StringUtil.emptyOrNull(responseModel.message) ? getMyString(R.string.train12306_request_failed_please_retry) : responseModel.message;
                            TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, detailMessage, serverFailTag);
                        }
                    }
                }
            } catch (Exception ex) {
                loadingLayout.showError();
            }
        }

        @Override
        public void onStart(Object callbackEntity) {
            // The full loading layout is shown only for a plain load; a refresh or timeout gets
            // the small dialog, and queue polling gets neither.
            if (!isRefreshing && !isPayTimedOut&& !isPollingWaitPay) {
                loadingLayout.showProcess();
            }
            if(isRefreshing || isPayTimedOut) {
                showRefreshDialog();
            }
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog,
                                        Object processMessage) {

        }

    };

    /**
     * Handed to the 12306 login page; initPageData fills in the order's account name when it
     * differs from the logged-in one.
     */
    Train6LoginViewModel loginViewModel = new Train6LoginViewModel();

    /**
     * Rebuilds a booking from the JSON saved under orderKey, attaches the current pending order,
     * and adds the stored 12306 account name and password only when both are present, then sends
     * the create request.
     */
    private void createOrderFromKey(String orderjson) {
        orderCacheBean = new Train6OrderCacheBean();
        orderCacheBean.pushOrderToModel(orderjson);
        orderCacheBean.mWaitPayOrderModel = orderDetailCacheBean.mTrain6OrderModel;
        String userName = Train6Util.getLogin12306UserName();
        String userPass = Train6Util.getLogin12306UserPass();
        if (!StringUtil.emptyOrNull(userName) && !StringUtil.emptyOrNull(userPass)) {
            orderCacheBean.t6UserName = userName;
            orderCacheBean.t6UserPass = userPass;
        }
        sendCreateOrder(orderCacheBean);
    }

    Train6OrderCacheBean orderCacheBean = new Train6OrderCacheBean();
    /**
     * Stays empty until restoreOrderByKey builds it, which keeps that method from running twice.
     */
    String orderKey = "";

    /**
     * Sends the create request with a cover and progress text; results go to createOrderInterface.
     */
    private void sendCreateOrder(Train6OrderCacheBean orderCacheBean) {
        SenderResultModel createOrderSenderModel = TrainOrderSender.getInstance().sendTrainOrderCreateV3By12306(orderCacheBean);
        if (getActivity() != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder createOrderSenderBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(createOrderSenderModel);
            createOrderSenderBuilder.setJumpFirst(false).setbShowCover(true).setbShowProcess(true).setProcessText("正在处理订单...");
            CtripBussinessExchangeModel createOrderSenderExchangeModel = createOrderSenderBuilder.create();
            createOrderSenderExchangeModel.addServerInterface(createOrderInterface);
            if (checkActivity()) {
                CtripServerManager.getTargetNow(createOrderSenderExchangeModel, this, (CtripBaseActivityV2) getActivity());
            }
        }
    }

    /**
     * On success, once the server has assigned an order id, the saved booking is deleted so it is
     * not sent again; the extra order data is loaded either way. Failure and cancel do nothing.
     */
    private BaseServerInterface createOrderInterface = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel sender) {
        }

        @Override
        public void bussinessSuccess(String requestCode, ResponseModel res, boolean isHotelSender) {
            if (orderCacheBean.orderID > 0 && !StringUtil.emptyOrNull(orderKey)) {
                TrainDBUtil.deleteKey(orderKey);
            }
            loadOrderDetail();
        }

        @Override
        public void bussinessFail(String requestCode, ResponseModel response, boolean isHotelSender) {

        }

        @Override
        public void bussinessCancel(String requestCode, ResponseModel response) {

        }

    };

    /**
     * isPayTimeOut is set before regrouping, so the rebuilt passenger rows hide their status; the
     * countdown area is reused to show the timeout text.
     */
    private void showPayTimeout() {
        submitView.setVisibility(View.GONE);
        resignLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        orderDetailCacheBean.isPayTimeOut = true;
        groupTicketsByTrain();
        countdownText.setText("支付时间结束，该订单不可支付！");
        countdownLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the order list for reload before closing the page, so the list shows the new state.
     */
    public void goBack() {
        if (checkActivity()) {
            TrainOrderListFor12306Fragment.isNeedRefresh = true;
            getActivity().finish();
        }
    }

    /**
     * Returning from a payment step fetches the ticket gate, which ends with a reload. Any resume
     * after the first one closes the page unless login has succeeded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isGoPay) {
            checkTicketGate();
        }
        if (!isLoginSuccess && checkActivity()) {
            if(!isFirstResume) {
                getActivity().finish();
            }

        }
        isFirstResume = false;
    }

    /**
     * Clears the stored resign info and isFromOrderInput, so later back presses and reloads treat
     * this as an ordinary order.
     */
    private void markGoPay() {
        isGoPay = true;
        orderDetailCacheBean.train6OrderResignInfoModel = null;
        isFromOrderInput = false;
    }

    /**
     * Cancels the countdown, hides the pay controls and sends either the pending-order request (no
     * order number yet) or an order search by number. Errors thrown while sending are dropped.
     * isGoPay is cleared afterwards so the next resume does not fetch the gate again.
     */
    private void reloadOrder() {
        if (checkActivity()) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            // During a user refresh the pay bar stays visible until the new data redraws it.
            if(!isRefreshing) {
                submitView.setVisibility(View.GONE);
            }
            resignLayout.setVisibility(View.GONE);
            try {
                if (StringUtil.emptyOrNull(orderDetailCacheBean.electronicOrderNo)) {
                    TrainLuaTrainSender.getInstance(this).getWaitPayOrder(waitPayCallback);
                } else {
                    TrainLuaTrainSender.getInstance(this).searchOrder(orderDetailCacheBean.electronicOrderNo, null, searchOrderCallback);
                }
            } catch (Exception ex) {

            }
            isGoPay = false;
        }
    }
    /**
     * At most one refresh dialog exists at a time; it is created on demand and dropped when
     * dismissed.
     */
    private CtripProcessDialogFragmentV2 refreshDialog = null;

    private void showRefreshDialog() {
        if (refreshDialog == null) {
            refreshDialog = TrainDialogUtil.buildDialog(this, false, "正在刷新订单...");
        }
    }

    private void dismissRefreshDialog() {
        if (refreshDialog != null) {
            refreshDialog.dismissSelf();
            refreshDialog = null;
        }
    }

    /**
     * Handles an order search by number: stores the parsed model and rebuilds the cards, handles a
     * missing or timed-out order, and always goes on to load the extra order data after an OK
     * response.
     */
    TrainLuaSenderCallback searchOrderCallback = new TrainLuaSenderCallback() {

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog,
                                        Object processMessage) {

        }

        @Override
        public void onStart(Object callbackEntity) {
            // Unlike waitPayCallback, every call here shows one of the two indicators.
            if(!isRefreshing && !isPayTimedOut) {
                loadingLayout.showProcess();
            } else {
                showRefreshDialog();
            }

        }

        @Override
        public void onError(Object callbackEntity) {
            dismissRefreshDialog();
            refreshLayout.setEnabled(true);
            refreshIcon.clearAnimation();
            isRefreshing = false;
        }

        @Override
        public void onComplete(Object callbackEntity) {
            dismissRefreshDialog();
            refreshLayout.setEnabled(true);
            refreshIcon.clearAnimation();
            isRefreshing = false;
            if (checkActivity()) {
                try {
                    // A response of the wrong kind only marks the order list for reload; nothing
                    // else is drawn.
                    if (processResponseKindError(callbackEntity)) {
                        TrainOrderListFor12306Fragment.isNeedRefresh = true;
                    } else {
                        AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
                        if (responseModel.isOk()) {
                            Train6OrderModel orderModel = null;
                            if (responseModel.dataInfo instanceof JSONObject) {
                                loadingLayout.removeProcess();
                                orderModel = TrainLuaBookSender.jsonToTrain6OrderModel((JSONObject) responseModel.dataInfo);
                                if (orderModel != null) {
                                    orderDetailCacheBean.mTrain6OrderModel = orderModel;
                                    refreshOrderView();
                                }
                            }
                            // An order with no short order number counts as not found: after a
                            // timeout the timeout text is shown, otherwise all pay controls are
                            // hidden and an error closes the page when dismissed.
                            if (orderModel == null || StringUtil.emptyOrNull(orderModel.shortOrderNo12306)) {
                                TrainOrderListFor12306Fragment.isNeedRefresh = true;
                                if (isPayTimedOut) {
                                    showPayTimeout();
                                } else {
                                    submitView.setVisibility(View.GONE);
                                    resignLayout.setVisibility(View.GONE);
                                    cancelLayout.setVisibility(View.GONE);
                                    countdownLayout.setVisibility(View.GONE);
                                    TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, "未找到该订单信息", serverFailTag);
                                }

                            } else {
                                loadingLayout.hideError();
                            }
                            // The extra order data is loaded even when the order was not found, so
                            // refreshOrderInfo still runs.
                            loadOrderDetail();
                        }

                        // These checks run after the success branch too; either can end the
                        // handling early.
                        if (processNeedLogin(responseModel)) {
                            return;
                        }

                        if (processUnKnownException(responseModel, serverFailTag)) {
                            return;
                        }

                    }
                } catch (Exception ex) {
                    loadingLayout.showError();
                    ex.printStackTrace();
                }
            }
        }
    };

	/**
	 * Set by showOrderItems from local storage; checkTicketGate writes the gate into it, then
	 * updates the stored row or inserts a new one.
	 */
	TrainOrderPayLogModel payLogModel=new TrainOrderPayLogModel();

    CtripProcessDialogFragmentV2 paymentResultDialog = null;

    /**
     * All three outcomes redraw the page, so it is drawn from whatever the bean holds even when
     * the extra request fails.
     */
    private BaseServerInterface orderDetailInterface = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String requestCode, ResponseModel res, boolean isHotelSender) {
            refreshOrderInfo();
        }

        @Override
        public void bussinessStar(SenderResultModel sender) {
        }

        @Override
        public void bussinessFail(String requestCode, ResponseModel response, boolean isHotelSender) {
            refreshOrderInfo();
        }

        @Override
        public void bussinessCancel(String requestCode, ResponseModel response) {
            refreshOrderInfo();
        }

    };

    /**
     * A success goes on to the result checks; failure or cancel only closes the waiting dialog.
     */
    private BaseServerInterface paymentResultInterface = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String requestCode, ResponseModel res, boolean isHotelSender) {
            handlePaymentResult();

        }

        @Override
        public void bussinessStar(SenderResultModel sender) {
        }

        @Override
        public void bussinessFail(String requestCode, ResponseModel response, boolean isHotelSender) {
            dismissPaymentResultDialog();
        }

        @Override
        public void bussinessCancel(String requestCode, ResponseModel response) {
            dismissPaymentResultDialog();
        }

    };

    /**
     * Success checks the returned can-cancel result; failure only shows a toast.
     */
    private BaseServerInterface cancelCheckInterface = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String requestCode, ResponseModel res, boolean isHotelSender) {
            handleCanCancel();

        }

        @Override
        public void bussinessStar(SenderResultModel sender) {
        }

        @Override
        public void bussinessFail(String requestCode, ResponseModel response, boolean isHotelSender) {
            CommonUtil.showToast("获取取消订单信息失败");
        }

        @Override
        public void bussinessCancel(String requestCode, ResponseModel response) {

        }

    };

    private void dismissPaymentResultDialog() {
        if (paymentResultDialog != null) {
            paymentResultDialog.dismissSelf();
            paymentResultDialog = null;
        }
    }

    /**
     * payResult 1 is paid: the payment info is pushed pushTimes times, then the order is
     * refreshed. payResult 2 is still pending: the result is asked for again after waitSecond
     * seconds with the dialog still open. Any other value refreshes the order and closes the
     * dialog.
     */
    private void handlePaymentResult() {
        if (orderDetailCacheBean.orderInfoForDZLViewModel.payResult == 1) {
            // 大智连支付成功，需要重复推送票信息给大智连
            int pushTimes = orderDetailCacheBean.orderInfoForDZLViewModel.pushTimes == 0 ? 1 : orderDetailCacheBean.orderInfoForDZLViewModel.pushTimes;
            // pushTimes 0 counts as 1; for example 3 sends requestPaymentInfo(false) three times.
            while (pushTimes > 0) {
                requestPaymentInfo(false);
                --pushTimes;
            }
            isRefreshing = true;
            reloadOrder();
            requestRecommend();
            dismissPaymentResultDialog();
        } else if (orderDetailCacheBean.orderInfoForDZLViewModel.payResult == 2) {
            setContainerVisibility(orderDetailCacheBean.orderInfoForDZLViewModel.waitSecond);
        } else {
            isRefreshing = true;
            reloadOrder();
            requestRecommend();
            dismissPaymentResultDialog();
        }
    }

    /**
     * Despite its name, this only schedules another loadPaymentResult after waitSecond seconds;
     * for example 5 gives a 5000 ms delay, and 0 runs it on the next looper pass.
     */
    private void setContainerVisibility(int waitSecond) {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPaymentResult();
                }
            }, waitSecond * 1000);
        } catch (Exception e) {
            dismissPaymentResultDialog();
            e.printStackTrace();
        }
    }

    /**
     * Asks whether an isCtripPay order may be cancelled; cancelCheckInterface goes on to
     * handleCanCancel.
     */
    private void checkCanCancelOrder() {
        SenderResultModel canCancelOrderSender = Train6OrderSender.getInstance().sendTrainIsCanCancelOrderForZL(orderDetailCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder canCancelOrderBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(canCancelOrderSender);
        canCancelOrderBuilder.setJumpFirst(false).setbShowCover(true).setbShowProcess(true).setProcessText("获取取消信息...");
        CtripBussinessExchangeModel canCancelOrderExchangeModel = canCancelOrderBuilder.create();
        canCancelOrderExchangeModel.addServerInterface(cancelCheckInterface);
        if (checkActivity()) {
            CtripServerManager.getTargetNow(canCancelOrderExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * The server's message is shown when cancelling is refused.
     */
    private void handleCanCancel() {
        if (orderDetailCacheBean.orderInfoForDZLViewModel.isCanCancelResultOk()) {
            cancelNotCompleteOrder();
        } else {
            TrainDialogUtil.showErrorDialog(this, orderDetailCacheBean.orderInfoForDZLViewModel.canCancelMessage);
        }
    }

    /**
     * Success checks the returned can-pay result; failure only shows a toast.
     */
    private BaseServerInterface payCheckInterface = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String requestCode, ResponseModel res, boolean isHotelSender) {
            handleCanPay();

        }

        @Override
        public void bussinessStar(SenderResultModel sender) {
        }

        @Override
        public void bussinessFail(String requestCode, ResponseModel response, boolean isHotelSender) {
            CommonUtil.showToast("获取支付信息失败");
        }

        @Override
        public void bussinessCancel(String requestCode, ResponseModel response) {

        }

    };

    /**
     * Asks whether an isCtripPay order may be paid; payCheckInterface goes on to handleCanPay.
     */
    private void checkCanPayOrder() {
        SenderResultModel canPayOrderSender = Train6OrderSender.getInstance().sendTrainIsCanPayOrderForZL(orderDetailCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder canPayOrderBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(canPayOrderSender);
        canPayOrderBuilder.setJumpFirst(false).setbShowCover(true).setbShowProcess(true).setProcessText("获取支付信息...");
        CtripBussinessExchangeModel canPayOrderExchangeModel = canPayOrderBuilder.create();
        canPayOrderExchangeModel.addServerInterface(payCheckInterface);
        if (checkActivity()) {
            CtripServerManager.getTargetNow(canPayOrderExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * When payment is allowed, requestPaymentInfo(true) gets the payment info and then the payment
     * id; otherwise the server's message is shown.
     */
    private void handleCanPay() {
        if (orderDetailCacheBean.orderInfoForDZLViewModel.isCanPayResultOk()) {
            //提交到大智连
            requestPaymentInfo(true);
        } else {
            TrainDialogUtil.showErrorDialog(this, orderDetailCacheBean.orderInfoForDZLViewModel.canPayMessage);
        }
    }

    /**
     * isCtripPay orders with an expired package first confirm ticket-only payment; those still
     * valid check eligibility; all other orders go to the bank picker.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                if (orderDetailCacheBean.isCtripPay()) {
                    if (orderDetailCacheBean.isCtripPayDisable) {
                        TrainDialogUtil.showCommonExcuteDialog(
                                Train6OrderDetailFragment.this, "您的套餐信息已过期，继续支付将只保留您的车票。如需购买套餐，请取消订单并重新下单。",
                                "继续支付",
                                "取消支付", ctripPayDisableTag);
                    } else {
                        checkCanPayOrder();
                    }
                } else {
                    showBankSelectFragment();
                }
            }
        }
    };

    /**
     * payGuid is filled by the payment id response; without it the payment sheet cannot open, so a
     * toast is shown instead.
     */
    private BaseServerInterface paymentIdInterface = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String requestCode, ResponseModel res, boolean isHotelSender) {
            if (!StringUtil.emptyOrNull(orderDetailCacheBean.payGuid)) {
                startCtripPay();
            } else {
                CommonUtil.showToast("加载支付信息失败,请重试");
                CtripActionLogUtil.logCode("c_payid_fail");
            }
        }

        @Override
        public void bussinessStar(SenderResultModel sender) {
        }

        @Override
        public void bussinessFail(String requestCode, ResponseModel response, boolean isHotelSender) {

        }

        @Override
        public void bussinessCancel(String requestCode, ResponseModel response) {

        }

    };

    /**
     * The last bank code chosen in the picker; it starts empty.
     */
    public String mSelectedBankCode = "";

    /**
     * A non-empty dzlPayType replaces the picked bank code, which is how requestPaymentInfo sends
     * the pay type from the server data. The stored 12306 account name and password travel in the
     * request, and payFlag is "resign" for a resign awaiting payment and "pay" otherwise.
     */
    private Train6OrderPayRequestModel buildPayRequestModel(String dzlPayType) {
        Train6OrderPayRequestModel payRequestModel = new Train6OrderPayRequestModel();
        payRequestModel.channel = "phone";
        if (StringUtil.emptyOrNull(dzlPayType)) {
            payRequestModel.bankCode = mSelectedBankCode;
        } else {
            payRequestModel.bankCode = dzlPayType;
        }
        TelephonyManager tm = (TelephonyManager) CtripBaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        payRequestModel.deviceID = tm.getDeviceId();
        payRequestModel.userName = Train6Util.getLogin12306UserName();
        payRequestModel.password = Train6Util.getLogin12306UserPass();
        payRequestModel.orderNo = orderDetailCacheBean.electronicOrderNo;
        if (orderDetailCacheBean.mTrain6OrderModel.isResignWaitPay()) {
            payRequestModel.payFlag = "resign";
        } else {
            payRequestModel.payFlag = "pay";
        }
        return payRequestModel;
    }

    /**
     * An empty message becomes "请稍后..."; an open dialog only has its text changed, so at most one
     * exists.
     */
    private void showProcessDialog(String msg) {
        msg = StringUtil.emptyOrNull(msg) ? "请稍后..." : msg;
        if (refundDialog == null) {
            refundDialog = TrainDialogUtil.buildDialog(this, false, msg);
        } else {
            refundDialog.setContentText(msg);
        }
    }

    private void dismissRefundDialog() {
        if (refundDialog != null) {
            refundDialog.dismissSelf();
            refundDialog = null;
        }
    }

    /**
     * Sends the confirmed refund for refundTicket. On success it reports the refund and shows the
     * configured success note, or a built-in one when the config is empty, in a dialog whose
     * dismissal reloads the order.
     */
    private void refundTicket2() {

        try {
            CtripProcessDialogFragmentV2 dialog = createLoadingDialog();
            TrainLuaTrainSender.getInstance(this).refundTicket(refundTicket, orderDetailCacheBean.electronicOrderNo, orderDetailCacheBean.mSelectedLongOrderNo, dialog, new TrainLuaSenderCallback() {
                @Override
                public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog, Object processMessage) {

                }

                @Override
                public void onStart(Object callbackEntity) {

                }

                @Override
                public void onError(Object callbackEntity) {

                }

                @Override
                public void onComplete(Object callbackEntity) {
                    if (checkActivity()) {
                        dismissRefundDialog();
                        // A response of the wrong kind ends the handling here, before the cast
                        // below.
                        if (processResponseKindError(callbackEntity))
                            return;
                        AgentResponseModel model = (AgentResponseModel) callbackEntity;
                        if (model.isOk()) {
                            CtripActionLogUtil.logCode("c_refund_success");
                            orderDetailCacheBean.train6RefundSuccessMsg = TrainDBUtil.getDictConfigValue(
                                    "ctrip.config.train.note", "orderdetail.zl.refund.success");
                            if (StringUtil.emptyOrNull(orderDetailCacheBean.train6RefundSuccessMsg)) {
                                orderDetailCacheBean.train6RefundSuccessMsg = "退票成功,退票金额以铁路局实退为\n准，退款将在1-15个工作日到账";
                            }
                            Train6OrderSender.getInstance().sendTrain6OrderReturn(
                                    orderDetailCacheBean.mTrain6OrderModel,
                                    orderDetailCacheBean.mSelectedLongOrderNo,
                                    orderDetailCacheBean.orderID);
                            TrainDialogUtil.showIKnowDialog(Train6OrderDetailFragment.this,
                                    orderDetailCacheBean.train6RefundSuccessMsg,
                                    refundSuccessTag);
                        }

                        // Both checks also run after a success; either may end the handling.
                        if (processNeedLogin(model))
                            return;

                        if (processUnKnownException(model)) {
                            return;
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * False when the bean or its order model is missing, so callers need no null checks.
     */
    private boolean isResignWaitPay() {
        return orderDetailCacheBean != null && orderDetailCacheBean.mTrain6OrderModel != null ? orderDetailCacheBean.mTrain6OrderModel.isResignWaitPay() : false;
    }

    /**
     * Sends the pay-affirm request and acts on its flag: 1 paid at once, 2 open the pay page, 3
     * open a QR link, 4 pay through the Alipay SDK, anything else is a failure toast. The shared
     * progress dialog is closed at the end of every handled result.
     */
    private void requestPayAffirm() {
        if (isResignWaitPay()) {
            showProcessDialog("请稍后...");
        } else {
            showProcessDialog("正在提交支付...");
        }
        Train6OrderPayRequestModel requestModel = buildPayRequestModel("");
        TrainLuaPaySender.getInstance(this).do12306PayAffirm(requestModel, new TrainLuaSenderCallback() {
            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog, Object processMessage) {
            }

            @Override
            public void onStart(Object callbackEntity) {
            }

            @Override
            public void onError(Object callbackEntity) {
                if (checkActivity()) {
                    dismissRefundDialog();
                    CommonUtil.showToast("支付失败,请重试!");
                }
            }

            @Override
            public void onComplete(Object callbackEntity) {
                if (checkActivity() && callbackEntity != null) {
                    AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
                    if (responseModel.isOk() && responseModel.dataInfo instanceof JSONObject) {
                        CtripActionLogUtil.logCode("c_payaffirm");
                        JSONObject dataObj = (JSONObject) responseModel.dataInfo;
                        int payFlag = dataObj.optInt("flag");
                        // flag 1 is paid already: a resign is reported and confirmed with a toast,
                        // then the order reloads.
                        if (payFlag == 1) {
                            markGoPay();
                            if (isResignWaitPay()) {
                                Train6OrderSender.getInstance().sendTrain6OrderResign(orderDetailCacheBean);
                                CommonUtil.showToast("改签成功!");
                            }
                            reloadOrder();
                        } else {
                            if (payFlag == 2) {
                                markGoPay();
                                PayResponseModel payResponseModel = PayHelper.parsePayResponse(dataObj);
                                // The pay page opens when the response's client flag is not "1" or
                                // the Alipay client is missing; otherwise this step opens nothing.
                                if (!payResponseModel.getClientFlag().equals("1") || !PayHelper.isAlipayInstalled(getActivity())) {
                                    TrainOrderPayCacheBean orderPayCacheBean = new TrainOrderPayCacheBean();
                                    orderPayCacheBean.payResponseModel = payResponseModel;
                                    SenderResultModel trainOrderPaySenderModel = new SenderResultModel();
                                    trainOrderPaySenderModel.setCanSender(false);
                                    if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                                        CtripBussinessExchangeModel.BussinessSendModelBuilder trainOrderPaySenderBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                                                trainOrderPaySenderModel);
                                        // The pay activity is opened for a result with
                                        // TRAIN_ORDER_PAY_REQUESTCODE, and setJumpFirst(true)
                                        // makes the jump without a network request, since the
                                        // sender was built with setCanSender(false).
                                        trainOrderPaySenderBuilder.setRequestCode(TRAIN_ORDER_PAY_REQUESTCODE);
                                        trainOrderPaySenderBuilder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(Train6OrderPayActivity.class)).setJumpFirst(
                                                true).setViewData(orderPayCacheBean);
                                        CtripBussinessExchangeModel trainOrderPaySenderExchangeModel = trainOrderPaySenderBuilder.create();
                                        TrainActivityHelper.goNext(ActivityInfoConfig.getInstance().getActivityCode(Train6OrderPayActivity.class), orderPayCacheBean,
                                                trainOrderPaySenderExchangeModel, Train6OrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
                                    }
                                }
                            } else if (payFlag == 3) {
                                markGoPay();
                                // Only URLs with the "alipayqr:" scheme are opened; any other URL
                                // is ignored.
                                String i_url = dataObj.optString("url");
                                if (!StringUtil.emptyOrNull(i_url)) {
                                    // 支付宝二维码支付
                                    if (i_url.startsWith("alipayqr:")) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(i_url));
                                        try {
                                            // If no installed app handles the link, the exception
                                            // is caught and the page stays as it is.
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            // No installed app handles the alipayqr scheme.
                                        }
                                    }
                                }
                            } else if (payFlag == 4) {
                                String payRequestUrl = dataObj.optString("url");
                                if (!StringUtil.emptyOrNull(payRequestUrl)) {
                                    // flag 4 does not call markGoPay; the result handler reloads
                                    // the order itself.
                                    payWithAlipay(payRequestUrl);
                                }
                            } else {
                                // Any other flag counts as failure; the server message is shown,
                                // or a default when it is empty.
                                CtripActionLogUtil.logCode("c_pay_fail");
                                String message = responseModel.message;
                                message = StringUtil.emptyOrNull(message) ? "支付失败,请重试!" : message;
                                CommonUtil.showToast(message);
                            }
                        }
                    } else {
                        if (responseModel.needLogin() || responseModel.code == AgentResponseModel.CODE_NEED_LOGIN) {
                            goto12306LoginActivity();
                        } else {
                            CtripActionLogUtil.logCode("c_pay_fail");
                            String message = responseModel.message;
                            message = StringUtil.emptyOrNull(message) ? "支付失败,请重试!" : message;
                            CommonUtil.showToast(message);
                        }
                    }
                    // Reached after every handled response; onError closes the dialog itself.
                    dismissRefundDialog();
                }
            }
        }, false);
    }

    /**
     * PayTask.pay blocks until the payment finishes, so it runs on a new thread; its result string
     * goes to payResultHandler on the main thread.
     */
    private void payWithAlipay(final String payUrl) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(payUrl);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper, so the view changes below run on the UI thread. Every result,
     * success or not, refreshes the order and then shows a toast chosen by the status code: "9000"
     * success, "8000" still confirming, "6001" cancelled, anything else failed.
     */
    private Handler payResultHandler = new Handler(CtripBaseApplication.getInstance().getApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String resultStatus = new TrainAlipayResult((String) msg.obj).getResultStatus();
            isRefreshing = true;
            reloadOrder();
            requestRecommend();

            if (TextUtils.equals(resultStatus, "9000")) {
                CommonUtil.showToast("支付成功");
            } else if (TextUtils.equals(resultStatus, "8000")) {
                CommonUtil.showToast("支付结果确认中");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                CommonUtil.showToast("用户取消");
            } else {
                CommonUtil.showToast("支付失败");
            }

        }
    };

    /**
     * The sheet's choice comes back through resignTypeCallback; the reference is kept so back can
     * close the sheet.
     */
    private void showResignConfirm(boolean isOnlyResignOne) {
        resignConfirmFragment = Train6OrderResignTicketConfirmFragment.newInstance(null);
        resignConfirmFragment.isOnlyResignOne = isOnlyResignOne;
        resignConfirmFragment.setCallBackListener(resignTypeCallback);
        CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), resignConfirmFragment, resignConfirmFragment.getTagName());
    }

    Train6OrderResignTicketConfirmFragment resignConfirmFragment;
    /**
     * Set in checkAndShowResign; getCalanderBack and buildResignInfoModel read it, so the resign
     * flow must pass through checkAndShowResign first.
     */
    Train6TicketInfoModel resignTicket;
    boolean isOnlyResignOne = false;
    /**
     * The last choice from the resign sheet; buildResignInfoModel returns null while it is CANCEL.
     */
    TrainResignTicketType resignTicketType = TrainResignTicketType.CANCEL;
    /**
     * Stores the choice and logs it; any choice other than CANCEL opens the date calendar, and the
     * picked date returns in getCalanderBack.
     */
    ResultCallback resignTypeCallback = new ResultCallback() {

        @Override
        public void onResult(Object callbackEntity) {
            if (callbackEntity instanceof Train6OrderResignTicketConfirmFragment.TrainResignTicketType) {
                resignTicketType = (Train6OrderResignTicketConfirmFragment.TrainResignTicketType) callbackEntity;
                if (resignTicketType == TrainResignTicketType.CANCEL) {
                    CtripActionLogUtil.logCode("resign_cancel");
                } else {
                    if (resignTicketType == TrainResignTicketType.RESIGN_ALL_TICKET) {
                        CtripActionLogUtil.logCode("resign_all");
                    } else {
                        if (isOnlyResignOne) {
                            CtripActionLogUtil.logCode("resign_current");
                        } else {
                            CtripActionLogUtil.logCode("resign_single");
                        }
                    }
                    showResignCalendar();
                }
            }
        }
    };

    /**
     * The calendar runs from today to today plus getTrainBookDays() minus 1 days, with the old
     * departure date selected. The month count covers the span inclusively: start month 11 and end
     * month 1 of the next year give 12*1+1-11 = 2, plus one, so 3 months; a span within one month
     * gives 1.
     */
    private void showResignCalendar() {
        Calendar minCalendar = DateUtil.getCurrentCalendar();
        Calendar realDepartCalendar = DateUtil.getCalendarByDateTimeStr(orderDetailCacheBean.getDepartDate());
        Calendar maxCalendar = Calendar.getInstance();
        // Only the date part of today is copied, so the maximum is counted from the start of a
        // calendar day rather than from the current time.
        maxCalendar.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DATE));
        maxCalendar.add(Calendar.DATE, Train6Util.getTrainBookDays() - 1);
        int CalStart = DateUtil.getMonth(minCalendar);
        int YearStart = DateUtil.getYear(minCalendar);
        int MonthEnd = DateUtil.getMonth(maxCalendar);
        int YearEnd = DateUtil.getYear(maxCalendar);
        int nTotalMonth = 0;
        if (YearEnd - YearStart > 0) {
            nTotalMonth = 12 * (YearEnd - YearStart) + MonthEnd - CalStart;
        } else {
            nTotalMonth = MonthEnd - CalStart;
        }
        if (nTotalMonth <= 0) {
            nTotalMonth = 1;
        } else {
            nTotalMonth++;
        }

        CtripCalendarModel.CalendarSelectExchangeModelBuilder calendarBuilder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(
                12292);
        calendarBuilder.setCalendarType(12292);
        calendarBuilder.setShowHolidayBar(true);
        calendarBuilder.setCalendarFragment(TrainCalendarViewCommon.class);
        calendarBuilder.setmSelectedDate(realDepartCalendar).setmDepartText(getMyString(R.string.train12306_arrival_date_loading))
                .setmMinDate(minCalendar).setmMaxDate(maxCalendar).setnTotalMonth(nTotalMonth);
        calendarBuilder.setmCodeTitle("TR101");
        CtripCalendarModel calendarModel = calendarBuilder.creat();
        if (checkActivity()) {
            CtripCalendarManager.goCalendar(getActivity(), calendarModel);
        }
    }

    /**
     * Receives the picked resign date and searches trains between the order's stations on that
     * day, carrying the resign info so the list page books a resign rather than a new order.
     * resignTicket must already be set here.
     */
    public void getCalanderBack(Calendar calendar) {
        if (checkActivity()) {
            TrainListCacheBean listCachebean = new TrainListCacheBean();
            listCachebean.train6OrderResignInfoModel = buildResignInfoModel();
            listCachebean.departDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
            listCachebean.departStationModel = TrainDBUtil
                    .getTrainStationByStationName(orderDetailCacheBean.getFromStation());
            listCachebean.arriveStationModel = TrainDBUtil.getTrainStationByStationName(orderDetailCacheBean
                    .getToStation());
            // Whether the arrival station may change follows the ticket chosen for the resign.
            listCachebean.isChangArrive = resignTicket.canChangeArrive();
            sendSearchTrainList2(listCachebean);
        }
    }

    /**
     * The search result opens the train list page, which gets this cache bean as its view data.
     */
    private void sendSearchTrainList2(TrainListCacheBean listCachebean) {
        SenderResultModel senderResultModel = TrainInquireSender.getInstance().sendSearchTrainList(listCachebean,
                listCachebean.departStationModel, listCachebean.arriveStationModel, listCachebean.departDate);
        if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    senderResultModel);
            builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainListActivity.class))
                    .setJumpFirst(true).setViewData(listCachebean);
            CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Returns null for CANCEL. Otherwise it lists the long order numbers to resign, the chosen
     * ticket alone or every resignable ticket, together with the short order number, the old
     * departure date and time, the old order model and the first adult passenger's name, or empty
     * when there is none.
     */
    private Train6OrderResignInfoModel buildResignInfoModel() {
        Train6OrderResignInfoModel resignInfoModel = null;
        if (resignTicketType == TrainResignTicketType.CANCEL) {

        } else {
            resignInfoModel = new Train6OrderResignInfoModel();
            // 把本次要改签的车票订单号装载到改签信息里面
            ArrayList<String> longOrderNoList = new ArrayList<>();
            if (resignTicketType == TrainResignTicketType.RESIGN_SINGLE_TICKET) {
                longOrderNoList.add(resignTicket.longOrderNo12306);
            } else if (resignTicketType == TrainResignTicketType.RESIGN_ALL_TICKET) {
                for (Train6TicketInfoModel ticket : orderDetailCacheBean.mTrain6OrderModel.ticketInfos) {
                    if (ticket.canResign()) {
                        longOrderNoList.add(ticket.longOrderNo12306);
                    }
                }
            }
            resignInfoModel.longOrderNo = longOrderNoList;
            resignInfoModel.shortOrderNo = orderDetailCacheBean.mTrain6OrderModel.shortOrderNo12306;
            resignInfoModel.start_train_date_page = orderDetailCacheBean.getDepartDate() + " "
                    + orderDetailCacheBean.getDepartTime();
            resignInfoModel.oldTrain6OrderModel = orderDetailCacheBean.mTrain6OrderModel;
            Train6TicketInfoModel adultInfo = findAdultTicket(orderDetailCacheBean.mTrain6OrderModel.ticketInfos);
            resignInfoModel.firstAdultName = adultInfo == null ? "" : adultInfo.name;
        }
        return resignInfoModel;
    }

    /**
     * Returns the first ticket whose type is "成人票", or null when there is none.
     */
    private Train6TicketInfoModel findAdultTicket(ArrayList<Train6TicketInfoModel> ticketInfos) {
        for (int i = 0; i < ticketInfos.size(); i++) {
            Train6TicketInfoModel ticket = ticketInfos.get(i);
            if ("成人票".equalsIgnoreCase(ticket.ticketType)) {
                return ticket;
            }
        }
        return null;
    }

    /**
     * Asks for the resign price difference, then shows it in a confirm dialog tagged
     * resignConfirmTag, whose positive button starts payment. The progress dialog is created
     * before the request and closed in both result callbacks.
     */
    private void requestResignPriceSpread() {
        CtripActionLogUtil.logCode("c_resign_sure");
        resignPriceDialog = TrainDialogUtil.buildDialog(this,
                false);
        try {
            TrainLuaTrainSender.getInstance(this)
                    .resignPriceSpread(new TrainLuaSenderCallback() {
                        @Override
                        public void showProgressMessage(
                                CtripProcessDialogFragmentV2 excuteDialog,
                                Object processMessage) {

                        }

                        @Override
                        public void onStart(Object callbackEntity) {

                        }

                        @Override
                        public void onError(Object callbackEntity) {
                            if (getActivity() != null && resignPriceDialog != null) {
                                resignPriceDialog.dismissSelf();
                            }
                        }

                        @Override
                        public void onComplete(Object callbackEntity) {

                            if (getActivity() != null) {
                                resignPriceDialog.dismissSelf();
                                if (callbackEntity == null)
                                    return;
                                AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
                                if (responseModel.isOk()) {
                                    JSONObject jsonObj = (JSONObject) responseModel.dataInfo;
                                    String resignInfo = jsonObj.optString("resgininfo");
                                    // Stored for onPositiveBtnClick, where "2" sends the user to
                                    // the bank picker first.
                                    resignFlag = jsonObj.optString("resginflag");
                                    TrainDialogUtil.showCommonExcuteDialog(
                                            Train6OrderDetailFragment.this, "改签确认", resignInfo, PubFun
                                                    .getMyString(getActivity(),
                                                            R.string.train12306_payall),
                                            PubFun.getMyString(getActivity(),
                                                    R.string.train12306_cancel),
                                            resignConfirmTag);
                                } else {
                                    if (responseModel.needLogin() || responseModel.code == AgentResponseModel.CODE_NEED_LOGIN) {
                                        goto12306LoginActivity();
                                        return;
                                    } else {
                                        String message = responseModel.message;
                                        message = StringUtil.emptyOrNull(message) ? "改签订单失败,请重试" : message;
                                        TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, message);
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    CtripProcessDialogFragmentV2 resignPriceDialog;
    private String resignFlag;
    Train6SelectBankFragment selectBankFragment;

    /**
     * Groups the order's tickets by train number plus departure date, sorts the groups with
     * TicketListComparator, wraps each group in its own order model and draws them. For example
     * tickets on G1/d1, G2/d1, G1/d1 form two groups: both G1 tickets together and the G2 ticket
     * alone. The map is replaced, not cleared, on each call.
     */
    private void groupTicketsByTrain() {
        ticketGroupMap = new HashMap<>();
        ArrayList<Train6TicketInfoModel> ticketInfos = orderDetailCacheBean.mTrain6OrderModel.ticketInfos;
        for (int i = 0; i < ticketInfos.size(); i++) {
            ArrayList<Train6TicketInfoModel> ticketGroup = new ArrayList<>();
            Train6TicketInfoModel ticketInfoModel = ticketInfos.get(i);
            String trackCode = ticketInfoModel.trainNo + ticketInfoModel.fromDate;
            if (!ticketGroupMap.containsKey(trackCode)) {
                // Scanning starts at i because any earlier ticket with the same key would already
                // have created this group.
                for (int j = i; j < ticketInfos.size(); j++) {
                    Train6TicketInfoModel subTicketModel = ticketInfos.get(j);
                    String subTrackCode = subTicketModel.trainNo + subTicketModel.fromDate;
                    if (trackCode.equalsIgnoreCase(subTrackCode)) {
                        ticketGroup.add(subTicketModel);
                    }
                }
                if (!ticketGroupMap.containsKey(trackCode)) {
                    ticketGroupMap.put(trackCode, ticketGroup);
                }
            }
        }
        Iterator iter = ticketGroupMap.entrySet().iterator();
        ArrayList<ArrayList<Train6TicketInfoModel>> ticketList = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            ArrayList<Train6TicketInfoModel> ticketGroup = ticketGroupMap.get(key);
            ticketList.add(ticketGroup);
        }
        Collections.sort(ticketList, new TicketListComparator());
        ArrayList<Train6OrderModel> models = new ArrayList<>();
        for (ArrayList<Train6TicketInfoModel> itemList : ticketList) {
            Train6OrderModel orderModel = new Train6OrderModel();
            orderModel.ticketInfos = itemList;
            models.add(orderModel);
        }
        showOrderItems(models);
    }

    HashMap<String, ArrayList<Train6TicketInfoModel>> ticketGroupMap = new HashMap<>();

    /**
     * Opens the help page in the in-app web container; the builder fields pick which page is
     * shown.
     */
    private void goToH5Help() {
        H5JumpModel.H5JumpModelBuilder h5builder = new H5JumpModel.H5JumpModelBuilder();
        h5builder.type = "cpage";
        h5builder.modelType = 3;
        h5builder.trainActionType = 2;
        h5builder.modelType = 3;
        H5JumpModel h5JumpModel = h5builder.creator();
        CtripH5Manager.goToH5Container(getActivity(), h5JumpModel);
    }

    /**
     * Fetches the ticket gate after returning from payment, saves it in the pay log, then reloads
     * the order whatever the outcome, errors included.
     */
    private void checkTicketGate() {
        LogUtil.e("getCheckTicketGate");
        submitView.setVisibility(View.GONE);
        TrainLuaTrainSender.getInstance(this).chackTicketGate(new TrainLuaSenderCallback() {
            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog, Object processMessage) {

            }

            @Override
            public void onStart(Object callbackEntity) {
                if(!isRefreshing) {
                    loadingLayout.showProcess();
                }
            }

            @Override
            public void onError(Object callbackEntity) {
                LogUtil.e("getCheckTicketGate onError");
                reloadOrder();
            }

            @Override
            public void onComplete(Object callbackEntity) {
                if (checkActivity() && callbackEntity != null) {
                    try {
                        AgentResponseModel response = (AgentResponseModel) callbackEntity;
                        if (response.isOk()) {
                            Object dataObj = response.dataInfo;
                            if (dataObj != null && dataObj instanceof JSONObject) {
                                String checkGate = ((JSONObject) dataObj).optString("ticketGate");
                                if (!StringUtil.emptyOrNull(checkGate)) {
                                    payLogModel.checkTicketGate = checkGate;
                                    // A log row with an id above 0 already exists and is updated;
                                    // otherwise a new row is inserted.
                                    if (payLogModel.id > 0) {
                                        TrainDBUtil.updateTrain6OrderPayLog(payLogModel);
                                    } else {
                                        TrainDBUtil.insertTrain6OrderPayLog(payLogModel);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    reloadOrder();
                }
            }
        });
    }

    /**
     * Asks which journeys accept ID-card entry and adds the returned tag to every card of each
     * matching journey. Nothing is sent when no cards exist, and every failure is ignored.
     */
    private void loadIdCardSupport() {
        if (!ticketLayoutMap.isEmpty()) {
            try {
                TrainLuaTrainSender.getInstance().getIDCardIn(ticketLayoutMap.keySet(), new TrainLuaSenderCallback() {
                    @Override
                    public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog, Object processMessage) {
                    }

                    @Override
                    public void onStart(Object callbackEntity) {
                    }

                    @Override
                    public void onError(Object callbackEntity) {
                    }

                    @Override
                    public void onComplete(Object callbackEntity) {
                        if (checkActivity() && callbackEntity != null) {
                            try {
                                if (callbackEntity instanceof AgentResponseModel && !ticketLayoutMap.isEmpty()) {
                                    AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
                                    Set<String> keys = ticketLayoutMap.keySet();
                                    if (responseModel.isOk() && responseModel.dataInfo instanceof JSONArray) {
                                        JSONArray dataObjs = (JSONArray) responseModel.dataInfo;
                                        for (int i = 0; i < dataObjs.length(); i++) {
                                            JSONObject jsonObject = dataObjs.getJSONObject(i);
                                            // Only entries with supportCard "1" count; their key
                                            // is built in the same
                                            // "fromCode,toCode,date,trainCode" layout as in
                                            // createOrderItemView and matched without regard to
                                            // case.
                                            if ("1".equalsIgnoreCase(jsonObject.getString("supportCard"))) {
                                                String keyStr = jsonObject.getString("fromCode") + "," + jsonObject.getString("toCode")
                                                        + "," + jsonObject.getString("date") + "," + jsonObject.getString("trainCode");
                                                for (String key : keys) {
                                                    if (key.equalsIgnoreCase(keyStr)) {
                                                        ArrayList<LinearLayout> containers = ticketLayoutMap.get(key);
                                                        for (LinearLayout container : containers) {
                                                            String resignTag = jsonObject.getString("showMessage");
                                                            String detailMessage = jsonObject.getString("detailMessage");
                                                            addResignTag(resignTag, detailMessage, container);
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fetches the extra order data with a cover and progress text; every outcome goes to
     * orderDetailInterface, which redraws the page.
     */
    private void loadOrderDetail() {
        SenderResultModel orderDetailModoel = Train6OrderSender.getInstance().sendTrainOrderDetailForZL(orderDetailCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder orderDetailBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(orderDetailModoel);
        orderDetailBuilder.setJumpFirst(false).setbShowCover(true).setbShowProcess(true).setProcessText("校验订单信息...");
        CtripBussinessExchangeModel orderDetailExchangeModel = orderDetailBuilder.create();
        orderDetailExchangeModel.addServerInterface(orderDetailInterface);
        if (checkActivity()) {
            CtripServerManager.getTargetNow(orderDetailExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Sends the payment info held in the bean without any progress UI; every result is ignored.
     */
    private void pushPaymentInfo() {
        SenderResultModel pushPaymentInfoModoel = Train6OrderSender.getInstance().sendTrainPushPaymentInfoForZL(orderDetailCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder pushPaymentInfoBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(pushPaymentInfoModoel);
        pushPaymentInfoBuilder.setJumpFirst(false).setbShowProcess(false);
        CtripBussinessExchangeModel pushPaymentInfoExchangeModel = pushPaymentInfoBuilder.create();
        pushPaymentInfoExchangeModel.addServerInterface(new BaseServerInterface() {

            @Override
            public void bussinessSuccess(String requestCode, ResponseModel res, boolean isHotelSender) {
            }

            @Override
            public void bussinessStar(SenderResultModel sender) {
            }

            @Override
            public void bussinessFail(String requestCode, ResponseModel response, boolean isHotelSender) {
            }

            @Override
            public void bussinessCancel(String requestCode, ResponseModel response) {

            }

        });
        if (checkActivity()) {
            CtripServerManager.getTargetNow(pushPaymentInfoExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Asks for the payment result; the waiting dialog is created once and reused across polls
     * until a final result closes it.
     */
    private void loadPaymentResult() {
        if (paymentResultDialog == null) {
            paymentResultDialog = TrainDialogUtil.buildDialog(this, false, "正在获取订单结果...");
        }
        SenderResultModel paymentResultModoel = Train6OrderSender.getInstance().sendTrainGetPaymentResultForZL(orderDetailCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder paymentResultBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(paymentResultModoel);
        paymentResultBuilder.setJumpFirst(false).setbShowProcess(false);
        CtripBussinessExchangeModel paymentResultExchangeModel = paymentResultBuilder.create();
        paymentResultExchangeModel.addServerInterface(paymentResultInterface);
        if (checkActivity()) {
            CtripServerManager.getTargetNow(paymentResultExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Asks for the payment id; the response fills payGuid, and paymentIdInterface opens the
     * payment sheet when it is present.
     */
    private void loadPaymentId() {
        if (checkActivity()) {
            SenderResultModel paymentIdModel = TrainOrderDetailSender.getInstance().sendGetPaymentId(orderDetailCacheBean);
            CtripBussinessExchangeModel.BussinessSendModelBuilder paymentIdBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(paymentIdModel);
            paymentIdBuilder.setbShowProcess(true).setbShowCover(true).setProcessText("请稍候...");
            CtripBussinessExchangeModel paymentIdExchangeModel = paymentIdBuilder.create();
            paymentIdExchangeModel.addServerInterface(paymentIdInterface);
            CtripServerManager.getTargetNow(paymentIdExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Opens the payment sheet only when a payment id exists and the page is attached. Every
     * reported outcome, third-party or in-sheet success, closes the sheet and shows the dialog
     * that polls the result; an in-sheet cancel or failure does nothing here.
     */
    private void startCtripPay() {
        if (StringUtil.emptyOrNull(orderDetailCacheBean.payGuid) || !checkActivity()) {
            return;
        }
        PayHelper.startPay(getActivity(), buildCtripPayBundle(), new ICtripPayCallBack() {

            @Override
            public void thirdPayCancel(Activity activity, Bundle extra) {
                onPayFinished(activity, PayHelper.buildPayResultModel(extra).order_id);
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle extra) {
                onPayFinished(activity, PayHelper.buildPayResultModel(extra).order_id);
            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle extra) {
                onPayFinished(activity, PayHelper.buildPayResultModel(extra).order_id);
            }

            @Override
            public void ctripPayCancel(Activity activity, int payType) {
            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle extra, int payType, String rejectOrderCtripMsg) {
                // Returning false leaves the failure to the payment sheet's own handling.
                return false;
            }

            @Override
            public void ctripPaySuccess(Activity activity, Bundle extra) {
                onPayFinished(activity, PayHelper.buildPayResultModel(extra).order_id);
            }

        });
    }

    /**
     * The amount is the raw ctripPayAmount value, sent as an int, with currency "RMB". The payment
     * id goes as "order_requestid", the order id and title (from station " - " to station) go
     * along, and the pay-type limits come from the extra order data.
     */
    private Bundle buildCtripPayBundle() {
        String title = orderDetailCacheBean.getFromStation() + " - " + orderDetailCacheBean.getToStation();
        int price = orderDetailCacheBean.ctripPayAmount.priceValue;
        Bundle extra = new Bundle();
        extra.putString("order_subtitle", getMyString(R.string.train12306_appname));
        extra.putInt("order_businesstype", TrainConstantValue.TRAIN_BUSINESSTYPE);
        extra.putLong("order_id", orderDetailCacheBean.orderID);
        extra.putInt("pay_source_type", 1);
        extra.putInt("is_autoapplybill", orderDetailCacheBean.orderInfoForDZLViewModel.isRealTimePay ? 1 : 0);
        extra.putInt("is_realtimepay", orderDetailCacheBean.orderInfoForDZLViewModel.isRealTimePay ? 1 : 0);
        extra.putString("order_main_currency", "RMB");
        extra.putInt("order_main_amount", price);
        extra.putString("order_title", title);
        extra.putInt("restrict_subpaytype", orderDetailCacheBean.orderInfoForDZLViewModel.subPayTypeList);
        extra.putInt("restrict_paytype", orderDetailCacheBean.orderInfoForDZLViewModel.payTypeList);
        extra.putString("order_requestid", orderDetailCacheBean.payGuid);
        return extra;
    }

    /**
     * Closes the payment activity when one is given, then shows the dialog tagged
     * "tag_pay_back_success", whose buttons both poll the payment result.
     */
    private void onPayFinished(Activity activity, long orderId) {
        if (activity != null) {
            activity.finish();
        }
        TrainDialogUtil.showCommonExcuteDialog(
                this, getMyString(R.string.train12306_order_ctrippay_success_title),
                getMyString(R.string.train12306_order_ctrippay_success_msg),
                getMyString(R.string.train12306_order_ctrippay_success_close), "tag_pay_back_success");
    }

    /**
     * Sends a pay-affirm with the server's pay type, stores the returned bank info as Base64
     * together with the platform name, and pushes it. With isPaySuccess it also shows a waiting
     * dialog first and asks for the payment id afterwards; without it, it runs silently, as in the
     * repeated pushes after payment.
     */
    private void requestPaymentInfo(final boolean isPaySuccess) {
        if (isPaySuccess) {
            showPayInfoDialog();
        }
        Train6OrderPayRequestModel requestModel = buildPayRequestModel(orderDetailCacheBean.orderInfoForDZLViewModel.dZLPayType);
        TrainLuaPaySender.getInstance(this).do12306PayAffirm(requestModel, new TrainLuaSenderCallback() {
            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 excuteDialog, Object processMessage) {
            }

            @Override
            public void onStart(Object callbackEntity) {
            }

            @Override
            public void onError(Object callbackEntity) {
                dismissPayInfoDialog();
                TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, "获取支付信息失败，请重试。");
            }

            @Override
            public void onComplete(Object callbackEntity) {
                dismissPayInfoDialog();
                if (checkActivity() && callbackEntity != null) {
                    AgentResponseModel responseModel = (AgentResponseModel) callbackEntity;
                    if (responseModel.isOk() && responseModel.dataInfo instanceof JSONObject) {
                        JSONObject dataObj = (JSONObject) responseModel.dataInfo;
                        JSONObject bankInfoJsonObj = dataObj.optJSONObject("bankInfo");
                        String dzlPlatformName = dataObj.optString("DZLPayPlatform");
                        String bankInfo = bankInfoJsonObj != null ? bankInfoJsonObj.toString() : "";
                        // A missing bankInfo object gives an empty string, which counts as failure
                        // here.
                        if (StringUtil.emptyOrNull(bankInfo)) {
                            TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, "获取支付信息失败，请重试。");
                        } else {
                            // NO_WRAP gives a single line with no line breaks; the bytes come from
                            // the platform's default charset.
                            String base64Info = Base64.encodeToString(bankInfo.getBytes(), Base64.NO_WRAP);
                            orderDetailCacheBean.paymentInfo = base64Info;
                            orderDetailCacheBean.dZLPayPlatform = dzlPlatformName;
                            pushPaymentInfo();
                            if (isPaySuccess) {
                                loadPaymentId();
                            }
                        }
                    } else {
                        TrainDialogUtil.showErrorDialog(Train6OrderDetailFragment.this, "获取支付信息失败，请重试。");
                    }
                }

            }
        }, true);
    }

    /**
     * At most one payment info dialog exists; both result callbacks close it.
     */
    CtripProcessDialogFragmentV2 payInfoDialog = null;

    private void showPayInfoDialog() {
        if (payInfoDialog == null) {
            payInfoDialog = TrainDialogUtil.buildDialog(this, false, "正在获取支付信息...");
        }
    }

    private void dismissPayInfoDialog() {
        if (payInfoDialog != null) {
            payInfoDialog.dismissSelf();
            payInfoDialog = null;
        }
    }
}
