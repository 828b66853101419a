package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.ArrayList;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.lua.sender.TrainLuaBookSender;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.Train6OrderDetailActivity;
import ctrip.android.train.part.view.activity.TrainPassengerListActivity;
import ctrip.android.train.part.view.widget.PassengerItemView;
import ctrip.android.train.part.view.widget.TrainCommonInfoView;
import ctrip.android.train.part.view.widget.TrainPriceDetailSubmitView;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.view.model.TrainOrderPriceDetailModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.android.train.view.widget.TrainNoticeLayout;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.handle.PriceType;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.PersonUtil;

/**
 * The railway-site (12306) order form: the train, seat and date that booking checked
 * (Train6OrderCacheBean), the passengers of the signed-in 12306 account (picked in the passenger
 * list, request 2; a child added in the passenger editor, request 1), the sale package (combo
 * overlay) and the total. Submitting places the order at the railway site; the order is kept
 * locally (for the detail page to register it) and its detail opens.
 */
public class Train6OrderFragment extends Train6ServiceFragment implements View.OnClickListener, CtripSingleDialogFragmentCallBack {

    public static final String TAG = "Train6OrderFragment";
    /** The combo overlay last opened (the Activity closes it on back). */
    public static TrainOrderComboFragment trainOrderComboFragment = null;

    private static final int MAX_PASSENGERS = 5;
    private static final String CHILD_TICKET = "儿童票";
    private final String noPassengerTag = "Train6_Order_NoPassenger";
    private final String submitErrorTag = "Train6_Order_Submit_Error";

    private Train6OrderCacheBean cacheBean;
    /** The booking service's sale packages for this train and seat. */
    private TrainOrderCacheBean packageCache = new TrainOrderCacheBean();
    private TrainPassengerViewModel firstPassenger = new TrainPassengerViewModel();
    private String currency = "";
    private CtripProcessDialogFragmentV2 submitDialog;

    private TrainCommonInfoView commonInfoView;
    private TextView priceText;
    private TrainNoticeLayout sleepNoticeLayout;
    private LinearLayout passengerContentLayout;
    private RelativeLayout addPassengerSingleLayout;
    private LinearLayout addPassengerMultiLayout;
    private LinearLayout childTicketTipsLayout;
    private CtripCommonInfoBar accountBar;
    private View comboContainer;
    private CtripCommonInfoBar insuranceInfoBar;
    private TrainNoticeLayout ticketNoticeLayout;
    private FrameLayout comboLayout;
    private TrainPriceDetailSubmitView priceSubmitView;

    public Train6OrderFragment() {
    }

    public static Train6OrderFragment newInstance(Bundle bundle) {
        Train6OrderFragment fragment = new Train6OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train6_order";
        View v = inflater.inflate(R.layout.train_fragment_train_order, null);
        v.findViewById(R.id.back).setOnClickListener(this);
        v.findViewById(R.id.tv_title_right).setOnClickListener(this);
        v.findViewById(R.id.train_loading_layout).setVisibility(View.GONE);
        commonInfoView = (TrainCommonInfoView) v.findViewById(R.id.train_order_infoview);
        priceText = (TextView) v.findViewById(R.id.train_order_ticket_price);
        sleepNoticeLayout = (TrainNoticeLayout) v.findViewById(R.id.train_order_sleep_notice);
        passengerContentLayout = (LinearLayout) v.findViewById(R.id.train_order_passenger_content);
        addPassengerSingleLayout = (RelativeLayout) v.findViewById(R.id.train_order_add_passenger_layout_single);
        addPassengerMultiLayout = (LinearLayout) v.findViewById(R.id.train_order_add_passenger_layout_mulit);
        childTicketTipsLayout = (LinearLayout) v.findViewById(R.id.train_order_child_ticket_tips);
        accountBar = (CtripCommonInfoBar) v.findViewById(R.id.train_order_bind_account_bar);
        comboContainer = v.findViewById(R.id.train_order_combo);
        insuranceInfoBar = (CtripCommonInfoBar) v.findViewById(R.id.train_order_insurance_info);
        ticketNoticeLayout = (TrainNoticeLayout) v.findViewById(R.id.train_order_ticket_notice);
        comboLayout = (FrameLayout) v.findViewById(R.id.combo_layout);
        priceSubmitView = (TrainPriceDetailSubmitView) v.findViewById(R.id.train_order_priceview);

        // The railway site takes the account's own mobile number and sells neither delivery nor
        // coupons: those parts of the form stay hidden.
        v.findViewById(R.id.train_order_contact_layout).setVisibility(View.GONE);
        v.findViewById(R.id.train_order_coupon_infobar).setVisibility(View.GONE);
        v.findViewById(R.id.insurance_coupon_divider).setVisibility(View.GONE);

        addPassengerSingleLayout.setOnClickListener(this);
        v.findViewById(R.id.train_order_add_passenger_adult).setOnClickListener(this);
        v.findViewById(R.id.train_order_add_passenger_child).setOnClickListener(this);
        v.findViewById(R.id.train_order_child_explain).setOnClickListener(this);
        accountBar.setOnClickListener(this);
        insuranceInfoBar.setOnClickListener(this);
        priceSubmitView.setSubmitViewText("提交订单");
        priceSubmitView.setOnSubmitListener(submitClickListener);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cacheBean = mViewData instanceof Train6OrderCacheBean ? (Train6OrderCacheBean) mViewData : new Train6OrderCacheBean();
        currency = StringUtil.getFormatCurrency("RMB");
        if (StringUtil.emptyOrNull(currency)) {
            currency = getMyString(R.string.currency_symbol_rmb);
        }
        if (StringUtil.emptyOrNull(cacheBean.t6UserName)) {
            cacheBean.t6UserName = Train6Util.getLogin12306UserName();
        }
        String notice = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "order.bottom.content.12306");
        ticketNoticeLayout.setNotice(StringUtil.emptyOrNull(notice)
                ? "车票由铁路官网（12306）出票，下单后请在30分钟内完成支付，超时订单将自动取消。" : notice);
        fillTrainInfo();
        refreshAccountBar();
        fillPassenger();
        loadSalePackages();
    }

    // ------------------------------------------------------------------ train, account, passengers

    private void fillTrainInfo() {
        if (cacheBean.trainItemModel == null || cacheBean.seatItemModel == null) {
            return;
        }
        commonInfoView.bindBookingInfo(cacheBean.trainItemModel, cacheBean.departDate);
        commonInfoView.setStationClick(new TrainCommonInfoView.StationClickListener() {
            @Override
            public void onStationInfoClick() {
                if (getActivity() != null) {
                    TrainActivityHelper.showStationInfos(getActivity(), cacheBean.trainItemModel.trainNumber,
                            cacheBean.trainItemModel.departStation, cacheBean.trainItemModel.arriveStation, cacheBean.departDate);
                }
            }
        });
        priceText.setText(cacheBean.seatItemModel.seatName + " " + currency
                + PubFun.subZeroAndDot(cacheBean.seatItemModel.seatPrice.getPriceValueForDisplay()));
        if (PubFun.isBedSeat(cacheBean.seatItemModel)) {
            String value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "order.sleep.hint");
            sleepNoticeLayout.setNotice(StringUtil.emptyOrNull(value) ? "卧铺随机出票，铺位以实际出票为准。" : value);
            sleepNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            sleepNoticeLayout.setVisibility(View.GONE);
        }
    }

    /** The bar that names the 12306 account the order is placed with; a tap opens the login. */
    private void refreshAccountBar() {
        accountBar.setVisibility(View.VISIBLE);
        if (Train6Util.isLogin12306 && !StringUtil.emptyOrNull(cacheBean.t6UserName)) {
            accountBar.setLabelText("12306账号");
            accountBar.setValueText(cacheBean.t6UserName);
        } else {
            accountBar.setLabelText("登录12306账号");
            accountBar.setValueText("未登录");
        }
    }

    /** The passengers picked in the 12306 passenger list: adults first, then children. */
    public void selectTrainPassengerCallback(ArrayList<TrainPassengerViewModel> selectedList) {
        ArrayList<TrainPassengerViewModel> adults = new ArrayList<TrainPassengerViewModel>();
        ArrayList<TrainPassengerViewModel> children = new ArrayList<TrainPassengerViewModel>();
        if (selectedList != null) {
            for (TrainPassengerViewModel passenger : selectedList) {
                if (TrainPassengerUtil.isChildTicket(passenger)) {
                    children.add(passenger.clone());
                } else {
                    adults.add(passenger.clone());
                }
            }
        }
        cacheBean.newSelectPassengerList = new ArrayList<TrainPassengerViewModel>();
        cacheBean.newSelectPassengerList.addAll(adults);
        cacheBean.newSelectPassengerList.addAll(children);
        cacheBean.t6UserName = Train6Util.getLogin12306UserName();
        refreshAccountBar();
        fillPassenger();
    }

    /**
     * After the passenger list was left without a pick: when another 12306 account signed in
     * there, the passengers picked for the former one are dropped.
     */
    public void checkAccoutChanged() {
        String userName = Train6Util.getLogin12306UserName();
        if (!userName.equals(cacheBean.t6UserName)) {
            cacheBean.t6UserName = userName;
            cacheBean.newSelectPassengerList = new ArrayList<TrainPassengerViewModel>();
            fillPassenger();
        }
        refreshAccountBar();
    }

    /** The child that the passenger editor added to the 12306 account ("changeItemJson"). */
    public void getAddedChild(Intent data) {
        String json = data == null ? null : data.getStringExtra("changeItemJson");
        if (StringUtil.emptyOrNull(json)) {
            return;
        }
        try {
            TrainPassengerViewModel child = new TrainPassengerViewModel(new JSONObject(json));
            child.ticketType = CHILD_TICKET;
            cacheBean.newSelectPassengerList.add(child);
            fillPassenger();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Back from the 12306 login: the order goes to the account now signed in. */
    public void onLoginSuccess() {
        isLoginSuccess = true;
        checkAccoutChanged();
    }

    private void fillPassenger() {
        passengerContentLayout.removeAllViews();
        childTicketTipsLayout.setVisibility(View.GONE);
        ArrayList<TrainPassengerViewModel> list = cacheBean.newSelectPassengerList;
        firstPassenger = new TrainPassengerViewModel();
        for (TrainPassengerViewModel passenger : list) {
            if (!TrainPassengerUtil.isChildTicket(passenger)) {
                firstPassenger = passenger;
                break;
            }
        }
        if (list.isEmpty()) {
            addPassengerSingleLayout.setVisibility(View.VISIBLE);
            addPassengerMultiLayout.setVisibility(View.GONE);
        } else {
            addPassengerSingleLayout.setVisibility(View.GONE);
            addPassengerMultiLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < list.size(); i++) {
            final TrainPassengerViewModel item = list.get(i);
            PassengerItemView itemView = new PassengerItemView(getActivity());
            if (TrainPassengerUtil.isChildTicket(item)) {
                // A child travels on the papers of the first adult.
                childTicketTipsLayout.setVisibility(View.VISIBLE);
                itemView.setChildPassenger(item, firstPassenger);
            } else {
                itemView.setText(item);
            }
            itemView.getDeleteView(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacheBean.newSelectPassengerList.remove(item);
                    fillPassenger();
                }
            });
            passengerContentLayout.addView(itemView);
        }
        fillPrice();
    }

    // ------------------------------------------------------------------ packages and price

    /** Asks the booking service for the sale packages of the train and seat. */
    private void loadSalePackages() {
        if (cacheBean.trainItemModel == null || cacheBean.seatItemModel == null || !checkActivity()) {
            return;
        }
        packageCache.trainItemModel = cacheBean.trainItemModel;
        packageCache.seatItemModel = cacheBean.seatItemModel;
        packageCache.departStationModel = cacheBean.departStationModel;
        packageCache.arriveStationModel = cacheBean.arriveStationModel;
        packageCache.departDate = cacheBean.departDate;
        SenderResultModel sender = TrainListSender.getInstance().sendTrainCheckBookingAndDetail(packageCache);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender);
        builder.setJumpFirst(false).setbShowCover(false).setbShowProcess(false);
        CtripBussinessExchangeModel model = builder.create();
        model.addServerInterface(packageInterface);
        CtripServerManager.getTargetNow(model, this, (CtripBaseActivityV2) getActivity());
    }

    private final BaseServerInterface packageInterface = new BaseServerInterface() {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @Override
        public void bussinessSuccess(String sCode, ResponseModel responseModel, boolean isCash) {
            if (checkActivity()) {
                fillPrice();
            }
        }

        @Override
        public void bussinessFail(String sCode, ResponseModel responseModel, boolean isCash) {
            // Without packages the order is placed for the tickets alone.
            packageCache.salePackageList = new ArrayList<TrainSalePackageInfoViewModel>();
            packageCache.salePackageSelected = null;
        }

        @Override
        public void bussinessCancel(String sCode, ResponseModel responseModel) {
        }
    };

    /**
     * The package bar (shown once there are passengers and packages) and the total: (seat price
     * + package price) per passenger, in cents.
     */
    private void fillPrice() {
        int count = cacheBean.newSelectPassengerList.size();
        TrainSalePackageInfoViewModel selected = packageCache.salePackageSelected;
        boolean packageShown = selected != null && packageCache.salePackageList != null
                && !packageCache.salePackageList.isEmpty() && count > 0;
        int packagePrice = 0;
        if (packageShown) {
            packagePrice = Math.max(0, selected.unitPrice.priceValue);
            insuranceInfoBar.setValueText(packagePrice > 0
                    ? selected.packageName + "  " + currency + selected.unitPrice.getPriceValueForDisplay() + "×" + count + "份"
                    : selected.packageName);
        }
        insuranceInfoBar.setVisibility(packageShown ? View.VISIBLE : View.GONE);
        comboContainer.setVisibility(packageShown ? View.VISIBLE : View.GONE);
        int seatPrice = cacheBean.seatItemModel == null ? 0 : cacheBean.seatItemModel.seatPrice.priceValue;
        PriceType total = new PriceType((seatPrice + packagePrice) * count);
        priceSubmitView.updatePrice(total.getPriceValueForDisplay(), getPriceDetailList(count, packagePrice));
    }

    private ArrayList<TrainOrderPriceDetailModel> getPriceDetailList(int count, int packagePrice) {
        ArrayList<TrainOrderPriceDetailModel> list = new ArrayList<TrainOrderPriceDetailModel>();
        if (cacheBean.seatItemModel != null) {
            TrainOrderPriceDetailModel ticket = new TrainOrderPriceDetailModel();
            ticket.countStr = "" + count;
            ticket.labelStr = "火车票";
            ticket.valueStr = currency + cacheBean.seatItemModel.seatPrice.getPriceValueForDisplay() + " X" + count + "张";
            list.add(ticket);
        }
        if (packagePrice > 0) {
            TrainOrderPriceDetailModel pack = new TrainOrderPriceDetailModel();
            pack.countStr = "" + count;
            pack.labelStr = "套餐";
            pack.valueStr = currency + new PriceType(packagePrice).getPriceValueForDisplay() + " X" + count + "份";
            list.add(pack);
        }
        return list;
    }

    @Override
    public ArrayList<TrainSalePackageInfoViewModel> getComboListData() {
        return packageCache.salePackageList;
    }

    @Override
    public TrainSalePackageInfoViewModel getSelectedCombo() {
        return packageCache.salePackageSelected;
    }

    @Override
    public void setSelectedCombo(TrainSalePackageInfoViewModel salePackage) {
        packageCache.salePackageSelected = salePackage;
        fillPrice();
    }

    @Override
    public boolean isSelectedSalePackageOK(TrainSalePackageInfoViewModel salePackage) {
        return salePackage != null;
    }

    @Override
    public void setComboLayoutVisibility(boolean visible) {
        comboLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            comboLayout.removeAllViews();
        }
    }

    @Override
    public void setWriteInvoice(boolean selectedInvoiceTitle, boolean writeInvoice, CustomerAddressItemModel address) {
        packageCache.isSelectInvoice = writeInvoice;
        packageCache.selectInvoiceAddressModel = address == null || (selectedInvoiceTitle && !writeInvoice) ? null : address.clone();
        if (selectedInvoiceTitle) {
            fillPrice();
        }
    }

    @Override
    public CustomerAddressItemModel getInvoiceAddress() {
        return packageCache.selectInvoiceAddressModel == null ? null : packageCache.selectInvoiceAddressModel.clone();
    }

    @Override
    public int getSelectPassengerCount() {
        return cacheBean.newSelectPassengerList.size();
    }

    @Override
    public int getInsuranceMoneyValue() {
        TrainSalePackageInfoViewModel selected = packageCache.salePackageSelected;
        return selected == null ? 0 : Math.max(0, selected.unitPrice.priceValue) * getSelectPassengerCount();
    }

    // ------------------------------------------------------------------ actions

    @Override
    public void onClick(View v) {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            if (getActivity() != null) {
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        } else if (id == R.id.tv_title_right) {
            String value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "book.hint.12306");
            showExplainView("预订须知", StringUtil.emptyOrNull(value)
                    ? "车票由铁路官网（12306）出票。下单后请在30分钟内完成支付；开车前可在线退票、改签，每张车票只能改签一次。" : value);
        } else if (id == R.id.train_order_add_passenger_layout_single || id == R.id.train_order_add_passenger_adult) {
            CtripActionLogUtil.logCode("c_add_passenger");
            goPassengerList();
        } else if (id == R.id.train_order_add_passenger_child) {
            CtripActionLogUtil.logCode("c_add_passenger_child");
            if (cacheBean.newSelectPassengerList.size() >= MAX_PASSENGERS) {
                TrainDialogUtil.showErrorDialog(this, "每个订单最多5位乘客");
            } else if (getActivity() != null) {
                TrainActivityHelper.addChild(getActivity(), false);
            }
        } else if (id == R.id.train_order_child_explain) {
            showExplainView("儿童票说明", "随同成人旅行身高1.2～1.5米的儿童，享受半价客票。儿童使用同行成人的证件购票、取票。");
        } else if (id == R.id.train_order_bind_account_bar) {
            goto12306LoginActivity();
        } else if (id == R.id.train_order_insurance_info) {
            CtripActionLogUtil.logCode("c_package");
            goComboFragment();
        }
    }

    /** Opens the 12306 passenger list (request 2) with the passengers picked so far. */
    private void goPassengerList() {
        if (getActivity() == null) {
            return;
        }
        ArrayList<TrainPassengerViewModel> picked = new ArrayList<TrainPassengerViewModel>();
        for (TrainPassengerViewModel passenger : cacheBean.newSelectPassengerList) {
            picked.add(passenger.clone());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_passenger_list", picked);
        bundle.putSerializable("first_passenger", firstPassenger);
        bundle.putBoolean("is_often_passenger_list", false);
        bundle.putBoolean("isFrmOrder", true);
        bundle.putInt("limitNum", MAX_PASSENGERS);
        Intent intent = new Intent(getActivity(), TrainPassengerListActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 2);
    }

    private void goComboFragment() {
        Bundle bundle = new Bundle();
        bundle.putString(TrainOrderComboFragment.KEY_COMBO_NOTICE, packageCache.PackagePrompt);
        bundle.putBoolean("IS_NEED_INVOICE", packageCache.isSelectInvoice);
        bundle.putSerializable("invoice_title", packageCache.salePackageSelected);
        bundle.putBoolean(TrainOrderComboFragment.TAG_LAST_PAGE_12306, true);
        trainOrderComboFragment = TrainOrderComboFragment.newInstance(bundle);
        trainOrderComboFragment.setTargetFragment(this, 0);
        setComboLayoutVisibility(true);
        CtripFragmentExchangeController.addFragment(getFragmentManager(), trainOrderComboFragment, R.id.combo_layout, "TrainOrderComboFragment");
    }

    /** Asks whether to leave the unsent form; the positive button of the tag leaves. */
    public void showLeaveDialog(String tag) {
        TrainDialogUtil.showConfirmCancleDialog(this, "订单尚未提交，确定要离开吗？", tag);
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (tag.equalsIgnoreCase("Train_Order_Back")) {
            PersonUtil.resetPersonNonBusinessPropertyToDefault();
            trainActivityFinish();
        } else if (tag.equalsIgnoreCase(TAG_HAVE_WAITPAY_ORDER_DIALOG) || tag.equalsIgnoreCase(TAG_ORDER_QUEUE_DIALOG)) {
            gotoOrderDetail(cacheBean.electronicNum, null);
        }
        super.onPositiveBtnClick(tag);
    }

    @Override
    public void onSingleBtnClick(String tag) {
        if (noPassengerTag.equalsIgnoreCase(tag)) {
            goPassengerList();
        }
    }

    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_submit");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                submitOrder();
            }
        }
    };

    /** Places the order at the railway site: at least one adult, at most five passengers. */
    private void submitOrder() {
        ArrayList<TrainPassengerViewModel> list = cacheBean.newSelectPassengerList;
        if (list.isEmpty()) {
            TrainDialogUtil.showErrorDialog(this, "请添加乘客", noPassengerTag);
            return;
        }
        if (list.size() > MAX_PASSENGERS) {
            TrainDialogUtil.showErrorDialog(this, "每个订单最多5位乘客");
            return;
        }
        if (StringUtil.emptyOrNull(firstPassenger.passportValue)) {
            TrainDialogUtil.showErrorDialog(this, "儿童不能单独购票，请添加同行的成人乘客");
            return;
        }
        for (TrainPassengerViewModel passenger : list) {
            if (TrainPassengerUtil.isChildTicket(passenger)) {
                // The child's ticket is bought on the first adult's papers.
                passenger.passportType = firstPassenger.passportType;
                passenger.passportValue = firstPassenger.passportValue;
            }
        }
        submitDialog = TrainDialogUtil.buildDialog(this, false, "正在提交订单...");
        request12306Token = TrainLuaBookSender.getInstance(this).submitOrder(cacheBean, submitDialog, submitCallback);
    }

    private final TrainLuaSenderCallback submitCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object param) {
        }

        @Override
        public void onComplete(Object result) {
            if (!checkActivity()) {
                return;
            }
            if (submitDialog != null) {
                submitDialog.dismissSelf();
            }
            if (processResponseKindError(result, submitErrorTag)) {
                return;
            }
            AgentResponseModel response = (AgentResponseModel) result;
            if (response.isOk() && cacheBean.mWaitPayOrderModel != null) {
                onOrderPlaced();
                return;
            }
            if (processNeedLogin(response) || processBookLimit(response)) {
                return;
            }
            if (processValidatePhone(response)) {
                TrainActivityHelper.doVeryMobile(getActivity());
                return;
            }
            // The sender kept the number of the waiting (or queued) order: the dialog opens it.
            if (processHaveWaitPayOrder(response) || processOrderQueue(response)) {
                return;
            }
            processUnKnownException(response, submitErrorTag);
        }

        @Override
        public void onError(Object error) {
            if (submitDialog != null) {
                submitDialog.dismissSelf();
            }
            if (checkActivity()) {
                TrainDialogUtil.showErrorDialog(Train6OrderFragment.this, "提交订单失败，请稍后重试", submitErrorTag);
            }
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object message) {
            if (dialog != null && message != null) {
                dialog.setContentText(message.toString());
            }
        }
    };

    /**
     * The order waits for payment: it is kept under from_to_date_train (the detail page registers
     * it with the booking service from there) and its detail opens.
     */
    private void onOrderPlaced() {
        cacheBean.t6UserName = Train6Util.getLogin12306UserName();
        cacheBean.t6UserPass = "";
        ArrayList<Train6TicketInfoModel> tickets = cacheBean.mWaitPayOrderModel.ticketInfos;
        if (tickets != null && !tickets.isEmpty()) {
            Train6TicketInfoModel ticket = tickets.get(0);
            String key = String.format("%s_%s_%s_%s", ticket.fromStation, ticket.toStation, ticket.fromDate.replace("-", ""), ticket.trainNo);
            TrainDBUtil.saveKeyValue(key, JSON.toJSONString(cacheBean));
        }
        Bundle extra = new Bundle();
        extra.putBoolean("isFromOrderInput", true);
        gotoOrderDetail(cacheBean.electronicNum, extra);
        trainActivityFinish();
    }

    /** Opens the 12306 order detail of the number (with the placed order when there is one). */
    private void gotoOrderDetail(String electronicNum, Bundle extra) {
        if (!checkActivity()) {
            return;
        }
        Train6OrderDetailCacheBean detail = new Train6OrderDetailCacheBean();
        detail.electronicOrderNo = electronicNum == null ? "" : electronicNum;
        detail.eAccount = Train6Util.getLogin12306UserName();
        detail.trainStopInfoList = cacheBean.trainStopInfoList;
        if (extra != null) {
            detail.mTrain6OrderModel = cacheBean.mWaitPayOrderModel;
        }
        SenderResultModel sender = new SenderResultModel();
        sender.setCanSender(false);
        int code = ActivityInfoConfig.getInstance().getActivityCode(Train6OrderDetailActivity.class);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sender);
        builder.setJumpCode(code).setJumpFirst(true).setViewData(detail);
        if (extra != null) {
            builder.setExtraData(extra);
        }
        TrainActivityHelper.goNext(code, detail, builder.create(), this, (CtripBaseActivityV2) getActivity());
    }
}
