/*
 * Shows one train order and runs every action on it from a single TrainOrderDetailCacheBean taken
 * from mViewData. Each server request is built with BussinessSendModelBuilder and sent through
 * CtripServerManager.getTargetNow with its own BaseServerInterface, whose callback reads the reply
 * back out of that same cache bean. Successful detail loads, through loadingLayout's
 * orderLoadListener or through refreshOrderCallback, end in bindOrderViews, which rebuilds
 * tickets, pay button, notices, help items and banners. Ticket rows report taps through
 * ticketActionListener, which starts refund, change and station-info flows; pre-hold orders are
 * polled for seat-lock progress, with a worker thread and Handler messages animating a bar between
 * polls. Payment runs directly through requestPayId and startCtripPay, or through a pre-pay chain
 * that falls back to requestPayId at several failure points, and the three Timers, three Handlers
 * and two local broadcast receivers are cleared in onDestroy.
 */
package ctrip.android.train.part.view.fragment;

import ctrip.android.train.part.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.task.TaskController;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.pay.bus.initpay.ICtripPayCallBack;
import ctrip.android.train.business.TrainConstantValue;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderHelpInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderPriceInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderTicketInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketTagInfoModel;
import ctrip.android.train.lua.sender.TrainLuaPaySender;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.part.view.activity.Train6OrderPayActivity;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.android.train.part.view.activity.TrainOrderResultActivity;
import ctrip.android.train.part.view.callback.ResultCallback;
import ctrip.android.train.part.view.callback.TicketActionListener;
import ctrip.android.train.part.view.helper.PayHelper;
import ctrip.android.train.part.view.widget.TrainPriceDetailSubmitView;
import ctrip.android.train.part.view.widget.TrainSimpleOrderItemView;
import ctrip.android.train.sender.TrainBookSender;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.TrainRefundTicketSender;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderPayCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderResultCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.sender.train6.model.PayResponseModel;
import ctrip.android.train.view.activity.TrainListActivity;
import ctrip.android.train.view.model.TrainOrderPriceDetailModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainADUtil;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.widget.TrainCalendarViewForRob;
import ctrip.android.train.view.widget.TrainNoticeLayout;
import ctrip.android.train.view.widget.TrainPullToRefreshView;
import ctrip.android.train.view.widget.TrainScrollView;
import ctrip.android.train.view.widget.TrainTransitionFloatLayer;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.ctcalendar.CtripCalendarManager;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel.CalendarSelectExchangeModelBuilder;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessCommonParameter;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.PageTagConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the dialog callback interfaces so that TrainDialogUtil dialogs created with this
 * fragment route their button presses back here, where each press is told apart only by its tag
 * string. CTShareDataSourceListener lets CTShare ask getShareModel for the content of whichever
 * share channel the user picks.
 */
public class TrainOrderDetailFragment extends TrainRecommendFragment implements OnClickListener, CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack, CTShare.CTShareDataSourceListener {

    public static final String TAG = "TrainOrderDetailFragment";
    private LinearLayout ticketListLayout;
    private LinearLayout expansionLayout;
    private RelativeLayout cancelOrderLayout;
    private RelativeLayout trackLayout;
    private TrainNoticeLayout bottomNoticeLayout;
    private LinearLayout helpLayout;
    private LinearLayout hiddenEntryLayout;
    private RelativeLayout customerServiceLayout;
    private FrameLayout recommendContainer;
    private FrameLayout adContainer;
    private TrainPriceDetailSubmitView priceSubmitView;
    private TrainOrderDetailCacheBean orderDetailCache;
    private CTShare shareHelper;
    private RelativeLayout holdLayout;
    private ProgressBar holdProgressBar;
    private SVGImageView holdIcon;
    private TextView holdStatusText;
    private TextView holdPercentText;
    /**
     * Set together with pendingRefundTicket in onPassengerSelected, right after the refund-info
     * request is sent, so that sendRefundTicket2 can refund the same passenger once the user
     * confirms the refund dialog. Neither field is cleared after the refund request goes out.
     */
    private TrainTicketPassengerInfoModel pendingRefundPassenger; // 待退票的乘客
    private TrainOrderTicketInfoModel pendingRefundTicket;
    /**
     * First entry of ticketInfoList, assigned by buildTicketList only when the order has no resign
     * tickets. openRebookCalendar and getCalanderBack use it as the leg whose arrival becomes the
     * return trip's departure; while it is null both return without doing anything.
     */
    private TrainOrderTicketInfoModel lastTicket;
    LinearLayout recommendLayout;
    private RelativeLayout failGuideLayout;
    private CtripInfoBar stationInfoBar;
    private TextView orderIdText;
    private View customDialogView;
    public TrainPullToRefreshView mRefreshView;
    private ImageView shareButton;
    private ImageView refreshButton;
    private TrainNoticeLayout topNoticeLayout;
    private LinearLayout refundInfoLayout;
    private TextView refundAmountText;
    private TextView refundCapText;
    private CtripLoadingLayout loadingLayout;
    private TrainScrollView scrollView;
    /**
     * Tag strings identify which dialog a button press came from; serverFailTag makes
     * onSingleBtnClick finish the activity, and cancelOrderTag makes onPositiveBtnClick call
     * cancelOrder.
     */
    private final String stationViewTag = "TrainOrder_TrainStationView";
    private final String cancelOrderTag = "TrainOrderDetail_CancleOrder";
    private final String serverFailTag = "TrainOrderDetail_ServerFail";
    /**
     * Created lazily by initRefreshAnimation on the first header refresh, then reused on each
     * later refresh.
     */
    private RotateAnimation refreshAnimation = null;
    /**
     * Both are written by buildPayBundle as a side effect each time a pay bundle is built: the
     * route title and the integer amount passed to the payment bundle.
     */
    private String routeText = "";
    private int totalAmount = 0;
    /**
     * True until the first successful load through orderLoadListener, which uses it to start
     * seat-lock polling exactly once; later reloads go through refreshOrderCallback and do not
     * restart polling from here.
     */
    private boolean firstLoad = true;
    /**
     * Chooses the branch the hold-progress worker takes in updateHoldProgress: while true the
     * first animation recomputes its step from the config rate; it is set to false once any run
     * finishes or a final lock result arrives.
     */
    private boolean holdProgressRunning = true;
    /**
     * Template with a {time} placeholder that startPayCountdown fills with the formatted remaining
     * time; loaded from the dictionary in onActivityCreated with a built-in fallback.
     */
    private String preHoldTipTemplate = "";
    private String payTipTemplate = "";
    /**
     * Drives the per-second pay countdown; cancelled and set to null by hidePayTips, by
     * startPayCountdown when the order cannot be paid, and by onDestroy.
     */
    private Timer holdTimer = null;
    private LinearLayout jlLayout = null;
    private TextView jlMessageText = null;
    private TextView jlButtonText = null;
    /**
     * Ticks the JL banner count; created by startJlTimer and stopped by cancelTimer, which
     * onDestroy and updateJLBanner both call.
     */
    private Timer jlTimer = null;
    /**
     * Set before opening the change-ticket URL so onResume refreshes the order once when the user
     * comes back, then clears it.
     */
    private boolean awaitingChangeReturn = false;
    /**
     * Top of recommendContainer in scroll coordinates, recomputed on each tap and scroll in
     * updateRecommendVisibility; -1 until first measured.
     */
    int stationScrollTop = -1;

    /**
     * Registered on loadingLayout, which getServerInterfaces hands out, so it receives the outcome
     * of the load tied to that layout. Success rebinds the page, re-enables pull-to-refresh and
     * the refresh button, and starts seat-lock polling on the first success only.
     */
    private CtripLoadingCallBackListener orderLoadListener = new CtripLoadingCallBackListener() {

        @Override
        public void businessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            if (mRefreshView != null) {
                mRefreshView.onHeaderRefreshComplete();
            }
            bindOrderViews();

            mRefreshView.setHeadRefreshable(true);
            refreshButton.setClickable(true);

            if (firstLoad) {
                refreshHoldSeatStatus();
                firstLoad = false;
            }

        }

        @Override
        public void businessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            if (mRefreshView != null) {
                mRefreshView.onHeaderRefreshComplete();
            }
            if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.LogOUT) {
                CtripLoginManager.goLogin(new CtripLoginModel.LoginModelBuilder(2).creat(), getActivity());
            } else {
                TrainDialogUtil.showIKnowDialog(TrainOrderDetailFragment.this, responseModel.getErrorInfo(), serverFailTag);
            }
        }

        @Override
        public void businessCancel(String tag, ResponseModel responseModel) {

        }
    };
    /**
     * Callback for every refreshOrder request: on success it rebinds all views from the refreshed
     * cache, removes the loading overlay and ends the pull-to-refresh header.
     */
    private BaseServerInterface refreshOrderCallback = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            bindOrderViews();
            loadingLayout.removeProcess();
            if (mRefreshView != null) {
                mRefreshView.onHeaderRefreshComplete();
            }

        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            // The overlay is removed even when the fragment is detached; the error dialog, whose
            // tag finishes the activity on close, is shown only while attached.
            loadingLayout.removeProcess();
            if (getActivity() != null) {
                if (mRefreshView != null) {
                    mRefreshView.onHeaderRefreshComplete();
                }
                TrainDialogUtil.showIKnowDialog(TrainOrderDetailFragment.this, responseModel.getErrorInfo(), serverFailTag);
            }

        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {

        }
    };
    /**
     * Handles the final refund request from sendRefundTicket2: success opens
     * TrainOrderReturnTicketSuccessFragment with this fragment as its root, failure shows the
     * standard error dialog.
     */
    private BaseServerInterface returnTicketCallback = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            TrainOrderReturnTicketSuccessFragment returnTicketSuccessFragment = new TrainOrderReturnTicketSuccessFragment();
            if (getFragmentManager() != null) {
                returnTicketSuccessFragment.setmRootFragment(TrainOrderDetailFragment.this);
                CtripFragmentExchangeController.initFragment(getFragmentManager(), returnTicketSuccessFragment, "TrainOrderReturnTicketSuccessFragment");
            }
        }

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            CtripDialogManager.processErrorDialog(responseModel, TrainOrderDetailFragment.this,
                    (CtripBaseActivityV2) getActivity(), true);
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {

        }
    };
    /**
     * Handles the refund-info request from onPassengerSelected; the confirmation dialog appears
     * only when the reply filled returnInfosModel, otherwise nothing is shown.
     */
    private BaseServerInterface returnInfoCallback = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            if (orderDetailCache.returnInfosModel != null) {
                showReturnTicketDialog();
            }

        }

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            CtripDialogManager.processErrorDialog(responseModel, TrainOrderDetailFragment.this,
                    (CtripBaseActivityV2) getActivity(), true);
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {

        }
    };

    /**
     * A cancelOrderResponse.result of 0 counts as cancelled: the user gets a toast, the page
     * refreshes through the same header call the refresh button uses, the H5 order list is told to
     * reload and the pay controls are hidden. Any other result shows the server's resultMessage.
     */
    private final BaseServerInterface cancelOrderCallback = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            if (orderDetailCache.cancelOrderResponse.result == 0) {
                CommonUtil.showToast(getMyString(1359413449));
                mRefreshView.headerRefreshing();
                notifyH5OrderList();
                hidePayTips();
            } else {

                TrainDialogUtil.showErrorDialog(TrainOrderDetailFragment.this, orderDetailCache.cancelOrderResponse.resultMessage);
            }

        }

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            if (getActivity() != null) {
                CtripDialogManager.processErrorDialog(responseModel, TrainOrderDetailFragment.this,
                        (CtripBaseActivityV2) getActivity(), true);
            }
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {

        }
    };
    /**
     * sendGetPaymentId stores the payment request id in payGuid; only a non-empty payGuid starts
     * payment, an empty one gives a toast and a log code, and a failed request does nothing.
     */
    private final BaseServerInterface payIdCallback = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            if (!StringUtil.emptyOrNull(orderDetailCache.payGuid)) {
                startCtripPay();
            } else {
                CommonUtil.showToast("加载支付信息失败,请重试");
                CtripActionLogUtil.logCode("c_payid_fail");
            }
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {

        }
    };

    /**
     * Attached to every ticket row built in buildTicketList. Go by what each method does, not its
     * name: onPassengerSelected starts a refund, onPassengerRemoved starts a ticket change,
     * onTicketRemoved shows station stops and onTicketSelected shows the entrance notice.
     */
    TicketActionListener ticketActionListener = new TicketActionListener() {

        @Override
        public void onPassengerSelected(TrainOrderTicketInfoModel ticket, TrainTicketPassengerInfoModel passenger) {
            CtripActionLogUtil.logCode("c_return_order_pre");
            // A refundable passenger still has to pass canRefundPassenger, which shows its own
            // dialog when it refuses; a non-refundable passenger with an empty notReturnReason
            // gets no feedback at all.
            if (passenger.ticketCanReturn) {
                if (canRefundPassenger(ticket, passenger)) {
                    if (getActivity() != null && isVisible()) {
                        ArrayList<TrainTicketPassengerInfoModel> pl = new ArrayList<TrainTicketPassengerInfoModel>();
                        pl.add(passenger);
                        // Builds a 14-digit timestamp from the ticket: dashes removed from
                        // departDate, the colon removed from departTime (08:30 becomes 0830), then
                        // 00 appended for seconds.
                        String depart = ticket.departDate.replace("-", "") + ticket.departTime.replace(":", "") + "00";
                        SenderResultModel sm = TrainRefundTicketSender.getInstance().sendRefundTicketInfos(orderDetailCache,
                                depart, pl);
                        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
                        bb.setJumpFirst(false);
                        bb.setbShowCover(true);
                        bb.setbShowProcess(true);
                        bb.setProcessText(getMyString(1359413314));
                        CtripBussinessExchangeModel bm = bb.create();
                        // The refund amount arrives through returnInfoCallback, which opens
                        // showReturnTicketDialog; only this one passenger is sent.
                        bm.addServerInterface(returnInfoCallback);
                        if (getActivity() != null) {
                            CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this,
                                    (CtripBaseActivityV2) getActivity());
                        }
                        // 只支持单张车票退票
                        pendingRefundPassenger = passenger;
                        pendingRefundTicket = ticket;

                    }
                }
            } else {
                if (!StringUtil.emptyOrNull(passenger.notReturnReason)) {
                    TrainDialogUtil.showErrorDialog(TrainOrderDetailFragment.this, passenger.notReturnReason, "CANNOTREFUND");
                }
            }
        }

        @Override
        public void onTicketSelected(TrainOrderTicketInfoModel ticket) {
            // 显示检票口信息
            CtripActionLogUtil.logCode("c_order_enterance");
            TrainDialogUtil.showErrorDialog(TrainOrderDetailFragment.this, "检票口信息仅供参考，实际以车站显示为准。", "entrance");
        }

        @Override
        public void onTagSelected(TrainOrderTicketInfoModel ticket, TrainTicketTagInfoModel t) {
            CtripActionLogUtil.logCode("c_order_tag");
            if (t != null && !StringUtil.emptyOrNull(t.ticketTagMessage)) {
                TrainDialogUtil.showIKnowDialog(TrainOrderDetailFragment.this, t.ticketTagMessage, "");
            }
        }

        @Override
        public void onPassengerRemoved(TrainOrderTicketInfoModel ticket, TrainTicketPassengerInfoModel passenger) {
            // 处理车票详情中的改签
            CtripActionLogUtil.logCode("c_order_resign");
            // Allowed changes open ticket.changeTicketUrl and set awaitingChangeReturn so onResume
            // reloads the order; an empty URL quietly does nothing, and a refused change shows
            // notChangeReason only when it is non-empty.
            if (passenger.ticketCanChange)
            {
                if (StringUtil.emptyOrNull(ticket.changeTicketUrl)) {
                    return;
                }

                awaitingChangeReturn = true;
                PubFun.jumpByUrl(ticket.changeTicketUrl, true);
            } else
            {
                if (!StringUtil.emptyOrNull(passenger.notChangeReason)) {
                    TrainDialogUtil.showErrorDialog(TrainOrderDetailFragment.this, passenger.notChangeReason, "CANNOTRESIGN");
                }
            }
        }

        @Override
        public void onTicketRemoved(TrainOrderTicketInfoModel ticket) {
            // Packs the stop lookup into one '*'-separated key; showStationInfo splits it again
            // and needs exactly four parts, so a part containing '*' or an empty trailing date
            // leaves the stop info unshown.
            orderDetailCache.selTrainStopInfoKey = ticket.departStation + '*' + ticket.arriveStation + '*'
                    + ticket.trainNumber + '*' + ticket.departDate;
            CtripActionLogUtil.logCode("c_show_station");
            showStationInfo();
        }

    };
    private OnClickListener orderIdRevealListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Post-increment compares the old count: taps one and two see 0 and 1, the third sees
            // 2 and reveals the raw orderIdForDetail. clickCounter is shared with the hidden entry
            // in onClick, so taps on both count together.
            if(clickCounter++ > 1)
            {
                orderIdText.setText("" + orderDetailCache.orderIdForDetail);
                orderIdText.setClickable(false);
                clickCounter = 0;
            }
        }
    };

    private OnClickListener payClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Fast double taps are ignored. When the order cannot be paid, the server's
            // canNotPayMsg is shown; if that message is empty the tap falls through to the pay
            // paths below.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                CtripActionLogUtil.logCode("c_pay");
                if (!orderDetailCache.orderCanPay && !StringUtil.emptyOrNull(orderDetailCache.canNotPayMsg)) {
                    CtripActionLogUtil.logCode("c_pay_no");
                    TrainDialogUtil.showErrorDialog(TrainOrderDetailFragment.this, orderDetailCache.canNotPayMsg);
                } else {

                    // Pre-pay orders first let the user choose a payment type in
                    // Train6SelectBankFragment, whose choice comes back through payTypeCallback;
                    // all other orders request a payment id straight away.
                    if(orderDetailCache.mIsCanPrePay)
                    {
                        CtripActionLogUtil.logCode("c_prepay");
                        showBankSelect();
                    }
                    else {
                        requestPayId();
                    }
                }
            }
        }
    };
    /**
     * Each seat-lock poll lands here; success hands the reply to updateHoldProgress only while
     * attached. A failed poll schedules nothing, so polling stops there.
     */
    private final BaseServerInterface holdResultCallback = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            if (getActivity() != null) {
                updateHoldProgress();
            }
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            // do nothing
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {

        }
    };

    /**
     * hold progress handle 更新UI
     */
    private Handler holdProgressHandler = new Handler() {
        // Runs on the Looper the Handler was created on, so the worker started in
        // updateHoldProgress changes the bar through messages. what 0 advances the bar by
        // progressStep, capped at 99 and rounded up (40 plus 2.5 gives 43; 90 plus 12.5 gives 99);
        // what 1 sends the next seat-lock poll.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int progress = (int) Math.ceil(holdProgressBar.getProgress() + progressStep > 99 ? 99 : holdProgressBar
                        .getProgress() + progressStep);
                holdProgressBar.setProgress(progress);
                holdPercentText.setText(progress + "%");
            } else if (msg.what == 1) {
                sendGetPreHoldSeatResultService();
            }
        }
    };
    /**
     * Copied from preHoldSeatResultResponse by updateHoldProgress. holdResult 0 and 1 end polling,
     * 2 means in progress, 3 opens holdSkipUrl and 4 offers delivery. requestRate is the poll
     * interval in seconds and holdSchedule the server's progress percentage.
     */
    private int holdResult = 0;
    private int requestRate = 0;
    private int holdSchedule = 0;
    private String holdResultMessage = "";
    private int currentProgress = 0;
    /**
     * Percentage added to the bar on each what-0 tick; the worker sends a tick every 200 ms.
     */
    private float progressStep = 0;
    private String holdSkipUrl = "";
    /**
     * Set when a result-3 poll opened holdSkipUrl; onResume then reloads the order, and
     * bindOrderViews restarts polling and clears the flag.
     */
    private boolean needHoldJump = false;

    /**
     * Handles local TAG_UPDATE_NATIVE_PAGE broadcasts aimed at train_orderdetail with actionType
     * refreshPage: it switches the cache to the given order id and reloads at once with a loading
     * overlay. An empty orderId maps to 0 and is ignored; parse errors, including a non-numeric
     * id, are swallowed.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新标记
            if ("TAG_UPDATE_NATIVE_PAGE".equals(intent.getAction())) {
                String info = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(info)) {
                    try {
                        JSONObject infoObj = new JSONObject(info);
                        String module = infoObj.optString("pageName");
                        if (!StringUtil.emptyOrNull(module) && "train_orderdetail".equalsIgnoreCase(module)) {
                            String jsonString = infoObj.optString("jsonStr");
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String type = jsonObject.optString("actionType");
                            String orderid = jsonObject.optString("orderId");
                            long nOid = StringUtil.emptyOrNull(orderid) ? 0 : Long.parseLong(orderid);
                            if (type.equalsIgnoreCase("refreshPage") && nOid != 0) {
                                orderDetailCache.orderIdForDetail = nOid;
                                refreshOrder(true);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    };

    /**
     * Counts taps for both orderIdRevealListener and the hidden entry in onClick; each resets it
     * to 0 after its third tap.
     */
    int clickCounter = 0;

    /**
     * Receives what 1 from jlTimer's task every two seconds and recomputes the JL count shown in
     * the banner.
     */
    Handler jlHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1:
                    int jlRate = orderDetailCache.jLDetailInfo.jLRate;
                    // A zero jLRate returns early so the division below never divides by zero.
                    if (jlRate == 0)
                        return;
                    // The shown count is jlRemainTimes plus elapsed time divided by jLRate.
                    // Elapsed time is the difference of TrainDateUtil.getTime values for now and
                    // for jlCalendar, captured when updateJLBanner ran. Example: base 100,
                    // difference 30, rate 10 gives 103.
                    int jlTimes = jlRemainTimes;
                    int initTime = Integer.parseInt(TrainDateUtil.getTime(DateUtil.getCalendarStrBySimpleDateFormat(jlCalendar
                            , 1)));

                    int currTime = Integer.parseInt(TrainDateUtil.getTime(DateUtil.getCurrentTime()));

                    try {
                        // Once the expiry time has passed, the timer stops and the order reloads
                        // without an overlay; an unparsable expiry is printed and the count still
                        // updates.
                        if (!StringUtil.emptyOrNull(orderDetailCache.jLDetailInfo.jLExpiredTime) && currTime > Integer.parseInt(TrainDateUtil.getTime(orderDetailCache.jLDetailInfo.jLExpiredTime))) {
                            cancelTimer();
                            refreshOrder(false);
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    int subJlTimes = (currTime - initTime) / jlRate;
                    int finalJltimes = subJlTimes + jlTimes;

                    String msgStr = orderDetailCache.jLDetailInfo.jLMessage.replace("#JLTimes#",
                            "<font color=" + "#ff4646" + ">" + finalJltimes + "</font>");
                    jlMessageText.setText(Html.fromHtml(msgStr));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Stores args as fragment arguments, which is where the fragment framework reads them back
     * after recreation.
     */
    public static TrainOrderDetailFragment newInstance(Bundle args) {
        TrainOrderDetailFragment fragment = new TrainOrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The cache bean is the shared state for every request and binding in this fragment;
            // when the activity is missing, nothing here runs and orderDetailCache stays null.
            orderDetailCache = (TrainOrderDetailCacheBean) mViewData;// 获取缓存
            // Dictionary values win, and the built-in templates apply only when the lookup is
            // empty; both keep the {time} placeholder that startPayCountdown replaces.
            preHoldTipTemplate = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "pre.pay.time");
            if (StringUtil.emptyOrNull(preHoldTipTemplate)) {
                preHoldTipTemplate = "耶！座位已成功锁定！请在<font color='#ff7d16'>{time}</font>内完成支付。";
            }

            payTipTemplate = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "pay.time2");
            if (StringUtil.emptyOrNull(payTipTemplate)) {
                payTipTemplate = "座席已锁定成功,请在<font color='#ff7d16'>{time}</font>内完成支付。";
            }

            // Both receivers listen for the same TAG_UPDATE_NATIVE_PAGE action: h5Receiver defers
            // its work to onResume while refreshReceiver reloads immediately. onDestroy
            // unregisters both.
            registerH5Receiver();

            registerRefreshReceiver();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // PageCode is also passed to CTShare, the ad loader and order logging.
        PageCode = "train_orderdetail";
        View v = inflater.inflate(1359151159, null);
        v.findViewById(R.id.title_back_button).setOnClickListener(this);
        shareButton = (ImageView) v.findViewById(R.id.train_export_invoice);
        refreshButton = (ImageView) v.findViewById(R.id.train_refresh_order);
        // Stays unclickable until bindOrderViews or a load callback turns it back on, so refreshes
        // cannot start before the first data arrives.
        refreshButton.setClickable(false);

        topNoticeLayout = (TrainNoticeLayout) v.findViewById(R.id.layout_top_notice);
        refundInfoLayout = (LinearLayout) v.findViewById(R.id.layout_refund_info);
        // 退款信息文案
        refundAmountText = (TextView) v.findViewById(R.id.text_order_detail_refund_price);
        refundCapText = (TextView) v.findViewById(R.id.text_order_detail_refund_cap);

        loadingLayout = (CtripLoadingLayout) v.findViewById(R.id.ctrip_loading_layout);
        // Binds load results to orderLoadListener before any request can be answered.
        loadingLayout.setCallBackListener(orderLoadListener);

        mRefreshView = (TrainPullToRefreshView) v.findViewById(R.id.cib_order);
        scrollView = (TrainScrollView) v.findViewById(R.id.sv_order);
        ticketListLayout = (LinearLayout) v.findViewById(R.id.layout_ticket_list);
        expansionLayout = (LinearLayout) v.findViewById(R.id.layout_expansion);

        // 底部订单按钮
        cancelOrderLayout = (RelativeLayout) v.findViewById(R.id.relative_order_detail_cancel);
        trackLayout = (RelativeLayout) v.findViewById(R.id.relative_order_detail_track);

        // 底部订单提示文案
        bottomNoticeLayout = (TrainNoticeLayout) v.findViewById(R.id.text_order_detail_notice);

        helpLayout = (LinearLayout) v.findViewById(R.id.ll_order_detail_help);
        hiddenEntryLayout = (LinearLayout) v.findViewById(R.id.ll_hidden_entry);
        customerServiceLayout = (RelativeLayout) v.findViewById(R.id.train_customer_service);
        recommendContainer = (FrameLayout) v.findViewById(R.id.fl_order_recommend);
        adContainer = (FrameLayout) v.findViewById(R.id.fl_order_ad);
        priceSubmitView = (TrainPriceDetailSubmitView) v.findViewById(R.id.order_price_submit);
        // 按钮文字为“去支付”
        priceSubmitView.setSubmitViewText("去支付");

        holdLayout = (RelativeLayout) v.findViewById(R.id.rl_hold_progress);
        holdProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        holdStatusText = (TextView) v.findViewById(R.id.tx_progress_status);
        holdIcon = (SVGImageView) v.findViewById(R.id.icon_progress_status);
        holdPercentText = (TextView) v.findViewById(R.id.tx_percent);

        failGuideLayout = (RelativeLayout) v.findViewById(R.id.rl_fail_guide);
        jlLayout = (LinearLayout) v.findViewById(R.id.ll_jl_notify);
        jlMessageText = (TextView) v.findViewById(R.id.tx_jl_message);
        jlButtonText = (TextView) v.findViewById(R.id.tx_jl_btn);
        jlButtonText.setOnClickListener(this);

        stationInfoBar = (CtripInfoBar) v.findViewById(R.id.bar_q_station_info);
        recommendLayout = (LinearLayout) v.findViewById(R.id.layout_order_float_recommend);

        // 订单号
        orderIdText = (TextView) v.findViewById(R.id.train_order_id);

        setupRefreshView();

        return v;

    }

    /**
     * All clickable views registered with this fragment share this dispatcher, which skips fast
     * double clicks before comparing view ids.
     */
    @Override
    public void onClick(View v) {
        if (!CheckDoubleClick.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.title_back_button) {
                CtripActionLogUtil.logCode("c_back");
                // Forwards a back key event to the activity instead of finishing, so the
                // activity's own back handling decides what happens.
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } else if (id == R.id.train_customer_service) {
                // 底部咨询按钮
                CtripActionLogUtil.logCode("c_bottom_zixun");
                if (orderDetailCache != null) {
                    goToH5KefuPage("ctripAZC", getMyString(1359413446),
                        String.valueOf(orderDetailCache.orderIdForDetail));
                }
            } else if (id == R.id.relative_order_detail_track) {
                CtripActionLogUtil.logCode("c_back_track");
                openRebookCalendar();
            } else if (id == R.id.relative_order_detail_cancel) {
                // Only cancellable orders react; a server-provided cancleUrl is opened in place of
                // the native confirmation dialog.
                if (orderDetailCache.orderCanCancel) {
                    CtripActionLogUtil.logCode("c_cancel_order");
                    if (StringUtil.emptyOrNull(orderDetailCache.cancleUrl)) {
                        showCancelConfirm();
                    } else {
                        PubFun.jumpByUrl(orderDetailCache.cancleUrl);
                    }
                }
            } else if (id == R.id.layout_refund_info) {
                // 退票/退款进度
                CtripActionLogUtil.logCode("c_refund_url");
                PubFun.jumpByUrl(orderDetailCache.refundInfoUrl, "退款进度");
            } else if (id == R.id.train_export_invoice) {
                // 分享
                CtripActionLogUtil.logCode("c_share_order");
                shareOrder();
            } else if (id == R.id.train_refresh_order) {
                // 刷新
                CtripActionLogUtil.logCode("c_refresh_btn");
                mRefreshView.headerRefreshing();
            }
            else if (id == R.id.tx_jl_btn)
            {
                if(!StringUtil.emptyOrNull(orderDetailCache.jLDetailInfo.jLButtonUrl))
                {
                    PubFun.jumpByUrl(orderDetailCache.jLDetailInfo.jLButtonUrl);
                }
            }
            else if (id == R.id.rl_fail_guide) {
                // 失败引导条
                CtripActionLogUtil.logCode("c_delieve_btn");
                rebookTicket();
            } else if (id == R.id.ll_hidden_entry)
            {
                // Third tap on the hidden entry runs onPaySuccess for the current order, the same
                // navigation a real payment triggers; the counter is shared with
                // orderIdRevealListener.
                if(clickCounter++ > 1)
                {
                    onPaySuccess(orderDetailCache.orderIdForDetail);
                    clickCounter = 0;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every timer and drops queued Handler messages so no late tick or poll touches
        // views after destruction; cancelTimer only covers jlTimer, which is why the other two
        // timers are cancelled here by hand.
        cancelTimer();
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        jlHandler.removeCallbacksAndMessages(null);
        actionHandler.removeCallbacksAndMessages(null);
        holdProgressHandler.removeCallbacksAndMessages(null);
        unregisterH5Receiver();
        unregisterRefreshReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from the hold skip URL reloads the order; bindOrderViews then restarts polling
        // because needHoldJump is still set.
        if (needHoldJump) {
            refreshOrder(false);
        }
        if (awaitingChangeReturn) {
            awaitingChangeReturn = false;
            refreshOrder(false);
        }
        // After a jump into an external pay flow, a confirm dialog tagged tag_pay_back_success
        // appears: its positive button starts startActionRefreshTimer and its negative one reports
        // pay state 2. payReturned makes the next pre-pay attempt call checkPrePay first.
        if(payJumped)
        {
            TrainDialogUtil.showCommonExcuteDialog(this, getMyString(1359413848),
                    getMyString(1359413849), getMyString(1359413850),
                    "tag_pay_back_success");
            payReturned = true;
            payJumped = false;
        }

        // Acts on the flag h5Receiver recorded while the page was in the background; only the
        // refreshOrder action type triggers a reload with overlay.
        if(isNeedHandleH5Notify)
        {
            isNeedHandleH5Notify = false;
            if(fromH5ActionType.equalsIgnoreCase("refreshOrder"))
            {
                refreshOrder(true);
            }
        }

    }

    /**
     * Called by CTShare for each channel the user picks; a null model comes back for SMS when no
     * SMS handler exists and for any unlisted channel.
     */
    public CTShareModel getShareModel(CTShareType shareType) {
        return buildShareModel(shareType);
    }

    private CTShareModel buildShareModel(CTShareType type) {
        CTShareModel model = null;
        String shareTitle = getShareTitle();
        String shareCotent = getShareContent();
        // Decoded on every call, but used only as the image for the QQ, QQZone and Weixin cases
        // when mCustomerServiceUrl is empty; those four cases otherwise pass that URL string
        // instead.
        Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), 2130838332);
        String CtripUrlInfo = orderDetailCache.mCustomerServiceUrl;
        switch (type) {
            // Email and SinaWeibo get only the content plus mCustomerServiceUrl, with null
            // replaced by an empty string; no title and no share link are passed.
            case CTShareTypeEmail:
                model = new CTShareModel("", shareCotent, "", CtripUrlInfo == null ? "" : CtripUrlInfo);
                break;
            case CTShareTypeQQ:
                if (!StringUtil.emptyOrNull(CtripUrlInfo)) {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), CtripUrlInfo);
                } else {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), thumbBitmap);
                }
                break;
            case CTShareTypeQQZone:
                if (!StringUtil.emptyOrNull(CtripUrlInfo)) {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), CtripUrlInfo);
                } else {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), thumbBitmap);
                }
                break;
            case CTShareTypeSinaWeibo:
                model = new CTShareModel("", shareCotent, "", CtripUrlInfo == null ? "" : CtripUrlInfo);
                break;
            case CTShareTypeSMS:
                // SMS, Copy and OSMore use the longer text from getShareSmsContent, which adds
                // passenger count and seat numbers.
                if (CTShareUtil.getInstance(getActivity()).isSMSIntentAvailable()) {
                    model = new CTShareModel("", getShareSmsContent(), "", "");
                }
                break;

            case CTShareTypeWeixinFriend:
                if (!StringUtil.emptyOrNull(CtripUrlInfo)) {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), CtripUrlInfo);
                } else {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), thumbBitmap);
                }
                break;

            case CTShareTypeWeixinCircle:
                if (!StringUtil.emptyOrNull(CtripUrlInfo)) {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), CtripUrlInfo);
                } else {
                    model = new CTShareModel(shareTitle, shareCotent, getShareUrl(), thumbBitmap);
                }
                break;

            case CTShareTypeCopy:
                model = new CTShareModel("", getShareSmsContent(), "", "");
                break;
            case CTShareTypeOSMore:
                model = new CTShareModel("", getShareSmsContent(), "", "");
                break;
            default:
                model = null;
                break;
        }
        return model;
    }

    private String getShareTitle() {
        // JL orders get a different fixed title from all other order types.
        if ("JL".equalsIgnoreCase(orderDetailCache.orderType)) {
            return "千万人在抢，而我得到了";
        } else {
            return "极致尊享，极速出票";
        }
    }

    private String getShareContent() {
        String shareContent = "";
        StringBuffer stringBuffer = new StringBuffer();
        // Uses only the first ticket: date, train number, then stations with depart and arrive
        // times, a prompt, the share URL and a fixed suffix.
        TrainOrderTicketInfoModel ticketInfoModel = (TrainOrderTicketInfoModel) orderDetailCache.ticketInfoList.get(0);
        if (ticketInfoModel == null) {
            shareContent = "";
        } else {
            stringBuffer.append(ticketInfoModel.departDate + "，");
            stringBuffer.append(ticketInfoModel.trainNumber + "，");
            stringBuffer.append(ticketInfoModel.departStation).append(ticketInfoModel.departTime).append("开")
                    .append("-").append(ticketInfoModel.arriveStation).append(ticketInfoModel.arriveTime)
                    .append("到。");
            stringBuffer.append("查座席点击。").append(getShareUrl());
            stringBuffer.append("【携程】");
            shareContent = stringBuffer.toString();
        }
        return shareContent;
    }

    private String getShareSmsContent() {
        String shareContent = "";
        StringBuffer stringBuffer = new StringBuffer();
        TrainOrderTicketInfoModel ticketInfoModel = (TrainOrderTicketInfoModel) orderDetailCache.ticketInfoList.get(0);
        if (ticketInfoModel == null) {
            shareContent = "";
        } else {
            stringBuffer.append(ticketInfoModel.trainNumber + "次，");
            stringBuffer.append(ticketInfoModel.departStation).append(ticketInfoModel.departTime).append("开")
                    .append("-").append(ticketInfoModel.arriveStation).append(ticketInfoModel.arriveTime)
                    .append("到。");
            // The count is the size of the first ticket's passengerInfoList, followed by the seat
            // numbers that getSeatNumbers joins.
            stringBuffer.append(orderDetailCache.ticketInfoList.get(0).passengerInfoList.size()).append("张。");
            stringBuffer.append("座席号：" + getSeatNumbers(ticketInfoModel) + "。");
            stringBuffer.append("查座席点击。").append(getShareUrl());
            stringBuffer.append("【携程】");
            shareContent = stringBuffer.toString();
        }
        return shareContent;
    }

    /**
     * Joins every passenger's seatNo with a full-width comma and strips the trailing one: seats
     * 05A and 05B give "05A，05B". An empty or missing list gives an empty string.
     */
    private String getSeatNumbers(TrainOrderTicketInfoModel ticketInfoModel) {
        StringBuffer sb = new StringBuffer();
        if (ticketInfoModel.passengerInfoList != null && ticketInfoModel.passengerInfoList.size() > 0) {
            for (TrainTicketPassengerInfoModel pm : ticketInfoModel.passengerInfoList) {
                sb.append(pm.seatNo + "，");
            }
        }
        String tempSeat = sb.toString();
        // 去掉末尾的分隔符
        tempSeat = (!StringUtil.emptyOrNull(tempSeat) && tempSeat.length() > 1) ? tempSeat.substring(0, tempSeat.length() - 1)
                : "";
        return tempSeat;
    }

    /**
     * The share link is orderShareUrl straight from the last order load.
     */
    private String getShareUrl() {
        String ctripPoint = orderDetailCache.orderShareUrl;
        return ctripPoint;
    }

    @Override
    public void onSingleBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            // Closing the failed-load dialog finishes the activity, so the user is not left on a
            // page with no order data.
            if (tag.equalsIgnoreCase(serverFailTag) && checkActivity())
            {
                getActivity().finish();
            }
        }

    }


    /**
     * 确定按钮回调
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        // An empty tag is ignored. The cancel check and the leave-page check are separate ifs; the
        // remaining tags form one else-if chain, and every non-empty tag is then passed to the
        // superclass.
        if (!StringUtil.emptyOrNull(tag)) {
            if (tag.equalsIgnoreCase(cancelOrderTag)) {
                cancelOrder();
            }

            if (tag.equalsIgnoreCase("TAG_NOTPAY_TICKET_DIALOG"))
            {
                CtripActionLogUtil.logCode("c_pay_back");
                // Setting payTipsShow first stops isNeedShowPayTips from asking again when the
                // forwarded back key arrives.
                payTipsShow = true;
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }

            if (tag.equalsIgnoreCase("TAG_PREHOLD_FAIL")) {
                CtripActionLogUtil.logCode("c_delieve_yes");
                rebookTicket();
            }
            else if(tag.equalsIgnoreCase("TAG_FREE_INSURANCE"))
            {
                CtripActionLogUtil.logCode("free_insurance_accpet");
            }
            else if(tag.equalsIgnoreCase("tag_pay_back_success"))
            {
                CtripActionLogUtil.logCode("c_pre_success");
                // The user says payment succeeded, so the order status is polled a few times
                // through startActionRefreshTimer.
                startActionRefreshTimer();
            }
            else if(tag.equalsIgnoreCase("tag_pre_hold_to_delivery"))
            {
                CtripActionLogUtil.logCode("c_delivery_sure");
                // Opens the delivery recommendation page built from the first ticket and reloads
                // the order without an overlay.
                PubFun.jumpByUrl(buildDistributeUrl());
                refreshOrder(false);
            }
            super.onPositiveBtnClick(tag);
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        if(tag.equalsIgnoreCase("TAG_FREE_INSURANCE"))
        {
            CtripActionLogUtil.logCode("free_insurance_refuse");
        }
        else if (tag.equalsIgnoreCase("TAG_PREHOLD_FAIL"))
        {
            CtripActionLogUtil.logCode("c_delieve_no");
        }
        else if(tag.equalsIgnoreCase("tag_pay_back_success"))
        {
            CtripActionLogUtil.logCode("c_pre_fail");
            // The user says payment did not go through: pay state 2 is reported, and payFailed
            // makes the next refreshOrder dismiss the pending dialog.
            payState = 2;
            setContainerVisibility(payState);
            payFailed = true;
        }
        else if(tag.equalsIgnoreCase("tag_pre_hold_to_delivery"))
        {
            CtripActionLogUtil.logCode("c_delivery_no");
            refreshOrder(true);
        }
        super.onNegtiveBtnClick(tag);
    }

    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String strHeaderTag) {
        ArrayList<BaseServerInterface> list = new ArrayList<BaseServerInterface>();
        list.add(loadingLayout);
        return list;
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    // =====================view methods===========================
    private void bindOrderViews() {
        // Redraws the whole page from orderDetailCache, and each step reads fields the last detail
        // request wrote. It only runs while checkActivity passes, and is called again after every
        // successful refresh, so each builder clears or replaces what an earlier pass added.
        if (checkActivity()) {
            mRefreshView.setHeadRefreshable(true);
            refreshButton.setClickable(true);
            refreshButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            cancelOrderLayout.setOnClickListener(this);
            customerServiceLayout.setVisibility(View.VISIBLE);
            // The customer service entry is hidden when the order id is 0, because the consult
            // page is opened with that id.
            if (orderDetailCache.orderIdForDetail == 0) {
                customerServiceLayout.setVisibility(View.GONE);
            }

            customerServiceLayout.setOnClickListener(this);
            trackLayout.setOnClickListener(this);
            refundInfoLayout.setOnClickListener(this);

            refreshButton.setClickable(true);
            // Seeds the JL count from the server before updateJLBanner restarts the timer that
            // adds elapsed counts to it.
            jlRemainTimes = orderDetailCache.jLDetailInfo.jLTimes;

            // 是否显示分享按钮
            if (orderDetailCache.orderCanShare && !orderDetailCache.isResignOrder) {
                // 显示分享
                shareButton.setVisibility(View.VISIBLE);
                trackLayout.setVisibility(View.VISIBLE);
            } else {
                // 不显示分享
                shareButton.setVisibility(View.GONE);
                trackLayout.setVisibility(View.GONE);
            }
            // Visibility follows orderCanCancel; the click handler checks the same flag again.
            if (orderDetailCache.orderCanCancel) {
                cancelOrderLayout.setVisibility(View.VISIBLE);
            } else {
                // 不显示取消
                cancelOrderLayout.setVisibility(View.GONE);
            }

            // Ticket rows come first, because buildTicketList sets lastTicket and may start or
            // stop the pay countdown that the pay button and notices rely on.
            buildTicketList();
            buildExpansionList();
            updatePayButton();
            buildHelpList();
            updateNoticeViews();
            updateJLBanner();

            if (!StringUtil.emptyOrNull(orderDetailCache.refundInfoUrl)) {
                refundInfoLayout.setVisibility(View.VISIBLE);
                if (!StringUtil.emptyOrNull(orderDetailCache.refundAmount)) {
                    refundAmountText.setText(getResources().getString(1359413484,
                            orderDetailCache.refundAmount));
                }
                if (!StringUtil.emptyOrNull(orderDetailCache.refundInfoCap)) {
                    refundCapText.setText(orderDetailCache.refundInfoCap);
                }
            } else {
                refundInfoLayout.setVisibility(View.GONE);
            }

            // The fail-guide bar stays visible while isShowFailGuide is set, but its prompt
            // appears at most once per order. The key, order id plus fail_guide, is saved before
            // the dialog opens, so a later refresh sees it and skips the prompt.
            if (orderDetailCache.isShowFailGuide) {
                failGuideLayout.setVisibility(View.VISIBLE);
                failGuideLayout.setOnClickListener(this);

                if (StringUtil.emptyOrNull(TrainDBUtil.getValueByKey(orderDetailCache.orderIdForDetail + "fail_guide"))
                        && !StringUtil.emptyOrNull(orderDetailCache.preholdFailTips)) {
                    TrainDBUtil.saveKeyValue(orderDetailCache.orderIdForDetail + "fail_guide", "true");
                    TrainDialogUtil.showCommonExcuteDialog(TrainOrderDetailFragment.this, orderDetailCache.preholdFailTips,
                            getMyString(1359413471), getMyString(1359413472),
                            "TAG_PREHOLD_FAIL");
                }
            } else {
                failGuideLayout.setVisibility(View.GONE);
            }

            // 添加好评
            if ((orderDetailCache.orderStatus == 8 || orderDetailCache.orderStatus == 6) && "JL".equalsIgnoreCase(orderDetailCache.orderType)) {
                // The comment fragment is added at most once per app version: the Comment- key
                // with BusinessCommonParameter.VERSION is stored right after adding it, and only
                // finished JL orders with status 8 or 6 qualify.
                if (StringUtil.emptyOrNull(TrainDBUtil.getValueByKey("Comment-"
                        + BusinessCommonParameter.VERSION))) {
                    CtripFragmentExchangeController
                            .addFragmentImmediately(
                                    getFragmentManager(),
                                    TrainGoodCommentFragment
                                            .newInstance(null),
                                    getId(),
                                    "TrainGoodCommentFragment");
                    TrainDBUtil.saveKeyValue(
                            "Comment-"
                                    + BusinessCommonParameter.VERSION, "true");
                }
            }

            if (mExtraData != null
                    && mExtraData.containsKey("is_need_show_fress_insure")
                    && mExtraData.getBoolean("is_need_show_fress_insure",
                    false) && this.hasFreeInsurance()) {
                // The extras flag is consumed here, so later rebinds do not repeat the
                // free-insurance dialog; a dictionary value of exactly 0 suppresses it completely.
                mExtraData.putBoolean("is_need_show_fress_insure", false);
                if(!"0".equalsIgnoreCase(TrainDBUtil.getDictConfigValue("ctrip.config.train", "show_free_insurance")))
                {
                    TrainDialogUtil.showCommonExcuteDialog(TrainOrderDetailFragment.this,
                            getMyString(1359413473),
                            getMyString(1359413474),
                            getMyString(1359413475),
                            "TAG_FREE_INSURANCE");
                }

            }
            // Restarts seat-lock polling after the user returns from holdSkipUrl, then clears the
            // flag so later rebinds do not poll again.
            if (needHoldJump) {
                refreshHoldSeatStatus();
                needHoldJump = false;
            }

            // Orders with status 1 or 2 hide the floating recommend bar and load no
            // recommendations; other orders load them into recommendContainer and adjust the bar
            // through updateRecommendVisibility.
            if (orderDetailCache.orderStatus == 1 || orderDetailCache.orderStatus == 2) {
                recommendLayout.setVisibility(View.GONE);
            } else {
                loadRecommend(R.id.fl_order_recommend, recommendContainer, orderDetailCache, new RecommendListener() {

                    @Override
                    public void onShow() {
                        updateRecommendVisibility();
                    }

                    @Override
                    public void onHide() {
                        recommendLayout.setVisibility(View.GONE);

                    }
                });
            }

            // 订单号速点逻辑，后门
            if (!"0".equals(TrainDBUtil.getDictConfigValue("ctrip.config.train", "orderdetail.backdoor"))) {
                // Any dictionary value other than exactly 0 enables the three-tap handlers on the
                // order id and on the hidden entry.
                orderIdText.setOnClickListener(orderIdRevealListener);
                hiddenEntryLayout.setOnClickListener(this);
            }
        }
    }

    private void updateRecommendVisibility() {
        if (checkActivity()) {
            // If the container plus 100 dp already fits within screen height, the recommendations
            // are on screen and the floating bar is hidden. Otherwise the bar stays up until the
            // user taps it or scrolls near the container.
            float y = recommendContainer.getY();
            if (y + DeviceInfoUtil.getPixelFromDip(100) < DeviceInfoUtil.getScreenSize(getResources()
                    .getDisplayMetrics())[1]) {
                recommendLayout.setVisibility(View.GONE);
            } else {
                recommendLayout.setVisibility(View.VISIBLE);
                stationInfoBar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_smooth_hotel");
                        // The tap scrolls smoothly to the container's current top and hides the
                        // bar; a negative top does nothing.
                        stationScrollTop = recommendContainer.getTop();
                        if (stationScrollTop >= 0) {
                            scrollView.smoothScrollTo(0, stationScrollTop);
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }
                });
                scrollView.setScrollViewListener(new TrainScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                        if (checkActivity()) {
                            int mScreenHeight = DeviceInfoUtil.getScreenSize(CtripBaseApplication.getInstance().getResources()
                                    .getDisplayMetrics())[1];
                            stationScrollTop = recommendContainer.getTop();
                            // Hides the bar once the scroll passes half a screen above the
                            // container: top 2000 px with screen height 1600 px hides it after y
                            // exceeds 1200.
                            int tempViewTop = stationScrollTop - mScreenHeight / 2;
                            if (y > tempViewTop) {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

    }

    private void rebookTicket() {
        if (orderDetailCache.ticketInfoList != null && orderDetailCache.ticketInfoList.size() > 0) {
            // Books again on the same train as the first ticket: both stations are looked up by
            // name, the date is stripped of dashes, and the train is copied by toTrainInfoModel.
            TrainOrderTicketInfoModel tm = orderDetailCache.ticketInfoList.get(0);
            TrainBookCacheBean tb = new TrainBookCacheBean();
            tb.departStationModel = TrainDBUtil.getTrainCityModelByStationName(tm.departStation);
            tb.arriveStationModel = TrainDBUtil.getTrainCityModelByStationName(tm.arriveStation);
            tb.departDate = tm.departDate.replace("-", "");
            tb.trainItemModel = toTrainInfoModel(tm);
            tb.isChangeArrive = false;
            SenderResultModel sm = TrainBookSender.getInstance().sendGetTrainBookingByTrainName(tb);
            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
                // Jumps to TrainBookActivity with the new cache bean as its view data; the request
                // is sent only when the host is a CtripBaseActivityV2.
                bb.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainBookActivity.class))
                        .setJumpFirst(true).setViewData(tb);
                CtripBussinessExchangeModel bm = bb.create();
                CtripServerManager
                        .getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
            }

        }

    }

    /**
     * Each notice hides when its message is empty and shows a linked notice when its URL is set.
     * The customer service icon URL is applied to the top notice even when that notice is hidden.
     */
    private void updateNoticeViews() {
        // 初始化购票公告
        if (StringUtil.emptyOrNull(orderDetailCache.mBottomMsg)) {
            bottomNoticeLayout.setVisibility(View.GONE);
        } else {
            bottomNoticeLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.emptyOrNull(orderDetailCache.bottomMessageUrl)) {
                bottomNoticeLayout.setNotice(orderDetailCache.mBottomMsg, orderDetailCache.bottomMessageUrl);
            } else {
                bottomNoticeLayout.setNotice(orderDetailCache.mBottomMsg);
            }

        }

        if (StringUtil.emptyOrNull(orderDetailCache.mTopMsg)) {
            topNoticeLayout.setVisibility(View.GONE);
        } else {
            topNoticeLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.emptyOrNull(orderDetailCache.topMessageUrl)) {
                topNoticeLayout.setNotice(orderDetailCache.mTopMsg, orderDetailCache.topMessageUrl);
            } else {
                topNoticeLayout.setNotice(orderDetailCache.mTopMsg);
            }

            if (!StringUtil.emptyOrNull(orderDetailCache.mTopMsgBt)) {
                topNoticeLayout.setRightBtnTx(orderDetailCache.mTopMsgBt);
            }
        }

        if (!StringUtil.emptyOrNull(orderDetailCache.mCustomerServiceUrl)) {
            topNoticeLayout.setIconUrl(orderDetailCache.mCustomerServiceUrl);
        }
    }

    private void buildTicketList() {
        if (checkActivity())
        {
            // Clears all rows first, because this runs on every rebind.
            ticketListLayout.removeAllViews();
            LinearLayout.LayoutParams ticketViewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // if no resign ticket, lastTicket is taken from ticketInfoList
            boolean resign = false;
            // Resign tickets are listed above the originals and bound with true. When any exist,
            // lastTicket is not reassigned, so it keeps whatever an earlier bind set, or null.
            if (orderDetailCache.ticketInfoListResign != null && orderDetailCache.ticketInfoListResign.size() != 0) {
                for (TrainOrderTicketInfoModel tm : orderDetailCache.ticketInfoListResign) {
                    TrainSimpleOrderItemView ticketItemView = new TrainSimpleOrderItemView(getActivity());
                    ticketItemView.setmRootFragment(this);
                    ticketItemView.setActionListener(ticketActionListener);
                    ticketItemView.bindOrder(tm, true);
                    ticketListLayout.addView(ticketItemView, ticketViewLayout);
                }
                resign = true;
            }
            if (orderDetailCache.ticketInfoList != null && orderDetailCache.ticketInfoList.size() != 0) {
                if(!resign)
                    lastTicket = (TrainOrderTicketInfoModel) orderDetailCache.ticketInfoList.get(0);
                for (TrainOrderTicketInfoModel tm : orderDetailCache.ticketInfoList) {
                    TrainSimpleOrderItemView ticketItemView = new TrainSimpleOrderItemView(getActivity());
                    ticketItemView.setmRootFragment(this);
                    ticketItemView.bindOrder(tm, false);
                    ticketItemView.setActionListener(ticketActionListener);
                    ticketListLayout.addView(ticketItemView, ticketViewLayout);
                }
            }
            // The countdown needs a pre-hold order whose last lock result was 0; a pre-hold order
            // that can no longer be paid has its pay controls and countdown removed.
            if (orderDetailCache.isPreHoldSeat && orderDetailCache.preHoldSeatResultResponse.result == 0) {
                // 只有锁座成功
                startPayCountdown();
            }
            if (orderDetailCache.isPreHoldSeat && !orderDetailCache.orderCanPay) {
                hidePayTips();
            }
        }
    }

    private void buildHelpList() {
        if (orderDetailCache.orderHelpList != null && orderDetailCache.orderHelpList.size() > 0) {
            // 重绘
            if(helpLayout.getChildCount() > 1)
            {
                // Keeps child 0 of helpLayout and removes the rest, so repeated binds do not stack
                // duplicate help rows.
                helpLayout.removeViews(1, helpLayout.getChildCount() - 1);
            }

            helpLayout.setVisibility(View.VISIBLE);
            // Only the last item is flagged, so it keeps its divider unchanged while the others
            // get an indented hairline.
            for (int i = 0; i < orderDetailCache.orderHelpList.size(); i++) {
                if (i == orderDetailCache.orderHelpList.size() - 1) {
                    addHelpItem(orderDetailCache.orderHelpList.get(i), true);
                } else {
                    addHelpItem(orderDetailCache.orderHelpList.get(i), false);
                }
            }
        } else {
            // 隐藏帮助中心
            helpLayout.setVisibility(View.GONE);
        }
    }

    private void buildExpansionList() {
        expansionLayout.removeAllViews();
        if (!orderDetailCache.expansionList.isEmpty()) {
            expansionLayout.setVisibility(View.VISIBLE);
            expansionLayout.removeAllViews();

            // A single TrainTransitionFloatLayer is built from the whole cache bean whenever
            // expansionList is non-empty.
            TrainTransitionFloatLayer layer = new TrainTransitionFloatLayer(getActivity(), orderDetailCache);
            layer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            expansionLayout.addView(layer);
        } else {
            expansionLayout.setVisibility(View.GONE);
        }
    }

    private void updateJLBanner() {
        // Stops any running JL timer first, so rebinding never leaves two timers posting ticks.
        cancelTimer();
        if (shouldShowJlBanner()) {
            jlLayout.setVisibility(View.VISIBLE);
            // The #JLTimes# placeholder becomes the server count in red HTML; jlHandler later
            // redraws it with elapsed counts added.
            String msg = orderDetailCache.jLDetailInfo.jLMessage.replace("#JLTimes#",
                    "<font color=" + "#ff4646" + ">" + orderDetailCache.jLDetailInfo.jLTimes + "</font>");
            jlMessageText.setText(Html.fromHtml(msg));
            jlButtonText.setText(orderDetailCache.jLDetailInfo.jLButtonName);

            // The button shows only when both its name and its URL are set, because the click
            // handler opens that URL.
            if(StringUtil.emptyOrNull(orderDetailCache.jLDetailInfo.jLButtonName) ||
                    StringUtil.emptyOrNull(orderDetailCache.jLDetailInfo.jLButtonUrl))
            {
                jlButtonText.setVisibility(View.GONE);
            }
            else
            {
                jlButtonText.setVisibility(View.VISIBLE);
            }
            // Reference time for jlHandler's elapsed count, taken when the banner is built.
            jlCalendar = DateUtil.getCurrentCalendar();

            int currTime = Integer.parseInt(TrainDateUtil.getTime(DateUtil.getCurrentTime()));
            try {
                // The timer runs only while the expiry lies ahead; a missing expiry or a parse
                // failure leaves the banner static.
                if (!StringUtil.emptyOrNull(orderDetailCache.jLDetailInfo.jLExpiredTime) && currTime < Integer.parseInt(TrainDateUtil.getTime(orderDetailCache.jLDetailInfo.jLExpiredTime)))
                    startJlTimer();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        } else {
            jlLayout.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowJlBanner() {
        // JL单并且jlbannermessage不为空
        return (orderDetailCache.isJLOrder() && !StringUtil.emptyOrNull(orderDetailCache.jLDetailInfo.jLMessage));
    }

    private void startPayCountdown() {
        // The timer is created once and reused. Each tick runs on the UI thread and formats the
        // time left until lastPayDate; an empty result means time is up, which hides the pay
        // controls and shows a fixed notice.
        if (holdTimer == null) {
            holdTimer = new Timer();
        }
        if (checkActivity() && orderDetailCache.orderCanPay) {
            final String lastPayDate = orderDetailCache.lastPayDate;
            TimerTask payCountDownTask = new TimerTask() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String payCountDown = PayHelper.formatCountdown(lastPayDate);
                                if (StringUtil.emptyOrNull(payCountDown)) {
                                    // cancel countdown
                                    hidePayTips();
                                    topNoticeLayout.setNotice(getMyString(1359413625));
                                    topNoticeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    String tip = preHoldTipTemplate.replace("{time}", payCountDown);
                                    // Pre-hold orders show the countdown inside the hold bar
                                    // pinned at 100; other orders show it in the top notice.
                                    if (orderDetailCache.isPreHoldSeat) {
                                        holdLayout.setVisibility(View.VISIBLE);
                                        holdProgressBar.setProgress(100);
                                        holdStatusText.setText(Html.fromHtml(tip));
                                    } else {
                                        topNoticeLayout.setVisibility(View.VISIBLE);
                                        topNoticeLayout.setNotice(Html.fromHtml(tip));
                                    }
                                }
                            }
                        });
                    }
                }
            };

            // First tick after one second, then every second until hidePayTips or onDestroy
            // cancels the timer.
            holdTimer.schedule(payCountDownTask, 1000, 1000);
        } else {
            // When the order cannot be paid or the activity is gone, the timer just created or
            // reused is cancelled and dropped.
            holdTimer.cancel();
            holdTimer = null;
        }
    }

    private void hidePayTips() {
        // Clears the countdown notice, hides and disables the pay button and the hold bar, and
        // stops the countdown so no tick brings them back.
        topNoticeLayout.setNotice("");
        topNoticeLayout.setVisibility(View.GONE);
        priceSubmitView.setEnabled(false);
        priceSubmitView.setVisibility(View.GONE);

        holdLayout.setVisibility(View.GONE);

        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer = null;
        }
    }

    public void getLoginback() {
        // A user who is still logged out is sent home with goHome(0); otherwise the order reloads
        // behind the loading overlay.
        if (ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.LogOUT) {
            goHome(0);
        } else {
            loadingLayout.showProcess();
            refreshOrder(false);
        }
    }

    private boolean canRefundPassenger(TrainOrderTicketInfoModel from, TrainTicketPassengerInfoModel passenger) {
        // Refuses a refund that would leave only child tickets (ticketType 2) among the passengers
        // still active, meaning status 0, 3 or 40. Adult plus child: refunding the adult leaves
        // one child out of one active, so a dialog is shown and false returned; refunding the
        // child is allowed. A lone passenger leaves both lists empty and is allowed.
        if (passenger == null) {
            return false;
        }
        ArrayList<TrainTicketPassengerInfoModel> chd = new ArrayList<TrainTicketPassengerInfoModel>();
        ArrayList<TrainTicketPassengerInfoModel> total = new ArrayList<TrainTicketPassengerInfoModel>();
        for (TrainTicketPassengerInfoModel tp : from.passengerInfoList) {
            if (passenger.equals(tp)) {
                continue;
            }
            if (tp.ticketStatus == 0 || tp.ticketStatus == 3 || tp.ticketStatus == 40) {
                if (tp.ticketType == 2) {
                    chd.add(tp);
                }
                total.add(tp);
            }
        }
        if (chd.size() > 0 && chd.size() == total.size()) {
            TrainDialogUtil.showErrorDialog(TrainOrderDetailFragment.this, getMyString(1359413620));
            return false;
        }
        return true;
    }

    public String getReturnTicketInfo(String percent, boolean hasInsurance) {
        // Chooses the dictionary hint for orders with or without a package and replaces {amount}
        // with percent; when the lookup is empty it uses resource strings, or returns an empty
        // string while detached.
        String tempNoPackText = hasInsurance ? TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "refund.hint.package")
                : TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "refund.hint.nopackage");
        if (!StringUtil.emptyOrNull(tempNoPackText)) {
            tempNoPackText = tempNoPackText.replace("{amount}", percent);
            return tempNoPackText;
        } else {
            if (getActivity() != null && getResources() != null) {
                return hasInsurance ? getResources().getString(1359413250, percent)
                        : getResources().getString(1359413251, percent);
            }
            return "";
        }
    }

    private void addHelpItem(final TrainOrderHelpInfoModel model, boolean isLast) {
        if (model != null && checkActivity()) {
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View helpView = mInflater.inflate(1359151162, null);
            CtripTextView tx = (CtripTextView) helpView.findViewById(R.id.cp_helpname);
            View divider = helpView.findViewById(R.id.line);

            // Non-last rows get a 0.5 dp divider indented 15 dp; the last row keeps the divider
            // from the layout.
            if (!isLast) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(0.5f));
                params.setMargins(DeviceInfoUtil.getPixelFromDip(15), 0, 0, 0);
                divider.setLayoutParams(params);
            }
            tx.setText(model.helpName);
            helpView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.helpUrl != null) {
                        String helpUrl = model.helpUrl;
                        UserInfoViewModel userInfoViewModel = SessionCache.getInstance().getUserInfoViewModel();
                        String token = "";
                        if (userInfoViewModel != null) {
                            token = userInfoViewModel.authentication;
                        }
                        // Substitutes the session's authentication value for {token}, or an empty
                        // string without a user. The result is written back to model.helpUrl, so
                        // later taps find no placeholder left.
                        helpUrl = helpUrl.replace("{token}", token);
                        model.helpUrl = helpUrl;
                        PubFun.jumpByUrl(model.helpUrl, model.helpName);
                    }
                }
            });
            helpLayout.addView(helpView);
        }
    }

    private void updatePayButton() {
        // With payButtonDisplay set, the submit bar shows the display price and the price
        // breakdown, and its background depends on orderCanPay. Otherwise the bar is hidden and an
        // ad loads into adContainer.
        if (orderDetailCache.payButtonDisplay) {
            priceSubmitView.setVisibility(View.VISIBLE);
            priceSubmitView.setEnabled(true);
            priceSubmitView.setPriceData(orderDetailCache.priceForDetail.getPriceValueForDisplay(), buildPriceDetailList());
            priceSubmitView.setOnSubmitListener(payClickListener);

            if (!orderDetailCache.orderCanPay) {
                priceSubmitView.setSubmitViewBG(1359085653);
            } else {
                priceSubmitView.setSubmitViewBG(1359085642);
            }
        } else {
            priceSubmitView.setEnabled(false);
            priceSubmitView.setVisibility(View.GONE);
            new TrainADUtil().loadTrainAD("3", R.id.fl_order_ad, 0,
                    adContainer, this, true, PageCode, null);
        }

    }

    private ArrayList<TrainOrderPriceDetailModel> buildPriceDetailList() {
        ArrayList<TrainOrderPriceDetailModel> pm = new ArrayList<TrainOrderPriceDetailModel>();
        if (orderDetailCache.orderPriceList != null && orderDetailCache.orderPriceList.size() > 0) {
            for (TrainOrderPriceInfoModel p : orderDetailCache.orderPriceList) {
                TrainOrderPriceDetailModel td = new TrainOrderPriceDetailModel();
                td.labelStr = p.orderPriceName;
                // PubFun.getShortDateString turns each price value into the display string with
                // the given resource ids; labels come straight from orderPriceName.
                td.valueStr = PubFun.getShortDateString(getActivity(), p.orderPriceValue, "",
                        2131166097, 2131166097);
                pm.add(td);
            }

        }
        return pm;
    }

    private void requestPayId() {
        if (checkActivity()) {
            // Starts the standard payment route: payIdCallback reads payGuid and calls
            // startCtripPay. Many pre-pay failure paths also end here.
            SenderResultModel sm = TrainOrderDetailSender.getInstance().sendGetPaymentId(orderDetailCache);
            BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
            bb.setbShowProcess(true);
            bb.setbShowCover(true);
            bb.setProcessText("请稍候...");
            CtripBussinessExchangeModel bm = bb.create();
            bm.addServerInterface(payIdCallback);
            CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
        }
    }

    private void cancelOrder() {
        // Cancels by orderIdForDetail; the reply lands in cancelOrderResponse, which
        // cancelOrderCallback reads.
        SenderResultModel sm = TrainOrderDetailSender.getInstance().sendGetTrainOrderCancel(orderDetailCache, orderDetailCache.orderIdForDetail);
        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
        bb.setJumpFirst(false);
        bb.setbShowProcess(true);
        bb.setProcessText(getMyString(1359413452));
        bb.setbShowCover(true);
        CtripBussinessExchangeModel bm = bb.create();
        bm.addServerInterface(cancelOrderCallback);
        // 取消订单
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
        }
    }

    private void showCancelConfirm() {
        // 对未完成的JL订单做特殊处理
        if(orderDetailCache.orderType.equalsIgnoreCase("JL") && orderDetailCache.orderStatus != 1)
        {
            // JL orders not in status 1 get a special persuasion text; both dialogs share
            // cancelOrderTag, so the positive button ends in cancelOrder.
            TrainDialogUtil.showCommonExcuteDialog(TrainOrderDetailFragment.this, "游游正在为您疯狂抢票中，距离抢到车票只有一步之遥，再等等游游好不好？",
                    "坚持取消", "再等等", cancelOrderTag);
        }
        else
        {
            TrainDialogUtil.showCommonExcuteDialog(TrainOrderDetailFragment.this, getMyString(1359413448),
                    getMyString(1359413438), getMyString(1359413282), cancelOrderTag);
        }
    }

    /**
     * 打开返程日期选择日历
     */
    private void openRebookCalendar() {
        // The calendar opens on the outbound arrival date, starts today and ends bookable days
        // plus rob-ticket days minus one after today. The month count spans both ends inclusively:
        // month 11 to month 1 of the next year gives 12 + 1 - 11 = 2, then 3; an end in the same
        // month gives 1.
        if (lastTicket == null)
            return;
        Calendar minCalendar = DateUtil.getCurrentCalendar();
        Calendar startDate = DateUtil.getCalendarByDateTimeStr(lastTicket.arriveDate);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH),
                minCalendar.get(Calendar.DAY_OF_MONTH));
        maxCalendar.add(Calendar.DAY_OF_MONTH, Train6Util.getTrainBookDays()
                + Train6Util.getRobTicketDays() - 1);
        int minM = DateUtil.getMonth(minCalendar);
        int minY = DateUtil.getYear(minCalendar);
        int maxM = DateUtil.getMonth(maxCalendar);
        int maxY = DateUtil.getYear(maxCalendar);
        int totalMonth;
        if (maxY - minY > 0) {
            totalMonth = (maxY - minY) * 12 + maxM - minM;
        } else {
            totalMonth = maxM - minM;
        }
        totalMonth = totalMonth <= 0 ? 1 : totalMonth + 1;
        CalendarSelectExchangeModelBuilder builder = new CalendarSelectExchangeModelBuilder(
                12292);
        builder.setCalendarType(12292)
                .setCalendarFragment(TrainCalendarViewForRob.class).setShowHolidayBar(true);
        builder.setmSelectedDate(startDate).setmDepartText(getMyString(1359413275)).setmMinDate(minCalendar)
                .setmMaxDate(maxCalendar).setnTotalMonth(totalMonth);
        CtripCalendarModel calendarModel = builder.creat();
        if (checkActivity()) {
            CtripCalendarManager.goCalendar(getActivity(), calendarModel);
        }
    }

    /**
     * 日历选择返回后查询车次列表
     */
    public void getCalanderBack(Calendar selectCalendar) {
        // Searches the return trip by swapping the outbound stations, arrival becoming departure,
        // on the chosen date, then jumps to TrainListActivity with the search bean as view data.
        if (checkActivity() && lastTicket != null) {
            TrainListCacheBean tl = new TrainListCacheBean();
            String canlendarStr = DateUtil.getCalendarStrBySimpleDateFormat(selectCalendar,
                    6);
            tl.departDate = canlendarStr;
            tl.departStationModel = TrainDBUtil.getTrainStationByStationName(lastTicket.arriveStation);
            tl.arriveStationModel = TrainDBUtil.getTrainStationByStationName(lastTicket.departStation);
            SenderResultModel sm = TrainInquireSender.getInstance().sendSearchTrainList(tl,
                    tl.departStationModel, tl.arriveStationModel, canlendarStr);
            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
                bb.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainListActivity.class))
                        .setJumpFirst(true).setViewData(tl);
                CtripBussinessExchangeModel bm = bb.create();
                CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
            }
        }
    }

    /**
     * 分享功能
     */
    private void shareOrder() {
        // Passes this fragment as data source, so CTShare calls getShareModel for the chosen
        // channel; the share result is ignored.
        shareHelper = new CTShare(getActivity(), PageCode);
        shareHelper.doCustomShare(TrainOrderDetailFragment.this, new CTShare.CTShareResultListener() {

            @Override
            public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShareType shareType, String errorMsg) {

            }
        });

    }

    private void setupRefreshView() {
        // The footer refresh is turned off. A header pull reloads without an overlay and spins the
        // refresh button until the refresh-complete callback clears the animation.
        if (mRefreshView != null) {
            mRefreshView.setFooterViewVisibility(View.GONE);
            mRefreshView.setmFootRefreshAble(false);
            mRefreshView.setmHeaderViewBackground(1359478819);
            mRefreshView.setOnHeaderRefreshListener(new TrainPullToRefreshView.OnHeaderRefreshListener() {

                @Override
                public void onHeaderRefresh(TrainPullToRefreshView view) {
                    CtripActionLogUtil.logCode("c_order_refresh");
                    refreshOrder(false);
                    if (refreshAnimation == null) {
                        initRefreshAnimation();
                    }
                    refreshButton.startAnimation(refreshAnimation);
                }
            });
            mRefreshView.setRefreshListener(new TrainPullToRefreshView.OnRefreshCompleteListener() {

                @Override
                public void onHeaderRefreshComplete(TrainPullToRefreshView view) {
                    if (refreshAnimation != null) {
                        refreshButton.clearAnimation();
                    }
                }

                @Override
                public void onFooterRefreshComplete(TrainPullToRefreshView view) {

                }
            });
        }

    }

    public boolean isPriceDetailShow() {

        // Both delegate to priceSubmitView, so a caller can check for and close an open price
        // breakdown.
        return priceSubmitView.isDetailShowing();
    }

    public void closePriceDetailView() {

        priceSubmitView.hidePriceDetail();
    }

    // send get train detail service
    public void gotoDetailPage(boolean needShowFreeInsure) {
        // Reopens this order on a new TrainOrderDetailActivity with a fresh cache bean.
        // is_finish_go_home is set, which isFinishGoHome reads, and the free-insurance flag is
        // added only when hasFreeInsurance is true.
        Bundle b = new Bundle();
        b.putBoolean("is_finish_go_home", true);
        if (this.hasFreeInsurance()) {
            b.putBoolean("is_need_show_fress_insure", needShowFreeInsure);
        }
        TrainOrderDetailCacheBean ordeDetail = new TrainOrderDetailCacheBean();
        SenderResultModel sm = TrainOrderDetailSender.getInstance().sendTrainOrderDetail(ordeDetail,
                orderDetailCache.orderIdForDetail);
        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
        bb.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainOrderDetailActivity.class));
        bb.setJumpFirst(true).setViewData(ordeDetail).setExtraData(b);
        CtripBussinessExchangeModel bm = bb.create();
        CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
    }

    private void showStationInfo() {

        if (orderDetailCache != null) {
            // Key parts come from onTicketRemoved in order: depart, arrive, train number, date;
            // the helper takes the train number first.
            String[] strList = orderDetailCache.selTrainStopInfoKey.split("\\*");
            if (strList != null && strList.length == 4) {
                TrainActivityHelper.showStationInfos(getActivity(), strList[2], strList[0], strList[1], strList[3]);
            }
        }
    }

    private void showReturnTicketDialog() {
        if (orderDetailCache.returnInfosModel != null && getActivity() != null) {
            // A non-zero retCode with a message shows only that message; any other reply,
            // including non-zero codes with an empty message, builds the refund breakdown dialog.
            if (orderDetailCache.returnInfosModel.retCode != 0 && !StringUtil.emptyOrNull(orderDetailCache.returnInfosModel.message)) {
                TrainDialogUtil.showIKnowDialog(TrainOrderDetailFragment.this, orderDetailCache.returnInfosModel.message, "");
            } else {
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                View tempDialog = mInflater.inflate(1359151189, null);
                tempDialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView ticketPriceText = (TextView) tempDialog.findViewById(R.id.cp_original_price);
                TextView procedureText = (TextView) tempDialog.findViewById(R.id.cp_procedure_fee);
                TextView returnPriceText = (TextView) tempDialog.findViewById(R.id.cp_return_price);
                TextView returnInfoText = (TextView) tempDialog.findViewById(R.id.cp_return_ticket_info);
                // Ticket price, fee and refund amount are all formatted with the same PubFun
                // helper and resource ids.
                ticketPriceText.setText(PubFun.getShortDateString(getActivity(), getMyString(2131296340),
                        orderDetailCache.returnInfosModel.ticketPrice.getPriceValueForDisplay(), 1359544378, 1359544375));
                procedureText.setText(PubFun.getShortDateString(getActivity(),
                        getMyString(2131296340), orderDetailCache.returnInfosModel.procedureFee.getPriceValueForDisplay(),
                        1359544378, 1359544375));
                returnPriceText.setText(PubFun.getShortDateString(getActivity(),
                        getMyString(2131296340), orderDetailCache.returnInfosModel.returnPrice.getPriceValueForDisplay(),
                        1359544378, 1359544375));
                returnInfoText.setText(Html.fromHtml(orderDetailCache.returnInfosModel.returnInstruction));
                tempDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disMissDlg("TAG_RETURN_TICKET_DIALOG");
                    }
                });
                // Confirming closes the dialog and refunds the passenger stored in
                // pendingRefundPassenger.
                tempDialog.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disMissDlg("TAG_RETURN_TICKET_DIALOG");
                        sendRefundTicket2();
                    }
                });
                // getCustomerView returns this stored view when the dialog framework asks for
                // content under the tag.
                setmCustomDialogView(tempDialog);
                showCustomeDialog("TAG_RETURN_TICKET_DIALOG");
            }
        }
    }

    /**
     * 只退所选的一张车票
     */
    private void sendRefundTicket2() {
        // Refunds only the single passenger kept from onPassengerSelected; that ticket's full
        // passenger list is sent alongside.
        if(pendingRefundPassenger != null)
        {
            // Sends nothing when no passenger was picked; the outcome arrives in
            // returnTicketCallback.
            CtripActionLogUtil.logCode("c_return_order");
            ArrayList<TrainTicketPassengerInfoModel> pl = new ArrayList<TrainTicketPassengerInfoModel>();
            pl.add(pendingRefundPassenger);
            SenderResultModel sm = TrainRefundTicketSender.getInstance().sendRefundTicket(orderDetailCache, pendingRefundTicket.passengerInfoList,
                    pl);
            BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
            bb.setJumpFirst(false);
            bb.setbShowCover(true);
            bb.setbShowProcess(true);
            bb.setProcessText(getMyString(1359413314));
            CtripBussinessExchangeModel bm = bb.create();
            bm.addServerInterface(returnTicketCallback);
            if (getActivity() != null) {
                CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
            }
        }
    }

    // =====================pay callback methods===========================
    public void onPaySuccess(long oid) {

        // A non-negative id replaces the cached order id and is logged as an order with an empty
        // map.
        if (oid > -1) {
            orderDetailCache.orderIdForDetail = oid;
            HashMap map = new HashMap();
            CtripActionLogUtil.logOrder(String.valueOf(oid), PageCode, map);
        }
        // Pre-hold orders reopen the detail page with the free-insurance prompt enabled; other
        // orders go to TrainOrderResultActivity with a result bean saved under the
        // detail-to-result page tag. Both paths tell the H5 order list to reload.
        if (orderDetailCache.isPreHoldSeat) {
            holdLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            gotoDetailPage(true);
        } else {
            TrainOrderResultCacheBean mCache = new TrainOrderResultCacheBean();
            if (this.hasFreeInsurance()) {
                mCache.showFreeInsurance = true;
            }
            orderDetailCache.saveViewData(PageTagConstant.fromTrainOrderDetailToOrderResult, mCache);
            CtripServerManager.goNext(ActivityInfoConfig.getInstance().getActivityCode(
                    TrainOrderResultActivity.class), mCache, mCtripBussinessExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
        notifyH5OrderList();
    }

    /**
     * @param showLoading:是否显示刷新的Loading
     */
    private void refreshOrder(boolean showLoading) {
        // Reuses orderDetailCache, so the reply overwrites the shown data before
        // refreshOrderCallback rebinds. The refresh button stays disabled until bindOrderViews
        // re-enables it.
        SenderResultModel sm = TrainOrderDetailSender.getInstance().sendTrainOrderDetail(orderDetailCache, orderDetailCache.orderIdForDetail);
        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
        if(showLoading)
        {
            bb.setJumpFirst(false).setbShowProcess(true).setProcessText("刷新订单...").setbShowCover(true);
        }
        else
        {
            bb.setJumpFirst(false);
        }
        CtripBussinessExchangeModel bm = bb.create();
        bm.addServerInterface(refreshOrderCallback);
        refreshButton.setClickable(false);
        CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());

        // After a failed-pay decision, the first refresh also closes the pending dialog opened by
        // setContainerVisibility.
        if (payFailed) {
            dismissPendingDialog();
            payFailed = false;
        }
    }

    private void notifyH5OrderList() {
        try {
            // Sends fixed from, to and for values plus refresh 1 to the H5 layer so an open order
            // list reloads; errors are only printed.
            JSONObject extendInfo = new JSONObject();
            // 来源
            extendInfo.put("from", "train");
            // 跳转目的地
            extendInfo.put("to", "myctrip");
            // 传递参数
            extendInfo.put("for", "orderlist");
            // 刷新列表标记
            extendInfo.put("refresh", "1");
            LogUtil.e("notifiyHTML5: " + extendInfo.toString());
            CtripH5Manager.notifyHTML5(getActivity(), extendInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bundle buildPayBundle() {
        // Uses the first ticket for a route title like depart station - arrive station, and the
        // integer priceValue as the main amount.
        routeText = orderDetailCache.ticketInfoList.get(0).departStation + " - " + orderDetailCache.ticketInfoList.get(0).arriveStation;
        totalAmount = orderDetailCache.priceForDetail.priceValue;
        Bundle payBundle = new Bundle();
        payBundle.putString("order_subtitle", getMyString(1359413336));
        payBundle.putInt("order_businesstype", TrainConstantValue.TRAIN_BUSINESSTYPE);
        payBundle.putLong("order_id", orderDetailCache.orderIdForDetail);
        payBundle.putInt("pay_source_type", 1);
        // Both real-time flags are 1 when isOpenRealTimePay is set and 0 otherwise.
        payBundle.putInt("is_autoapplybill", orderDetailCache.isOpenRealTimePay ? 1 : 0);
        payBundle.putInt("is_realtimepay", orderDetailCache.isOpenRealTimePay ? 1 : 0);
        payBundle.putString("order_main_currency", "RMB");
        payBundle.putInt("order_main_amount", totalAmount);
        payBundle.putString("order_title", routeText);
        // restrict subtypes
        payBundle.putInt("restrict_subpaytype", orderDetailCache.subTypeList);
        payBundle.putInt("restrict_paytype", orderDetailCache.payTypeList);

        // Carries payGuid from the payment-id request; startCtripPay refuses to start when it is
        // empty.
        payBundle.putString("order_requestid", orderDetailCache.payGuid);
        return payBundle;
    }

    private void startCtripPay() {
        // Both success callbacks pass the order_id parsed from the result bundle to onPaySuccess;
        // third-party failure or cancel reloads the order on a new detail page without the
        // free-insurance prompt, and the remaining callbacks do nothing.
        if (!StringUtil.emptyOrNull(orderDetailCache.payGuid) && checkActivity()) {
            PayHelper.startPay(getActivity(), buildPayBundle(), new ICtripPayCallBack() {

                @Override
                public void ctripPaySuccess(Activity activity, Bundle bundle) {
                    onPaySuccess(PayHelper.buildPayResultModel(bundle).order_id);
                }

                @Override
                public boolean ctripPayFailed(Activity activity, Bundle bundle, int errorCode, String msg) {
                    return false;
                }

                @Override
                public void ctripPayCancel(Activity activity, int reason) {
                }

                @Override
                public void thirdPaySuccess(Activity activity, Bundle bundle) {
                    onPaySuccess(PayHelper.buildPayResultModel(bundle).order_id);
                }

                @Override
                public void thirdPayFail(Activity activity, Bundle bundle) {
                    gotoDetailPage(false);
                }

                @Override
                public void thirdPayCancel(Activity activity, Bundle bundle) {
                    gotoDetailPage(false);
                }
            });
        }
    }

    public boolean isFinishGoHome() {

        // True only when the extras contain is_finish_go_home set to true, as gotoDetailPage does.
        return mExtraData != null && mExtraData.containsKey("is_finish_go_home") ? mExtraData.getBoolean(
                "is_finish_go_home", false) : false;
    }

    public boolean isWaitPay() {

        return orderDetailCache.orderCanPay;
    }
    /**
     * Set by the positive button of the leave-page dialog so the prompt is not shown twice.
     */
    public boolean payTipsShow = false;
    public boolean isNeedShowPayTips() {

        // Only pre-hold orders still awaiting payment prompt before leaving; it returns true once
        // the dialog is up, and choosing to stay leaves the flag unset, so the next back press
        // asks again.
        if(!payTipsShow && isWaitPay() && orderDetailCache.isPreHoldSeat)
        {
            TrainDialogUtil.showCommonExcuteDialog(this, "您有待支付订单，返回后将可能无法继续下单。建议您支付或取消订单后再返回。",
                    "继续返回", "留在这儿", "TAG_NOTPAY_TICKET_DIALOG");
            return true;
        }

        return false;
    }


    /**
     * The bank selection fragment from showBankSelect; kept so isNeedShutPayPage can close it.
     */
    Train6SelectBankFragment bankFragment = null;
    public boolean isNeedShutPayPage() {

        // When that fragment is showing, it is dismissed and forgotten, and true is returned to
        // say the press was used up.
        if(bankFragment != null && bankFragment.isVisible())
        {
            bankFragment.dismissSelf();
            bankFragment = null;
            return true;
        }
        return false;
    }


    // =====================dialog callback methods===========================
    public void setmCustomDialogView(View mcustomDialogView) {
        // Holds the view built by showReturnTicketDialog until the dialog framework asks
        // getCustomerView for it.
        this.customDialogView = mcustomDialogView;
    }

    @Override
    public View getCustomerView(String title) {

        return customDialogView;
    }

    /**
     * Request code for the Train6OrderPayActivity jump made by luaPayCallback.
     */
    public static final int TRAIN_ORDER_PAY_REQUESTCODE = 1002;

    private void initRefreshAnimation() {
        // One full turn around the view's centre every 500 ms at constant speed, repeating until
        // the refresh-complete callback clears it.
        refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setDuration(500L);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshButton.setAnimation(refreshAnimation);

    }

    private void refreshHoldSeatStatus() {

        // Polls only for pre-hold orders with status 1 and no electronicOrderNo. While polling,
        // pull-to-refresh, the refresh button, the cancel entry and the pay button are disabled or
        // hidden and the hold bar is shown.
        if (orderDetailCache != null && orderDetailCache.isPreHoldSeat && orderDetailCache.orderStatus == 1 && StringUtil.emptyOrNull(orderDetailCache.electronicOrderNo)) {
            // 需要轮询是否锁座成功
            mRefreshView.setHeadRefreshable(false);
            refreshButton.setClickable(false);
            holdLayout.setVisibility(View.VISIBLE);
            cancelOrderLayout.setVisibility(View.GONE);
            priceSubmitView.setVisibility(View.GONE);
            sendGetPreHoldSeatResultService();

        } else {
            // Any other order gets its refresh controls back and the hold bar hidden.
            mRefreshView.setHeadRefreshable(true);
            refreshButton.setClickable(true);
            holdLayout.setVisibility(View.GONE);
        }

    }

    public void sendGetPreHoldSeatResultService() {
        // Polls with no progress overlay, so the hold bar is the only feedback; the reply goes
        // through holdResultCallback to updateHoldProgress.
        SenderResultModel sm = TrainOrderDetailSender.getInstance().sendTrainGetPreHoldSeatResultRequest(orderDetailCache,
                orderDetailCache.orderIdForDetail);
        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
        bb.setJumpFirst(false);
        bb.setbShowProcess(false);
        CtripBussinessExchangeModel bm = bb.create();
        bm.addServerInterface(holdResultCallback);
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
        }
    }

    private void updateHoldProgress() {
        // Acts on the latest lock reply. Results 0 and 1 end polling and reload the order, 2
        // animates and polls again, 3 opens holdSkipUrl and stops, 4 offers delivery.
        if (orderDetailCache != null && orderDetailCache.preHoldSeatResultResponse != null) {
            // 锁座结果
            holdResult = orderDetailCache.preHoldSeatResultResponse.result;
            // 轮询间隔
            requestRate = orderDetailCache.preHoldSeatResultResponse.requestRate;
            // 进度信息
            holdSchedule = orderDetailCache.preHoldSeatResultResponse.holdSchedule;
            holdResultMessage = orderDetailCache.preHoldSeatResultResponse.resultMessage;
            // 跳转url
            holdSkipUrl = orderDetailCache.preHoldSeatResultResponse.holdSkipUrl;

            // Lock succeeded: cancel and pay come back, the bar hides and the reload shows the
            // payable order, whose countdown buildTicketList starts.
            if (holdResult == 0) {
                // 锁座成功
                holdProgressBar.setProgress(100);
                holdStatusText.setText(holdResultMessage);
                holdPercentText.setVisibility(View.GONE);
                cancelOrderLayout.setVisibility(View.VISIBLE);
                priceSubmitView.setVisibility(View.VISIBLE);
                holdIcon.setSvgSrc(1359216654, getActivity());
                holdLayout.setVisibility(View.GONE);
                holdProgressRunning = false;
                refreshOrder(false);
            } else if (holdResult == 1) {
                holdProgressBar.setProgress(100);
                holdStatusText.setText(holdResultMessage);
                holdPercentText.setVisibility(View.GONE);
                holdIcon.setSvgSrc(1359216655, getActivity());
                holdLayout.setVisibility(View.GONE);
                holdProgressRunning = false;
                refreshOrder(false);
            } else if (holdResult == 2) {
                // 锁座进行中
                holdPercentText.setVisibility(View.VISIBLE);
                holdStatusText.setText(holdResultMessage);
                holdIcon.setSvgSrc(1359216653, getActivity());
                currentProgress = holdProgressBar.getProgress();
                // A zero interval counts as 5 seconds. The step spreads the gap over requestRate ×
                // 5 ticks of 200 ms, roughly requestRate seconds: bar 20, target 60, rate 4 gives
                // 40 / 20 = 2 per tick. A step of zero or less becomes 1.
                requestRate = requestRate == 0 ? 5 : requestRate;
                progressStep = (float) (holdSchedule - currentProgress) / (requestRate * 5);
                progressStep = progressStep <= 0 ? 1 : progressStep;
                if (currentProgress < holdSchedule) {
                    // Runs off the UI thread because it sleeps between ticks; it only sends
                    // messages, so the bar itself changes in holdProgressHandler.
                    TaskController.get().executeRunnableOnThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // On the first run a target of 99 is reached in one tick, because
                                // the step becomes 99 and the handler caps at 99.
                                if (holdProgressRunning && holdSchedule == 99) {
                                    progressStep = (float) 99;
                                    Message msg = new Message();
                                    msg.what = 0;
                                    holdProgressHandler.sendMessage(msg);
                                    holdProgressRunning = false;
                                } else if (holdProgressRunning) {
                                    // On the first run the step is recomputed from the dictionary
                                    // rate, default 7: target 70 gives 70 / 35 = 2 per tick, about
                                    // 35 ticks or 7 seconds.
                                    String tempTxt = TrainDBUtil.getDictConfigValue("ctrip.config.train", "pre.rate");
                                    int preRate = Integer.parseInt(StringUtil.emptyOrNull(tempTxt) ? "7" : tempTxt);
                                    progressStep = (float) holdSchedule / (preRate * 5);
                                    while (holdProgressBar.getProgress() < holdSchedule) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        holdProgressHandler.sendMessage(msg);
                                        Thread.sleep(200);
                                    }
                                    holdProgressRunning = false;
                                } else {
                                    // Later runs keep the step computed above and tick every 200
                                    // ms while the bar stays below holdSchedule.
                                    while (holdProgressBar.getProgress() < holdSchedule) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        holdProgressHandler.sendMessage(msg);
                                        Thread.sleep(200);
                                    }
                                }
                                // Once the bar reaches the target, a what-1 message sends the next
                                // poll straight away.
                                Message msg = new Message();
                                msg.what = 1;
                                holdProgressHandler.sendMessage(msg);
                                holdProgressRunning = false;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The bar is at or past the server's progress, so wait requestRate seconds
                    // before polling again. Example: requestRate 5 posts after 5000 ms.
                    Message msg = new Message();
                    msg.what = 1;
                    holdProgressHandler.sendMessageDelayed(msg, requestRate * 1000);
                    holdProgressRunning = false;
                }
            } else if (holdResult == 3) {
                // The bar jumps to the server progress; a non-empty holdSkipUrl is opened and
                // needHoldJump makes onResume reload the order, after which bindOrderViews polls
                // again. Nothing else schedules a poll on this path.
                holdProgressBar.setProgress(holdSchedule);
                holdPercentText.setVisibility(View.VISIBLE);
                holdStatusText.setText(holdResultMessage);
                holdIcon.setSvgSrc(1359216653, getActivity());
                if (!StringUtil.emptyOrNull(holdSkipUrl)) {
                    PubFun.jumpByUrl(holdSkipUrl);
                    needHoldJump = true;
                }
            } else if (holdResult == 4) {
                // Lock ended with a delivery offer: the bar hides and the dialog's positive button
                // opens buildDistributeUrl, while its negative one reloads the order.
                refreshButton.setClickable(true);
                holdLayout.setVisibility(View.GONE);
                TrainDialogUtil.showCommonExcuteDialog(TrainOrderDetailFragment.this, holdResultMessage,
                        getMyString(1359413853), getMyString(1359413854), "tag_pre_hold_to_delivery");
            }
        }
    }

    private String buildDistributeUrl()
    {
        String url = "";
        // Builds a relative H5 path from the first ticket; tickettime joins departDate and
        // departTime with dashes, colons and spaces removed. Without tickets the URL is empty.
        if (orderDetailCache.ticketInfoList != null && orderDetailCache.ticketInfoList.size() > 0) {
            TrainOrderTicketInfoModel tm = orderDetailCache.ticketInfoList.get(0);
            url = String.format("train/index.html#home/distributerecomm?tickettime=%s&from=%s&to=%s&trainNumber=%s&orderID=%d&type=orderDetail",
                    (tm.departDate + tm.departTime).replace("-","").replace(":","").replace(" ",""),
                    tm.departStation, tm.arriveStation, tm.trainNumber, orderDetailCache.orderIdForDetail);
        }
        return url;
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // 刷新标记
        intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
        // Registers and unregisters through the same application-context manager instance, so the
        // pair matches.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(refreshReceiver,
                intentFilter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(refreshReceiver);
    }

    private TrainInfoModel toTrainInfoModel(TrainOrderTicketInfoModel ticket) {
        // Copies the five train fields rebookTicket needs; the date goes on the booking bean
        // separately.
        TrainInfoModel trainInfo = new TrainInfoModel();
        trainInfo.arriveStation = ticket.arriveStation;
        trainInfo.departTime = ticket.departTime;
        trainInfo.arriveTime = ticket.arriveTime;
        trainInfo.departStation = ticket.departStation;
        trainInfo.trainNumber = ticket.trainNumber;
        return trainInfo;
    }

    private void startJlTimer() {
        // Reuses the timer and schedules a new task: first tick after 1 second, then every 2
        // seconds, each posting what 1 to jlHandler.
        if (jlTimer == null) {
            jlTimer = new Timer();
        }
        jlTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                jlHandler.sendMessage(msg);
            }
        };
        jlTimer.schedule(jlTimerTask, 1000, 2000);

    }

    /**
     * Stops only the JL banner timer; the countdown and action refresh timers are cancelled
     * elsewhere.
     */
    public void cancelTimer() {
        if (jlTimer != null) {
            jlTimer.cancel();
            jlTimer = null;
        }
    }

    /**
     * Static, so it is shared by every instance of this fragment; it holds the time the JL banner
     * was last built.
     */
    private static Calendar jlCalendar = null;
    /**
     * Base JL count taken from jLTimes in bindOrderViews; jlHandler adds elapsed counts to it.
     */
    int jlRemainTimes = 0;
    private TimerTask jlTimerTask = null;


    private boolean hasFreeInsurance() {
        // True when the first passenger of the first ticket has a package price of 0 or less;
        // missing tickets or passengers give false.
        if (orderDetailCache.ticketInfoList != null && orderDetailCache.ticketInfoList.size() > 0) {
            TrainOrderTicketInfoModel ticketInfo = orderDetailCache.ticketInfoList.get(0);
            if (ticketInfo.passengerInfoList != null && ticketInfo.passengerInfoList.size() > 0) {
                if (ticketInfo.passengerInfoList.get(0).packagePrice.priceValue <= 0) {
                    return true;
                }
            }
        }
        return false;
    }


    private void registerH5Receiver()
    {
        // Skipped while detached, for both registering and unregistering.
        if (!checkActivity())
            return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(h5Receiver, intentFilter);
    }

    private void unregisterH5Receiver()
    {
        if (!checkActivity())
            return;
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(h5Receiver);
    }

    /**
     * Records only that the page got a notice and which actionType it carried, so onResume can
     * reload when the page is next visible. The flag is set before jsonStr is parsed, so a bad
     * jsonStr leaves the action type at its earlier value.
     */
    private BroadcastReceiver h5Receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            if ("TAG_UPDATE_NATIVE_PAGE".equals(action))
            {
                String info = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(info))
                {
                    try
                    {
                        // {"pageName":"train_orderdetail","jsonStr":"{'actionType':'refreshOrder','orderId':''}"}
                        JSONObject infoObj = new JSONObject(info);
                        String module = infoObj.optString("pageName");

                        if (!StringUtil.emptyOrNull(module) && "train_orderdetail".equalsIgnoreCase(module))
                        {
                            isNeedHandleH5Notify = true;

                            String jsonString = infoObj.optString("jsonStr");
                            JSONObject jsonObject = new JSONObject(jsonString);
                            fromH5ActionType = jsonObject.optString("actionType", "");
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
    };

    /**
     * Sent to the server by setContainerVisibility; values 1 and 2 also open the pending dialog.
     */
    private int payState = 0; // 0:common detail 1:paying 2:fail pay

    private void startLuaPay(String llPayInfo)
    {
        // Shows a progress dialog, then passes the pre-pay info, luaPayCallback and that dialog to
        // TrainLuaPaySender.doTYPayAffirm; luaPayCallback dismisses it through dismissPayProcess.
        payProcessDialog = TrainDialogUtil.buildDialog(this, false, "正在获取支付信息...");

        TrainLuaPaySender.getInstance(this).doTYPayAffirm(llPayInfo, luaPayCallback, payProcessDialog);
    }

    private TrainLuaSenderCallback luaPayCallback = new TrainLuaSenderCallback()
    {

        @Override
        public void onStart(Object response)
        {
            // do nothing

        }
        @Override
        public void onComplete(Object response)
        {
            boolean payLogicSuccess = true;
            // The progress dialog is dismissed on every path; a detached fragment stops here.
            if (!checkActivity())
            {
                dismissPayProcess();
                return;
            }
            dismissPayProcess();

            // A null reply, a reply of any other type, a reply that is not ok or an exception
            // while checking it falls back to requestPayId.
            if (response == null)
                payLogicSuccess = false;
            else
            {
                try
                {
                    if (response instanceof AgentResponseModel)
                    {
                        AgentResponseModel responseModel = (AgentResponseModel) response;
                        if (!responseModel.isOk())
                        {
                            CtripActionLogUtil.logCode("c_affirm_fail");
                            payLogicSuccess = false;
                        }
                        else
                        {
                            CtripActionLogUtil.logCode("c_affirm_success");
                            try
                            {
                                // An ok reply first reports pay state 0, then acts on the flag in
                                // dataInfo.
                                payState = 0;
                                setContainerVisibility(payState);

                                JSONObject jo = (JSONObject) responseModel.dataInfo;
                                int flag = jo.optInt("flag");
                                switch (flag)
                                {
                                    // Flag 2 marks an external jump, so onResume asks about the
                                    // result. The in-app pay page opens unless clientFlag is 1 and
                                    // the app checked by PayHelper.isAlipayInstalled is present;
                                    // in that case nothing more happens here.
                                    case 2:
                                        // pay sdk
                                        payJumped = true;
                                        PayResponseModel payResponse = PayHelper.parsePayResponse(jo);

                                        if(!payResponse.getClientFlag().equals("1") || !PayHelper.isAlipayInstalled(getActivity()))
                                        {
                                            TrainOrderPayCacheBean mCache = new TrainOrderPayCacheBean();

                                            mCache.payResponseModel = payResponse;
                                            SenderResultModel resultModel = new SenderResultModel();
                                            // The result model is marked as not sendable, so the
                                            // jump opens the pay page with mCache as view data and
                                            // makes no request.
                                            resultModel.setCanSender(false);
                                            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                                                BussinessSendModelBuilder bb = new BussinessSendModelBuilder(resultModel);
                                                bb.setRequestCode(TRAIN_ORDER_PAY_REQUESTCODE);
                                                bb.setJumpCode(ActivityInfoConfig.getInstance()
                                                        .getActivityCode(Train6OrderPayActivity.class)).setJumpFirst(true).setViewData(mCache);
                                                CtripBussinessExchangeModel bm = bb.create();
                                                TrainActivityHelper.goNext(ActivityInfoConfig.getInstance()
                                                        .getActivityCode(Train6OrderPayActivity.class), mCache, bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
                                            }
                                        }
                                        break;
                                    case 3:
                                        // url
                                        String url = jo.optString("url");
                                        // Flag 3 opens its URL through ACTION_VIEW only when it
                                        // starts with alipayqr:, and sets payJumped in that case.
                                        if(!StringUtil.emptyOrNull(url) && url.startsWith("alipayqr:"))
                                        {
                                            payJumped = true;
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            startActivity(i);
                                        }
                                        break;
                                }
                            }
                            catch (Exception ignored)
                            {
                                // 确认成功后的处理出错时不再回退到普通支付
                            }
                        }
                    }
                    else
                    {
                        payLogicSuccess = false;
                    }
                }
                catch (Exception ex)
                {
                    payLogicSuccess = false;
                }
            }
            if (!payLogicSuccess)
            {
                requestPayId();
            }
            return;

        }
        @Override
        public void onError(Object error)
        {
            // do nothing
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object messageInfor)
        {
        }
    };

    private boolean payJumped = false;
    /**
     * Payment type chosen in the bank selection fragment; sent with requestPrePayInfo.
     */
    private String selectedPayType = "";
    ResultCallback payTypeCallback = new ResultCallback()
    {

        @Override
        public void onResult(Object result)
        {
            selectedPayType = result.toString();
            // The standard route is taken when the checked app is missing or when CtripPay was
            // chosen; any other choice goes to pre-pay, first checking status when a previous
            // external payment already returned.
            if(!PayHelper.isAlipayInstalled(getActivity()))
            {
                requestPayId();
            }
            else if (selectedPayType.equalsIgnoreCase("CtripPay"))
            {
                CtripActionLogUtil.logCode("c_CtripPay");
                requestPayId();
            } else if (selectedPayType.equalsIgnoreCase("alipay") && !PayHelper.isAlipayInstalled(getActivity()))
            {
                CtripActionLogUtil.logCode("c_alipay_no");
                // 支付宝未安装
                requestPayId();
            }
            else
            {
                CtripActionLogUtil.logCode("c_alipay");
                if (payReturned)
                    checkPrePay();
                else
                    requestPrePayInfo();
            }
        }
    };

    /**
     * Set in onResume after an external pay jump; from then on a pre-pay choice calls checkPrePay
     * before requesting new pre-pay info.
     */
    private boolean payReturned = false;

    private BaseServerInterface checkPrePayCallback = new BaseServerInterface()
    {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel)
        {
        }
        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable)
        {
            // Status 0 continues to requestPrePayInfo, 1 reloads the order with overlay, any other
            // status or a failed request falls back to requestPayId.
            int status = orderDetailCache.mTrainCheckPrePayResponse.result;
            if(status == 0)
            {
                CtripActionLogUtil.logCode("c_checkpp_0");
                requestPrePayInfo();
            }
            else if(status == 1)
            {
                CtripActionLogUtil.logCode("c_checkpp_1");
                refreshOrder(true);
            }
            else
            {
                CtripActionLogUtil.logCode("c_checkpp_2");
                requestPayId();
            }
        }
        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable)
        {
            CtripActionLogUtil.logCode("c_checkpp_fail");
            requestPayId();
        }
        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel)
        {
        }
    };

    private BaseServerInterface prePayInfoCallback = new BaseServerInterface()
    {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel)
        {
        }
        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable)
        {
            // The status is also logged, e.g. c_ppinfo_0. Only status 0 starts startLuaPay with
            // prePayInfo; anything else falls back to requestPayId.
            int status = orderDetailCache.mTrainPrePayInfoResponse.result;
            CtripActionLogUtil.logCode("c_ppinfo_" + status);
            if(status == 0)
            {
                startLuaPay(orderDetailCache.mTrainPrePayInfoResponse.prePayInfo);
            }
            else
            {
                requestPayId();
            }
        }
        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable)
        {
            CtripActionLogUtil.logCode("c_ppinfo_fail");
            requestPayId();
        }
        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel)
        {
        }
    };

    private void showBankSelect()
    {
        if (checkActivity())
        {
            // A new selection fragment on each call; its choice returns through payTypeCallback
            // and it is kept so isNeedShutPayPage can close it.
            bankFragment = Train6SelectBankFragment.newInstance(null);
            bankFragment.setCallBackListener(payTypeCallback);
            bankFragment.setIsFromTrainOrder(true);
            CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), bankFragment, bankFragment.getTagName());
        }
    }

    private void checkPrePay()
    {
        SenderResultModel sm = TrainOrderDetailSender.getInstance().sendCheckPrePay(orderDetailCache.orderIdForDetail, orderDetailCache);
        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
        bb.setJumpFirst(false);
        bb.setbShowCover(true);
        bb.setbShowProcess(true);
        bb.setProcessText(getMyString(1359413851));
        CtripBussinessExchangeModel bm = bb.create();
        bm.addServerInterface(checkPrePayCallback);
        if (getActivity() != null)
        {
            CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
        }
    }

    private void requestPrePayInfo()
    {
        // Sends selectedPayType along with the order id; prePayInfoCallback handles the reply.
        SenderResultModel sm = TrainOrderDetailSender.getInstance().sendPrePayInfo(orderDetailCache.orderIdForDetail, orderDetailCache, selectedPayType);
        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
        bb.setJumpFirst(false);
        bb.setbShowCover(true);
        bb.setbShowProcess(true);
        bb.setProcessText(getMyString(1359413852));
        CtripBussinessExchangeModel bm = bb.create();
        bm.addServerInterface(prePayInfoCallback);
        if (getActivity() != null)
        {
            CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * At most one at a time: setContainerVisibility creates it for pay states 1 and 2, and
     * refreshOrder dismisses it only after payFailed is set.
     */
    private CtripProcessDialogFragmentV2 pendingDialog = null;

    private void dismissPendingDialog()
    {
        if (pendingDialog != null) {
            pendingDialog.dismissSelf();
            pendingDialog = null;
        }
    }

    /**
     * 上报预付状态，状态为1或2时显示刷新加载框
     *
     * @param payState
     */
    private void setContainerVisibility(int payState) {
        // The dialog is created only when none is open; the pay state itself is sent without an
        // overlay for every call, and prePayActionCallback reloads the order either way.
        if ((payState == 1 || payState == 2) && pendingDialog == null) {
            pendingDialog = TrainDialogUtil.buildDialog(this, true, "刷新订单...");
        }

        SenderResultModel sm = TrainOrderDetailSender.getInstance().sendPrePayAction(orderDetailCache.orderIdForDetail, orderDetailCache, payState);
        BussinessSendModelBuilder bb = new BussinessSendModelBuilder(sm);
        bb.setJumpFirst(false);
        bb.setbShowProcess(false);
        CtripBussinessExchangeModel bm = bb.create();
        bm.addServerInterface(prePayActionCallback);
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(bm, TrainOrderDetailFragment.this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Success and failure both reload the order silently, so the page reflects whatever state the
     * server now holds.
     */
    private BaseServerInterface prePayActionCallback = new BaseServerInterface() {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            CtripActionLogUtil.logCode("c_ppaction_success");
            refreshOrder(false);
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean bIsCancleable) {
            CtripActionLogUtil.logCode("c_ppaction_fail");
            refreshOrder(false);
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel responseModel) {
        }
    };

    /**
     * Set when the user denies payment success or when the action refresh runs out of attempts;
     * the next refreshOrder closes pendingDialog and clears it.
     */
    private boolean payFailed = false;

    /**
     * Poll interval in seconds and attempts left, filled by startActionRefreshTimer.
     */
    private int refreshIntervalSec = 0;
    private int remainingRefreshCount = 0;

    private Timer refreshTimer = null;
    /**
     * Each tick with attempts left uses one and reports pay state 1, which also reloads the order.
     * With the default 3|2, ticks at 1 s and 4 s both report. After the second tick the count
     * reaches 0, so the timer is cancelled and payFailed set.
     */
    Handler actionHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1)
            {
                if(remainingRefreshCount > 0)
                {
                    remainingRefreshCount--;
                    payState = 1;
                    setContainerVisibility(payState);
                }

                if(remainingRefreshCount <= 0)
                {
                    if(refreshTimer != null)
                    {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }
                    payFailed = true;
                }
            }
        }
    };

    private void startActionRefreshTimer()
    {
        refreshIntervalSec = 0;
        remainingRefreshCount = 0;

        // The dictionary value has the form interval|count, default 3|2; a value that fails to
        // parse falls back to 3 seconds and 2 attempts.
        String tempTxt = TrainDBUtil.getDictConfigValue("ctrip.config.train", "train.action.rate");
        String rateTxt = StringUtil.emptyOrNull(tempTxt) ? "3|2" : tempTxt;
        try
        {
            refreshIntervalSec = Integer.parseInt(rateTxt.split("\\|")[0]);
            remainingRefreshCount = Integer.parseInt(rateTxt.split("\\|")[1]);
        }
        catch (Exception ex)
        {
            refreshIntervalSec = 3;
            remainingRefreshCount = 2;
            ex.printStackTrace();
        }

        // The timer is reused if one exists; the first tick comes after 1 second, then one every
        // interval seconds.
        if(refreshTimer == null)
            refreshTimer = new Timer();

        TimerTask etdRefreshTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = 1;
                actionHandler.sendMessage(msg);
            }
        };
        refreshTimer.schedule(etdRefreshTask, 1000, refreshIntervalSec * 1000);
    }

    /**
     * Progress dialog shown by startLuaPay; dismissPayProcess closes it and clears the reference
     * so a second call does nothing.
     */
    CtripProcessDialogFragmentV2 payProcessDialog = null;

    private void dismissPayProcess()
    {
        if (payProcessDialog != null)
        {
            payProcessDialog.dismissSelf();
            payProcessDialog = null;
        }
    }
}
