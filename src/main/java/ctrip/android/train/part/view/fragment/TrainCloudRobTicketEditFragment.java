/*
 * Runs the form for a ticket-grab request: route, date, a main train, extra trains, alternate
 * seats, optional VIP delivery, a sale package and consent to smart recommendations. homeCacheBean
 * holds the route, the user's picks and the flags that server responses fill in. orderCacheBean
 * holds delivery details and becomes the next screen's view data. A rebooking-detail response
 * decides which sections show. It is requested on entry in locked mode, where a preset train and
 * seat come in the arguments, and again after each seat pick. That refresh, like each VIP, package
 * or timing change, asks again for the success rate. The next button validates, sends a recommend
 * request and then, whatever its outcome, opens a recommendation screen or the special order
 * screen.
 */
package ctrip.android.train.part.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripHandleDialogFragmentEvent;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainBookingInfoV3Model;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV3Model;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainCloudTicketRecommendActivity;
import ctrip.android.train.part.view.activity.TrainOrderForSpecialActivity;
import ctrip.android.train.part.view.activity.TrainOtherSeatListActivity;
import ctrip.android.train.part.view.interfaces.ItemSelectListener;
import ctrip.android.train.part.view.widget.TrainPriceDetailSubmitView;
import ctrip.android.train.part.view.widget.TrainRobCheckTimeView;
import ctrip.android.train.part.view.widget.TrainRobEditTopInfoView;
import ctrip.android.train.sender.TrainCloudRobSender;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.sender.TrainOftenPassengerSender;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainRobTicketHomeCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.city.TrainCityManager;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.widget.TrainRobTicketInfoCityChangeView;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.base.core.eventbus.CtripEventBus;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.bus.Bus;
import ctrip.business.handle.PriceType;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.business.viewmodel.PrototypeSimpleDataModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Besides view clicks, the fragment answers dialog buttons by tag, supplies a custom view by tag,
 * and feeds the package fragment through the combo overrides near the end (list, current pick, new
 * pick, order type).
 */
public class TrainCloudRobTicketEditFragment extends TrainServiceFragment
        implements View.OnClickListener, CtripCustomerFragmentCallBack,
        CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    public static int CLOUD_INTRODUCE_CODE = 10086;
    public static final String TAG = "TrainCloudRobTicketEditFragment";
    protected LinearLayout robTicketLayout;
    private final String roblessFlag = "robless.flag";
    private CtripCommonInfoBar dateInfoBar;
    private CtripCommonInfoBar trainNumberInfoBar;
    private CtripCommonInfoBar moreTrainNumberInfoBar;
    private CtripCommonInfoBar seatTypeInfoBar;
    private CtripCommonInfoBar vipAddressInfoBar;
    // VIP提速 start
    private View vipSwitchLayout;
    protected TrainSettingSwitchBar vipSwitchBar;
    private TextView vipSwitchTitleView;
    private TextView vipSwitchTagView;
    private LinearLayout vipDetailLayout;
    // VIP提速 end
    // 接受智能推荐 start
    private TrainSettingSwitchBar acceptRecSwitchBar;
    // 接受智能推荐 end
    private TrainRobTicketInfoCityChangeView cityChangeView;
    private TrainPriceDetailSubmitView submitView;
    public String departCityName;
    public String arriveCityName;
    public String departDate = "";
    private String rmbSymbol;
    /**
     * Created lazily in applyMonitorModel, which runs from onActivityCreated; listeners and
     * callbacks dereference it without checks, so no user action can be handled before that point.
     */
    private TrainRobTicketHomeCacheBean homeCacheBean;
    /**
     * False means locked mode: route, date and main train come from the argument model, and their
     * controls stop responding. An absent argument leaves it true.
     */
    private boolean monitorFromHome = true;
    /**
     * True routes city picks and swaps into the station models of homeCacheBean and saves them to
     * the records; false changes only the display names.
     */
    private boolean cityChangeDisabled = true;
    /**
     * Set when the city list opens, because getCityBack receives only the chosen city and must
     * know which end of the route it replaces.
     */
    private boolean isDepartSelecting = false;
    private LinearLayout departInfoLayout;
    private LinearLayout topInfoLayout;
    /**
     * Seats of the main train. Null or empty means no train is chosen, and the extra-train and
     * seat buttons then ask for a train first.
     */
    private ArrayList<TrainSeatInfoModel> seatInfoList = null;
    /**
     * Starts as an empty model rather than null, so the null test in submitRobOrder passes even
     * before a train is picked; the seat-name test is what stops it.
     */
    private TrainInfoModel selectedTrain = new TrainInfoModel();
    private View seatTypeView = null;
    /**
     * Empty until a seat is chosen; submitRobOrder shows a validation toast while it is empty.
     */
    private String selectedSeatName = "";
    /**
     * Shared across the page for VIP delivery fields and reused as the view data handed on in
     * goToBookingPage and to the delivery H5 page.
     */
    private TrainOrderCacheBean orderCacheBean = new TrainOrderCacheBean();
    // VIP layout
    private LinearLayout vipLayout = null;
    private LinearLayout acceptRecLayout = null;
    protected LinearLayout mTrainCloudSuccessLayout = null;
    /**
     * Set when vendor ID 8 turns VIP on without the user; the next checked callback then redraws
     * the address even without a delivery area, and clears it.
     */
    private boolean isVipForcedOn = false;
    private TextView successContentView = null;
    private LinearLayout successContentLayout = null;
    private TextView successRateView = null;
    private TextView improveButton = null;
    // 套餐
    private LinearLayout comboLayout = null;
    private CtripCommonInfoBar comboInfoBar = null;
    public TrainListFromServiceFragment robTicketTrainListFragment = null;
    /**
     * Clones of the extra trains picked in the multi-select list; their seats join seatPriceMap
     * and can raise the price ceiling.
     */
    private ArrayList<TrainInfoModel> otherTrainList = new ArrayList<>();
    /**
     * Distinct seat names offered in the seat picker, in first-seen order; recordSeatPrice appends
     * to it.
     */
    private ArrayList<String> seatNameList = new ArrayList<>();
    /**
     * Seat names ticked in the picker; dealSelectorSeatData joins them into
     * homeCacheBean.otherSeat.
     */
    private ArrayList<String> selectedSeatList = new ArrayList<>();
    /**
     * Highest price seen for each seat name across the main and extra trains, sent to the picker
     * and read by updateMaxPrice.
     */
    private HashMap<String, Long> seatPriceMap = new HashMap<>();
    private String placeholderText = "";
    private String placeholderLabel = "";
    /**
     * The seat already booked when entering in locked mode. It is kept out of the alternate-seat
     * display and is put first in otherSeat when the order is built.
     */
    private TrainSeatInfoV3Model bookingSeatInfo = null;
    /**
     * Copied from the arguments and forwarded unchanged to orderCacheBean in goToBookingPage.
     */
    private boolean isSubscribeRob = false;

    TrainSeatInfoV3Model selectedSeatInfo = null;
    /**
     * Only success acts: it merges the server's delivery values into orderCacheBean and redraws
     * the sections the response enables. Failure and cancel leave the page unchanged.
     */
    private BaseServerInterface reBookingCallback = new BaseServerInterface() {
        @Override
        public void bussinessStar(SenderResultModel resultModel) {

        }

        @Override
        public void bussinessSuccess(String bussinessName, ResponseModel responseModel, boolean isCanceled) {
            applyDeliveryFromCache();
        }

        @Override
        public void bussinessFail(String bussinessName, ResponseModel responseModel, boolean isCanceled) {

        }

        @Override
        public void bussinessCancel(String bussinessName, ResponseModel responseModel) {

        }
    };

    /**
     * On success shows the rate now stored in homeCacheBean. On failure nothing runs, so the
     * loading text set by state 1 stays on screen.
     */
    private BaseServerInterface successRateCallback = new BaseServerInterface() {
        @Override
        public void bussinessStar(SenderResultModel resultModel) {

        }

        @Override
        public void bussinessSuccess(String bussinessName, ResponseModel responseModel, boolean isCanceled) {
            updateSuccessRateView(2);
        }

        @Override
        public void bussinessFail(String bussinessName, ResponseModel responseModel, boolean isCanceled) {

        }

        @Override
        public void bussinessCancel(String bussinessName, ResponseModel responseModel) {

        }
    };

    /**
     * Passed to the rob-time view so that a change there refreshes the success rate.
     */
    private ItemSelectListener successRateToggleCallback = new ItemSelectListener() {
        @Override
        public void onItemSelected(Object obj) {
            // Recurring pattern. While the block is hidden, refreshSuccessRateVisibility consults
            // the config and, if allowed, inflates the block; inflating it already sends a
            // request. Once the block is shown, only a new request is needed.
            if (mTrainCloudSuccessLayout.getVisibility() == View.GONE) {
                refreshSuccessRateVisibility();
            } else {
                refreshSuccessRate();
            }
        }
    };

    /**
     * Upgrades the package from the success-rate block and then asks for a new rate.
     */
    private View.OnClickListener improveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 默认选择套餐列表中第一个收费套餐
            CtripActionLogUtil.logCode("c_add_rate");
            // Without packages there is nothing to upgrade to, so the tap only logs.
            if (homeCacheBean.salePackageList == null || homeCacheBean.salePackageList.size() <= 0) {
                return;
            }
            // Free entries are skipped and the loop returns at the first priced one. For unit
            // prices 0, 30, 50 the 30 entry is chosen. If every entry is free, nothing changes and
            // no toast shows.
            for (TrainSalePackageInfoViewModel item : homeCacheBean.salePackageList) {
                if (item.unitPrice.priceValue <= 0){
                    continue;
                }

                CommonUtil.showToast("已为您选择套餐");
                homeCacheBean.salePackageSelected = item;
                setSelectedCombo(homeCacheBean.salePackageSelected);

                refreshSuccessRate();
                return;
            }
        }
    };

    /**
     * Keeps the delivery flag in orderCacheBean in step with the switch, shows or hides the
     * address detail, and then refreshes the success rate, because the rate request includes the
     * VIP flag.
     */
    private CompoundButton.OnCheckedChangeListener vipCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                CtripActionLogUtil.logCode("c_vip_open");
                orderCacheBean.isVipRobDeliveryTicket = true;
                vipDetailLayout.setVisibility(View.VISIBLE);
                // The address text is redrawn only when a delivery area is already known or VIP
                // was just forced on; otherwise it keeps its old text.
                if (orderCacheBean.deliveryAreaID > 0 || isVipForcedOn) {
                    refreshDeliveryAddress();
                }
                // One-shot: only the first checked callback after a forced switch-on gets the
                // forced redraw.
                if (isVipForcedOn)
                    isVipForcedOn = false;
            } else {
                CtripActionLogUtil.logCode("c_vip_close");
                orderCacheBean.isVipRobDeliveryTicket = false;
                vipDetailLayout.setVisibility(View.GONE);
            }

            if (mTrainCloudSuccessLayout.getVisibility() == View.GONE) {
                refreshSuccessRateVisibility();
            } else {
                refreshSuccessRate();
            }
        }
    };
    // 接受推荐
    private CompoundButton.OnCheckedChangeListener acceptRecCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        // Only records the choice on homeCacheBean; goToBookingPage copies it into the order.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            homeCacheBean.isAcceptRec = isChecked;
            CtripActionLogUtil.logCode(isChecked ? "c_rec_open" : "c_rec_close");
        }
    };

    /**
     * Receives the single train picked in the train list.
     */
    public ItemSelectListener selectSingleTrainListCallBack = new ItemSelectListener() {
        @Override
        public void onItemSelected(Object obj) {
            // The list is finished once it answers; dropping the reference stops onSortBack from
            // forwarding to it.
            singleRobTicketTrainListFragment = null;
            if (obj != null && obj instanceof TrainInfoModel) {
                // Must run before seatInfoList is assigned. Through resetSeatSelection(true) it
                // nulls seatInfoList and clears the chosen seat and extra trains, which belonged
                // to the previous train.
                clearOtherTrains();
                TrainInfoModel model = (TrainInfoModel) obj;
                selectedTrain = model;
                trainNumberInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", model.trainNumber, R.style.train_order_common, R.style.train_order_common));
                seatInfoList = new ArrayList<>();
                seatInfoList = model.seatList;
                // Copies the pick into homeCacheBean.trainItemModel, whose trainNumber the next
                // button checks; selectedTrain alone is not enough.
                applySelectedTrain(model);
                resetSeatPrices();
            }
        }
    };
    public TrainListFromServiceFragment singleRobTicketTrainListFragment = null;

    /**
     * Receives the full set of extra trains. The cast expects an ArrayList of TrainInfoModel, and
     * null or empty clears all extra trains.
     */
    public ItemSelectListener selectTrainListCallBack = new ItemSelectListener() {
        @Override
        public void onItemSelected(Object obj) {
            // false keeps the main train's seats and chosen seat but drops ticked alternates,
            // since the offered seats change with the extra trains.
            resetSeatSelection(false);
            robTicketTrainListFragment = null;
            ArrayList<TrainInfoModel> list = (ArrayList<TrainInfoModel>) obj;
            if (list != null && list.size() > 0) {
                otherTrainList = new ArrayList<>();
                homeCacheBean.otherTrain = "";
                for (int i = 0; i < list.size(); i++) {
                    TrainInfoModel model = list.get(i);
                    otherTrainList.add(model.clone());
                    // Joins the train numbers with commas and no trailing separator: T1 then T2
                    // gives "T1,T2".
                    homeCacheBean.otherTrain = homeCacheBean.otherTrain + (i == 0 ? model.trainNumber : "," + model.trainNumber);
                }
                moreTrainNumberInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", homeCacheBean.otherTrain, R.style.train_order_common, R.style.train_order_common));
            } else {
                otherTrainList = new ArrayList<>();
                homeCacheBean.otherTrain = "";
                moreTrainNumberInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", getMyString(R.string.train_none_status), R.style.train_gupiao_seat_list_hint, R.style.train_gupiao_seat_list_hint));
            }
            // Rebuilds seat names and prices from the main train plus the new extra trains, and
            // recomputes the price ceiling.
            resetSeatPrices();
        }
    };

    private ArrayList<PrototypeSimpleDataModel> comboDataList = new ArrayList<>();
    private ArrayList<CharSequence> textList = new ArrayList<>();

    // View onclick
    @Override
    public void onClick(View view) {
        // Taps that isFastDoubleClick flags are dropped as a whole, as are taps when no fragment
        // manager is available.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm == null) {
                return;
            }
            int vId = view.getId();
            if (vId == R.id.train_actionbar_left) {
                CtripActionLogUtil.logCode("c_back");
                // Routes the toolbar back button through the activity's own back-key handling.
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } else if (vId == R.id.train_monitor_ticket_edit_date) {
                CtripActionLogUtil.logCode("c_depart_date");
                openDateChooser();
            } else if (vId == R.id.train_monitor_ticket_edit_train_number) {
                CtripActionLogUtil.logCode("c_checi");
                Bundle bundle = new Bundle();
                bundle.putString("departCityName", departCityName);
                bundle.putString("arriveCityName", arriveCityName);
                bundle.putString("departDate", homeCacheBean.departDate);
                bundle.putBoolean("isSingle", true);
                bundle.putBoolean("is12306", true);
                // isSingle true asks the list for one train; its answer arrives in
                // selectSingleTrainListCallBack and the fragment is stacked over this one.
                singleRobTicketTrainListFragment = TrainListFromServiceFragment.newInstance(bundle);
                singleRobTicketTrainListFragment.setCallback(selectSingleTrainListCallBack);
                CtripFragmentExchangeController.addFragment(fm, singleRobTicketTrainListFragment, this.getId(), singleRobTicketTrainListFragment.getTagName());
            } else if (vId == R.id.train_monitor_ticket_edit_train_more_number) {
                CtripActionLogUtil.logCode("c_other_train");
                // Extra trains need a main train first, detected by the bar still showing its
                // placeholder text or by an empty seat list.
                if (trainNumberInfoBar.getmValueText().equals("请选择车次") || seatInfoList == null || seatInfoList.size() < 1) {
                    CommonUtil.showToast("请先选择指定车次");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("departCityName", departCityName);
                bundle.putString("arriveCityName", arriveCityName);
                bundle.putString("departDate", homeCacheBean.departDate);
                bundle.putBoolean("isSingle", false);
                bundle.putBoolean("is12306", true);
                // The current extra-train picks and the main train number travel with the request;
                // the answer arrives in selectTrainListCallBack.
                bundle.putSerializable("selectTrain", otherTrainList);
                bundle.putString("mainTrainNumber", selectedTrain.trainNumber);
                bundle.putBoolean("stationNameScreen", false);
                robTicketTrainListFragment = TrainListFromServiceFragment.newInstance(bundle);
                robTicketTrainListFragment.setCallback(selectTrainListCallBack);
                CtripFragmentExchangeController.addFragment(fm, robTicketTrainListFragment, this.getId(), robTicketTrainListFragment.getTagName());
            } else if (vId == R.id.train_monitor_ticket_edit_seat_type) {
                CtripActionLogUtil.logCode("c_seat");
                // The booked seat is removed from the offered names each time before the picker
                // opens, so it does not appear as an alternate.
                if (bookingSeatInfo != null && seatNameList.contains(bookingSeatInfo.seatName)) {
                    seatNameList.remove(bookingSeatInfo.seatName);
                }
                if (trainNumberInfoBar.getmValueText().equals("请选择车次") || seatInfoList == null || seatInfoList.size() < 1) {
                    CommonUtil.showToast("请先选择车次");
                    return;
                }
                CtripActionLogUtil.logCode("c_other_seat");
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("seatList", seatNameList);
                bundle.putStringArrayList("selectorSeat", selectedSeatList);
                bundle.putSerializable("trainSeatPrice", seatPriceMap);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), TrainOtherSeatListActivity.class);
                // Request code 10008 tags this seat screen's result; the ticked names, the offered
                // names and the price map go along as extras.
                getActivity().startActivityForResult(intent, 10008);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else if (vId == R.id.train_order_delivery_address_for_vip) {
                gotoTrainVipRobDeliveryH5Page();
            }else if(vId==R.id.train_order_cloud_combo_layout || vId==R.id.train_order_cloud_combo_infobar){
                CtripActionLogUtil.logCode("c_combo");
                openComboFragment();
            }
        }
    }

    /**
     * Passes a sort result to whichever train-list fragment is still open. Either may be null once
     * its selection callback has run.
     */
    public void onSortBack(Serializable bookingInfo, Serializable searchCondition) {
        if (singleRobTicketTrainListFragment != null) {
            singleRobTicketTrainListFragment.onSortBack(bookingInfo, searchCondition);
        }
        if (robTicketTrainListFragment != null) {
            robTicketTrainListFragment.onSortBack(bookingInfo, searchCondition);
        }
    }

    @Override
    public View getCustomerView(String tag) {
        // Answers only the seat-type list tag, compared case-insensitively; any other or empty tag
        // gets null.
        if (StringUtil.emptyOrNull(tag) || !tag.equalsIgnoreCase("train_seat_type_list_tag")) {
            return null;
        }
        return seatTypeView;
    }

    // normal
    public static TrainCloudRobTicketEditFragment getInstance(Bundle bundle) {
        TrainCloudRobTicketEditFragment fragment = new TrainCloudRobTicketEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registration here is paired with unregistration in onDestroy, so login events reach only a
     * live fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtripEventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train_cloudedit";
        View root = inflater.inflate(R.layout.train_fragment_train_cloud_rob_ticket, null);
        View actionBar = root.findViewById(R.id.train_actionbar_left);
        View logoBar = root.findViewById(R.id.train_log_action_layout);
        ((TextView) root.findViewById(R.id.train_actionbar_title)).setText("抢票信息填写");
        logoBar.setVisibility(View.GONE);
        actionBar.setOnClickListener(this);
        topInfoLayout = (LinearLayout) root.findViewById(R.id.train_rob_edit_top_info_layout);
        departInfoLayout = (LinearLayout) root.findViewById(R.id.train_cloud_choose_depart_info_layout);
        submitView = (TrainPriceDetailSubmitView) root.findViewById(R.id.train_monitor_ticket_edit_next);

        cityChangeView = (TrainRobTicketInfoCityChangeView) root.findViewById(R.id.train_city_monitor_ticket_edit_view);
        dateInfoBar = (CtripCommonInfoBar) root.findViewById(R.id.train_monitor_ticket_edit_date);
        trainNumberInfoBar = (CtripCommonInfoBar) root.findViewById(R.id.train_monitor_ticket_edit_train_number);
        moreTrainNumberInfoBar = (CtripCommonInfoBar) root.findViewById(R.id.train_monitor_ticket_edit_train_more_number);
        seatTypeInfoBar = (CtripCommonInfoBar) root.findViewById(R.id.train_monitor_ticket_edit_seat_type);
        // vip layout
        vipLayout = (LinearLayout) root.findViewById(R.id.train_order_cloud_rob_vip_layout);
        vipSwitchLayout = root.findViewById(R.id.train_order_delivery_vip_switch_layout);
        // The VIP row is a shared switch-detail layout, so its parts are looked up inside that row
        // rather than in the root.
        vipSwitchBar = (TrainSettingSwitchBar) vipSwitchLayout.findViewById(R.id.train_switch_detail_switchbar);
        vipSwitchBar.setOnCheckdChangeListener(vipCheckedListener);
        // Both switches start unchecked; refreshRobPageViews may later force VIP on.
        vipSwitchBar.setSwitchChecked(false);
        vipDetailLayout = (LinearLayout) root.findViewById(R.id.train_order_delivery_detail_for_vip_layout);
        vipAddressInfoBar = (CtripCommonInfoBar) root.findViewById(R.id.train_order_delivery_address_for_vip);
        vipAddressInfoBar.setOnClickListener(this);
        // 智能推荐 start
        acceptRecLayout = (LinearLayout) root.findViewById(R.id.train_order_cloud_rob_accept_rec_layout);
        acceptRecSwitchBar = (TrainSettingSwitchBar) root.findViewById(R.id.train_order_cloud_rob_accept_rec_switch);
        acceptRecSwitchBar.setOnCheckdChangeListener(acceptRecCheckedListener);
        acceptRecSwitchBar.setSwitchChecked(false);

        // 标题
        ImageView vipSwitchIconView = (ImageView) vipSwitchLayout.findViewById(R.id.train_switch_detail_icon);
        vipSwitchTitleView = (TextView) vipSwitchLayout.findViewById(R.id.train_switch_detail_title);
        vipSwitchTagView = (TextView) vipSwitchLayout.findViewById(R.id.train_switch_detail_tag);
        TextView vipSwitchInfoView = (TextView) vipSwitchLayout.findViewById(R.id.train_switch_detail_info);
        LinearLayout vipSwitchBtn = (LinearLayout) vipSwitchLayout.findViewById(R.id.train_switch_detail_choose_day_layout);
        // The day-chooser part of the shared row is hidden, and only the toggle is used here.
        vipSwitchBtn.setVisibility(View.GONE);
        vipSwitchBar.setVisibility(View.VISIBLE);
        vipSwitchIconView.setBackgroundResource(R.drawable.rob_ticket_per);
        vipSwitchTitleView.setText("24小时VIP抢票");
        vipSwitchTagView.setText("提升50%");
        vipSwitchInfoView.setText("独创VIP通道，半夜也能抢！");

        robTicketLayout = (LinearLayout) root.findViewById(R.id.train_order_robticket_layout);
        mTrainCloudSuccessLayout = (LinearLayout) root.findViewById(R.id.train_order_cloud_rob_success_rate_layout);
        // 套餐
        comboLayout = (LinearLayout) root.findViewById(R.id.train_order_cloud_combo_layout);
        comboInfoBar = (CtripCommonInfoBar) root.findViewById(R.id.train_order_cloud_combo_infobar);

        dateInfoBar.setOnClickListener(this);
        trainNumberInfoBar.setOnClickListener(this);
        moreTrainNumberInfoBar.setOnClickListener(this);
        seatTypeInfoBar.setOnClickListener(this);
        comboLayout.setOnClickListener(this);
        comboInfoBar.setOnClickListener(this);

        trainNumberInfoBar.setValueSingleLine(true);
        moreTrainNumberInfoBar.setValueSingleLine(true);
        seatTypeInfoBar.setValueSingleLine(true);
        comboInfoBar.setValueSingleLine(true);

        // The price area of the submit view shows a luck text, which refreshRobPageViews fills in
        // later from the server response.
        submitView.setPriceDetail(null);
        submitView.setSubmitViewText("下一步");
        submitView.setPriceHint("今日抢票运势：");
        submitView.setPriceColor(1359413273);
        submitView.setOnSubmitListener(nextClickListener);
        // Attaches the click and swap-animation listeners to the city selector.
        bindCityChangeView(cityChangeView);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderCacheBean.getAllRecordData();
        rmbSymbol = PubFun.getSymbolofRMB(getActivity());
        Bundle intentBundle = getArguments();
        // Both branches go through applyMonitorModel. With no arguments the model is null and the
        // last stored route and date are used.
        if (intentBundle != null) {
            TrainTicketMonitorModel monitorModel = (TrainTicketMonitorModel) intentBundle.getSerializable("default_monitor_info");
            // Defaults keep editable mode and no subscription when the keys are absent.
            monitorFromHome = intentBundle.getBoolean("monitor_from_home", true);
            isSubscribeRob = intentBundle.getBoolean("isSubscribeRob", false);
            applyMonitorModel(monitorModel);
        } else {
            applyMonitorModel(null);
        }
        // send service
        TrainOftenPassengerSender.getInstance().sendGetPassengerList();
        // Paired with unregisterNativePageReceiver in onDestroy. Both use the application context,
        // so they reach the same local broadcast manager.
        registerNativePageReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);
        unregisterNativePageReceiver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CtripLoginManager.CtripLoginEvent event) {
        // Only successful logins of type 1 or 2 resume the submission; other login results are
        // ignored.
        if (event.success && (event.loginType == 1 || event.loginType == 2)) {
            getLoginback();
        }
    }

    // initial datas
    private void applyMonitorModel(final TrainTicketMonitorModel inputModel) {
        // Fills homeCacheBean and the city and date views either from the argument model or from
        // the last stored route and date, and in locked mode also fixes the train and seat and
        // asks for rebooking details.
        if (homeCacheBean == null) {
            homeCacheBean = new TrainRobTicketHomeCacheBean();
        }
        // 如果是从TrainTicketMonitorModel来的
        if (inputModel != null) {
            // Prefers the monitor's own station names and falls back to the train's stations when
            // they are empty.
            homeCacheBean.departStationModel.cityModel.cityName = StringUtil.emptyOrNull(inputModel.fromStationName) ?
                    inputModel.trainItemModel.departStation : inputModel.fromStationName;
            homeCacheBean.arriveStationModel.cityModel.cityName = StringUtil.emptyOrNull(inputModel.toStationName) ?
                    inputModel.trainItemModel.arriveStation : inputModel.toStationName;
            homeCacheBean.saveToRecordByArriveCity();
            homeCacheBean.saveToRecordByDepartCity();

            homeCacheBean.departDate = inputModel.fromDate;
            homeCacheBean.trainItemModel = inputModel.trainItemModel;
            homeCacheBean.seatItemModel = inputModel.seatItemModel;
            homeCacheBean.selectedVendorID = inputModel.selectedVendorID;
            // departDate keeps date format 6, while the top info view below formats the same date
            // with format 15.
            this.departDate = DateUtil.CalendarStrBySimpleDateFormat(homeCacheBean.departDate, 6);
            this.departCityName = homeCacheBean.departStationModel.cityModel.cityName;
            this.arriveCityName = homeCacheBean.arriveStationModel.cityModel.cityName;
            cityChangeDisabled = true;
        }

        // Filled names mean the argument model supplied the route. Otherwise the stored route and
        // date are loaded and the names are derived from the station models.
        if (!StringUtil.emptyOrNull(this.departCityName) && !StringUtil.emptyOrNull(this.arriveCityName)) {
            this.cityChangeView.setDepartText(this.departCityName);
            this.cityChangeView.setArriveText(this.arriveCityName);
            TrainDateUtil.setSelectDate(this.departDate, new Object[]{dateInfoBar});
            // 判断是否是从指定抢票进入
            if (!monitorFromHome) {
                // Locked mode. The booked seat is fixed, the price ceiling starts at its price,
                // and city, date and main train can no longer be changed.
                bookingSeatInfo = homeCacheBean.seatItemModel;
                homeCacheBean.maxPrice.priceValue = homeCacheBean.seatItemModel.seatPrice.priceValue;
                cityChangeView.setLockView(true);
                dateInfoBar.setClickable(false);
                trainNumberInfoBar.setClickable(false);
                dateInfoBar.setHasArrow(false);
                trainNumberInfoBar.setHasArrow(false);
                if (null != homeCacheBean.trainItemModel) {
                    if (null != homeCacheBean.trainItemModel.seatList) {
                        seatInfoList = buildSeatModelList();
                    }

                    if (!StringUtil.emptyOrNull(homeCacheBean.trainItemModel.trainNumber)) {
                        selectedTrain = buildSelectedTrain();
                        trainNumberInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", selectedTrain.trainNumber, R.style.train_order_common, R.style.train_order_common));
                    }
                    // 获取重新预订详情的金额
                    sendReBookingDetail();
                }

                departInfoLayout.setVisibility(View.GONE);
                topInfoLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Reads bookingSeatInfo.seatName and the trainItemModel fields without null
                // checks, so locked mode expects both models in the argument.
                TrainRobEditTopInfoView topInfoView = new TrainRobEditTopInfoView(
                        getActivity(),
                        0,
                        departCityName,
                        arriveCityName,
                        DateUtil.CalendarStrBySimpleDateFormat(homeCacheBean.departDate, 15),
                        homeCacheBean.trainItemModel.departTime,
                        homeCacheBean.trainItemModel.arriveTime,
                        homeCacheBean.trainItemModel.trainNumber,
                        bookingSeatInfo.seatName,
                        homeCacheBean.trainItemModel.takeDays
                );
                topInfoView.setLayoutParams(params);
                // Index 0 places the summary above any other child of the top layout.
                topInfoLayout.addView(topInfoView, 0);
            }
        } else {
            HashMap allCacheData = homeCacheBean.getAllRecordData();
            applyLastDepartDate(allCacheData);
            applyLastStationInfo(allCacheData);
            refreshCityNames();
        }
        // Runs in both branches, so the date bar always reflects homeCacheBean.departDate when it
        // is set.
        refreshDepartDate();
    }

    /**
     * Converts the booked train's seats to the list model, recording each seat's price. If a seat
     * matches the booked seat, it is preselected: it becomes the chosen seat, is ticked, is
     * appended to otherSeat, and the bar label changes.
     */
    private ArrayList<TrainSeatInfoModel> buildSeatModelList() {
        String recomendSeatName = "";
        if (null != homeCacheBean.seatItemModel) {
            recomendSeatName = homeCacheBean.seatItemModel.seatName;
        }
        ArrayList<TrainSeatInfoModel> list = new ArrayList<>();
        for (TrainSeatInfoV3Model info : homeCacheBean.trainItemModel.seatList) {
            TrainSeatInfoModel model = new TrainSeatInfoModel();
            model.seatName = info.seatName;
            model.seatPrice.add(info.seatPrice);
            model.seatBookable = info.seatBookable;
            model.seatInventory = info.seatInventory;
            model.seatPriority = info.seatPriority;
            model.seatQtyShow = info.seatQtyShow;
            model.seatShowStyle = info.seatShowStyle;
            recordSeatPrice(model.seatName, model.seatPrice.priceValue);
            if (!StringUtil.emptyOrNull(recomendSeatName) && info.seatName.equals(recomendSeatName)) {
                selectedSeatName = recomendSeatName;
                selectedSeatList.add(selectedSeatName);
                homeCacheBean.otherSeat = homeCacheBean.otherSeat + selectedSeatName;
                seatTypeInfoBar.setLabelText("备选座席");
            }
            list.add(model);
        }
        return list;
    }

    /**
     * Matches whole comma-separated names only: "A,BC" contains "BC" but not "B".
     */
    private boolean containsSeat(String seats, String seatName) {
        return Arrays.asList(seats.split(",")).contains(seatName);
    }

    /**
     * Copies the train fields of homeCacheBean.trainItemModel into a new TrainInfoModel;
     * applySelectedTrain copies the same fields back the other way.
     */
    private TrainInfoModel buildSelectedTrain() {
        TrainInfoModel model = new TrainInfoModel();
        model.trainNumber = homeCacheBean.trainItemModel.trainNumber;
        model.departStation = homeCacheBean.trainItemModel.departStation;
        model.arriveStation = homeCacheBean.trainItemModel.arriveStation;
        model.departTime = homeCacheBean.trainItemModel.departTime;
        model.arriveTime = homeCacheBean.trainItemModel.arriveTime;
        model.isStartStation = homeCacheBean.trainItemModel.isStartStation;
        model.isEndStation = homeCacheBean.trainItemModel.isEndStation;
        model.runTime = homeCacheBean.trainItemModel.runTime;
        model.preSaleTime = homeCacheBean.trainItemModel.preSaleTime;
        model.takeDays = homeCacheBean.trainItemModel.takeDays;
        model.isBookable = homeCacheBean.trainItemModel.isBookable;
        model.trainNo = homeCacheBean.trainItemModel.trainNo;
        return model;
    }

    /**
     * Writes into the existing trainItemModel, so that model must already exist.
     */
    private void applySelectedTrain(TrainInfoModel info) {
        homeCacheBean.trainItemModel.trainNumber = info.trainNumber;
        homeCacheBean.trainItemModel.departStation = info.departStation;
        homeCacheBean.trainItemModel.arriveStation = info.arriveStation;
        homeCacheBean.trainItemModel.departTime = info.departTime;
        homeCacheBean.trainItemModel.arriveTime = info.arriveTime;
        homeCacheBean.trainItemModel.isStartStation = info.isStartStation;
        homeCacheBean.trainItemModel.isEndStation = info.isEndStation;
        homeCacheBean.trainItemModel.runTime = info.runTime;
        homeCacheBean.trainItemModel.preSaleTime = info.preSaleTime;
        homeCacheBean.trainItemModel.takeDays = info.takeDays;
        homeCacheBean.trainItemModel.isBookable = info.isBookable;
        homeCacheBean.trainItemModel.trainNo = info.trainNo;
    }

    // initial日期
    private void refreshDepartDate() {
        if (null != homeCacheBean.departDate) {
            LogUtil.d("test", homeCacheBean.departDate);
            // setSelectDate writes the date into the bar and returns the string kept in
            // departDate, which openDateChooser reads later.
            departDate = TrainDateUtil.setSelectDate(homeCacheBean.departDate, this.departDate, new Object[]{dateInfoBar});
        }
    }

    private void applyLastStationInfo(HashMap<String, Object> cacheData) {
        // Replaces both station models with the last stored ones; refreshCityNames then tolerates
        // either of them being null.
        HashMap stationInfo = TrainDateUtil.getLastStationInfo(cacheData, false);
        homeCacheBean.departStationModel = (CityModelForCityList) stationInfo.get("departCityList");
        homeCacheBean.arriveStationModel = (CityModelForCityList) stationInfo.get("arriveCityList");
    }

    private void applyLastDepartDate(HashMap<String, Object> cacheData) {
        // A missing record gives an empty string to getDateSince, whose result becomes the working
        // date.
        String lastDepartDate = cacheData.containsKey("departDate") ? (String) cacheData.get("departDate") : "";
        homeCacheBean.departDate = TrainDateUtil.getDateSince(lastDepartDate);
    }

    private void refreshCityNames() {
        // Each end is updated only when its station model and city model exist, so a missing
        // stored station leaves the old text.
        if (null != homeCacheBean.departStationModel && null != cityChangeView && null != homeCacheBean.departStationModel.cityModel) {
            departCityName = homeCacheBean.departStationModel.cityModel.getNameForDisplay();
            cityChangeView.setDepartText(departCityName);
        }
        if (null != homeCacheBean.arriveStationModel && null != cityChangeView && null != homeCacheBean.arriveStationModel.cityModel) {
            arriveCityName = homeCacheBean.arriveStationModel.cityModel.getNameForDisplay();
            cityChangeView.setArriveText(arriveCityName);
        }
    }

    // city change view listener
    private void bindCityChangeView(final TrainRobTicketInfoCityChangeView changeView) {
        changeView.setDepartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_depart");
                goChooseCity(true);
            }
        });

        changeView.setArriverListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_arrive");
                goChooseCity(false);
            }
        });

        changeView.setAnimationEndListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Taps are blocked for the length of the swap animation and re-enabled when it
                // ends, so a second swap cannot start midway.
                changeView.setCLickSwitch(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CtripActionLogUtil.logCode("c_change");
                // The swap happens at the end of the animation, so the texts change after the
                // motion.
                swapCities(changeView);
                changeView.setCLickSwitch(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        changeView.buildListener();
    }

    private void goChooseCity(boolean isDepart) {
        CityModelForCityList model = isDepart ? homeCacheBean.departStationModel : homeCacheBean.arriveStationModel;
        this.openCityList(isDepart, model);
    }

    private void swapCities(TrainRobTicketInfoCityChangeView changeView) {
        if (null == changeView) {
            return;
        }
        // Trains and seats are cleared before the null checks, so an aborted swap still drops the
        // current selection.
        resetTrainSelection();
        if (homeCacheBean == null ||
                homeCacheBean.departStationModel == null ||
                homeCacheBean.arriveStationModel == null) {
            return;
        }
        if (cityChangeDisabled) {
            CityModelForCityList departCity = homeCacheBean.departStationModel;
            CityModelForCityList arriveCity = homeCacheBean.arriveStationModel;
            if (departCity == null || arriveCity == null) {
                return;
            }
            homeCacheBean.departStationModel = arriveCity;
            homeCacheBean.arriveStationModel = departCity;
            // The swapped stations are written back to the records, so the next visit opens with
            // the reversed route.
            homeCacheBean.saveToRecordByArriveCity();
            homeCacheBean.saveToRecordByDepartCity();
            changeView.refreshAnimView();

            changeView.setDepartText(arriveCity.cityModel.getNameForDisplay());
            changeView.setArriveText(departCity.cityModel.getNameForDisplay());
            this.departCityName = arriveCity.cityModel.getNameForDisplay();
            this.arriveCityName = departCity.cityModel.getNameForDisplay();

        } else {
            String temp = this.departCityName;
            this.departCityName = arriveCityName;
            this.arriveCityName = temp;
            changeView.refreshAnimView();
            changeView.setDepartText(departCityName);
            changeView.setArriveText(arriveCityName);
        }
    }

    private void openCityList(boolean isDepart, CityModelForCityList inputModel) {
        this.isDepartSelecting = isDepart;
        // Request code 4121 marks departure and 4120 arrival. The flag is stored before the
        // activity check, so it is set even if the list does not open.
        int code = isDepart ? 4121 : 4120;
        if (!checkActivity()) {
            return;
        }
        TrainCityManager.goCityList(getActivity(), code, inputModel, isDepart);
    }

    private void openDateChooser() {
        // The calendar receives the current date with its dashes removed.
        String last = this.departDate.replace("-", "");
        TrainActivityHelper.goChooseCalender(getActivity(), last, true);
    }

    // 日历回调
    public void getCalanderBack(Calendar c) {
        // A new date invalidates the chosen trains. They are cleared before the date is stored in
        // format 6, redrawn and saved to the records.
        resetTrainSelection();
        homeCacheBean.departDate = DateUtil.getCalendarStrBySimpleDateFormat(c, 6);
        refreshDepartDate();
        homeCacheBean.saveToRecordByDepartDate();
    }

    public void getCityBack(CityModelForCityList selectedModel) {
        // A null pick, such as a cancelled list, changes nothing, not even the train selection.
        if (null != selectedModel) {
            resetTrainSelection();
            if (cityChangeDisabled) {
                if (isDepartSelecting) { // 出发地选择
                    homeCacheBean.departStationModel = selectedModel;
                } else { // 目的地
                    homeCacheBean.arriveStationModel = selectedModel;
                }
                cityChangeView.requestLayout();
                refreshCityNames();
                // The listeners are bound again after the relayout.
                bindCityChangeView(cityChangeView);
                homeCacheBean.saveToRecordByArriveCity();
                homeCacheBean.saveToRecordByDepartCity();
            } else {
                if (isDepartSelecting) {
                    this.departCityName = selectedModel.cityModel.cityName;
                } else {
                    this.arriveCityName = selectedModel.cityModel.cityName;
                }
                cityChangeView.requestLayout();
                cityChangeView.setDepartText(departCityName);
                cityChangeView.setArriveText(arriveCityName);
                bindCityChangeView(cityChangeView);
            }
        }
    }

    private void resetTrainSelection() {
        // Clears in cascade: the main train text here, the extra trains in clearOtherTrains, and
        // the seats, including seatInfoList, in resetSeatSelection(true).
        trainNumberInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", getMyString(R.string.train_monitor_ticket_edit_none_train), R.style.train_gupiao_seat_list_hint, R.style.train_gupiao_seat_list_hint));
        moreTrainNumberInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", getMyString(R.string.train_none_status), R.style.train_gupiao_seat_list_hint, R.style.train_gupiao_seat_list_hint));
        otherTrainList = new ArrayList<>();
        clearOtherTrains();
    }

    private void clearOtherTrains() {
        moreTrainNumberInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", getMyString(R.string.train_none_status), R.style.train_gupiao_seat_list_hint, R.style.train_gupiao_seat_list_hint));
        otherTrainList = new ArrayList<>();
        homeCacheBean.otherTrain = "";
        resetSeatSelection(true);
    }

    private void resetSeatSelection(boolean clear) {
        // Always drops ticked and offered seats and otherSeat. With clear true it also forgets the
        // main train's seat list and chosen seat.
        seatTypeInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", getMyString(R.string.train_none_status), R.style.train_gupiao_seat_list_hint, R.style.train_gupiao_seat_list_hint));
        selectedSeatList = new ArrayList<>();
        seatNameList = new ArrayList<>();
        homeCacheBean.otherSeat = "";
        if (clear) {
            seatInfoList = null;
            selectedSeatName = "";
        }
    }

    // next 点击事件触发
    private void submitRobOrder() {
        // Submission that follows a login, reached from editEndToNext and getLoginback and
        // separate from the next button's recommend path.
        if (selectedTrain == null || StringUtil.emptyOrNull(selectedSeatName)) {
            CommonUtil.showToast(getMyString(R.string.train_monitor_ticket_edit_validate_train));
            return;
        }
        TrainOrderCacheBean bookingCache = new TrainOrderCacheBean();
        // Falls back to a model carrying only the name when the seat is missing from the main
        // train's list, for example a seat offered only by an extra train.
        selectedSeatInfo = new TrainSeatInfoV3Model();
        selectedSeatInfo.seatName = selectedSeatName;
        for (TrainSeatInfoV3Model info : buildSeatInfoList()) {
            if (selectedSeatName.equals(info.seatName)) {
                selectedSeatInfo = info;
                break;
            }
        }
        bookingCache.trainItemModel = buildBookingInfo();
        bookingCache.seatItemModel = selectedSeatInfo;
        bookingCache.departDate = homeCacheBean.departDate;
        bookingCache.selectedVendorID = 1;
        bookingCache.isRobTicket = true;
        bookingCache.getAllRecordData();
        // Sends the check-booking request and opens the special order screen under request code
        // 10005, with bookingCache as its view data.
        SenderResultModel senderModel = TrainListSender.getInstance().sendTrainCheckBookingAndDetail(bookingCache);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
        builder.setJumpClass(TrainOrderForSpecialActivity.class);
        builder.setJumpFirst(true)
                .setViewData(bookingCache)
                .setbIsCancleable(false)
                .setRequestCode(10005);
        CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivityV2) getActivity());
    }

    private TrainBookingInfoV3Model buildBookingInfo() {
        // Snapshot of selectedTrain with its seats converted to the booking seat model.
        TrainBookingInfoV3Model info = new TrainBookingInfoV3Model();
        info.trainNumber = selectedTrain.trainNumber;
        info.departStation = selectedTrain.departStation;
        info.arriveStation = selectedTrain.arriveStation;
        info.departTime = selectedTrain.departTime;
        info.arriveTime = selectedTrain.arriveTime;
        info.isStartStation = selectedTrain.isStartStation;
        info.isEndStation = selectedTrain.isEndStation;
        info.runTime = selectedTrain.runTime;
        info.preSaleTime = selectedTrain.preSaleTime;
        info.takeDays = selectedTrain.takeDays;
        info.isBookable = selectedTrain.isBookable;
        info.trainNo = selectedTrain.trainNo;
        info.seatList = buildSeatInfoList();
        ((TrainBookingInfoV2Model) info).seatList = new ArrayList<TrainSeatInfoV2Model>(info.seatList);
        return info;
    }

    private ArrayList<TrainSeatInfoV3Model> buildSeatInfoList() {
        // Empty when no main train is chosen; otherwise one converted entry per seat, in list
        // order.
        ArrayList<TrainSeatInfoV3Model> list = new ArrayList<>();
        if (seatInfoList != null && seatInfoList.size() > 0) {
            for (TrainSeatInfoModel item : seatInfoList) {
                TrainSeatInfoV3Model info = new TrainSeatInfoV3Model();
                info.seatName = item.seatName;
                info.seatPrice.add(item.seatPrice);
                info.seatBookable = item.seatBookable;
                info.seatInventory = item.seatInventory;
                info.seatPriority = item.seatPriority;
                info.seatQtyShow = item.seatQtyShow;
                info.seatShowStyle = item.seatShowStyle;
                list.add(info);
            }
        }
        return list;
    }


    // "下一步"
    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        // Rejects the tap when no train number is stored, or when there are neither ticked
        // alternates nor a booked seat name. Delivery fields are checked next, and only a full
        // pass sends the recommend request.
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_next");
            if (homeCacheBean.trainItemModel == null ||
                    StringUtil.emptyOrNull(homeCacheBean.trainItemModel.trainNumber)) {
                CommonUtil.showToast("请至少选择一个车次");
                return;
            }
            if (StringUtil.emptyOrNull(homeCacheBean.otherSeat) &&
                    (bookingSeatInfo == null || StringUtil.emptyOrNull(bookingSeatInfo.seatName))) {
                CommonUtil.showToast("请至少选择一个座席");
            } else if (checkDeliveryInfo()) {
                sendRecommendRequest();
            }
        }
    };

    // "下一步"
    public void editEndToNext() {
        // Submits directly when logged in; otherwise login first, and onEvent or getLoginback
        // resumes.
        if (isLoginCtrip()) {
            submitRobOrder();
        } else {
            gotoLoginCtrip();
        }
    }

    // 登录
    protected void gotoLoginCtrip() {
        Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null,
                new Object[]{(CtripBaseActivityV2) getActivity(), true, 2});
    }

    // 登录返回
    public void getLoginback() {
        submitRobOrder();
    }

    /**
     * VIP is switched off before every request, so the flags in each response decide afresh
     * whether it is shown or forced on; the success callback merges delivery data.
     */
    private void sendReBookingDetail() {
        // 更新提速开关
        orderCacheBean.isVipRobDeliveryTicket = false;
        vipSwitchBar.setSwitchChecked(orderCacheBean.isVipRobDeliveryTicket);
        SenderResultModel senderModel = TrainCloudRobSender.getInstance().sendTrainGrabTicketReBookingDetail(homeCacheBean, orderCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
        // Shows a progress indicator without a cover.
        builder.setJumpFirst(false).setbShowProcess(true).setbShowCover(false);
        CtripBussinessExchangeModel sendModel = builder.create();
        sendModel.addServerInterface(reBookingCallback);
        if (checkActivity()) {
            CtripServerManager.getTargetNow(sendModel, this, this.getActivity());
        }
    }

    private void applyDeliveryFromCache() {
        // Server values win only when positive. A delivery fee of 0 or null from the server keeps
        // the amount already in orderCacheBean, and a type ID of 0 keeps the old type.
        orderCacheBean.deliveryServiceFee = (homeCacheBean.deliveryServiceFee != null
                && homeCacheBean.deliveryServiceFee.priceValue > 0) ?
                homeCacheBean.deliveryServiceFee : orderCacheBean.deliveryServiceFee;
        orderCacheBean.deliveryFee = (homeCacheBean.deliveryFee != null
                && homeCacheBean.deliveryFee.priceValue > 0) ?
                homeCacheBean.deliveryFee : orderCacheBean.deliveryFee;
        orderCacheBean.deliveryTypeID = homeCacheBean.deliveryTypeID > 0 ? homeCacheBean.deliveryTypeID : orderCacheBean.deliveryTypeID;
        refreshRobPageViews();
    }

    private void refreshRobPageViews() {
        // A nonzero code shows an error dialog with the server message; its button leads back
        // through onSingleBtnClick. The rest of the page is then left as it was.
        if (0 != homeCacheBean.reBookingCode) {
            String description = homeCacheBean.reBookingMessage;
            TrainDialogUtil.showErrorDialog(this, description, "train_can_not_rob_tag");
        } else {
            if (homeCacheBean.isOpenAllDayJL) {
                vipLayout.setVisibility(View.VISIBLE);
                // Vendor ID 8 forces VIP on. INVISIBLE hides the switch but keeps its space, so
                // the row layout stays the same.
                if (homeCacheBean.selectedVendorID == 8) {
                    orderCacheBean.isVipRobDeliveryTicket = true;
                    isVipForcedOn = true;
                    vipSwitchBar.setSwitchChecked(true);
                    vipSwitchBar.setSwitchBarVisibility(View.INVISIBLE);
                }
                vipSwitchTagView.setText(!StringUtil.emptyOrNull(homeCacheBean.openAllDayJLDesc) ? homeCacheBean.openAllDayJLDesc : "提升50%");
                vipSwitchTagView.setVisibility(View.VISIBLE);
                vipSwitchTitleView.setText(!StringUtil.emptyOrNull(homeCacheBean.openAllDayJLTitle) ? homeCacheBean.openAllDayJLTitle : getMyString(R.string.train_order_vip_switch_title));
            } else {
                vipLayout.setVisibility(View.GONE);
            }
            if (homeCacheBean.isOpenAcceptRecTrainJL) {
                acceptRecLayout.setVisibility(View.VISIBLE);
                acceptRecSwitchBar.setLabelText(!StringUtil.emptyOrNull(homeCacheBean.openAcceptRecTrainJLTitle) ? homeCacheBean.openAcceptRecTrainJLTitle : getMyString(R.string.train_cloud_rob_accept_rec));
            } else {
                acceptRecLayout.setVisibility(View.GONE);
            }
            // The rob-time row needs both a begin and an end time; it is rebuilt on each refresh.
            if (!StringUtil.emptyOrNull(homeCacheBean.trainRobBeginDateTime)
                    && !StringUtil.emptyOrNull(homeCacheBean.trainRobEndDateTime)) {
                robTicketLayout.setVisibility(View.VISIBLE);
                addRobCheckTimeView();
            } else {
                robTicketLayout.setVisibility(View.GONE);
            }
            //套餐
            if(homeCacheBean.salePackageList != null && homeCacheBean.salePackageSelected != null){
                comboLayout.setVisibility(View.VISIBLE);
                refreshComboInfo();
            }else {
                comboLayout.setVisibility(View.GONE);
            }

            // Shows the luck text and its link in the submit view's price area.
            submitView.setPriceForTextInfo(homeCacheBean.grabTicketLuck, homeCacheBean.grabTicketLuckUrl);
            //求成功率
            if (mTrainCloudSuccessLayout.getVisibility() == View.GONE) {
                // The success-rate block is built or refreshed last, after the VIP and package
                // state it depends on is settled.
                refreshSuccessRateVisibility();
            } else {
                refreshSuccessRate();
            }
        }
    }

    private void sendSuccessRateRequest() {
        // The loading state is shown before the request goes out; the request carries the current
        // VIP flag with homeCacheBean.
        updateSuccessRateView(1);
        SenderResultModel senderModel = TrainOrderSender.getInstance().sendTrainCloudSuccessRateService(homeCacheBean, orderCacheBean.isVipRobDeliveryTicket);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
        builder.setJumpFirst(false).setbShowProcess(false);
        CtripBussinessExchangeModel sendModel = builder.create();
        sendModel.addServerInterface(successRateCallback);
        if (null != getActivity()) {
            CtripServerManager.getTargetNow(sendModel, TrainCloudRobTicketEditFragment.this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Needs the views bound by createSuccessRateView. The improve button shows only when a free
     * package is selected and the last response allows an upgrade, and states 0 and 1 then disable
     * it.
     */
    private void updateSuccessRateView(int showStatus) {
        if (!checkActivity()) {
            return;
        }

        if (homeCacheBean.salePackageSelected != null && homeCacheBean.salePackageSelected.unitPrice.priceValue == 0) {
            // "上调生效"字段判断
            improveButton.setVisibility(homeCacheBean.trainJLSuccessRateResponse.isUpRate ? View.VISIBLE : View.GONE);
        } else {
            improveButton.setVisibility(View.GONE);
        }
        improveButton.setClickable(true);
        if (showStatus == 0) { // 不展示区域
            successRateView.setText(getMyString(R.string.train_cloud_success_rate_empty));
            successRateView.setTextAppearance(getActivity(), R.style.train_order_qiepiao_requesting_status);
            improveButton.setBackgroundResource(R.drawable.bg_cloud_improve_button_requesting);
            improveButton.setClickable(false);
            successContentLayout.setVisibility(View.GONE);
        } else if (showStatus == 1) { // 加载态
            successRateView.setText("分析中...");
            successRateView.setTextAppearance(getActivity(), R.style.train_order_cloud_requesting_status);
            improveButton.setBackgroundResource(R.drawable.bg_cloud_improve_button_requesting);
            improveButton.setClickable(false);
        } else if (showStatus == 2) { // 展示结果
            successRateView.setTextAppearance(getActivity(), R.style.train_order_cloud_success_status);
            successRateView.setText(Html.fromHtml(homeCacheBean.trainJLSuccessRateResponse.successRate));
            improveButton.setBackgroundResource(R.drawable.bg_cloud_improve_button);
            successContentLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.emptyOrNull(homeCacheBean.trainJLSuccessRateResponse.successRateReport)) {
                successContentView.setText(Html.fromHtml(homeCacheBean.trainJLSuccessRateResponse.successRateReport));
                successContentLayout.setVisibility(View.VISIBLE);
            } else {
                successContentLayout.setVisibility(View.GONE);
            }
        }
    }

    // 获取成功率、开关的时候调用该方法
    private void refreshSuccessRateVisibility() {
        // An empty config value counts as "true", so the block shows unless the config turns it
        // off.
        String visibility = TrainDBUtil.getDictConfigValue("ctrip.config.train","cloud.success");
        visibility = StringUtil.emptyOrNull(visibility) ? "true" : visibility;
        setSuccessRateVisible(visibility.equalsIgnoreCase("true"));
    }

    private void setSuccessRateVisible(boolean isVisble) {
        // Visibility is set before the view is added, because createSuccessRateView calls
        // refreshSuccessRate, which sends nothing while the layout is GONE.
        if (isVisble) {
            mTrainCloudSuccessLayout.setVisibility(View.VISIBLE);
            mTrainCloudSuccessLayout.addView(createSuccessRateView());
        } else {
            mTrainCloudSuccessLayout.setVisibility(View.GONE);
        }
    }

    private void refreshSuccessRate() {
        // Sends nothing while the block is hidden, so callers check visibility first and build the
        // block when needed.
        if (mTrainCloudSuccessLayout.getVisibility() != View.GONE) {
            sendSuccessRateRequest();
        }
    }

    private View createSuccessRateView() {
        // The fields are bound before refreshSuccessRate runs, because sending the request
        // synchronously draws the loading state into these views.
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View successRateItemView = inflater.inflate(R.layout.train_cloud_rob_success_view, null);
        successContentView = (TextView) successRateItemView.findViewById(R.id.train_cloud_success_content);
        successContentLayout = (LinearLayout) successRateItemView.findViewById(R.id.train_cloud_success_content_layout);
        successRateView = (TextView) successRateItemView.findViewById(R.id.train_cloud_success_rate);
        improveButton = (TextView) successRateItemView.findViewById(R.id.train_cloud_improve_success_bt);
        improveButton.setOnClickListener(improveClickListener);
        refreshSuccessRate();
        return successRateItemView;
    }

    private void addRobCheckTimeView() {
        // Old children are removed so that repeated refreshes do not stack several time rows.
        if (robTicketLayout != null) {
            robTicketLayout.removeAllViews();
        }
        TrainRobCheckTimeView cloudRobTimeLayout = new TrainRobCheckTimeView(getActivity(), homeCacheBean, successRateToggleCallback, 0);
        robTicketLayout.addView(cloudRobTimeLayout);
    }

    /**
     * Opens the H5 delivery page with a snapshot of the current booking in orderCacheBean.
     */
    protected void gotoTrainVipRobDeliveryH5Page() {
        CtripActionLogUtil.logCode("c_vip_delivery");
        H5JumpModel.H5JumpModelBuilder jumpBuilder = new H5JumpModel.H5JumpModelBuilder();
        jumpBuilder.type = "train";
        jumpBuilder.modelType = 3;
        jumpBuilder.trainActionType = 25;
        jumpBuilder.cacheBean = buildH5CacheBean();
        H5JumpModel jumpModel = jumpBuilder.creator();
        CtripH5Manager.goToH5Container(getActivity(), jumpModel);
    }

    private TrainOrderCacheBean buildH5CacheBean() {
        // Updates the shared orderCacheBean in place and returns that same instance.
        orderCacheBean.trainItemModel = buildBookingInfo();
        orderCacheBean.departDate = homeCacheBean.departDate;
        return orderCacheBean;
    }

    private void refreshDeliveryAddress() {
        // Redraws only while VIP is on, both on the switch and in the cache flag. Area and address
        // are concatenated; the receiver's name sits on the first line and the address on the
        // second.
        if (vipSwitchBar.isSwitchChecked() && orderCacheBean.isVipRobDeliveryTicket) {
            String deliveryAddress = "";
            deliveryAddress += orderCacheBean.deliveryAreaDesc;
            deliveryAddress += orderCacheBean.deliveryAddress;
            String contactName = orderCacheBean.deliveryReceiverName;
            vipAddressInfoBar.setValueText(!StringUtil.emptyOrNull(deliveryAddress)
                    ? (CharSequence) PubFun.getShortDateString(this, contactName + "\n", deliveryAddress,
                    R.style.train_order_cloud_delivery_content_name, R.style.train_order_cloud_delivery_content_name)
                    : (CharSequence) getMyString(R.string.train_delivery_address_none_status));
        }
    }

    /**
     * Turns the ticked list into otherSeat, for example A and B giving "A,B". The bar text leaves
     * out the booked seat: ticking A and B with A booked shows "B".
     */
    public void dealSelectorSeatData(ArrayList<String> list) {
        // 多选座席
        selectedSeatList = list;
        if (null == selectedSeatList || selectedSeatList.size() == 0) {
            selectedSeatList = new ArrayList<>();
            homeCacheBean.otherSeat = "";
            seatTypeInfoBar.setValueText(PubFun.getShortDateString(getActivity(), "", getMyString(R.string.train_none_status), R.style.train_gupiao_seat_list_hint, R.style.train_gupiao_seat_list_hint));
        } else {
            homeCacheBean.otherSeat = "";
            for (int i = 0; i < selectedSeatList.size(); i++) {
                homeCacheBean.otherSeat = homeCacheBean.otherSeat + (i == 0 ? selectedSeatList.get(i) : "," + selectedSeatList.get(i));
            }
            String otherSeat = homeCacheBean.otherSeat;
            if (null != bookingSeatInfo && !StringUtil.emptyOrNull(bookingSeatInfo.seatName) && containsSeat(homeCacheBean.otherSeat, bookingSeatInfo.seatName)) {
                otherSeat = "";
                for (String seat : selectedSeatList) {
                    if (!seat.equals(bookingSeatInfo.seatName)) {
                        otherSeat = otherSeat + (StringUtil.emptyOrNull(otherSeat) ? seat : "," + seat);
                    }
                }
            }
            seatTypeInfoBar.setValueText(StringUtil.emptyOrNull(otherSeat) ? PubFun.getShortDateString(getActivity(), "", getMyString(R.string.train_none_status), R.style.train_gupiao_seat_list_hint, R.style.train_gupiao_seat_list_hint) :
                    PubFun.getShortDateString(getActivity(), "", otherSeat, R.style.train_order_common, R.style.train_order_common));
            // A new seat set asks for rebooking details again; the empty-list branch does not.
            sendReBookingDetail();
        }

        // The price ceiling is recomputed in both branches, from the new ticks or from the
        // fallbacks in updateMaxPrice.
        updateMaxPrice();
    }


    private void resetSeatPrices() {
        // Rebuilds seat names and prices from scratch in this order: booked train model, extra
        // trains, then the main seat list. Later sources can only raise a price.
        seatNameList = new ArrayList<>();
        selectedSeatList = new ArrayList<>();
        seatPriceMap = new HashMap<>();
        for (TrainSeatInfoV3Model info : homeCacheBean.trainItemModel.seatList) {
            recordSeatPrice(info.seatName, info.seatPrice.priceValue);
        }
        if (otherTrainList != null && otherTrainList.size() > 0) {
            for (TrainInfoModel model : otherTrainList) {
                for (TrainSeatInfoModel item : model.seatList) {
                    recordSeatPrice(item.seatName, item.seatPrice.priceValue);
                }
            }
        }
        if (seatInfoList != null && seatInfoList.size() > 0) {
            for (TrainSeatInfoModel item : seatInfoList) {
                recordSeatPrice(item.seatName, item.seatPrice.priceValue);
            }
        }
        updateMaxPrice();
    }

    /**
     * The first sighting adds the name and its price; repeats keep the higher price. A at 4650
     * then A at 5000 keeps 5000, and 4650 after 5000 keeps 5000 too.
     */
    private void recordSeatPrice(String seatName, long price) {
        if (!seatNameList.contains(seatName)) {
            seatNameList.add(seatName);
            seatPriceMap.put(seatName, price);
        } else {
            if (seatPriceMap.containsKey(seatName)) {
                Long tempPrice = seatPriceMap.get(seatName);
                tempPrice = tempPrice == null ? 0 : tempPrice;
                price = tempPrice > price ? tempPrice : price;
                seatPriceMap.put(seatName, price);
            }
        }
    }

    /**
     * Starts from oldPrice and raises it. Ticked seats compare their mapped prices; with no ticks,
     * extra-train seats named like the booked seat are compared. oldPrice 4000 with ticked A at
     * 5000 gives 5000.
     */
    private void updateMaxPrice() {
        if (seatPriceMap != null) {
            long maxPrice = homeCacheBean.oldPrice;
            if (selectedSeatList != null && selectedSeatList.size() > 0) {
                for (String item : selectedSeatList) {
                    if (seatPriceMap.containsKey(item) && seatPriceMap.get(item) > maxPrice) {
                        maxPrice = seatPriceMap.get(item);
                    }
                }
            } else if (otherTrainList != null && otherTrainList.size() > 0) {
                for (TrainInfoModel model : otherTrainList) {
                    for (TrainSeatInfoModel item : model.seatList) {
                        if (item.seatName.equals(homeCacheBean.seatItemModel.seatName) && maxPrice <= item.seatPrice.priceValue) {
                            maxPrice = item.seatPrice.priceValue;
                        }
                    }
                }
            } else {
                maxPrice = homeCacheBean.oldPrice;
            }
            // A result of 0 leaves the stored ceiling alone, and the value is narrowed to int when
            // stored.
            if (maxPrice != 0) {
                homeCacheBean.maxPrice.priceValue = (int) maxPrice;
            }
        }
    }

    private BroadcastReceiver nativePageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the update action is handled; its "info" extra carries a JSON string.
            if ("TAG_UPDATE_NATIVE_PAGE".equals(intent.getAction())) {
                String info = intent.getStringExtra("info");
                handleNativePageUpdate(info);
            }
        }
    };

    private void registerNativePageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("TAG_UPDATE_NATIVE_PAGE");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(nativePageReceiver, filter);
    }

    private void unregisterNativePageReceiver() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(nativePageReceiver);
    }

    /**
     * Applies delivery data from a JSON message whose pageName is "train_order" and whose jsonStr
     * holds the address. It fills the delivery fields of orderCacheBean and then either turns VIP
     * off or redraws the address.
     */
    private void handleNativePageUpdate(String info) {
        if (StringUtil.emptyOrNull(info)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(info);
            String pageName = object.optString("pageName");
            if (!StringUtil.emptyOrNull(pageName) && pageName.equalsIgnoreCase("train_order")) {

            }
            String jsonStr = object.optString("jsonStr");
            // A missing pageName gives an empty string from optString, so this check cannot fail
            // on null.
            if (pageName.equalsIgnoreCase("train_order") && !StringUtil.emptyOrNull(jsonStr)) {
                JSONObject addressDetail = new JSONObject(jsonStr);
                boolean isDistributable = addressDetail.optBoolean("Distributable");
                // The cache flag is kept on only when VIP is offered and its switch is checked.
                if (homeCacheBean.isOpenAllDayJL && vipSwitchBar != null && vipSwitchBar.isSwitchChecked()) {
                    orderCacheBean.isVipRobDeliveryTicket = true;
                }
                orderCacheBean.deliveryReceiverName = addressDetail.optString("Recipient");
                orderCacheBean.deliveryAreaID = addressDetail.optInt("AreaId");
                orderCacheBean.deliveryAddress = addressDetail.optString("Address");
                // Prices come as decimal yuan and are stored as integer cents: DeliverPrice 20.5
                // becomes 2050, rounded to the nearest cent. A missing key gives NaN from optDouble,
                // which Math.round turns into 0.
                orderCacheBean.deliveryFee = new PriceType(Math.round(100 * addressDetail.optDouble("DeliverPrice")));
                orderCacheBean.deliveryServiceFee = new PriceType(Math.round(100 * addressDetail.optDouble("ServiceFee")));
                orderCacheBean.deliveryAreaDesc = addressDetail.optString("AreaName");
                orderCacheBean.deliveryDesc = addressDetail.optString("DeliverDescription");
                orderCacheBean.deliveryTypeID = addressDetail.optInt("DeliverID");
                // The save-address flag defaults to true when absent.
                orderCacheBean.isSaveDelivery = (addressDetail.optBoolean("SaveDeliverAddress", true));
                // An address that cannot be delivered to turns VIP off, both on the switch and in
                // the flag, instead of showing the address.
                if (!isDistributable && vipSwitchBar != null && vipSwitchBar.isSwitchChecked()) {
                    vipSwitchBar.setSwitchChecked(false);
                    orderCacheBean.isVipRobDeliveryTicket = false;
                } else {
                    if (null != getResources()) {
                        refreshDeliveryAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON only prints a stack trace. Fields assigned before the failure keep
            // their new values.
            e.printStackTrace();
        }
    }

	private TrainOrderComboFragment comboFragment = null;

    /**
     * Opens the package list with the prompt text, the current pick and rob-ticket flags,
     * targeting this fragment so that the pick comes back through setSelectedCombo.
     */
    private void openComboFragment(){
        Bundle bundle = new Bundle();
        if(homeCacheBean != null) {
            bundle.putString("ComboNotice", homeCacheBean.PackagePrompt);
            bundle.putBoolean("IS_NEED_INVOICE", false);
            bundle.putSerializable("invoice_title", homeCacheBean.salePackageSelected);
            bundle.putBoolean("is_rob_ticket", true);
            bundle.putInt("last_page", 2);
        }
        comboFragment = TrainOrderComboFragment.newInstance(bundle);
        comboFragment.setTargetFragment(this, 0);
        setComboLayoutVisibility(true);
        CtripFragmentExchangeController.addFragment(getFragmentManager(), comboFragment, this.getId(), "TrainOrderComboFragment");
    }
	
	@Override
    public ArrayList<TrainSalePackageInfoViewModel> getComboListData() {
        return null != homeCacheBean ? homeCacheBean.salePackageList : null;
    }

    @Override
    public TrainSalePackageInfoViewModel getSelectedCombo() {
        return null != homeCacheBean ? homeCacheBean.salePackageSelected : null;
    }

    @Override
    public void setSelectedCombo(TrainSalePackageInfoViewModel combo) {
        homeCacheBean.salePackageSelected = combo;
        refreshComboInfo();
        if (mTrainCloudSuccessLayout.getVisibility() == View.GONE) {
            refreshSuccessRateVisibility();
        } else {
            refreshSuccessRate();
        }
    }

    @Override
    public void setComboLayoutVisibility(boolean isVisible) {

    }

    /**
     * Order type sent to the package fragment.
     */
    @Override
    public String getOrderType() {
        return "JL";
    }

    @Override
    public boolean isSelectedSalePackageOK(TrainSalePackageInfoViewModel combo) {
        return homeCacheBean != null && combo != null;
    }

    private void refreshComboInfo(){
        // With a single package and no product title, the row is disabled and loses its arrow. A
        // priced package shows its name, two spaces, the currency symbol, the display price and a
        // per-unit suffix, and a free one shows its name alone.
        TrainSalePackageInfoViewModel model = homeCacheBean.salePackageSelected;
        if(homeCacheBean.salePackageList.size() == 1 && StringUtil.emptyOrNull(model.packageProductTitle)){
            comboInfoBar.setEnabled(false);
            comboInfoBar.setHasArrow(false);
        }
        if(null != getResources()){
            String comboName = model.unitPrice.priceValue > 0 ? (model.packageName + "  " + rmbSymbol + model.unitPrice.getPriceValueForDisplay() + "/份") : model.packageName;
            String comboDesc = StringUtil.emptyOrNull(model.packageTitle) ? "" : "\n" + model.packageTitle;
            CharSequence labelSpan = PubFun.getShortDateString(this, comboName, comboDesc,
                    R.style.train_order_pay_insurance_desc, R.style.train_order_pay_insurance_desc);
            comboInfoBar.setValueText(labelSpan);
        }
    }

    /**
     * Checks only while VIP is on, in order: address, area ID, delivery type, receiver name. The
     * first failure shows its message; a missing address gets a dialog whose positive button opens
     * the address page.
     */
    protected boolean checkDeliveryInfo() {
        boolean isAllVerified = true;
        if (orderCacheBean.isVipRobDeliveryTicket) {
            if (StringUtil.emptyOrNull(orderCacheBean.deliveryAddress)) {
                CtripActionLogUtil.logCode("delivery_address_null");
                TrainDialogUtil.showCommonExcuteDialog(this,
                        getMyString(R.string.train_order_delivery_address_warn_message),
                        getMyString(R.string.train_order_negative_button),
                        getMyString(R.string.train_order_positive_button),
                        "Tag_Address_Not_Complete");
                isAllVerified = false;
            } else if (orderCacheBean.deliveryAreaID <= 0) {
                CommonUtil.showToast(getMyString(R.string.train_order_delivery_ticket_vip_invalid_warn));
                isAllVerified = false;
            } else if (orderCacheBean.deliveryTypeID <= 0) {
                CommonUtil.showToast(getMyString(R.string.train_order_delivery_ticket_vip_invalid_warn));
                isAllVerified = false;
            } else if (StringUtil.emptyOrNull(orderCacheBean.deliveryReceiverName)) {
                CommonUtil.showToast(getMyString(R.string.train_order_pay_insurance_no_contact_name));
                isAllVerified = false;
            }
        }
        return isAllVerified;
    }

    /**
     * Shows a covering progress indicator with a refresh-rate text while the recommend request
     * runs.
     */
    private void sendRecommendRequest() {
        SenderResultModel senderModel = TrainCloudRobSender.getInstance().sendTrainGrabTicketRecommend(homeCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
        builder.setJumpFirst(false).setbShowProcess(true).setProcessText(getMyString(R.string.train_order_refresh_rate)).setbShowCover(true);
        CtripBussinessExchangeModel sendModel = builder.create();
        sendModel.addServerInterface(recommendCallback);
        if (checkActivity()) {
            CtripServerManager.getTargetNow(sendModel, this, this.getActivity());
        }
    }

    /**
     * All three outcomes continue to goToBookingPage, so a failed recommend request never blocks
     * booking.
     */
    private BaseServerInterface recommendCallback = new BaseServerInterface() {
        @Override
        public void bussinessStar(SenderResultModel resultModel) {

        }

        @Override
        public void bussinessSuccess(String bussinessName, ResponseModel responseModel, boolean isCanceled) {
            goToBookingPage();
        }

        @Override
        public void bussinessFail(String bussinessName, ResponseModel responseModel, boolean isCanceled) {
            goToBookingPage();
        }

        @Override
        public void bussinessCancel(String bussinessName, ResponseModel responseModel) {
            goToBookingPage();
        }
    };

    /**
     * Copies the form into orderCacheBean and opens the recommendation screen when recommendations
     * exist, otherwise the special order screen.
     */
    private void goToBookingPage() {
        orderCacheBean.trainItemModel = buildBookingInfo();
        orderCacheBean.departDate = homeCacheBean.departDate;
        orderCacheBean.selectedVendorID = homeCacheBean.selectedVendorID;
        orderCacheBean.isRobTicket = true;
        orderCacheBean.seatItemModel = homeCacheBean.seatItemModel;
        orderCacheBean.PackagePrompt = homeCacheBean.PackagePrompt;
        orderCacheBean.salePackageSelected = homeCacheBean.salePackageSelected;
        // Next comes otherSeat, which puts the booked seat first unless already listed: "" with
        // booked A gives "A", "B,C" gives "A,B,C", and "A,B" stays.
        orderCacheBean.otherTrain = homeCacheBean.otherTrain;

        // 选中自己的座位和备选座席
        orderCacheBean.otherSeat = StringUtil.emptyOrNull(homeCacheBean.otherSeat) ?
                bookingSeatInfo.seatName :
                (bookingSeatInfo == null || StringUtil.emptyOrNull(bookingSeatInfo.seatName) || containsSeat(homeCacheBean.otherSeat, bookingSeatInfo.seatName)) ?
                        homeCacheBean.otherSeat :
                        (bookingSeatInfo.seatName + "," + homeCacheBean.otherSeat);
        orderCacheBean.isAcceptRec = homeCacheBean.isAcceptRec;
        orderCacheBean.jLExpireDateTime = homeCacheBean.jLExpireDateTime;
        orderCacheBean.oldPrice = homeCacheBean.oldPrice;
        orderCacheBean.maxPrice = homeCacheBean.maxPrice;
        orderCacheBean.minRate = homeCacheBean.minRate;
        orderCacheBean.maxRate = homeCacheBean.maxRate;
        orderCacheBean.smartRecommendTitle = homeCacheBean.smartRecommendTitle;
        orderCacheBean.smartRecommendSubTitle = homeCacheBean.smartRecommendSubTitle;
        orderCacheBean.recommendTrainTypeModel = homeCacheBean.recommendTrainTypeModel;
        orderCacheBean.recommendSeatTypeModel = homeCacheBean.recommendSeatTypeModel;
        orderCacheBean.isCanDelivery = homeCacheBean.isOpenAllDayJL;
        orderCacheBean.isSubscribeRob = isSubscribeRob;
        orderCacheBean.trainRobBeginDateTime = homeCacheBean.trainRobBeginDateTime;

        // The recommendation screen opens at once, without a request; otherwise the booking-detail
        // request precedes the special order screen.
        if (isHasRecommendInfo()) {
            SenderResultModel senderModel = new SenderResultModel();
            senderModel.setCanSender(true);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
            builder.setJumpClass(TrainCloudTicketRecommendActivity.class).setJumpFirst(true).setViewData(orderCacheBean);
            CtripBussinessExchangeModel model = builder.create();
            CtripServerManager.getTargetNow(model, this, (CtripBaseActivityV2) getActivity());
        } else {
            SenderResultModel senderModel = TrainCloudRobSender.getInstance().sendTrainGrabTicketBookingDetail(orderCacheBean);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
            builder.setJumpFirst(true).setViewData(orderCacheBean).setbIsCancleable(false)
                    .setJumpClass(TrainOrderForSpecialActivity.class);
            CtripBussinessExchangeModel bookingModel = builder.create();
            CtripServerManager.getTargetNow(bookingModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    public boolean isHasRecommendInfo() {
        // Needs recommend code 0 and at least one non-empty recommended train or seat list.
        return homeCacheBean.recommendCode == 0 &&
                ((homeCacheBean.recommendTrainTypeModel != null && homeCacheBean.recommendTrainTypeModel.size() > 0) ||
                (homeCacheBean.recommendSeatTypeModel != null && homeCacheBean.recommendSeatTypeModel.size() > 0));
    }

    @Override
    public void onPositiveBtnClick(String tagId) {
        super.onPositiveBtnClick(tagId);
        // The incomplete-address dialog's positive button opens the delivery page.
        if (tagId.equalsIgnoreCase("Tag_Address_Not_Complete")) {
            CtripActionLogUtil.logCode("c_delivery_address");
            gotoTrainVipRobDeliveryH5Page();
        }
    }

    @Override
    public void onSingleBtnClick(String tagId) {
        if (StringUtil.emptyOrNull(tagId)) {
            return;
        }
        // The cannot-rob dialog's button leaves the page through the activity's back-key handling.
        if (tagId.equalsIgnoreCase("train_can_not_rob_tag")) {
            CtripActionLogUtil.logCode("c_cannot_rob");
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks the VIP switch on return when the row is shown, VIP is offered and the cache
        // flag is still on.
        if (null != vipLayout && null != vipSwitchBar) {
            if (vipLayout.getVisibility() == View.VISIBLE) {
                if (null != homeCacheBean && homeCacheBean.isOpenAllDayJL && orderCacheBean.isVipRobDeliveryTicket) {
                    vipSwitchBar.setSwitchChecked(true);
                }
            }
        }

        if (null != orderCacheBean) {
            // Clears recommendation picks left by an earlier visit to the recommendation screen.
            orderCacheBean.recommendTrain = "";
            orderCacheBean.recommendSeat = "";
            if (null != bookingSeatInfo && !StringUtil.emptyOrNull(bookingSeatInfo.seatName) && orderCacheBean.otherSeat.contains(bookingSeatInfo.seatName)) {
                orderCacheBean.otherSeat
                        .replace(bookingSeatInfo.seatName + ",", "")
                        .replace("," + bookingSeatInfo.seatName, "")
                        .replace(bookingSeatInfo.seatName, "")
                        .replace(",,", ",");
            }
        }
    }
}
