/*
 * Lets a user change an existing train ticket order to another train or seat: it shows the train,
 * seat price and passengers, runs a pre-change request, fetches a verification code, submits the
 * change, then loads the pending-payment order and opens the order detail screen. The flow is
 * onActivityCreated → preResignTicket2 → requestValidateCode on success → submitOrder on the
 * submit tap → getWaitPayOrder2 → gotoOrderDetailPage. Every step reads and writes the shared
 * cacheBean, whose bBookFromResult flag gates the code request and whose electronicNum links the
 * cancel prompt to cancelNotCompleteOrder. Dialog buttons come back through the three button
 * callbacks, which pick an action by comparing the dialog's tag string.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.lua.sender.TrainLuaBookSender;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.Train6OrderDetailActivity;
import ctrip.android.train.part.view.widget.Train6RefreshCodeView;
import ctrip.android.train.part.view.widget.TrainCommonInfoView;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.Train6OrderResignCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainImageUtil;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripDropdownListView;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripScrollView;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.PersonUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 改签订单页面
 */
public class Train6OrderResignFragment extends TrainServiceFragment implements View.OnClickListener, CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack, Train6RefreshCodeView.RefreshClickListener {

    /**
     * Returned by getTagName as this fragment's tag name.
     */
    public static final String TAG = "TrainOrderResignFragment";
    /**
     * Public tag for the error dialog shown when pre-change fails with an unhandled code;
     * onSingleBtnClick treats it like the other fatal error tags.
     */
    public static final String TAG_TRAIN_RESIGN_TICKET_ERROR = "tag_train_resign_ticket_error";   //预改签失败的弹出框TAG;
    private View titleBar;                          //顶部标题栏
    private TextView titleView;                     //标题
    private TextView ticketPriceView;               //票价
    private TrainCommonInfoView commonInfoView;     //车次信息
    private CtripTextView switchTicketTypeView;     //票信息
    private LinearLayout bedLayout;

    private LinearLayout childTicketTips;
    private TextView childTicketTipsLink;


    private LinearLayout passengerContainer;        //乘客容器
    private CtripScrollView scrollView;             //滚动视图
    private LinearLayout submitLayout;              //提交布局
    private TextView ticketNoticeView;              //退改

    private RelativeLayout validateCodeLayout; // 验证码布局
    private CtripEditableInfoBar validateCodeBar; // 验证码输入Bar
    private Button validateCodeButton; // 验证码按钮
    private ProgressBar refreshProgressBar;
    /**
     * Static, so all instances share it; onCreateView sets it from the display width, and it is
     * passed to every refresh-code view that is created.
     */
    public static int screenWidth = 0;
    private View customDialogView;                  //自定义弹出框布局
    /**
     * Set by updateSeatView together with the visibility of bedLayout, so both always match the
     * seat currently in cacheBean.
     */
    private boolean isBedSeat = false;              //是否为卧铺
    /**
     * Created on each preResignTicket2 call and dismissed at the end of that request's onComplete.
     */
    private CtripProcessDialogFragmentV2 preResignDialog;      //预改签loading
    /**
     * Created in submitOrder; the submit callback closes it on failure, and after a success
     * waitPayOrderCallback closes it, so it stays open across both requests.
     */
    private CtripProcessDialogFragmentV2 submitDialog;         //提交改签时loading
    /**
     * Resolved in onActivityCreated before updateSeatView runs, because the price label and the
     * seat dialog both concatenate it.
     */
    private String currencySymbol;                  //当前货币符号
    /**
     * Copied from cacheBean.trainItemModel by updateSeatView; preResignTicket2 reads trainNumber
     * from it, so updateSeatView must have run before the first request.
     */
    private TrainBookingInfoV2Model trainInfo;
    /**
     * View data handed to this fragment; holds the order being changed, the chosen seat, the
     * departure date and the flags shared by the request callbacks.
     */
    private Train6OrderResignCacheBean cacheBean;
    /**
     * Set to true by any click except the back button.
     */
    private boolean hasUserClicked = false;
    /**
     * The tags below identify dialogs; the button callbacks compare them case-insensitively to
     * decide what a press does.
     */
    private final String serverFailTag = "Train_Order_Server_Fail";
    private final String titleButtonTag = "Train_Order_Title_Button";            //回首页按钮
    private final String getPriceErrorTag = "Train_Order_GetPrice_Error";
    private final String noPhoneTag = "Train_Order_No_Phone";
    private final String invalidPhoneTag = "Train_Order_NotVaild_Phone";
    private final String seatTypeChangeTag = "TrainOrder_ChangeSeatType";        //改签打开换坐票的弹出框
    private final String bookFromErrorTag = "TrainOrder_BookFrom_Error_Type";   //预改签的错误弹出框
    /**
     * Tag of the prompt from showCancelOrderDialog: positive cancels the unfinished order,
     * negative closes the page.
     */
    private final String cancelWaitPayOrder1Tag = "cancel_wait_pay_order_1_confirm";
    /**
     * Tag of the dialog shown for code -98: positive opens that order's detail by short order
     * number and closes this page.
     */
    private final String cancelWaitPayOrder2Tag = "cancel_wait_pay_order_2_confirm";
    /**
     * Buttons for this tag are handled the other way round from cancelWaitPayOrder1Tag: positive
     * opens the order detail and closes the page, negative cancels the unfinished order.
     */
    private final String cancelWaitPayOrder3Tag = "cancel_wait_pay_order_3_confirm";
    private final String noBookDialogTag = "no_book_dialog";
    private final String getTrainErrorTag = "TAG_train_order_get_train_error";// 查询车次错误的tag
    private final String submitErrorTag = "TAG_train_order_submit_to_ctrip_error";// 提交订单错误的tag
    private final String cancelFailDialogTag = "train_order_cancel_fail_dialog";// 取消失败的弹出框
    private final String bookFailDialogTag = "train_order_book_fail_dialog";// 提交失败的弹出框
    private final String cannotBookDialogTag = "train_order_cannot_book_dialog";// 无法购票提示框
    private final String validateCodeFailDialogTag = "train_order_validate_code_fail_dialog";// 验证码错误的弹出框
    private final String trainStationViewTag = "TrainBook_TrainStationView";   //车次信息详情弹窗
    private final String bookDescViewTag = "TrainOrder_Book_Desc_View";        //提示详情弹窗

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * arrives through arguments and view data.
     */
    public Train6OrderResignFragment() {
    }

    /**
     * Attaches the bundle with setArguments so the arguments survive recreation of the fragment.
     */
    public static Train6OrderResignFragment newInstance(Bundle bundle) {
        Train6OrderResignFragment fragment = new Train6OrderResignFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before anything else, so one tap never triggers a request
        // twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // Only the back button leaves hasUserClicked unchanged.
        if (v.getId() != R.id.trainorder_back_btn) {
            hasUserClicked = true;
        }

        int viewId = v.getId();
        if (viewId == R.id.trainorder_top_tip) {
            CtripActionLogUtil.logCode("c_show_ticket_desc");
            // The notice text comes from the dictionary config; if it is empty the lookup key
            // itself is shown, so the explain view never gets empty content.
            String content = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "book.hint.12306");
            if (StringUtil.emptyOrNull(content)) {
                content = "book.hint.12306";
            }
            showExplainView(Html.fromHtml(content));
        } else if (viewId == R.id.trainorder_switch_ticket_type) {
            // 切换票种
            CtripActionLogUtil.logCode("c_seat_type");
            showSeatTypeDialog();
        } else if (viewId == R.id.trainorder_back_btn) {
            //返回
            CtripActionLogUtil.logCode("c_back");
            // Back works only when the host is a CtripBaseActivityV2; the shared passenger
            // properties are reset before the activity finishes.
            if (getActivity() == null || !(getActivity() instanceof CtripBaseActivityV2)) return;
            PersonUtil.resetPersonNonBusinessPropertyToDefault();
            ((CtripBaseActivityV2) getActivity()).finishCurrentActivity();
        } else if (viewId == R.id.trainorderpay_home_btn) {
            //返回首页
            CtripActionLogUtil.logCode("c_back_home");
            // Going home first asks for confirmation; a positive answer with titleButtonTag resets
            // passenger properties and calls goHome(0).
            TrainDialogUtil.showConfirmCancleDialog(this, getMyString(R.string.tip_cancelorder), titleButtonTag);
        } else if (viewId == R.id.child_ticket_tips_link) {
            // 儿童票提示
            showExplainView(getMyString(R.string.child_ticket_tips), getMyString(R.string.child_ticket_tips_label));
        } else if (viewId == R.id.validate_code_btn) {
            // 验证码刷新
            CtripActionLogUtil.logCode("c_refresh_code");
            // Goes through requestValidateCode, which reruns pre-change instead of fetching a code
            // if the last pre-change did not succeed.
            requestValidateCode();
        } else if (viewId == R.id.train_order_validate_code_eb) {
            // 验证码点击
            CtripActionLogUtil.logCode("c_input_code");
        }
    }

    /**
     * Routes the positive button by dialog tag; an empty tag returns at once, otherwise super is
     * called after the local branch.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        // The literal back tag and the no-book tag both close the page after the passenger
        // properties are reset.
        if (tag.equalsIgnoreCase("Train_Order_Back") || tag.equalsIgnoreCase(noBookDialogTag)) {
            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                PersonUtil.resetPersonNonBusinessPropertyToDefault();
                ((CtripBaseActivityV2) getActivity()).finishCurrentActivity();
            }
        } else if (tag.equalsIgnoreCase(titleButtonTag)) {
            PersonUtil.resetPersonNonBusinessPropertyToDefault();
            goHome(0);
        } else if (tag.equalsIgnoreCase(cancelWaitPayOrder1Tag)) {
            // Cancels the unfinished order reported by code -95, using the electronicNum that
            // showCancelOrderDialog stored.
            cancelNotCompleteOrder();
        } else if (tag.equalsIgnoreCase(cancelWaitPayOrder2Tag)) {
            // Needs the change info for the short order number; after opening the detail screen
            // this page finishes.
            if (cacheBean != null && cacheBean.train6OrderResignInfoModel != null) {
                gotoOrderDetail(cacheBean.train6OrderResignInfoModel.shortOrderNo);
                if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                    ((CtripBaseActivityV2) getActivity()).finishCurrentActivity();
                }
            }
        } else if (tag.equalsIgnoreCase(cancelWaitPayOrder3Tag)) {
            // Passing false sets isFromOrderInput to false and keeps the change info out of the
            // detail cache bean.
            gotoOrderDetailPage(false);
            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                PersonUtil.resetPersonNonBusinessPropertyToDefault();
                ((CtripBaseActivityV2) getActivity()).finishCurrentActivity();
            }
        }

        super.onPositiveBtnClick(tag);
    }

    /**
     * Routes the negative button by dialog tag, mirroring onPositiveBtnClick, and ends with the
     * super call.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        // The cancel-error dialog's negative button goes straight to the unpaid order's detail.
        if (tag.equalsIgnoreCase("tag_order_wait_order_cancel_error_dlg")) {
            // 跳转至待支付订单详情
            gotoOrderDetailPage(false);
        } else if (tag.equalsIgnoreCase(cancelWaitPayOrder1Tag) || tag.equalsIgnoreCase(noBookDialogTag)) {
            // Declining the cancel prompt or the no-book dialog closes the page after resetting
            // passenger properties.
            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                PersonUtil.resetPersonNonBusinessPropertyToDefault();
                ((CtripBaseActivityV2) getActivity()).finishCurrentActivity();
            }
        } else if (tag.equalsIgnoreCase(cancelWaitPayOrder3Tag)) {
            // For this tag the negative button cancels the unfinished order.
            cancelNotCompleteOrder();
        }

        super.onNegtiveBtnClick(tag);
    }


    /**
     * Handles single-button dialogs; unlike the two-button handlers it makes no super call.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        // For fatal error tags this only resets passenger properties, and only when the host is a
        // CtripBaseActivityV2; the activity is not finished in this method.
        if (tag.equalsIgnoreCase(getPriceErrorTag) ||
                tag.equalsIgnoreCase(serverFailTag) ||
                tag.equalsIgnoreCase(bookFromErrorTag) ||
                tag.equalsIgnoreCase(getTrainErrorTag) ||
                tag.equalsIgnoreCase(cannotBookDialogTag) ||
                tag.equalsIgnoreCase(submitErrorTag) ||
                tag.equalsIgnoreCase(TAG_TRAIN_RESIGN_TICKET_ERROR)) {
            if (getActivity() == null || !(getActivity() instanceof CtripBaseActivityV2))
                return;
            PersonUtil.resetPersonNonBusinessPropertyToDefault();
        } else if (tag.equalsIgnoreCase(noPhoneTag) ||
                tag.equalsIgnoreCase(invalidPhoneTag)) {
        } else if (tag.equalsIgnoreCase(cancelFailDialogTag) ||
                tag.equalsIgnoreCase(bookFailDialogTag)) {
            // A failed cancel or a failed submit both restart from pre-change; when that succeeds
            // a fresh verification code is requested.
            preResignTicket2(); // 重新预改签
        } else if (tag.equalsIgnoreCase(validateCodeFailDialogTag)) {
            // 验证码错误，定位到验证码输入
            scrollView.smoothScrollTo(0, scrollView.getBottom());
            validateCodeBar.requestEditFocus();
            validateCodeLayout.setSelected(true);
        }
    }

    /**
     * Both paths return customDialogView, so every custom dialog shows whichever view
     * setmCustomDialogView stored last.
     */
    @Override
    public View getCustomerView(String tag) {
        if (tag.equalsIgnoreCase(trainStationViewTag)) {
            return customDialogView;
        }

        return customDialogView;
    }

    private void showStationInfo() {
        // Opens the stop list for the train number, the two stations and the departure date in
        // cacheBean; skipped when the fragment is detached.
        if (getActivity() != null)
            TrainActivityHelper.showStationInfos(getActivity(), cacheBean.trainItemModel.trainNumber, cacheBean.trainItemModel.departStation,
                    cacheBean.trainItemModel.arriveStation, cacheBean.departDate);
    }


    /**
     * Builds the view and chooses the verification UI from Train6Util.getCheckCodeRule(): 0 shows
     * the typed-code layout, 1 hides it and adds a refresh-code view with a bundled placeholder
     * image scaled to 293x192; any other value adds neither.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PageCode = "train6_order_resign";
        View view = inflater.inflate(R.layout.train_fragment_train6_order_resign, null);

        View backBtn = view.findViewById(R.id.trainorder_back_btn);
        TextView tipView = (TextView) view.findViewById(R.id.trainorder_top_tip);
        tipView.setText("预订须知");
        backBtn.setOnClickListener(this);

        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.trainorderpay_title);
        titleView.setSingleLine(false);

        // 78 dip converted to pixels gives the code input's label width on the current screen
        // density.
        int labelWidth = DeviceInfoUtil.getPixelFromDip(78);

        commonInfoView = (TrainCommonInfoView) view.findViewById(R.id.train6_resign_traininfo);   //车次信息
        //票信息
        ticketPriceView = (TextView) view.findViewById(R.id.train_order_ticket_price);
        switchTicketTypeView = (CtripTextView) view.findViewById(R.id.trainorder_switch_ticket_type);
        bedLayout = (LinearLayout) view.findViewById(R.id.travelMateModViewA);

        titleBar = view.findViewById(R.id.trainorder_top_bar);

        // initTitleBar sets the title to the order-fill text; onActivityCreated later replaces it
        // with the change title.
        initTitleBar(titleBar);

        passengerContainer = (LinearLayout) view.findViewById(R.id.train_order_passenger_content);
        childTicketTips = (LinearLayout) view.findViewById(R.id.train_order_child_ticket_tips);
        childTicketTipsLink = (TextView) view.findViewById(R.id.child_ticket_tips_link);
        scrollView = (CtripScrollView) view.findViewById(R.id.train_order_scrollview);
        submitLayout = (LinearLayout) view.findViewById(R.id.travelCheckModView);
        ticketNoticeView = (TextView) view.findViewById(R.id.train_order_ticket_notice);
        //验证码相关
        validateCodeLayout = (RelativeLayout) view.findViewById(R.id.train_order_validatecode_layout);
        validateCodeBar = (CtripEditableInfoBar) view.findViewById(R.id.train_order_validate_code_eb);
        validateCodeButton = (Button) view.findViewById(R.id.validate_code_btn);
        refreshProgressBar = (ProgressBar) view.findViewById(R.id.validate_code_refresh_pb);
        validateCodeButton.setOnClickListener(this);
        validateCodeBar.setLabelWidth(labelWidth);
        refreshCodeContainer = (LinearLayout) view.findViewById(R.id.travelRefreshCodeModView);
        // The first element of the screen size array is the width in pixels.
        screenWidth = DeviceInfoUtil.getScreenSize(this.getResources().getDisplayMetrics())[0];
        //根据验证码规则显示不同样式
        if (Train6Util.getCheckCodeRule() == 0) {
            showValidateCodeView();
        } else if (Train6Util.getCheckCodeRule() == 1) {
            hideValidateCodeView();
            refreshCodeView = new Train6RefreshCodeView(getActivity());
            refreshCodeView.setTrain6RefreshCodeListener(this);
            // The placeholder view is sized for a 293x192 image; showValidateCodeImage later
            // replaces it with a view sized to the real image.
            refreshCodeView.setLayoutParams(TrainViewUtils.getRefreshCodeParams(getActivity(), 293, 192));
            refreshCodeView.setScreenWidth(screenWidth);
            refreshCodeView.setBitmapEx(TrainImageUtil.zoomBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.verify_code), 293, 192));
            refreshCodeContainer.addView(refreshCodeView);
        }

        return view;
    }

    /**
     * Setup order matters: cacheBean must come from mViewData before anything reads it, and
     * updateSeatView must set trainInfo before preResignTicket2 uses it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cacheBean = (Train6OrderResignCacheBean) mViewData;

        // Marks the shared login view model as not editing the user account.
        loginViewModel.isEditUserAccount = false;
        // Falls back to the RMB symbol from resources when no formatted currency symbol is
        // returned for "RMB".
        currencySymbol = StringUtil.getFormatCurrency("RMB");
        if (StringUtil.emptyOrNull(currencySymbol))
            currencySymbol = getResources().getString(R.string.currency_symbol_rmb);
        // An exception while filling the views is only printed, so loadPageData and the first
        // pre-change request still run.
        try {
            updateSeatView();
            titleView.setText("改签");
            refreshPassengerList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadPageData();
        // Starts the chain right away: on success it requests the first verification code.
        preResignTicket2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the inherited isLoginSuccess flag is false on resume, for example after a login
        // that did not succeed, the page closes itself.
        if (!isLoginSuccess) {
            trainActivityFinish();
        }
    }


    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public boolean onSaveUserRecord() {
        return super.onSaveUserRecord();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Sets the title text and registers this fragment as the click listener for the back button
     * and the notice link in the given bar.
     */
    private void initTitleBar(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.trainorderpay_title);
        titleView.setText(R.string.order_fill_in);

        View backBtn = view.findViewById(R.id.trainorder_back_btn);

        backBtn.setOnClickListener(this);
        view.findViewById(R.id.trainorder_top_tip).setOnClickListener(this);
    }

    /**
     * Must be called before showCustomeDialog, because getCustomerView returns this view for the
     * dialog.
     */
    public void setmCustomDialogView(View dialogView) {
        customDialogView = dialogView;
    }

    /**
     * Builds the seat-type picker from trainInfo.seatList, skipping seats with seatShowStyle 3, 4
     * or 6; seatModelList is rebuilt in step so row n of the dropdown matches seatModelList[n].
     * Rows read as seat name, currency symbol, then price.
     */
    private void showSeatTypeDialog() {
        final TrainSeatInfoV2Model currentSeat = cacheBean.seatItemModel;//当前坐票模型
        TrainBookingInfoV2Model trainInfo = cacheBean.trainItemModel;//车票模型

        final CtripDropdownListView listView = new CtripDropdownListView(getActivity());//弹出窗口

        final ArrayList<String> seatNameList = new ArrayList<String>();//弹窗显示的list
        ArrayList<Integer> disableSeatIndexList = new ArrayList<Integer>();
        seatModelList = new ArrayList<TrainSeatInfoV2Model>();//车票明细

        // Counts the visible rows before the current seat to preselect it. Example: seats A (style
        // 3), B, C (current), D: A is skipped, B raises the cursor to 1, C matches and row 1 is
        // selected.
        int listCursorPosition = 0;

        for (int i = 0; i < trainInfo.seatList.size(); i++) {//每辆车次的座位数量
            TrainSeatInfoV2Model model = trainInfo.seatList.get(i);

            if (model.seatShowStyle == 3 ||
                    model.seatShowStyle == 4 ||
                    model.seatShowStyle == 6) {// 跳过展示样式为3、4、6的座位
                continue;
            }

            String all = model.seatName + currencySymbol +PubFun.subZeroAndDot(model.seatPrice.getPriceValueForDisplay());//总票价
            if (!currentSeat.seatName.equals(model.seatName))//当前坐票与for循环中模型不相同
               listCursorPosition++;
            else
                listView.setSelected(listCursorPosition);//默认选中当前坐票
            seatNameList.add(all);//所有座位票的总价+座位类型

            seatModelList.add(model);
        }

        listView.setDatas(seatNameList);//弹窗显示

        if (disableSeatIndexList.size() > 0) {
            int[] index = new int[disableSeatIndexList.size()];
            for (int i = 0; i < disableSeatIndexList.size(); i++)
                index[i] = disableSeatIndexList.get(i);
            listView.setEnabledItemPos(index);
        }

        listView.setTitleText(getMyString(R.string.select_seat_type));
        listView.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {
            @Override
            public void onDropdownItemClick(int position, Object data) {
                // 切换座位

                disMissDlg(seatTypeChangeTag);//取消弹出框
                // Out-of-range positions are ignored, and so is choosing the seat name already
                // selected, so no new pre-change request is sent.
                if (position < 0 || position >= seatNameList.size())
                    return;
                if (currentSeat.seatName.equals(seatModelList.get(position).seatName))//同一票种
                    return;
                changeSeatType(seatModelList.get(position));//更换票种
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);//居中显示
        listView.setLayoutParams(params);//设置弹出窗口参数
        setmCustomDialogView(listView);//设置弹出窗口
        showCustomeDialog(seatTypeChangeTag);//显示窗口
    }

    /**
     * Stores the chosen seat in cacheBean, redraws the train and price views, then reruns
     * pre-change with cacheBean now holding the new seat.
     */
    private void changeSeatType(TrainSeatInfoV2Model seatModel) {//更换票种
        if (seatModel == null)
            return;


        cacheBean.seatItemModel = seatModel;//记录当前坐票
        updateSeatView();

        preResignTicket2();
    }

    /**
     * 更新坐票信息
     */
    private void updateSeatView() {
        // Refreshes the trainInfo field on every call; returns before touching views if either the
        // train or the seat is missing.
        trainInfo = cacheBean.trainItemModel;
        TrainSeatInfoV2Model seatModel = cacheBean.seatItemModel;

        if (seatModel == null || trainInfo == null)
            return;

        commonInfoView.bindBookingInfo(trainInfo, cacheBean.departDate);
        // The station tap opens the stop list and logs the tap.
        commonInfoView.setStationClick(new TrainCommonInfoView.StationClickListener() {
            @Override
            public void onStationInfoClick() {
                showStationInfo();
                CtripActionLogUtil.logCode("c_show_station");
            }
        });
        // The price label combines the seat name, currency symbol, formatted price and two
        // drawables into one styled text.
        ticketPriceView.setText(PubFun.getShortDateString(this, seatModel.seatName + " ", currencySymbol,
                PubFun.subZeroAndDot(seatModel.seatPrice.getPriceValueForDisplay()), R.drawable.ico_train_original_price_mini, R.drawable.ic_train_upbottom_arrow_pink, R.color.ticket_price_bg));

        DateUtil.getCalendarStrBySimpleDateFormat(Calendar.getInstance(), 15);

        // Sleeper seats show bedLayout; every other seat hides it.
        if (PubFun.isBedSeat(seatModel)) {
            isBedSeat = true;
            bedLayout.setVisibility(View.VISIBLE);
        } else {
            isBedSeat = false;
            bedLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 判断改签是否包含儿童    更新乘客信息中的影响车票价格
     */
    private void refreshPassengerList() {
        // Redraws one row per ticket in the change order; it needs both the selected seat and the
        // change info, and otherwise leaves the container untouched.
        if (cacheBean.seatItemModel == null
                || cacheBean.train6OrderResignInfoModel == null)
            return;

        // The affiliate model is updated before the ticket list is read.
        cacheBean.updateAffiliateModel();
        ArrayList<Train6TicketInfoModel> ticketList = cacheBean.train6OrderResignInfoModel.getResignTicketInfoList();
        boolean isHasChild = false;
        int size = ticketList.size();

        // Old rows are removed first, so repeated calls do not stack duplicates.
        passengerContainer.removeAllViews();
        passengerContainer.setVisibility(View.VISIBLE);

        // 遍历出成人票证件姓名
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The name child tickets use for pickup is taken from the first adult ticket, then from
        // the cached firstAdultName, then empty. Example: tickets [child A, adult B] give
        // "使用B的证件取票" on A's row.
        Train6TicketInfoModel adultTicket = findAdultTicket(ticketList);

        // 确保不为空
        String firstAdultName = cacheBean.train6OrderResignInfoModel.firstAdultName;
        if (adultTicket != null) {
            firstAdultName = adultTicket.name;
        } else if (StringUtil.emptyOrNull(firstAdultName)) {
            firstAdultName = "";
        }

        for (int index = 0; index < size; index++) {
            Train6TicketInfoModel model = ticketList.get(index);

            View v = inflater.inflate(R.layout.train_trainorder_child_passenger_item, null);

            TextView name = (TextView) v.findViewById(R.id.trainorder_child_pass_name);
            TextView sfzlName = (TextView) v.findViewById(R.id.trainorder_child_pass_sfzl_name);
            TextView seatName = (TextView) v.findViewById(R.id.trainorder_child_pass_seat);
            TextView seatPrice = (TextView) v.findViewById(R.id.trainorder_child_pass_seat_price);
            TextView childText = (TextView) v.findViewById(R.id.trainorder_child_pass_child_text);

            name.setText(model.name);
            if ("儿童票".equalsIgnoreCase(model.ticketType)) {
                isHasChild = true;
                // With no adult name at all, the child row falls back to its own name.
                sfzlName.setText(String.format("使用%s的证件取票", StringUtil.emptyOrNull(firstAdultName) ? model.name : firstAdultName));
                childText.setVisibility(View.VISIBLE);
            } else {
                // Non-child rows show the document type and the document number, separated by two
                // spaces.
                sfzlName.setText(String.format("%s  %s", model.passportName, model.passportValue));
                childText.setVisibility(View.GONE);
            }
            // Every row shows the currently selected seat and its price, not a per-ticket seat.
            seatName.setText(cacheBean.seatItemModel.seatName);
            // This price uses the RMB symbol from resources rather than currencySymbol.
            seatPrice.setText(PubFun.getShortDateString(this, getMyString(R.string.currency_symbol_rmb),
                    PubFun.subZeroAndDot(cacheBean.seatItemModel.seatPrice.getPriceValueForDisplay()), R.drawable.train_order_item_bg,
                    R.drawable.copywriting_icon_white));

            View lineView = v.findViewById(R.id.trainorder_child_line_view);
            // The divider is shown under every row except the last.
            if (index < size - 1) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }

            passengerContainer.addView(v);
        }

        // The child ticket tip and its link appear only when at least one ticket is a child
        // ticket.
        if (isHasChild) {
            childTicketTips.setVisibility(View.VISIBLE);
            childTicketTipsLink.setOnClickListener(this);
            childTicketTipsLink.setText(getMyString(R.string.child_ticket_tips_link_text));
        } else {
            childTicketTips.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first ticket whose type is the adult type, or null when none matches or the list
     * is empty.
     */
    private Train6TicketInfoModel findAdultTicket(ArrayList<Train6TicketInfoModel> ticketList) {
        Train6TicketInfoModel adultTicket = null;

        for (int i = 0; i < ticketList.size(); ++i) {
            Train6TicketInfoModel model = ticketList.get(i);
            if ("成人票".equalsIgnoreCase(model.ticketType)) {
                adultTicket = model;
                break;
            }
        }

        return adultTicket;
    }

    /**
     * 预改签
     */
    private void preResignTicket2() {
        try {
            preResignDialog = TrainDialogUtil.buildDialog(this, false);

            TrainLuaTrainSender.getInstance(this)
                    .preResignTicket(cacheBean.train6OrderResignInfoModel.shortOrderNo, cacheBean.train6OrderResignInfoModel.longOrderNo, trainInfo.trainNumber, cacheBean.departDate,
                            cacheBean.train6OrderResignInfoModel.start_train_date_page, cacheBean, new TrainLuaSenderCallback() {
                                @Override
                                public void onStart(Object data) {

                                }

                                @Override
                                public void onError(Object exception) {

                                }

                                @Override
                                public void onComplete(Object data) {
                                    // When the activity check fails the callback returns before
                                    // the loading dialog is dismissed.
                                    if (!checkActivity()) {
                                        return;
                                    }

                                    // Data that is not an AgentResponseModel is treated as failure
                                    // and shown with bookFromErrorTag.
                                    if (data == null || !(data instanceof AgentResponseModel)) {
                                        TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, getMyString(R.string.error), bookFromErrorTag);
                                    } else {
                                        //预订结果
                                        AgentResponseModel model = (AgentResponseModel) data;
                                        if (model.isOk()) {
                                            // 完全成功
                                            cacheBean.bBookFromResult = true;
                                            requestValidateCode();
                                        } else {
                                            // 完全失败
                                            if (model.code == -95) {// -95：已存在未支付订单
                                                // 已经存在单据，需要取消
                                                showCancelOrderDialog(model);
                                            } else if (model.code == -94) {// -94：该账号无法购票，记录日期
                                                // Only the date is stored here; this branch opens no
                                                // dialog.
                                                TrainDBUtil.saveKeyValue(Train6Util.get12306AccountCannotBookKey(), DateUtil.getCurrentDate());
                                            } else if (model.needLogin() || model.code == AgentResponseModel.CODE_NEED_LOGIN) {//需要登录
                                                goto12306LoginActivity();
                                            } else if (model.code == -98){ //-98
                                                //检测到已提交订单弹窗
                                                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder
                                                        = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, cancelWaitPayOrder2Tag);
                                                // The dialog cannot be closed with back or an
                                                // outside tap, so one of its two buttons must be
                                                // chosen.
                                                dialogBuilder.setBackable(false).setSpaceable(false).setDialogContext(model.message).creat();
                                                dialogBuilder.setNegativeText(getMyString(R.string.ticket)).setPostiveText(getMyString(R.string.detail));
                                                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogBuilder.creat(), Train6OrderResignFragment.this, (CtripBaseActivityV2) getActivity());
                                            } else {// 其他失败，弹框提示
                                                String content = model.message;
                                                if (StringUtil.emptyOrNull(content)) {
                                                    content = getMyString(R.string.error);
                                                }
                                                TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, content, TAG_TRAIN_RESIGN_TICKET_ERROR);
                                            }
                                        }
                                    }
                                    // Reached after every branch once the activity check passes,
                                    // so the loading dialog closes whatever the result.
                                    preResignDialog.dismissSelf();
                                }

                                @Override
                                public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object data) {
                                    if (data != null) {
                                        dialog.setContentText(data.toString());
                                    }
                                }
                            });


        } catch (Exception e) {
            // Exceptions thrown while building the request, such as a missing order or train, are
            // only logged and no dialog is opened.
            LogUtil.e("checkBook---->" + e.getMessage());
        }
    }

    /**
     * Acts as a gate: before a successful pre-change it reruns pre-change, whose success calls
     * back here; after it, the code image is requested with validateCodeCallback.
     */
    private void requestValidateCode() {
        if (!cacheBean.bBookFromResult) {
            preResignTicket2();
        } else {
            try {
                TrainLuaUserSender.getInstance(this).getResignRandCode(
                        validateCodeCallback);
            } catch (Exception e) {
                LogUtil.e("getResignRandCode---->" + e.getMessage());
            }
        }
    }

    // 点击提交之后
    private void submitOrder() {
        // The code comes from the typed input under rule 0 or from the refresh-code view under
        // rule 1; under rule 1 with no view, the code stays empty and submission goes ahead.
        String code = "";
        if (Train6Util.getCheckCodeRule() == 0) {
            code = validateCodeBar.getEditorText();
            if (StringUtil.emptyOrNull(code)) {
                // An empty typed code scrolls to the input, focuses it, shows a toast and stops
                // before any request.
                scrollView.smoothScrollTo(0, scrollView.getBottom());
                validateCodeBar.requestEditFocus();
                CommonUtil.showToast(getMyString(R.string.validate_code_empty_tip));
                validateCodeLayout.setSelected(true);
                return;
            }
        } else if (Train6Util.getCheckCodeRule() == 1) {
            if (refreshCodeView != null) {
                code = refreshCodeView.getCodeString();
                if (StringUtil.emptyOrNull(code)) {
                    CommonUtil.showToast(getMyString(R.string.validate_code_empty_tip));
                    return;
                }
            }
        }

        // The code is stored in cacheBean before the request is built.
        cacheBean.validateCode = code;

        try {
            // The change info is saved before the change request is sent.
            Train6Util.saveWaitResignOrderInfo(cacheBean.train6OrderResignInfoModel);
            String passenagerString = "";
            String separatorString = "";

            String seatType = cacheBean.seatItemModel.seatName;
            ArrayList<Train6TicketInfoModel> list = cacheBean.train6OrderResignInfoModel.getResignTicketInfoList();
            // Builds one record per ticket joined by "|". Example for two tickets:
            // "seatType=S,ticketType=T1,name=N1,passportName=P1,passportValue=V1,phone=|seatType=S,ticketType=T2,...";
            // every record uses the same selected seat and an empty phone.
            for (Train6TicketInfoModel model : list) {
                passenagerString += separatorString
                        + String.format("seatType=%s,ticketType=%s,name=%s,passportName=%s,passportValue=%s,phone=%s",
                        seatType, model.ticketType, model.name,
                        model.passportName, model.passportValue,
                        "");
                separatorString = "|";
            }

            submitDialog = TrainDialogUtil.buildDialog(this, false,
                    getMyString(R.string.submit_loading_tip));
            TrainLuaTrainSender.getInstance(this).alterTrainTicket(cacheBean.train6OrderResignInfoModel.shortOrderNo, code,
                    passenagerString, cacheBean.departDate,
                    seatType, cacheBean.isChangeArrive, new TrainLuaSenderCallback() {
                        // Becomes true only on success; the finally block then leaves submitDialog
                        // open for waitPayOrderCallback to close, while every other path,
                        // including exceptions and bad data, closes it there.
                        boolean isSubmitted = false;

                        @Override
                        public void onStart(Object data) {

                        }

                        @Override
                        public void onError(Object exception) {
                            if (checkActivity()) {
                                submitDialog.dismissSelf();
                                TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, getMyString(R.string.train12306_request_failed_please_retry));
                            }
                        }

                        @Override
                        public void onComplete(Object data) {
                            // Unlike the other callbacks this one only checks that the activity
                            // exists.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                if (data == null || !(data instanceof AgentResponseModel)) {
                                    return;
                                }
                                AgentResponseModel model = (AgentResponseModel) data;
                                if (model.isOk()) {
                                    // 直接预定成功
                                    getWaitPayOrder2();
                                    isSubmitted = true;
                                } else {
                                    if (model.code == -95) {
                                        // 已经存在单据，需要取消
                                        showCancelOrderDialog(model);
                                    } else if (model.needLogin() || model.code == AgentResponseModel.CODE_NEED_LOGIN) {//需要登录
                                        goto12306LoginActivity();
                                    } else {
                                        // -94 shows a dialog with cannotBookDialogTag and records
                                        // today's date; other failures use bookFailDialogTag,
                                        // whose button reruns pre-change.
                                        if (model.code == -94) {
                                            TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, model.message, cannotBookDialogTag);
                                            TrainDBUtil.saveKeyValue(Train6Util.get12306AccountCannotBookKey(), DateUtil.getCurrentDate());
                                        } else {
                                            TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, model.message, bookFailDialogTag);
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            } finally {
                                if (!isSubmitted) {
                                    submitDialog.dismissSelf();
                                }
                            }
                        }

                        @Override
                        public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object data) {
                            if (data != null) {
                                dialog.setContentText(data.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("submitOrder---->" + e.getMessage());
        }
    }

    /**
     * Saves the server message and, from dataInfo, the short order number as electronicNum, which
     * cancelNotCompleteOrder later sends; dataInfo is cast to JSONObject, so it must be one or
     * null.
     */
    private void showCancelOrderDialog(AgentResponseModel model) {
        cacheBean.canCancelResponseMessage = model.message;
        JSONObject dataJsonObj = (JSONObject) model.dataInfo;
        if (dataJsonObj != null) {
            cacheBean.electronicNum = dataJsonObj.optString("shortOrderNo");
        }

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                cancelWaitPayOrder1Tag);

        builder.setBackable(false).setSpaceable(false).setDialogContext(cacheBean.canCancelResponseMessage).creat();
        // The negative button uses the ticket text and the positive button the cancel-order text;
        // both route through cancelWaitPayOrder1Tag.
        builder.setNegativeText(getMyString(R.string.ticket)).setPostiveText(getMyString(R.string.action_cancel_order));
        CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this,
                (CtripBaseActivityV2) getActivity());
    }


    /**
     * Requests the pending-payment order; an exception while sending is caught and nothing more is
     * done.
     */
    private void getWaitPayOrder2() {
        try {
            // 获取待支付订单
            TrainLuaTrainSender.getInstance(this).getWaitPayOrder(waitPayOrderCallback);
        } catch (Exception e) {

        }
    }

    /**
     * Handles the pending-payment order after a successful change: closes submitDialog, converts
     * the JSON data into the order model, stores the logged-in account name and password in
     * cacheBean, and opens the detail screen with the change info.
     */
    TrainLuaSenderCallback waitPayOrderCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object data) {

        }

        @Override
        public void onError(Object exception) {
            if (checkActivity()) {
                submitDialog.dismissSelf();
                TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, getMyString(R.string.error), bookFromErrorTag);
            }
        }

        @Override
        public void onComplete(Object data) {
            if (!checkActivity()) {
                return;
            }
            try {
                submitDialog.dismissSelf();
                AgentResponseModel model = (AgentResponseModel) data;
                // Anything other than an ok response carrying a JSONObject is a failure;
                // login-needed responses open the login screen, the rest show an error with
                // bookFromErrorTag.
                if (model == null || !model.isOk() || !(model.dataInfo instanceof JSONObject)) {
                    if (model != null && (model.needLogin() || model.code == AgentResponseModel.CODE_NEED_LOGIN)) {//需要登录
                        goto12306LoginActivity();
                    } else {
                        TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, getMyString(R.string.error), bookFromErrorTag);
                    }
                    return;
                }
                cacheBean.mWaitPayOrderModel = TrainLuaBookSender.jsonToTrain6OrderModel(((JSONObject) model.dataInfo));

                cacheBean.t6UserName = Train6Util.getLogin12306UserName();
                cacheBean.t6UserPass = Train6Util.getLogin12306UserPass();

                gotoOrderDetailPage(true);
            } catch (Exception e) {

            }
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object obj) {

        }
    };


    /**
     * Shows a cancelable loading dialog tagged "load_tag" and returns it, so the cancel request
     * can update its text.
     */
    private CtripProcessDialogFragmentV2 showProgressDialog() {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder
                = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "load_tag");
        dialogBuilder.setBussinessCancleable(true).setDialogContext(CtripBaseApplication.getInstance().
                getResources().getString(R.string.loading_tip));
        return (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(),
                dialogBuilder.creat(), null, (CtripBaseActivityV2) getActivity());
    }


    /**
     * Receives the verification code image: onStart shows the spinner and clears the input, and
     * onComplete hides the spinner, decodes the image and shows it in the form the current code
     * rule expects.
     */
    TrainLuaSenderCallback validateCodeCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object data) {
            refreshProgressBar.setVisibility(View.VISIBLE);
            validateCodeBar.setEditorText("");
        }

        @Override
        public void onError(Object exception) {

        }

        @Override
        public void onComplete(Object data) {
            if (!checkActivity()) {
                return;
            }
            try {
                refreshProgressBar.setVisibility(View.GONE);
                // Data that is not a JSONObject is logged as a code failure; under rule 0 the
                // button turns grey with a tap-to-refresh label.
                if (data == null || !(data instanceof JSONObject)) {
                    CtripActionLogUtil.logCode("c_code_fail");
                    if (Train6Util.getCheckCodeRule() == 0) {
                        validateCodeButton.setBackgroundColor(Color.parseColor("#cacaca"));
                        validateCodeButton.setText("点击刷新");
                    }

                    return;
                }

                JSONObject jsonObject = (JSONObject) data;

                // "dataString" holds the image data and "checkCode" a code that is put into the
                // input; an empty code is logged as a failure but processing continues.
                String image = jsonObject.optString("dataString");
                String seette = jsonObject.optString("checkCode");

                if (StringUtil.emptyOrNull(seette)) {
                    CtripActionLogUtil.logCode("c_code_fail");
                }

                Bitmap bitmap = Train6Util.getBitmap(image);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // The decoded image becomes the refresh button's background and its text is
                // cleared.
                TrainViewUtils.setViewBackground(validateCodeButton, drawable);
                validateCodeButton.setText("");

                validateCodeBar.setEditorText(seette);

                if (Train6Util.getCheckCodeRule() == 0) {
                    showValidateCodeView();
                } else if (Train6Util.getCheckCodeRule() == 1) {
                    // Under rule 1 the image is placed with the offY offset from the response; a
                    // null bitmap is logged and nothing is shown.
                    int offY = jsonObject.optInt("offY");
                    if (bitmap == null) {
                        CtripActionLogUtil.logCode("c_code_fail");
                        LogUtil.e("getResignRandCode----> image decode failed");
                        return;
                    }
                    showValidateCodeImage(bitmap, offY);
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object data) {
            if (data != null) {
                dialog.setContentText(data.toString());
            }
        }
    };

    /**
     * After logging in, the whole flow restarts from pre-change.
     */
    @Override
    public void onLoginSuccess() {
        preResignTicket2();
    }

    /**
     * Attached to submitLayout by loadPageData; it logs the tap before the double-click check, so
     * fast repeats are still logged but not submitted.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_submit");
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            submitOrder();
        }
    };

    /**
     * Clears the invoice choice when no sale package is selected, wires the seat switch and submit
     * taps, and fills the notice from config, falling back to built-in change rules text.
     */
    public void loadPageData() {
        if (cacheBean.salePackageSelected == null) {
            cacheBean.isSelectInvoice = false;
        }

        switchTicketTypeView.setOnClickListener(this);
        submitLayout.setOnClickListener(submitClickListener);

        String ticketRule = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "resign.order.bottom.content.12306");
        if (StringUtil.emptyOrNull(ticketRule)) {
            ticketRule = "每张车票只能改签一次，改签成功后的车票不能再次改签。若改签票价格高于现有车票，需补差价。";
        }
        if (!StringUtil.emptyOrNull(ticketRule)) {
            ticketNoticeView.setVisibility(View.VISIBLE);
            ticketNoticeView.setText(ticketRule);
        }
    }

    /**
     * Parent of the refresh-code view; onCreateView and showValidateCodeImage add views to it.
     */
    private LinearLayout refreshCodeContainer;

    /**
     * Replaced by a new instance whenever a new code image arrives; submitOrder reads the entered
     * code from it.
     */
    private Train6RefreshCodeView refreshCodeView = null;

    private void showValidateCodeView() {
        validateCodeLayout.setVisibility(View.VISIBLE);
    }

    private void hideValidateCodeView() {
        validateCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the previous refresh-code view and builds a new one sized to the bitmap, offset by
     * offY; it is added to the container only when its isFirst() returns true.
     */
    private void showValidateCodeImage(Bitmap bitmap, int offY) {
        if (refreshCodeView != null) {
            refreshCodeContainer.removeView(refreshCodeView);
        }

        refreshCodeView = new Train6RefreshCodeView(getActivity());
        refreshCodeView.setTrain6RefreshCodeListener(this);
        refreshCodeView.setPaddingY(offY);
        refreshCodeView.setLayoutParams(TrainViewUtils.getRefreshCodeParams(getActivity(), bitmap.getWidth(), bitmap.getHeight()));
        if (refreshCodeView.isFirst()) {
            refreshCodeContainer.addView(refreshCodeView);
        }
        refreshCodeView.setScreenWidth(screenWidth);
        refreshCodeView.setBitmap(bitmap);
    }

    /**
     * Opens the order detail screen with a new detail cache bean holding the pending-payment order
     * and stop list; the change info is included only when isSwithActivity is true, and the same
     * flag is passed as isFromOrderInput.
     */
    private void gotoOrderDetailPage(boolean isSwithActivity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOrderInput", isSwithActivity);

        // This local cacheBean shadows the field, so the source values are read through
        // this.cacheBean.
        Train6OrderDetailCacheBean cacheBean = new Train6OrderDetailCacheBean();
        cacheBean.mTrain6OrderModel = this.cacheBean.mWaitPayOrderModel;
        cacheBean.trainStopInfoList = this.cacheBean.trainStopInfoList;
        if (isSwithActivity) {
            cacheBean.train6OrderResignInfoModel = this.cacheBean.train6OrderResignInfoModel;
        }
        SenderResultModel senderResultModel = new SenderResultModel();
        // The exchange model carries a SenderResultModel marked as not sendable, plus the jump
        // code, view data and extras.
        senderResultModel.setCanSender(false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(Train6OrderDetailActivity.class)).setJumpFirst(true).setViewData(cacheBean);
        builder.setExtraData(bundle);

        CtripBussinessExchangeModel model = builder.create();

        TrainActivityHelper.goNext(ActivityInfoConfig.getInstance()
                        .getActivityCode(Train6OrderDetailActivity.class),
                cacheBean, model, this, (CtripBaseActivityV2) getActivity());
    }

    // 取消未完成单
    private void cancelNotCompleteOrder() {
        // Shows the loading dialog, then asks for the unfinished order in electronicNum to be
        // cancelled; the dialog is handed to the sender.
        CtripProcessDialogFragmentV2 dialog = showProgressDialog();
        try {
            TrainLuaBookSender.getInstance(this).cancelNotCompletelOrder(cacheBean.electronicNum, dialog, cancelOrderCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a cancel: success reruns pre-change; failure shows a dialog with cancelFailDialogTag,
     * whose button also reruns pre-change; data that is not an AgentResponseModel is ignored.
     */
    TrainLuaSenderCallback cancelOrderCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object data) {

        }

        @Override
        public void onError(Object exception) {
        }

        @Override
        public void onComplete(Object data) {
            if (!checkActivity()) {
                return;
            }

            if (data == null || !(data instanceof AgentResponseModel)) {
                return;
            }

            AgentResponseModel responseModel = (AgentResponseModel) data;


            if (!responseModel.isOk()) {
                TrainDialogUtil.showErrorDialog(Train6OrderResignFragment.this, "取消失败!", cancelFailDialogTag);
            } else {
                preResignTicket2();
            }

        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object data) {
            if (data != null) {
                dialog.setContentText(data.toString());
            }
        }
    };


    /**
     * Called by Train6RefreshCodeView when the user asks for a new image; it goes through the same
     * gate as the refresh button.
     */
    @Override
    public void refreshClick() {
        requestValidateCode();
    }

    /**
     * Shared login view model; onActivityCreated sets isEditUserAccount to false.
     */
    Train6LoginViewModel loginViewModel = new Train6LoginViewModel();
    /**
     * Rebuilt by showSeatTypeDialog so that each dropdown position maps to the seat model at the
     * same index.
     */
    ArrayList<TrainSeatInfoV2Model> seatModelList = new ArrayList<TrainSeatInfoV2Model>();
}
