/*
 * Runs the train order-entry page. On creation it takes a TrainOrderCacheBean from mViewData,
 * inflates and wires the layout, and waits for the loading layout's booking query;
 * serviceCallBackDealData then fills the seat, passenger, contact, package, delivery and price
 * floors. User edits (passenger lists, contact phone, delivery switch, coupon, package, invoice)
 * are written back into that shared cache bean, and fillInsuranceInfo recomputes the total after
 * each one. Submitting runs checkFormInput and a chain of dialog-gated checks, an optional
 * passenger validation request, and then an order-create request. Its success path picks a
 * redirect, a risk or confirm dialog, a check-code step, the detail page or payment. Results from
 * H5 pages arrive as local broadcasts handled by deliveryInfoBack, and dialog buttons come back
 * through string tags matched in the three button callbacks.
 */
package ctrip.android.train.part.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.pay.bus.initpay.ICtripPayCallBack;
import ctrip.android.train.business.TrainConstantValue;
import ctrip.android.train.business.basic.model.JLKeepTimeInfoModel;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainValidateContactModel;
import ctrip.android.train.business.basic.model.TrainValidateContactResultModel;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainCheckCodeActivity;
import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.android.train.part.view.activity.TrainOrderResultActivity;
import ctrip.android.train.part.view.activity.TrainPassengerEditActivity;
import ctrip.android.train.part.view.activity.TrainPassengerListActivity;
import ctrip.android.train.part.view.helper.PayHelper;
import ctrip.android.train.part.view.widget.PassengerItemView;
import ctrip.android.train.part.view.widget.TrainCommonInfoView;
import ctrip.android.train.part.view.widget.TrainPriceDetailSubmitView;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.TrainCheckCodeCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderResultCacheBean;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainOrderPriceDetailModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainInfoModelHelper;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.android.train.view.util.TrainPersonUtil;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;
import ctrip.android.train.view.widget.TrainNoticeLayout;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.address.AddressVarify;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripScrollView;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.cache.SessionCache;
import ctrip.business.handle.PriceType;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.PersonUtil;
import ctrip.viewcache.PageTagConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainOrderFragment extends TrainServiceFragment
		implements View.OnClickListener, CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack,
		CtripSingleDialogFragmentCallBack
{
    /**
     * Request code passed to PermissionsDispatcher when the contact button is tapped. Both
     * onRequestPermissionsResult and permissionListener compare against it before opening the
     * system address book, so a different code never opens the address book.
     */
    public static final int PERMISSION_REQUEST_READ_CONTACT = 0;
    public static final String TAG = "TrainOrderFragment";
    public static final int seatCode = 101;
    /**
     * Static, so the reference outlives this fragment instance; goComboFragment replaces it with a
     * new combo fragment every time the package bar is tapped, so it always points at the most
     * recently opened one.
     */
    public static TrainOrderComboFragment trainOrderComboFragment = null;

	/**
	 * Only stores the bundle as fragment arguments; onCreateView reads the page state from
	 * mViewData, not from these arguments.
	 */
	public static TrainOrderFragment newInstance(Bundle bundle)
	{
		TrainOrderFragment trainOrderFragment = new TrainOrderFragment();
		trainOrderFragment.setArguments(bundle);

		return trainOrderFragment;
	}

	private TextView priceText;
	/**
	 * Dialog tags. Each one is handed to a TrainDialogUtil call and matched again in
	 * onPositiveBtnClick, onNegtiveBtnClick or onSingleBtnClick, mostly with equalsIgnoreCase, so
	 * the same string must be used at both ends or the button does nothing beyond the base-class
	 * handling.
	 */
	private final String serverFailTag = "Train_Order_Server_Fail";
	private final String titleButtonTag = "Train_Order_Title_Button";
	private final String deletePassengerTag = "Train_Order_Delete_Passenger";
	private final String passengerAbnormalTag = "Train_Order_Passenger_Abnormal";
	private final String noPassengerTag = "Train_Order_NoPassenger";
	private final String getPriceErrorTag = "Train_Order_GetPrice_Error";
	private final String trainStationViewTag = "TrainOrder_TrainStationView";
	private final String changeSeatTypeTag = "TrainOrder_ChangeSeatType";

	protected final String TAG_ADDRESS_NOT_COMPLETE = "Tag_Address_Not_Complete";
	private final String noSalePackageTag = "Tag_No_SalePackage_Sel";
	private final String noClickedOtherChooseTag = "tag_no_clicked_other_choose";

	private final String deliveryConfirmTag = "Train_Order_Delivery_Confirm";
	private final String orderConfirmTag = "Train_Order_Confirm";
	private final String riskOrderTag = "Train_Risk_Order";

	private final String bookDescViewTag = "TrainOrder_Book_Desc_View";
	private final String robTicketDescViewTag = "TrainOrder_Robticket_Desc_View";
	private final String robTicketFreeDescViewTag = "TrainOrder_RobticketFree_Desc_View";


	private View titleBar;

	private RelativeLayout addPassengerSingleLayout;
	private LinearLayout passengerContentLayout;

	private RelativeLayout contactLayout;
	private RelativeLayout contactButtonLayout;
	private CtripEditableInfoBar phoneInfoBar;

	private CtripScrollView scrollView;
	private TrainPriceDetailSubmitView priceSubmitView;

	protected LinearLayout mTrainOrderDeliveryLayout;
	private TrainSettingSwitchBar deliverySwitchBar;
	private LinearLayout deliveryDetailLayout;
	private CtripCommonInfoBar deliveryAddressBar;

	private TrainCommonInfoView commonInfoView;
	private TrainNoticeLayout sleepNoticeLayout;

	private TrainNoticeLayout ticketNoticeLayout;
	private CtripCommonInfoBar insuranceInfoBar;
	private CtripCommonInfoBar couponBar;

	private TextView titleText;
	protected TextView titleRightBtn;
	private View backButton;

	private LinearLayout addPassengerMultiLayout;
	private TextView addAdultTextView;
	private TextView addChildTextView;

	public FrameLayout comboLayout;
	private View comboContainer;

	private LinearLayout childTicketTipsLayout;
	private TextView childExplainText;

	private CtripLoadingLayout loadingLayout;
	/**
	 * Unlike most tags here, this one is matched with equals in onPositiveBtnClick, so its case
	 * must match exactly.
	 */
	private final String tip12306Tag = "TAG_TRAIN_ORDER_12306TIP";


	// 立即抢票的楼层
	protected LinearLayout robTicketLayout;
	protected CtripTextView robTicketValue;

	// 立即抢票以及免费抢票楼层
	private LinearLayout robTicketFreeLayout;
	private ImageView robTicketExplainIcon;
	private TrainSettingSwitchBar robTicketFreeBar;
	private TextView robTicketFreeTips;
	private CheckBox acceptSeatCheckBox = null;

	private CtripCommonInfoBar bindAccountBar;

	/**
	 * Filled from the train model in fillTrainAndSeatInfo, and only when both the seat and the
	 * train model are present; until then they stay empty strings.
	 */
	public String nFromStation = "";
	public String nToStation = "";
	private String currency;
	private PriceType totalPriceType;
	/**
	 * Snapshot of stored user records taken in serviceCallBackDealData; fillContactPhone reads it,
	 * so it is null until the booking query has succeeded.
	 */
	private HashMap<String, Object> allRecordData;
	protected TrainOrderCacheBean mTrainOrderCacheBean;
	/**
	 * Set in handleOrderSuccess just before buildPayBundle reads it; it takes the server's total
	 * price and falls back to the locally computed totalPriceType when the server value is zero or
	 * negative.
	 */
	int orderMainAmount = 0;
	String orderTitle;
	/**
	 * Starts at -1; deletePassenger removes a row only when this index lies between 0 and size -
	 * 1, so the default value only refreshes the passenger rows.
	 */
	private int selectedPassengerIndex = -1;

	/**
	 * Index into seatInfoList read by changeSeatServerInterface on success; the default -1 is not
	 * a valid index, so it must be set before that callback fires.
	 */
	private int selectedSeatIndex = -1;

	/**
	 * Set by every non-back click that passes the double-click guard and by any edit to the
	 * contact phone; isbIsClickAnyThing exposes it.
	 */
	private boolean userInteracted = false;
	/**
	 * Becomes true only once serviceCallBackDealData has filled the page. onSaveUserRecord saves
	 * passengers only after that, so leaving before the query returns does not overwrite stored
	 * passengers with an empty list.
	 */
	private boolean passengerInitialized = false;

    /**
     * Set when a train_order_create broadcast arrives in deliveryInfoBack; onResume sends the
     * order-create request once and then clears it, so the request waits until the page is in
     * front again.
     */
    boolean needCreditCardOnResume = false;

    // 用户在未选套餐提示中选择继续下单
	private boolean skipSalePackage = false;

	protected boolean haveAcceptMidSeatTipShow = false;
	protected final String ACCEPTMIDSEATTIP_TAG = "acceptMidSeatTip";

	ArrayList<String> passengerKeyList = new ArrayList<>();

	/**
	 * Returned by getCustomerView for every tag except robTypeDialogTag; showRobTicketFreeDesc
	 * assigns it right before showCustomeDialog, so it must be set before a custom dialog with any
	 * other tag is shown.
	 */
	private View customDialogView;

	// 抢票类型选择弹窗的tag
	private final String robTypeDialogTag = "RobType_Dlg";
	private View robTypeDialogView;

	private View deliveryFeeLine;

	private View insuranceDivider;

	/**
	 * Last (package + seat) * passenger total seen by fillInsuranceInfo, which compares it with
	 * the new total to decide whether to drop the chosen coupon.
	 */
	private int lastInsuranceTotal = 0;

	// 座位信息是否尚未填充
	private boolean seatInfoNotLoaded = true;
	// 乘客是否尚未填充
	private boolean passengersNotFilled = true;

	/**
	 * Clone of the first passenger that normalizePassengerList accepts (not the child ticket type
	 * and with a passport value). Child rows borrow its passport value, and it is sent to the
	 * passenger list screen. It is not cleared when the list becomes empty.
	 */
	private TrainPassengerViewModel firstPassenger = new TrainPassengerViewModel();

	/**
	 * Set by the passenger selection callbacks; showPassengerExplain does nothing unless it is
	 * true and clears it after checking.
	 */
	private boolean passengerChanged = false;

	private View passengerTopLine;
	private View passengerBottomLine;

	protected LinearLayout mTrainCloudSuccessLayout = null;
    protected CtripCommonInfoBar otherTrainBar = null;
    protected LinearLayout otherTrainLayout = null;
    protected CtripCommonInfoBar otherSeatBar = null;
    protected LinearLayout otherSeatLayout = null;
    protected TrainSettingSwitchBar vipSwitchBar = null;
    /**
     * For rob-ticket orders submitOrder stops at the noClickedOtherChooseTag dialog while this is
     * false; that dialog's positive button sets it and submits again.
     */
    protected boolean isClickedOtherChoose = false;

	/**
	 * Replaced on every submit click and before each check-code request, so an image or code from
	 * an earlier attempt is never reused; checkCodeServerInterface reads the image bytes and
	 * orderCheckCode from it.
	 */
	TrainCheckCodeCacheBean checkCodeCacheBean = new TrainCheckCodeCacheBean();

	/**
	 * changeSeatServerInterface reads the entry at selectedSeatIndex from this list after the
	 * change-seat request succeeds.
	 */
	private ArrayList<TrainSeatInfoV2Model> seatInfoList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// mViewData must hold a TrainOrderCacheBean; the cast and every later field access depend
		// on it. PageCode is chosen here, before any view is built, and becomes the delivery page
		// code only for delivery orders that are not personal custom orders.
		mTrainOrderCacheBean = (TrainOrderCacheBean)mViewData;
		PageCode = "train_order";

		if(mTrainOrderCacheBean.isDeliveryTicket && !mTrainOrderCacheBean.isPersonalCustomOrder())
		{
			PageCode = "train_delivery_order";
		}

		View v = inflater.inflate(R.layout.train_fragment_train_order, null);
		initViews(v);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views found in initViews exist. The receiver registered
		// here stays active until onDestroy unregisters it, which lets H5 results reach the page
		// while another screen is in front.
		initPageState();
		registerDeliveryReceiver();
		logBasicTrainOrder();
	}

	private void initPageState()
	{
		// Falls back to a string resource when no currency symbol is configured for RMB;
		// fillDeliveryInfo repeats the same fallback.
		currency = StringUtil.getFormatCurrency("RMB");
		if(StringUtil.emptyOrNull(currency))
		{
			currency = getResources().getString(2131296340);
		}
		// An exception from fillTrainAndSeatInfo, such as a missing train model, is only printed,
		// and the delivery switch visibility step that follows is then skipped.
		try
		{
			fillTrainAndSeatInfo();
			// Delivery and rob-ticket orders hide the delivery switch and its divider; other
			// orders show them.
			if(mTrainOrderCacheBean.isDeliveryTicket || mTrainOrderCacheBean.isRobTicket)
			{
				deliverySwitchBar.setVisibility(View.GONE);
				deliveryFeeLine.setVisibility(View.GONE);
			}
			else
			{
				deliverySwitchBar.setVisibility(View.VISIBLE);
				deliveryFeeLine.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Completes an order-create request requested by an H5 page while this fragment was in the
        // background. The flag is cleared whether or not it was set, and the bind bar is refreshed
        // because a 12306 login may have finished meanwhile.
        if(needCreditCardOnResume)
        {
            enterCreditCardFragmentV2();
        }
        needCreditCardOnResume = false;
        refreshAccountBindBar();
    }

	@Override
	public void onClick(View v)
	{

        /**double click, it is not allowed.*/
		if(CheckDoubleClick.isFastDoubleClick())
		{
			return;
		}

		int viewID = v.getId();

		// Back is the only click that does not count as user interaction for isbIsClickAnyThing.
		if(viewID != R.id.back)
		{
			userInteracted = true;
		}

        // The raw id is the same one initViews looks up for addAdultTextView, so the adult entry
        // and the single add-passenger layout both open the passenger list.
        if(viewID == 1359609861 || viewID == R.id.train_order_add_passenger_layout_single)
		{
			CtripActionLogUtil.logCode("c_add_passenger");
			goPassengerList();
		}
		else if(viewID == R.id.train_order_add_passenger_child)
		{
			CtripActionLogUtil.logCode("c_add_passenger_child");
			goAddChildPassenger();
		}
		else if(viewID == R.id.train_order_relativebutton)
		{
			// 联系人栏本身不处理点击
		}
		else if(viewID == R.id.train_order_add_contact)
		{
			CtripActionLogUtil.logCode("c_cellphone");
			// The address book opens only after READ_CONTACTS is granted, either through
			// permissionListener or through onRequestPermissionsResult.
			PermissionsDispatcher.checkPermissionsByFragment(TrainOrderFragment.this, PERMISSION_REQUEST_READ_CONTACT, permissionListener, Manifest.permission.READ_CONTACTS);
		}
		else if(viewID == R.id.train_order_insurance_info)
		{
			CtripActionLogUtil.logCode("c_package");
			goComboFragment();
		}
		else if(viewID == R.id.back)
		{
			CtripActionLogUtil.logCode("c_back");
			if(getActivity() != null)
			{
				getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		}
		else if(viewID == R.id.train_order_child_explain)
		{
			showExplainView(getMyString(2131299798), getMyString(1359413358));
		}
		/**配送地址*/
		else if(viewID == R.id.train_order_delivery_address)
		{
			CtripActionLogUtil.logCode("c_delivery_address");
			goDeliveryAddressH5();
		}
		else if(viewID == R.id.train_order_coupon_infobar)
		{
			CtripActionLogUtil.logCode("c_coupon");
			goCouponH5();
		}
		/**title right button*/
		else if(viewID == R.id.tv_title_right)
		{
			CtripActionLogUtil.logCode("c_show_ticket_desc");

			String value;
			// The configured note from the dictionary table wins; the built-in HTML text is used
			// only when the config value is empty or missing. Personal custom orders and normal
			// orders read different config keys and have different defaults.
			if(mTrainOrderCacheBean.isPersonalCustomOrder())
			{
				String defDesc = "<big>\u8d2d\u7968\u8bf4\u660e\uff1a<br></big><font color=#CCCCCC><br>\u6211\u53f8\u901a\u8fc7\u94c1\u8def\u5b98\u65b9\u7f51\u7ad9\u6216\u6388\u6743\u4ee3\u552e\u70b9\u4e3a\u5ba2\u6237\u63d0\u4f9b\u706b\u8f66\u7968\u4ee3\u8d2d\u670d\u52a1\u3002<br>\u60a8\u53ef\u81ea\u7531\u9009\u62e9\u4fdd\u9669\u3001\u793c\u54c1\u5361\u7b49\u5957\u9910\u670d\u52a1\uff0c\u4e5f\u53ef\u4ee5\u53ea\u9009\u62e9\u706b\u8f66\u7968\u4ee3\u8d2d\u670d\u52a1\u3002<br>\u56e0\u53d7\u5168\u56fd\u5404\u94c1\u8def\u5c40\u7684\u4e0d\u540c\u89c4\u5b9a\u4e0e\u8981\u6c42\uff0c\u65e0\u6cd5\u627f\u8bfa\u767e\u5206\u4e4b\u767e\u4ee3\u8d2d\u6210\u529f\uff0c\u6211\u53f8\u9884\u5148\u6536\u53d6\u60a8\u7684\u7968\u6b3e\uff0c\u5982\u679c\u4ee3\u8d2d\u5931\u8d25\uff0c\u9000\u6b3e\u4f1a\u539f\u6e20\u9053\u8fd4\u56de\u60a8\u652f\u4ed8\u7684\u8d26\u6237\u3002<br><br></font><big>\u53d6\u7968\u8bf4\u660e\uff1a<br></big><font color=#CCCCCC><br>\u914d\u9001\u7968\u8ba2\u5355\u7531\u5feb\u9012\u516c\u53f8\u9001\u7968\u4e0a\u95e8\uff0c\u4e0d\u9700\u8981\u53bb\u8f66\u7ad9\u53d6\u7968<br><br></font><big>\u9000\u7968\u8bf4\u660e\uff1a<br></big><font color=#CCCCCC><br>\u914d\u9001\u7968\u8ba2\u5355\u82e5\u9700\u9000\u7968\uff0c\u5728\u6536\u5230\u8f66\u7968\u540e\u53bb\u8f66\u7ad9\u7a97\u53e3\u529e\u7406\u3002<br><br></font><big>\u9000\u7968\u624b\u7eed\u8d39\uff1a<br></big><font color=#CCCCCC><br>\u6bcf\u5f20\u706b\u8f66\u7968\u6309\u68af\u6b21\u6536\u53d6\u9000\u7968\u624b\u7eed\u8d39\uff1a<br>\u5f00\u8f66\u524d15\u5929\uff08\u4e0d\u542b\uff09\u4ee5\u4e0a\uff0c\u4e0d\u6536\u53d6\u9000\u7968\u8d39\uff1b<br>\u5f00\u8f66\u524d48\u5c0f\u65f6\u4ee5\u4e0a\uff0c\u624b\u7eed\u8d395%\uff1b<br>\u5f00\u8f66\u524d25-49\u5c0f\u65f6\uff0c\u624b\u7eed\u8d3910%\uff1b<br>\u5f00\u8f66\u524d25\u5c0f\u65f6\u5185\uff0c\u624b\u7eed\u8d3920%\uff1b<br>\u6700\u7ec8\u9000\u6b3e\u4ee5\u94c1\u8def\u5c40\u5b9e\u9000\u4e3a\u51c6\u3002<br>\u9009\u62e9\u4fdd\u9669\u7684\u8ba2\u5355\u5728\u9000\u7968\u6210\u529f\u540e\u4f1a\u9000\u4fdd\u9669\u3002<br><br></font><big>\u6539\u7b7e\u8bf4\u660e\uff1a<br></big><font color=#CCCCCC><br>\u9884\u8ba2\u6210\u529f\u540e\u82e5\u9700\u529e\u7406\u6539\u7b7e\uff0c\u8bf7\u6362\u53d6\u7eb8\u8d28\u8f66\u7968\u540e\u643a\u5e26\u9884\u8ba2\u65f6\u6240\u4f7f\u7528\u7684\u4e58\u8f66\u4eba\u6709\u6548\u8eab\u4efd\u8bc1\u4ef6\uff0c\u5230\u8f66\u7ad9\u6539\u7b7e\u7a97\u53e3\u529e\u7406\u3002</font>";
				value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "custom_book.hint");
				value = StringUtil.emptyOrNull(value) ? defDesc : value;
			}
			else
			{
				String defDesc = "<big>\u53d6\u7968\u8bf4\u660e\uff1a<br></big><font color=#CCCCCC><br>\u53d1\u8f66\u524d\u51ed\u8ba2\u7968\u65f6\u767b\u8bb0\u7684\u8bc1\u4ef6\u548c\u7535\u5b50\u8ba2\u5355\u53f7\uff0c\u53ef\u5728\u5168\u56fd\u4efb\u610f\u706b\u8f66\u7ad9\u6216\u4ee3\u552e\u70b9\u53d6\u7968\u3002<br>\u4ee3\u552e\u70b9\u3001\u8f66\u7ad9\u7a97\u53e3\u53d6\u5f02\u5730\u7968\uff0c\u6536\u53d65\u5143\u624b\u7eed\u8d39\u3002<br><br></font><big>\u9000\u7968\u8bf4\u660e\uff1a<br></big><font color=#CCCCCC><br>\u5728\u7ebf\u9000\u7968\u65f6\u95f4\uff1a07:00-23:00\uff08\u5176\u4ed6\u65f6\u95f4\u987b\u53bb\u706b\u8f66\u7ad9\u7a97\u53e3\u529e\u7406\uff09<br>\u53d1\u8f66\u524d30\u5206\u949f\uff0c\u4e14\u672a\u53d6\u7968\uff0c\u53ef\u5728\u7ebf\u7533\u8bf7\u9000\u7968\u3002<br><br></font><big>\u9000\u7968\u624b\u7eed\u8d39\uff1a<br></big><font color=#CCCCCC><br>\u624b\u7eed\u8d39\u6309\u9000\u7968\u65f6\u95f4\u68af\u6b21\u6536\u53d6\uff1a <br>\u5f00\u8f66\u524d15\u5929\uff08\u4e0d\u542b\uff09\u4ee5\u4e0a\uff0c\u4e0d\u6536\u53d6\u9000\u7968\u8d39\uff1b<br>\u5f00\u8f66\u524d48\u5c0f\u65f6\u4ee5\u4e0a\uff0c\u624b\u7eed\u8d395%\uff1b<br>\u5f00\u8f66\u524d24-48\u5c0f\u65f6\uff0c\u624b\u7eed\u8d3910%\uff1b<br>\u5f00\u8f66\u524d24\u5c0f\u65f6\u5185\uff0c\u624b\u7eed\u8d3920%\uff1b<br>\u6700\u7ec8\u9000\u6b3e\u4ee5\u94c1\u8def\u5c40\u5b9e\u9000\u4e3a\u51c6\u3002<br><br></font><big>\u6539\u7b7e\u8bf4\u660e\uff1a<br></big><font color=#CCCCCC><br><br>\u6539\u7b7e\u65f6\u95f4\uff1a07:00-23:00\uff08\u5176\u4ed6\u65f6\u95f4\u987b\u53bb\u706b\u8f66\u7ad9\u7a97\u53e3\u529e\u7406\uff09<br>\u53d1\u8f66\u524d30\u5206\u949f\uff0c\u4e14\u672a\u53d6\u7968\uff0c\u53ef\u5728\u7ebf\u7533\u8bf7\u6539\u7b7e\uff0c\u6bcf\u5f20\u8f66\u7968\u53ea\u80fd\u6539\u7b7e\u4e00\u6b21\uff1b\u5df2\u7ecf\u6539\u7b7e\u7684\u8f66\u7968\u4e0d\u80fd\u518d\u6b21\u6539\u7b7e\uff0c\u4f46\u53ef\u5728\u6539\u7b7e\u540e\u8f66\u7968\u8f7d\u660e\u7684\u5217\u8f66\u5f00\u8f66\u524d\u9000\u7968</font>";
				value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "book.hint");
				value = StringUtil.emptyOrNull(value) ? defDesc : value;
			}

			// Html.fromHtml turns the HTML markup into styled text for the explanation view.
			showExplainView(Html.fromHtml(value));
		}
        else if(viewID == R.id.train_robticketfree_explain)
        {
            CtripActionLogUtil.logCode("c_ex_rtfreedesc");
            showRobTicketFreeDesc();
        }
		else if(viewID == R.id.train_order_bind_account_bar)
		{
			goto12306LoginActivity();
		}
	}

	/**
	 * Dispatches the positive button of each dialog by tag. An empty or null tag returns at once
	 * without reaching the base class; every other tag ends at super.onPositiveBtnClick.
	 */
	@Override
	public void onPositiveBtnClick(String tag)
	{
		if(StringUtil.emptyOrNull(tag))
		{
			return;
		}

		// Checked apart from the else-if chain below; after finishing the activity it falls
		// through the chain, which has no match for this tag, and still reaches the base-class
		// call.
		if(tag.equalsIgnoreCase("Train_Order_Back"))
		{
			if(getActivity() != null && getActivity() instanceof CtripBaseActivityV2)
			{
                PersonUtil.resetPersonNonBusinessPropertyToDefault();
				((CtripBaseActivityV2)getActivity()).finishCurrentActivity();
			}
		}

		if(tag.equalsIgnoreCase(titleButtonTag))
		{
            PersonUtil.resetPersonNonBusinessPropertyToDefault();
            goHome(0);
        }
		else if(tag.equalsIgnoreCase(deletePassengerTag))
		{
			deletePassenger(selectedPassengerIndex);
		}
		else if(tag.equalsIgnoreCase(passengerAbnormalTag))
		{
			continueOrder();
		}
		else if(tag.equalsIgnoreCase(noPassengerTag))
		{
			goPassengerListIfEmpty();
		}
		/**确认配送地址*/
		else if(tag.equalsIgnoreCase(deliveryConfirmTag))
		{
			CtripActionLogUtil.logCode("c_validate_contact_delivery");
			// 配送地址信息不完整则去填写，否则刷新配送信息
			if(mTrainOrderCacheBean.deliveryTypeID == 0 || StringUtil.emptyOrNull(mTrainOrderCacheBean.deliveryAddress))
			{
				goDeliveryAddressH5();
			}
			else
			{
				fillDeliveryInfo();
			}
		}
		else if(tag.equalsIgnoreCase(orderConfirmTag))
		{
			CtripActionLogUtil.logCode("c_order_confirm");
			enterCreditCardFragmentV2();
		}
		else if(tag.equalsIgnoreCase(TAG_ADDRESS_NOT_COMPLETE))
		{
			CtripActionLogUtil.logCode("c_delivery_address");
			goDeliveryAddressH5();
		}
		else if(tag.equalsIgnoreCase(noSalePackageTag))
		{

		}
		else if(tag.equalsIgnoreCase(riskOrderTag))
		{
			CtripActionLogUtil.logCode("c_order_risk_detail");
			// The risk dialog is shown only when rishOrderId is positive, but it is checked again
			// here before the detail page is opened.
			if(mTrainOrderCacheBean.rishOrderId > 0)
			{
				gotoDetailPage(mTrainOrderCacheBean.rishOrderId);
			}
		}
		else if(tag.equals(tip12306Tag))
		{
			CtripActionLogUtil.logCode("c_order_login12306");
			goto12306LoginActivity();
		}
		else if(tag.equalsIgnoreCase(noClickedOtherChooseTag))
		{
            //强制继续
            CtripActionLogUtil.logCode("c_noother_continue");
            isClickedOtherChoose = true;
            submitOrder();

		}

		// Runs for every non-empty tag, including ones handled above.
		super.onPositiveBtnClick(tag);
	}

	/**
	 * Dispatches the negative button by tag, with the same empty-tag early return as the positive
	 * handler.
	 */
	@Override
	public void onNegtiveBtnClick(String tag)
	{
		if(StringUtil.emptyOrNull(tag))
		{
			return;
		}

		if(tag.equalsIgnoreCase(deliveryConfirmTag))
		{
			CtripActionLogUtil.logCode("c_validate_contact_check");
		}

		else if(tag.equalsIgnoreCase(orderConfirmTag))
		{
			CtripActionLogUtil.logCode("c_order_cancel");
		}

		else if(tag.equalsIgnoreCase(noSalePackageTag))
		{
			// The user chose to order without a package, so the order-create request is sent
			// directly instead of returning to the form.
			skipSalePackage = true;
			enterCreditCardFragmentV2();
		}
		else if(tag.equalsIgnoreCase(riskOrderTag))
		{
			CtripActionLogUtil.logCode("c_order_risk_cancle");
			if(mTrainOrderCacheBean.rishOrderId > 0)
			{
				// Cancels the risky order shown in the dialog; the response lands in
				// cancelOrderResponse on the cache bean and is read by cancelOrderServerInterface.
				SenderResultModel senderResultModel = TrainOrderDetailSender.getInstance().sendGetTrainOrderCancel(mTrainOrderCacheBean, mTrainOrderCacheBean.rishOrderId);
				CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
				sendModelBuilder.setJumpFirst(false).setbShowProcess(true).setProcessText(getMyString(1359413452)).setbShowCover(true);
				CtripBussinessExchangeModel ctripBussinessExchangeModel = sendModelBuilder.create();
				ctripBussinessExchangeModel.addServerInterface(cancelOrderServerInterface);
				if(getActivity() != null)
				{
					CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this, (CtripBaseActivityV2)getActivity());
				}

			}
		}
		else if(tag.equalsIgnoreCase(noClickedOtherChooseTag))
		{
			CtripActionLogUtil.logCode("c_noother_choose");
		}
		super.onNegtiveBtnClick(tag);
	}

    /**
     * Handles the risky-order cancel request: a result of 0 shows a success toast, any other
     * result shows the server's message, and a transport failure goes to the shared error dialog.
     */
    private final BaseServerInterface cancelOrderServerInterface = new BaseServerInterface()
    {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel)
        {
        }

        @Override
        public void bussinessSuccess(String sCode, ResponseModel responseModel, boolean isCash)
        {
            if(mTrainOrderCacheBean.cancelOrderResponse.result == 0)
			{
				CommonUtil.showToast(getMyString(1359413449));
			}
			else
			{
				TrainDialogUtil.showErrorDialog(TrainOrderFragment.this, mTrainOrderCacheBean.cancelOrderResponse.resultMessage);
			}
        }

        @Override
        public void bussinessFail(String sCode, ResponseModel responseModel, boolean isCash)
        {
			if(getActivity() != null)
			{
				CtripDialogManager.processErrorDialog(responseModel, TrainOrderFragment.this, (CtripBaseActivityV2)getActivity(), true);
			}
        }

        @Override
        public void bussinessCancel(String sCode, ResponseModel responseModel)
        {
        }
    };

	/**
	 * Single-button dialogs for a price error or a server failure close the whole page after
	 * resetting the shared passenger properties; other tags are ignored.
	 */
	@Override
	public void onSingleBtnClick(String tag)
	{
		if(StringUtil.emptyOrNull(tag))
		{
			return;
		}

		if(tag.equalsIgnoreCase(getPriceErrorTag) || tag.equalsIgnoreCase(serverFailTag))
		{
			if(getActivity() != null && getActivity() instanceof CtripBaseActivityV2)
			{
                PersonUtil.resetPersonNonBusinessPropertyToDefault();
				((CtripBaseActivityV2)getActivity()).finishCurrentActivity();
			}
		}
	}

	@Override
	public View getCustomerView(String tag)
	{
		// Only robTypeDialogTag gets robTypeDialogView; every other tag receives customDialogView,
		// whatever it currently holds.
		if(tag.equals(robTypeDialogTag))
		{
			return robTypeDialogView;
		}
		return customDialogView;
	}

	/**
	 * Looks up every view the fragment uses and then calls bindListeners, which needs all of these
	 * fields set. The contact button and phone bar are searched inside contactLayout rather than
	 * the whole root.
	 */
	private void initViews(View v)
	{
		passengerTopLine = v.findViewById(R.id.train_order_passenger_topline);
		passengerBottomLine = v.findViewById(R.id.train_order_passenger_bottomline);

		backButton = v.findViewById(R.id.back);
		titleRightBtn = (TextView)v.findViewById(R.id.tv_title_right);
		titleText = (TextView)v.findViewById(R.id.tv_title);

		loadingLayout = (CtripLoadingLayout)v.findViewById(R.id.train_loading_layout);
		loadingLayout.updateLoadingText(getMyString(1359413315));

		comboContainer = v.findViewById(R.id.train_order_combo);

		commonInfoView = (TrainCommonInfoView)v.findViewById(R.id.train_order_infoview);
		priceText = (TextView)v.findViewById(R.id.train_order_ticket_price);
		sleepNoticeLayout = (TrainNoticeLayout)v.findViewById(R.id.train_order_sleep_notice);

		titleBar = v.findViewById(R.id.train_public_titlebar);

		passengerContentLayout = (LinearLayout)v.findViewById(R.id.train_order_passenger_content);
		addChildTextView = (TextView)v.findViewById(R.id.train_order_add_passenger_child);

		// 增加新加的成人图标
		addAdultTextView = (TextView)v.findViewById(1359609861);

		addPassengerSingleLayout = (RelativeLayout)v.findViewById(R.id.train_order_add_passenger_layout_single);
		addPassengerMultiLayout = (LinearLayout)v.findViewById(R.id.train_order_add_passenger_layout_mulit);

		// 儿童票说明
		childTicketTipsLayout = (LinearLayout)v.findViewById(R.id.train_order_child_ticket_tips);
		childExplainText = (TextView)v.findViewById(R.id.train_order_child_explain);

		contactLayout = (RelativeLayout)v.findViewById(R.id.train_order_contact_layout);
		contactButtonLayout = (RelativeLayout)contactLayout.findViewById(R.id.train_order_relativebutton);

		phoneInfoBar = (CtripEditableInfoBar)contactLayout.findViewById(R.id.train_order_contact_phone);

		scrollView = (CtripScrollView)v.findViewById(R.id.train_order_scrollview);
		insuranceInfoBar = (CtripCommonInfoBar)v.findViewById(R.id.train_order_insurance_info);
		insuranceDivider = v.findViewById(R.id.insurance_coupon_divider);

		priceSubmitView = (TrainPriceDetailSubmitView)v.findViewById(R.id.train_order_priceview);
		ticketNoticeLayout = (TrainNoticeLayout)v.findViewById(R.id.train_order_ticket_notice);
		couponBar = (CtripCommonInfoBar)v.findViewById(R.id.train_order_coupon_infobar);

		mTrainOrderDeliveryLayout = (LinearLayout)v.findViewById(R.id.train_order_delivery_layout);

		deliverySwitchBar = (TrainSettingSwitchBar)v.findViewById(R.id.train_order_delivery_switch);

		deliveryFeeLine = v.findViewById(R.id.item_delivery_fee_line);
		deliveryDetailLayout = (LinearLayout)v.findViewById(R.id.train_order_delivery_detail_layout);
		deliveryAddressBar = (CtripCommonInfoBar)v.findViewById(R.id.train_order_delivery_address);

		robTicketLayout = (LinearLayout)v.findViewById(R.id.train_order_robticket_layout);
		robTicketValue = (CtripTextView)v.findViewById(R.id.train_order_robticket_value);

		comboLayout = (FrameLayout)v.findViewById(R.id.combo_layout);

		mTrainCloudSuccessLayout = (LinearLayout)v.findViewById(R.id.train_order_cloud_rob_success_rate_layout);
        robTicketExplainIcon = (ImageView)v.findViewById(R.id.train_robticketfree_explain);

        robTicketFreeLayout = (LinearLayout)v.findViewById(R.id.train_order_robticketfree_layout);
        robTicketFreeTips = (TextView)v.findViewById(R.id.train_order_robticketfree_tips);
        robTicketFreeBar = (TrainSettingSwitchBar)v.findViewById(R.id.train_order_robticket_free_bar);


		bindAccountBar = (CtripCommonInfoBar)v.findViewById(R.id.train_order_bind_account_bar);

		otherTrainBar = (CtripCommonInfoBar)v.findViewById(R.id.train_order_cloud_rob_other_train_number);
		otherTrainLayout = (LinearLayout)v.findViewById(R.id.train_order_cloud_rob_other_train_number_layout);
		otherSeatBar = (CtripCommonInfoBar)v.findViewById(R.id.train_order_cloud_rob_other_seat);
		otherSeatLayout = (LinearLayout)v.findViewById(R.id.train_order_cloud_rob_other_seat_layout);

        acceptSeatCheckBox = (CheckBox)v.findViewById(R.id.train_order_accept_seat_cb);

		// Must be last, since bindListeners touches almost every field assigned above.
		bindListeners();
	}

	private void bindListeners()
	{
		// Label width for the info bars, 78dp converted to pixels; the phone bar uses 8 pixels
		// less and the bind-account bar twice this width.
		int labellWidth = DeviceInfoUtil.getPixelFromDip(78.0F);

		backButton.setOnClickListener(this);

		titleRightBtn.setText("\u9884\u8ba2\u987b\u77e5");
		titleText.setSingleLine(false);

		loadingLayout.setCallBackListener(loadingCallBackListener);

		// The train info view is bound only when a train model exists; without one, the
		// delivery-area check below still reads it.
		if(mTrainOrderCacheBean != null && mTrainOrderCacheBean.trainItemModel != null)
		{
			commonInfoView.bindBookingInfo(mTrainOrderCacheBean.trainItemModel, mTrainOrderCacheBean.departDate);
			commonInfoView.setStationClick(stationClickListener);
		}

		initTitleBar(titleBar);

		phoneInfoBar.setLabelWidth(labellWidth - 8);
		phoneInfoBar.getmEditText().setSingleLine(true);
		phoneInfoBar.getEditText().setmActionCode("TR103019");
		// The watcher is attached to the inner EditText so that every keystroke, not only focus
		// changes, marks interaction.
		phoneInfoBar.getEditText().getmEditText().addTextChangedListener(contactTextWatcher);

		scrollView.setOnTouchListener(scrollTouchListener);

		setupInfoBar(insuranceInfoBar);
		// Hidden until fillInsuranceInfo decides a package can be shown.
		insuranceInfoBar.setVisibility(View.GONE);

		priceSubmitView.setSubmitViewText("\u7acb\u5373\u9884\u8ba2");
		priceSubmitView.setmPriceDetailListener(priceDetailListener);
		priceSubmitView.setOnSubmitListener(submitClickListener);
		// The price detail stays unclickable until showOrderContent enables it after the booking
		// query succeeds.
		priceSubmitView.setPriceDetailClickable(false);

		setupInfoBar(couponBar);

		// Stations listed in the delivery-area config get a two-part label built from the station
		// name; other stations only get the standard label width.
		if(isDeliveryArea(mTrainOrderCacheBean.trainItemModel.departStation))
		{
			deliverySwitchBar.setLabelText(PubFun.getShortDateString(TrainOrderFragment.this, getMyString(1359413379), getString(1359413380, mTrainOrderCacheBean.trainItemModel.departStation), 2131165886, 1359544352));
		}
		else
		{
			deliverySwitchBar.setLabelWidth(labellWidth);
		}

		setupInfoBar(deliveryAddressBar);
		deliveryAddressBar.setOnClickListener(this);

		deliverySwitchBar.setOnCheckdChangeListener(deliveryCheckedListener);

		robTicketExplainIcon.setOnClickListener(this);

		bindAccountBar.setLabelWidth(labellWidth * 2);
		bindAccountBar.setOnClickListener(this);

		setupInfoBar(otherTrainBar);
		setupInfoBar(otherSeatBar);
	}

	private void initTitleBar(View schedulerTitleBar)
	{
		TextView text = (TextView)schedulerTitleBar.findViewById(R.id.tv_title);
		text.setText(1359413505);

		View leftBtn = schedulerTitleBar.findViewById(R.id.back);
		leftBtn.setOnClickListener(this);
		View rightBtn = schedulerTitleBar.findViewById(R.id.tv_title_right);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * Gives an info bar the shared 78dp label width and left, vertically centered value text, so
	 * all bars line up.
	 */
	private void setupInfoBar(CtripCommonInfoBar infoBar)
	{
		infoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(78.0F));
		infoBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	private TrainCommonInfoView.StationClickListener stationClickListener = new TrainCommonInfoView.StationClickListener()
	{
		@Override
		public void onStationInfoClick()
		{
			CtripActionLogUtil.logCode("c_show_station");
			showStationInfo();
		}
	};

	private TextWatcher contactTextWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		// Hides the keyboard when the field reaches exactly 11 characters, the length of a
		// mainland mobile number; for example typing the eleventh digit closes it, while 10 or 12
		// characters leave it open.
		@Override
		public void afterTextChanged(Editable str)
		{
			userInteracted = true;

			if(str != null && str.length() == 11)
			{

				CtripInputMethodManager.hideSoftInput(phoneInfoBar.getmEditText());
			}
		}
	};

	private View.OnTouchListener scrollTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Hides the keyboard on any drag; returning false leaves the event to the scroll view
			// so scrolling still works.
			if(event.getAction() == MotionEvent.ACTION_MOVE)
			{
				CtripInputMethodManager.hideSoftInput(phoneInfoBar.getmEditText());
			}
			return false;
		}
	};

	/**
	 * Keeps isDeliveryTicket in step with the switch. Turning it on only opens the address page or
	 * refreshes delivery once seat info has been loaded: with no delivery area chosen
	 * (deliveryAreaID 0) it opens the H5 address page, otherwise it refreshes the floor. Turning
	 * it off always recomputes the total, since the delivery fee is then dropped.
	 */
	private void onDeliverySwitchChanged(boolean isChecked)
	{
		if(isChecked)
		{
			mTrainOrderCacheBean.isDeliveryTicket = true;

			deliveryDetailLayout.setVisibility(View.VISIBLE);

			// seatInfoNotLoaded is cleared only after fillTrainAndSeatInfo has set the switch, so
			// while it is still true the on branch just flips the flag and layout, without logging
			// or opening the address page.
			if(!seatInfoNotLoaded)
			{
				fillInsuranceInfo();
				CtripActionLogUtil.logCode("c_open_delivery");
				if(mTrainOrderCacheBean.deliveryAreaID == 0)
				{
					goDeliveryAddressH5();
				}
				else
				{
					fillDeliveryInfo();
				}
			}
		}
		else
		{
			mTrainOrderCacheBean.isDeliveryTicket = false;

			deliveryDetailLayout.setVisibility(View.GONE);

			fillInsuranceInfo();
			CtripActionLogUtil.logCode("c_close_delivery");
		}
	}

	private CompoundButton.OnCheckedChangeListener deliveryCheckedListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			onDeliverySwitchChanged(isChecked);
		}
	};

	private View.OnClickListener submitClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 购票
			CtripActionLogUtil.logCode("c_next");
			if(!CheckDoubleClick.isFastDoubleClick())
			{
				// A fresh check-code bean per submit so a later check-code request starts empty.
				checkCodeCacheBean = new TrainCheckCodeCacheBean();
                submitOrder();
			}
		}
	};

	/**
	 * Receives the booking query through loadingLayout: success fills the page, failure shows an
	 * error dialog whose button closes the page, and cancel only ends the service.
	 */
	private CtripLoadingCallBackListener loadingCallBackListener = new CtripLoadingCallBackListener()
	{

		@Override
		public void businessSuccess(String sCode, ResponseModel responseModel, boolean isCash)
		{
			serviceCallBackDealData();
		}

		@Override
		public void businessFail(String sCode, ResponseModel responseModel, boolean isCash)
		{
			serviceOver();
			TrainDialogUtil.showErrorDialog(TrainOrderFragment.this, responseModel.getErrorInfo(), serverFailTag);
		}

		@Override
		public void businessCancel(String sCode, ResponseModel responseModel)
		{
			serviceOver();
		}
	};

	/**
	 * Turning free rob-ticket on hides the delivery floor and forces isDeliveryTicket off. Turning
	 * it off restores the delivery floor only when delivery is on sale, and switches delivery back
	 * on only if the delivery switch is still checked. Both paths then refresh delivery and price,
	 * because the total includes delivery fees only when isDeliveryTicket is set.
	 */
	private CompoundButton.OnCheckedChangeListener robTicketFreeCheckedListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(isChecked)
			{
				CtripActionLogUtil.logCode("c_orderrobfree_o");
				mTrainOrderDeliveryLayout.setVisibility(View.GONE);
				mTrainOrderCacheBean.isRobTicketFree = true;
				mTrainOrderCacheBean.isDeliveryTicket = false;
				robTicketFreeTips.setVisibility(View.VISIBLE);
			}
			else
			{
				CtripActionLogUtil.logCode("c_orderrobfree_c");
				robTicketFreeTips.setVisibility(View.GONE);
				mTrainOrderCacheBean.isRobTicketFree = false;
				if(mTrainOrderCacheBean.isSaleDelivery)
				{
					mTrainOrderDeliveryLayout.setVisibility(View.VISIBLE);
					if(deliverySwitchBar.isSwitchChecked())
					{
						mTrainOrderCacheBean.isDeliveryTicket = true;
					}
				}
				else
				{
					mTrainOrderDeliveryLayout.setVisibility(View.GONE);
				}
			}
			fillDeliveryInfo();
			fillInsuranceInfo();
		}
	};

	private TrainPriceDetailSubmitView.PriceDetailListener priceDetailListener = new TrainPriceDetailSubmitView.PriceDetailListener()
	{
		@Override
		public void onDetailOpening()
		{
			if(checkActivity())
			{
				CtripActionLogUtil.logCode("c_price_detail");
				priceSubmitView.setPriceDetailClickable(true);
			}
		}
	};

	/**
	 * After a successful change-seat request the selected entry becomes the order's seat, and seat
	 * text and price are refreshed; on failure the error dialog uses an empty tag, so its button
	 * triggers nothing here.
	 */
	private BaseServerInterface changeSeatServerInterface = new BaseServerInterface()
	{
		@Override
		public void bussinessStar(SenderResultModel senderResultModel)
		{
		}

		@Override
		public void bussinessSuccess(String sCode, ResponseModel responseModel, boolean isCash)
		{
			// selectedSeatIndex must be a valid index of seatInfoList when this runs.
			mTrainOrderCacheBean.seatItemModel = seatInfoList.get(selectedSeatIndex);
			fillTrainAndSeatInfo();
			fillInsuranceInfo();
		}

		@Override
		public void bussinessFail(String sCode, ResponseModel responseModel, boolean isCash)
		{
			TrainDialogUtil.showErrorDialog(TrainOrderFragment.this, responseModel.getErrorInfo(), "");
		}

		@Override
		public void bussinessCancel(String sCode, ResponseModel responseModel)
		{
		}
	};

	/**
	 * Runs when the booking query succeeds. The order of steps matters: allRecordData must be
	 * loaded before fillContactPhone, and fillPassenger runs after normalizePassengerList so the
	 * rows show the cleaned list. fillPassenger also recomputes the price once passengers are
	 * present.
	 */
	protected void serviceCallBackDealData()
	{

		// Any negative seat price makes the whole page unusable; the dialog's button closes it
		// through getPriceErrorTag.
		if(!isSeatPriceValid())
		{
			CtripActionLogUtil.logCode("c_price_error");
			TrainDialogUtil.showErrorDialog(this, getMyString(1359413313), getPriceErrorTag);
			return;
		}

		// A non-bookable train, or one with no sale packages at all, stops here with the server's
		// message, or a default string when it is empty.
		if(!mTrainOrderCacheBean.isBookable || mTrainOrderCacheBean.salePackageList == null || mTrainOrderCacheBean.salePackageList.size() <= 0)
		{
			CtripActionLogUtil.logCode("c_bookable_false");
			String errorMessage = mTrainOrderCacheBean.checkBookingResultMessage;
			if(StringUtil.emptyOrNull(errorMessage))
			{
				errorMessage = getMyString(1359413626);
			}
			TrainDialogUtil.showErrorDialog(this, errorMessage, getPriceErrorTag);
			return;
		}

		// 查询完成, 显示订单信息

		PersonUtil.resetTrainPersonNonBusinessPropertyToTrainDefault();

		allRecordData = mTrainOrderCacheBean.getAllRecordData();

		// Without a selected package there is nothing to attach an invoice to, so the invoice
		// choice is cleared.
		if(mTrainOrderCacheBean.salePackageSelected == null)
		{
			mTrainOrderCacheBean.isSelectInvoice = false;
		}

		LogUtil.e("mTrain6OrderCacheBean.lastSelectPackageID:" + mTrainOrderCacheBean.lastSelectPackageID);

		fillInsuranceInfo();

		passengerInitialized = true;
		normalizePassengerList();
		fillPassenger();
		fillContactPhone();

		showOrderContent();
		setupAlternativeSeat();
		fillDeliveryInfo();
		serviceOver();
	}

	/**
	 * Does nothing here; called once the booking query has been handled, whether it succeeded,
	 * failed or was cancelled.
	 */
	protected void serviceOver()
	{
	}

	/**
	 * Click listeners for passengers, contact, package and coupon are attached only here, so those
	 * views ignore taps until the booking query has succeeded.
	 */
	private void showOrderContent()
	{
        passengerTopLine.setVisibility(View.VISIBLE);
        passengerBottomLine.setVisibility(View.VISIBLE);
		addAdultTextView.setOnClickListener(this);
		addPassengerSingleLayout.setOnClickListener(this);
		addChildTextView.setOnClickListener(this);
		contactButtonLayout.setOnClickListener(this);
		((SVGImageView)contactButtonLayout.findViewById(R.id.train_order_add_contact)).setOnClickListener(this);
		insuranceInfoBar.setOnClickListener(this);
		couponBar.setOnClickListener(this);

		String slogan = mTrainOrderCacheBean.slogan;
		// The slogan floor is shown only for a non-empty slogan; otherwise it keeps its layout
		// visibility.
		if(Boolean.valueOf(!StringUtil.emptyOrNull(slogan)))
		{
			ticketNoticeLayout.setVisibility(View.VISIBLE);
			ticketNoticeLayout.setNotice(slogan);
		}

		priceSubmitView.setVisibility(View.VISIBLE);
		priceSubmitView.setPriceDetailClickable(true);


		// The free rob-ticket floor appears only when the server allows rob tickets and the order
		// type is "E"; its tips text is replaced only when the server sent one.
		if(mTrainOrderCacheBean.isShowRobTicket && mTrainOrderCacheBean.getOrderType().equalsIgnoreCase("E"))
		{
            // 一个标题,一个切换开关,另外一个用于显示文本使用
            robTicketFreeLayout.setVisibility(View.VISIBLE);
			if(!StringUtil.emptyOrNull(mTrainOrderCacheBean.robTicketTips))
			{
                robTicketFreeTips.setText(mTrainOrderCacheBean.robTicketTips);
			}

		}
		else
		{
            // 否则,以上两个内容都不予展示
            robTicketFreeLayout.setVisibility(View.GONE);
		}

        // 抢票按钮点击事件
        robTicketFreeBar.setOnCheckdChangeListener(robTicketFreeCheckedListener);

		// 显示配送楼层
		if(mTrainOrderCacheBean.isSaleDelivery)
		{
			mTrainOrderDeliveryLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mTrainOrderDeliveryLayout.setVisibility(View.GONE);
		}

		// 提示登录12306, 只弹出一次
		if(Train6Util.canGoOrderAction() && !mTrainOrderCacheBean.isDeliveryTicket && !isNotBind12306())
		{
			//此账户可以走订单
			String tip12306 = TrainDBUtil.getValueByKey("train_order_12306");
			String tipConfig = TrainDBUtil.getDictConfigValue("ctrip.config.train", "order.12306.tip");
			// The 12306 login prompt appears at most once per stored key: it needs the key
			// train_order_12306 to be empty, the config not set to "0" and no current 12306 login,
			// and the key is saved right after the dialog is shown. The enclosing check also needs
			// isNeedBind12306Account set, since isNotBind12306 returns its negation.
			if(StringUtil.emptyOrNull(tip12306) && !"0".equals(tipConfig) && !Train6Util.isLogin12306)
			{
                TrainDialogUtil.showCommonExcuteDialog(this, "\u7531\u4e8e\u94c1\u8def\u5c40\u6838\u9a8c\u7cfb\u7edf\u6b63\u5728\u5347\u7ea7\u4e2d\uff0c\u5f53\u524d\u8eab\u4efd\u6838\u9a8c\u672a\u901a\u8fc7\u7684\u7528\u6237\u8f83\u591a\uff0c\u5efa\u8bae\u60a8\u767b\u5f55\u60a8\u768412306\u5e10\u53f7\uff0c\u767b\u5f55\u540e\uff0c\u8d2d\u7968\u66f4\u5feb\u3001\u6210\u529f\u7387\u66f4\u9ad8\u3002", "\u7acb\u5373\u767b\u5f55", "\u76f4\u63a5\u4e70\u7968", tip12306Tag);

				TrainDBUtil.saveKeyValue("train_order_12306", "true");
			}
		}

		// 需要绑定12306账号且可以下单时显示绑定栏
		if(mTrainOrderCacheBean.isNeedBind12306Account && Train6Util.canGoOrderAction())
		{
			// The bind bar is visible only when binding is required and the account may place
			// orders.
			bindAccountBar.setVisibility(View.VISIBLE);
		}
		else
		{
			bindAccountBar.setVisibility(View.GONE);
		}

		if(mTrainOrderCacheBean.isPersonalCustomOrder())
		{
		}

        refreshAccountBindBar();
	}

	/**
	 * Runs after the create-order request succeeds and picks exactly one outcome, in this order:
	 * result 6 with a URL jumps to that URL; risk code 5 with a risk order id and message shows
	 * the risk dialog; showConfirmMessage shows a confirm dialog whose positive button sends the
	 * create request again; isSendCheckCodeService fetches a check code; otherwise the order is
	 * logged and either the detail page or payment opens. enterCreditCardDealData clears both
	 * flags before every create request.
	 */
	private void handleOrderSuccess()
	{
		if(!checkActivity())
		{ return; }
		if(mTrainOrderCacheBean.isPersonalCustomOrder() && mTrainOrderCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.Classics)
		{
			// 经典卧下单统计
			CtripActionLogUtil.logCode("c_custom_classic_success");
		}

		// 订票被拦截时跳转到返回的地址
		if(mTrainOrderCacheBean.result == 6 && !StringUtil.emptyOrNull(mTrainOrderCacheBean.resultUrl))
		{
			PubFun.jumpByUrl(mTrainOrderCacheBean.resultUrl);
		}
		//检测订单风控，显示相关提示信息
		else if(mTrainOrderCacheBean.riskCode == 5 && mTrainOrderCacheBean.rishOrderId > 0 && !StringUtil.emptyOrNull(mTrainOrderCacheBean.orderResultMessage))
		{
			// The risk dialog's buttons are handled by riskOrderTag: positive opens the risky
			// order's detail page, negative cancels that order.
			CtripActionLogUtil.logCode("c_order_risk_show");
			// 如果测风控的内容不为空,且风控编码为5; 则提示前往订单进行查看
			TrainDialogUtil.showCommonExcuteDialog(this, mTrainOrderCacheBean.orderResultMessage, getString(1359413595), getMyString(1359413438), riskOrderTag);
		}
		/**显示确认信息
		 showConfirmMessage
		 */
		else if(mTrainOrderCacheBean.showConfirmMessage)
		{
			String message = mTrainOrderCacheBean.orderResultMessage;
			TrainDialogUtil.showCommonExcuteDialog(this, message, getString(1359413280), getString(1359413278), orderConfirmTag);
		}
		else if(mTrainOrderCacheBean.isSendCheckCodeService)
		{
			checkCodeCacheBean = new TrainCheckCodeCacheBean();
			SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendTrainCheckCodeService(checkCodeCacheBean);
			CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
			// setbShowProcess(false) means the process text set next to it is not shown for this
			// request.
			sendModelBuilder.setJumpFirst(false).setbShowProcess(false).setProcessText(getMyString(1359413314)).setbShowCover(true);
			CtripBussinessExchangeModel ctripBussinessExchangeModel = sendModelBuilder.create();
			ctripBussinessExchangeModel.addServerInterface(checkCodeServerInterface);
			if(checkActivity())
			{
				CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this, (CtripBaseActivityV2)getActivity());
			}
		}
		else
		{

			if(TrainTicketMonitorUtil.isCompleteOrderActionFromMonitor)
			{
				CtripActionLogUtil.logCode("c_from_monitor");
			}

			// The order is logged with an empty channel map.
			HashMap<String, String> channelLogInfoMap = new HashMap<>();
			// 上报订单
			CtripActionLogUtil.logOrder(String.valueOf(mTrainOrderCacheBean.orderID), PageCode, channelLogInfoMap);

			// 调用支付
			// 如果当前为预占座位,则跳转到详情页面
			if(mTrainOrderCacheBean.isPreHoldSeat)
			{
				// A pre-held seat skips payment and goes straight to the order detail page.
				gotoDetailPage();
			}
			else
			{
				orderTitle = mTrainOrderCacheBean.trainItemModel.departStation + " - " + mTrainOrderCacheBean.trainItemModel.arriveStation;
				// For example, a server total of 0 with a local total of 25000 pays 25000; a
				// positive server total always wins.
				orderMainAmount = mTrainOrderCacheBean.totalPrice.priceValue;
				if(orderMainAmount <= 0)
				{
					orderMainAmount = totalPriceType.priceValue;
				}



                if(checkActivity())
                {
                    // buildPayBundle reads orderMainAmount and orderTitle, so both are assigned
                    // above before this call.
                    PayHelper.startPay(getActivity(), buildPayBundle(), payCallBack);
                }
			}
		}
	}

	/**
	 * Both successful pay paths open the result page with the order id from the pay result. A
	 * third-party failure or cancel goes to the detail page. Failure on the built-in path returns
	 * false and its cancel does nothing.
	 */
	private ICtripPayCallBack payCallBack = new ICtripPayCallBack()
	{
		@Override
		public void ctripPaySuccess(Activity activity, Bundle result)
		{
			onPaySuccess((int)PayHelper.buildPayResultModel(result).order_id);
		}

		@Override
		public boolean ctripPayFailed(Activity activity, Bundle result, int view_type, String mPayGuid)
		{
			return false;
		}

		@Override
		public void ctripPayCancel(Activity arg0, int arg1)
		{
		}

		@Override
		public void thirdPaySuccess(Activity activity, Bundle result)
		{
			onPaySuccess((int)PayHelper.buildPayResultModel(result).order_id);
		}

		@Override
		public void thirdPayFail(Activity activity, Bundle result)
		{
			gotoDetailPage();
		}

		@Override
		public void thirdPayCancel(Activity activity, Bundle result)
		{
			gotoDetailPage();
		}
	};

	public void onPaySuccess(int order_id)
	{

		// A negative id keeps the order id from the create response; 0 and above replace it.
		if(order_id > -1)
		{
			mTrainOrderCacheBean.orderID = order_id;
		}

		TrainOrderResultCacheBean trainOrderResultCache = new TrainOrderResultCacheBean();
		trainOrderResultCache.trainItemModel = mTrainOrderCacheBean.trainItemModel;
		trainOrderResultCache.seatItemModel = mTrainOrderCacheBean.seatItemModel;

		trainOrderResultCache.departDate = mTrainOrderCacheBean.departDate;
		trainOrderResultCache.arriveDate = mTrainOrderCacheBean.arriveDate;

		if(!StringUtil.emptyOrNull(mTrainOrderCacheBean.jLShowTime))
		{
			trainOrderResultCache.selectedJKKTIModel = new JLKeepTimeInfoModel();
			trainOrderResultCache.selectedJKKTIModel.keepTimeName = mTrainOrderCacheBean.jLShowTime;
		}

		// Each name is prefixed with two spaces, so ["A", "B"] gives "  A  B".
		String myName = "";
		for(TrainPassengerViewModel item : mTrainOrderCacheBean.selectPassengerList)
		{
			myName = myName + "  " + item.nameCN;
		}
		trainOrderResultCache.trainPassengerListStr = myName;
		trainOrderResultCache.trainPassengerViewModels = mTrainOrderCacheBean.selectPassengerList;
		trainOrderResultCache.isFromOrderInput = true;

		// A selected package with a price of zero or below is shown on the result page as free
		// insurance.
		if(mTrainOrderCacheBean.salePackageSelected != null // 选中的套餐免费时显示免费保险
				&& mTrainOrderCacheBean.salePackageSelected.unitPrice.priceValue <= 0)
		{
			trainOrderResultCache.showFreeInsurance = true;
		}

		// The result data is saved under the page tag before navigation so the result page can
		// read it.
		mTrainOrderCacheBean.saveViewData(PageTagConstant.fromTrainOrderToResult, trainOrderResultCache);

		CtripServerManager.goNext(ActivityInfoConfig.getInstance().getActivityCode(TrainOrderResultActivity.class), trainOrderResultCache, mCtripBussinessExchangeModel, this, (CtripBaseActivityV2)getActivity());
	}

	@Override
	public void setComboLayoutVisibility(boolean flag)
	{
		if(flag)
		{
			comboLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hiding also removes every child view, so the combo fragment's view is dropped along
			// with the layout.
			comboLayout.setVisibility(View.GONE);
			// 删除保险floorFragment
			comboLayout.removeAllViews();
		}
	}

	/**
	 * Picks one of two label texts from isNotBind12306; called from onResume and at the end of
	 * showOrderContent, so it follows login changes.
	 */
	private void refreshAccountBindBar()
	{
		String tipStr;
		if(isNotBind12306())
		{
			tipStr = getMyString(1359413839);
		}
		else
		{
			tipStr = getMyString(1359413840);
		}

		bindAccountBar.setLabelText(PubFun.getShortDateString(TrainOrderFragment.this, tipStr + "\n", getMyString(1359413841), 2131165886, 2131165666));
	}

	/**
	 * True when the cache bean does not require binding; onLoginSuccess clears that requirement,
	 * which makes this true.
	 */
	private boolean isNotBind12306()
	{
		return !mTrainOrderCacheBean.isNeedBind12306Account;
	}

	public boolean isPriceDetailShow()
	{
		return priceSubmitView.isDetailShowing();
	}

	public void closePriceDetailView()
	{
		priceSubmitView.hidePriceDetail();
	}

	@Override
	public ArrayList<BaseServerInterface> getServerInterfaces(String arg0)
	{
		ArrayList<BaseServerInterface> baseServerInterfaces = new ArrayList<>();
		// The tag is ignored: every request that asks for its interfaces is answered by
		// loadingLayout, which was given loadingCallBackListener in bindListeners.
		baseServerInterfaces.add(loadingLayout);
		return baseServerInterfaces;
	}

	@Override
	public String getTagName()
	{
		return "TrainOrderFragment";
	}

	/**
	 * Saves the form only when the base class reports no reload: the phone from the edit box,
	 * passengers once the page is filled, the package and delivery choices. It returns false in
	 * that case and true when the base class asked for a reload, which saves nothing.
	 */
	@Override
	public boolean onSaveUserRecord()
	{
		boolean isReload = super.onSaveUserRecord();
		if(!isReload)
		{
			mTrainOrderCacheBean.contactPhone = phoneInfoBar.getEditorText().toString();
			mTrainOrderCacheBean.saveToRecordByContactPhone();

			if(passengerInitialized)
			{
				savePassengerRecord();
			}

			mTrainOrderCacheBean.saveToRecordByPackage();
			mTrainOrderCacheBean.saveToRecordByDelivery();

			return false;
		}

		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		if(hidden && phoneInfoBar != null)
		{
			// Hiding the fragment also hides the keyboard so it does not stay over the next page.
			CtripInputMethodManager.hideSoftInput(phoneInfoBar.getmEditText());
		}
		super.onHiddenChanged(hidden);
	}

	public boolean isbIsClickAnyThing()
	{
		return userInteracted;
	}

	@Override
	public CustomerAddressItemModel getInvoiceAddress()
	{
		// Returns null when either the cache bean or its invoice address is null.
		return (mTrainOrderCacheBean != null && mTrainOrderCacheBean.selectInvoiceAddressModel != null) ? mTrainOrderCacheBean.selectInvoiceAddressModel.clone() : null;
	}

	public ArrayList<TrainSalePackageInfoViewModel> getComboListData()
	{
		return (mTrainOrderCacheBean != null) ? mTrainOrderCacheBean.salePackageList : null;
	}

	/**
	 * Only checks that both the cache bean and the given package are non-null; the package
	 * contents are not examined.
	 */
	public boolean isSelectedSalePackageOK(TrainSalePackageInfoViewModel selectedSalePackageModel)
	{
		if(mTrainOrderCacheBean != null && selectedSalePackageModel != null)
		{
			return true;
		}
		return false;
	}

	public TrainSalePackageInfoViewModel getSelectedCombo()
	{
		return (mTrainOrderCacheBean != null) ? mTrainOrderCacheBean.salePackageSelected : null;
	}

	/**
	 * A new package changes the per-passenger price, so the total is recomputed at once.
	 */
	public void setSelectedCombo(TrainSalePackageInfoViewModel package1)
	{
		mTrainOrderCacheBean.salePackageSelected = package1;
		fillInsuranceInfo();
	}

	public int getSelectPassengerCount()
	{
		return (mTrainOrderCacheBean.selectPassengerList != null) ? mTrainOrderCacheBean.selectPassengerList.size() : 0;
	}

	/**
	 * isSelectInvoice always follows writeInvoice. When the invoice title is being chosen, the
	 * address is kept only if an invoice is wanted, and the price is refreshed if the activity
	 * still has a fragment manager; selectAddress must then be non-null whenever writeInvoice is
	 * true. Otherwise the address is kept whenever one is given, regardless of writeInvoice, and
	 * nothing is refreshed.
	 */
	public void setWriteInvoice(boolean selectedInvoiceTitle, boolean writeInvoice, CustomerAddressItemModel selectAddress)
	{
		mTrainOrderCacheBean.isSelectInvoice = writeInvoice;
		if(selectedInvoiceTitle)
		{
			if(writeInvoice)
			{
				mTrainOrderCacheBean.selectInvoiceAddressModel = selectAddress.clone();
			}
			else
			{
				mTrainOrderCacheBean.selectInvoiceAddressModel = null;
			}

			if(getActivity() != null && getActivity().getSupportFragmentManager() != null)
			{
				fillInsuranceInfo();
			}
		}
		else
		{
			if(selectAddress != null)
			{
				mTrainOrderCacheBean.selectInvoiceAddressModel = selectAddress.clone();
			}
			else
			{
				mTrainOrderCacheBean.selectInvoiceAddressModel = null;
			}

		}
	}

	public void setmCustomDialogView(View customDialogView)
	{
		this.customDialogView = customDialogView;
	}

	/**
	 * Requires allRecordData to be loaded. With no stored contact record the field is left empty.
	 * An empty stored phone falls back to the logged-in member's mobile number, and the stored
	 * value "empty_contactmobile" is turned into an empty field. The result is written to both the
	 * edit box and the cache bean.
	 */
	private void fillContactPhone()
	{
		String phoneNumber = "";
		// 如果录入的预订电话为空，则判断是否为会员登陆，如果是，则用会员手机号，否则不处理
		if(allRecordData.containsKey("KEY_COMMON_CONTACT"))
		{
			phoneNumber = (String)allRecordData.get("KEY_COMMON_CONTACT");
			if(StringUtil.emptyOrNull(phoneNumber))
			{
				if(ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin)
				{
					UserInfoViewModel userInfoViewModel = SessionCache.getInstance().getUserInfoViewModel();
					LogUtil.e("========\u5982\u679c\u662f\u4f1a\u5458\u767b\u5f55\uff0c\u5c1d\u8bd5\u83b7\u53d6\u4fe1\u606f============" + (userInfoViewModel != null ? userInfoViewModel.mobilephone : null));
					if(userInfoViewModel != null && !StringUtil.emptyOrNull(userInfoViewModel.mobilephone))
					{
						phoneNumber = userInfoViewModel.mobilephone;
					}
				}
			}
			else
			{
				if("empty_contactmobile".equals(phoneNumber))
				{
					phoneNumber = "";
				}
			}
		}

		LogUtil.e("*****************************************" + phoneNumber);

		phoneInfoBar.setEditorText(phoneNumber);
		mTrainOrderCacheBean.contactPhone = phoneNumber;
	}

	/**
	 * 保存选中的乘车人信息，如果下单不成功，下次可以保留乘车人
	 */
	private void savePassengerRecord()
	{
		// Persists the current selection in the cache bean's record; called on submit and on save.
		mTrainOrderCacheBean.savePassenger();
	}

	/**
	 * Fails for a missing train model, a null or empty seat list, or any seat whose price is below
	 * zero; a price of 0 is accepted. For example prices [0, 1500] pass while [1500, -1] fail.
	 */
	private boolean isSeatPriceValid()
	{
		if(mTrainOrderCacheBean.trainItemModel == null)
		{
			return false;
		}

		ArrayList<TrainSeatInfoV2Model> seatItemModels = mTrainOrderCacheBean.trainItemModel.seatList;
		if(seatItemModels == null || seatItemModels.size() == 0)
		{
			return false;
		}

		// Checks every seat of the train, not only the selected one.
		for(TrainSeatInfoV2Model seatItem : seatItemModels)
		{
			if(seatItem.seatPrice.priceValue < 0)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 提交订单前的检测逻辑，无法通过则直接提示，并返回false
	 */
	private boolean checkFormInput()
	{
		// isBook becomes true only with at least one passenger and at least one adult among them.
		// The phone and invoice checks still run when it is false, highlighting the contact
		// layout, but their toasts and scrolling appear only when isBook is true, so the user sees
		// one message at a time. The final return is isBook, so a form without an adult fails even
		// with a valid phone.
		boolean isBook = false;

        // Highlights from the previous attempt are cleared first so only the current problem stays
        // marked.
        addAdultTextView.setSelected(false);
		contactLayout.setSelected(false);

		ArrayList<TrainPassengerViewModel> selectedPassengerList = mTrainOrderCacheBean.selectPassengerList;

		if(selectedPassengerList == null || selectedPassengerList.size() < 1)
		{
			CommonUtil.showToast(getMyString(1359413320));
			addAdultTextView.setSelected(true);
		}
		else
		{
			if(mTrainOrderCacheBean.whetherHaveAdult())
			{
				isBook = true;
			}
			else
			{
				CommonUtil.showToast(getMyString(1359413373));
			}
		}

		String contactPhoneNumber = phoneInfoBar.getEditorText().toString();
		// 判断预订人手机号码
		if(StringUtil.emptyOrNull(contactPhoneNumber))
		{
			if(isBook)
			{
				scrollView.smoothScrollTo(0, scrollView.getBottom());
				phoneInfoBar.requestEditFocus();
				CommonUtil.showToast(getMyString(1359413322));
			}
			contactLayout.setSelected(true);
			return false;
		}
		else if(!PubFun.isMobileNumber(contactPhoneNumber))
		{
			if(isBook)
			{
				scrollView.smoothScrollTo(0, scrollView.getBottom());
				phoneInfoBar.requestEditFocus();
				CommonUtil.showToast(getMyString(1359413323));
			}
			contactLayout.setSelected(true);
			return false;
		}


		// 如果用户有选择发票的意愿,但是没有填写发票,则持续提示最基础的样式
		if(mTrainOrderCacheBean.isSelectInvoice)
		{
			CustomerAddressItemModel addressItem = mTrainOrderCacheBean.selectInvoiceAddressModel;

			if(addressItem == null)
			{
				if(isBook)
				{
					CommonUtil.showToast(getMyString(1359413324));
				}
				return false;
			}

			// Returns -1 for a valid address and otherwise a string resource id describing the
			// missing field, which is shown directly as the toast.
			int invoteitemNameId = AddressVarify.isAddressDataValidate(addressItem);
			if(invoteitemNameId != -1)
			{
				if(isBook)
				{
					CommonUtil.showToast(getMyString(invoteitemNameId));
				}
				return false;
			}
		}

		return isBook;

	}

	private void submitOrder()
	{
		if(checkFormInput())
		{
            // Phone and passengers are saved before the remaining checks, so they persist even if
            // a dialog below stops the order.
            mTrainOrderCacheBean.contactPhone = phoneInfoBar.getEditorText().toString();
            savePassengerRecord();
            //点击"下一步"按钮时，记录联系人信息
            mTrainOrderCacheBean.saveToRecordByContactPhone();

            ArrayList<TrainPassengerViewModel> selectedPassengerList = mTrainOrderCacheBean.selectPassengerList;

            int passengersNum = selectedPassengerList.size();
            // At most five passengers per order: five continue, six stop here.
            if(passengersNum > 5)
            {
                TrainDialogUtil.showErrorDialog(this, "\u4e00\u5f20\u8ba2\u5355\u6700\u591a\u5305\u542b5\u540d\u4e58\u5ba2\uff01");
                return;
            }

            // Application resources are used so the strings still resolve through
            // CtripBaseApplication instead of the fragment.
            Resources res = CtripBaseApplication.getInstance().getResources();
            // 检查名字中是否包含逗号
            String isValidCnForComma = TrainPersonUtil.isValidCNContainComma(selectedPassengerList);
            // A non-empty result lists the offending names; substring drops its last character
            // before it is put into the message, and the empty check above guarantees at least one
            // character.
            if(!StringUtil.emptyOrNull(isValidCnForComma))
            {
                TrainDialogUtil.showErrorDialog(this, res.getString(1359413319, isValidCnForComma.substring(0, isValidCnForComma.length() - 1)));
                return;
            }

            //用户是否点击其它选项
            if(mTrainOrderCacheBean.isRobTicket  && !isClickedOtherChoose)
            {
                // Rob-ticket orders stop here until the user confirms; the positive button sets
                // isClickedOtherChoose and resubmits, the negative button only logs.
                TrainDialogUtil.showCommonExcuteDialog(this, res.getString(1359413838, ""), res.getString(1359413836), res.getString(1359413837), noClickedOtherChooseTag);
                return;
            }



            // 校验乘客姓名
            String isValidCnString = TrainPersonUtil.isValidCN(selectedPassengerList);
            // A name warning stops here; the dialog's positive button resumes at continueOrder,
            // skipping the checks above.
            if(!StringUtil.emptyOrNull(isValidCnString))
            {
                // The positive button on this dialog still continues the order, so a name warning
                // does not block it.
                TrainDialogUtil.showCommonExcuteDialog(this, res.getString(1359413319, isValidCnString.substring(0, isValidCnString.length() - 1)), res.getString(1359413280), res.getString(1359413278), passengerAbnormalTag);
                return;
            }


            continueOrder();
		}
	}

	/**
	 * Reached from submitOrder and from the name-warning dialog. Delivery and VIP rob-delivery
	 * orders must pass checkDeliveryInfo and then create the order directly; all other orders go
	 * through passenger validation first.
	 */
	private void continueOrder()
	{
            if(mTrainOrderCacheBean.isDeliveryTicket || mTrainOrderCacheBean.isVipRobDeliveryTicket)
            {
                // 在提交订单前先检测配送信息是否填写完整
                if(checkDeliveryInfo())
                {
                    enterCreditCardFragmentV2();
                }
            }
            else
            {
                validateContacts();
            }
	}

	/**
	 * Checks in a fixed order and stops at the first gap: empty address opens a dialog leading to
	 * the address page; a missing area or delivery type shows the same toast; an empty receiver
	 * name shows its own toast.
	 */
	protected boolean checkDeliveryInfo()
	{
        // 在提交订单前先检测配送信息是否填写完整
        if(StringUtil.emptyOrNull(mTrainOrderCacheBean.deliveryAddress))
        {
            CtripActionLogUtil.logCode("delivery_address_null");
            TrainDialogUtil.showCommonExcuteDialog(this, getMyString(1359413385), getMyString(1359413286), getMyString(1359413278), TAG_ADDRESS_NOT_COMPLETE);
            return false;
        }
        else if(mTrainOrderCacheBean.deliveryAreaID <= 0)
        {
            // 没有选定配送区域时下单，要求先选择配送区域
            CommonUtil.showToast(getMyString(1359413386));
            return false;
        }
        else if(mTrainOrderCacheBean.deliveryTypeID <= 0)
        {
            CommonUtil.showToast(getMyString(1359413386));
            return false;
        }
        else if(StringUtil.emptyOrNull(mTrainOrderCacheBean.deliveryReceiverName))
        {
            CommonUtil.showToast(getMyString(1359413387));
            return false;
        }
		return true;
	}

	/**
	 * Collects adult passengers whose passport type maps to id 1 and who have no validation mark
	 * stored yet. If any remain, a multiple-validation request is sent and handled by
	 * validateContactServerInterface; otherwise the order-create request is sent at once.
	 */
	private void validateContacts()
	{
		// 校验乘客是否需要核验
		ArrayList<TrainValidateContactModel> validateContactModelList = new ArrayList<>();
		ArrayList<TrainPassengerViewModel> selectedPassengerList = mTrainOrderCacheBean.selectPassengerList;
		for(TrainPassengerViewModel item : selectedPassengerList)
		{
			TrainValidateContactModel validateContactModel = new TrainValidateContactModel();
			// Child tickets and other document types are never sent for validation.
			if(TrainPassengerUtil.getPassportTypeIDByName(item.passportType) == 1 && !TrainPassengerUtil.isChildTicket(item))
			{
				// handleContactValidateResult stores this key with value "1" after a passenger
				// passes with retCode 1, so that passenger is skipped next time.
				String value = TrainDBUtil.getValueByKey(PubFun.getPersonKeyForValidateContact(item));
				if(StringUtil.emptyOrNull(value))
				{
					validateContactModel.name = item.nameCN;
					validateContactModel.passportNo = item.passportValue;
					validateContactModel.passportType = TrainPassengerUtil.getPassportTypeIDByName(item.passportType) + "";
					validateContactModelList.add(validateContactModel);
				}
			}

		}

		// The list is stored in the cache bean because the sender reads it from there.
		if(validateContactModelList.size() > 0)
		{
			CtripActionLogUtil.logCode("c_validate_contact");
			mTrainOrderCacheBean.validateContactModelList = validateContactModelList;
			SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendTrainMultipleValidateContact(mTrainOrderCacheBean);
			CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
			sendModelBuilder.setJumpFirst(false).setbShowProcess(true).setProcessText(getMyString(1359413314)).setbShowCover(true);
			CtripBussinessExchangeModel ctripBussinessExchangeModel = sendModelBuilder.create();
			ctripBussinessExchangeModel.addServerInterface(validateContactServerInterface);
			if(checkActivity())
			{
				CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this, (CtripBaseActivityV2)getActivity());
			}
		}
		else
		{
			// 不需要校验乘客是否合法
			enterCreditCardFragmentV2();
		}
	}

	private BaseServerInterface validateContactServerInterface = new BaseServerInterface()
	{
		@Override
		public void bussinessStar(SenderResultModel senderResultModel)
		{
		}

		@Override
		public void bussinessSuccess(String sCode, ResponseModel responseModel, boolean isCash)
		{
			LogUtil.e("sendCheckContactService success");
			handleContactValidateResult();
		}

		@Override
		public void bussinessFail(String sCode, ResponseModel responseModel, boolean isCash)
		{
			LogUtil.e("sendCheckContactService fail");
			// A failed validation request does not block the order; the order-create request is
			// sent anyway.
			enterCreditCardFragmentV2();
		}

		@Override
		public void bussinessCancel(String sCode, ResponseModel responseModel)
		{
		}
	};

	/**
	 * Walks the server's results: passes with retCode 1 are remembered in the local table, and
	 * failures are joined by commas, so results [A pass, B fail, C fail] give "B,C". Any failure
	 * stops the order: where delivery is on sale the dialog offers delivery through
	 * deliveryConfirmTag, otherwise an error dialog is shown.
	 */
	private void handleContactValidateResult()
	{
		// 对常旅客核验结果进行处理
		ArrayList<TrainValidateContactResultModel> validateContactResultModelList = mTrainOrderCacheBean.validateContactResultModelList;
		String noPassPassengerStr = "";
		boolean isPass = true;
		for(TrainValidateContactResultModel item : validateContactResultModelList)
		{
			if(item.isPass)
			{
				if(item.retCode == 1)
				{
					// 在常旅客核验成功时，将核验成功的乘客信息保存，不需要再次核验
					TrainDBUtil.saveKeyValue(PubFun.getPersonKeyForValidateContact(item.name, item.passportNo), "1");
				}
			}
			else
			{
				// A comma is added only between names, never before the first.
				if( !StringUtil.emptyOrNull(noPassPassengerStr))
				{
					noPassPassengerStr = noPassPassengerStr + ",";
				}
				noPassPassengerStr = noPassPassengerStr + item.name;
				isPass = false;
			}
		}

		if(isPass)
		{
			// 全部核验通过
			enterCreditCardFragmentV2();
		}
		else
		{
			CtripActionLogUtil.logCode("c_validate_contact_fail");
			// The server's message wins; the built message with the failed names is used only when
			// it is empty.
			String contentMessage = mTrainOrderCacheBean.validateContactMessage;
			if(StringUtil.emptyOrNull(contentMessage))
			{
				contentMessage = "\u4e58\u5ba2\uff1a" + noPassPassengerStr + " \u8eab\u4efd\u6838\u9a8c\u4e0d\u901a\u8fc7,\u8bf7\u6838\u9a8c\u8eab\u4efd!";
			}
			if(mTrainOrderCacheBean.isSaleDelivery)
			{
				TrainDialogUtil.showCommonExcuteDialog(this, contentMessage, getMyString(1359413378), getMyString(1359413377), deliveryConfirmTag);
			}
			else
			{
				TrainDialogUtil.showErrorDialog(this, contentMessage);
			}
		}
	}

	/**
	 * Requires a non-null train model, since takeDays is read before the null check. The arrival
	 * date is the departure date plus takeDays: a train departing on one day with takeDays 1
	 * arrives the next day, and with takeDays 0 arriveDate equals the formatted departure date.
	 * When the departure date cannot be parsed and takeDays is positive, arriveDate keeps its old
	 * value.
	 */
	private void fillTrainAndSeatInfo()
	{
		TrainSeatInfoV2Model seatItem = mTrainOrderCacheBean.seatItemModel;
		TrainBookingInfoV2Model trainItem = mTrainOrderCacheBean.trainItemModel;

		// 第一步 计算到达时间
		String arriveTimeString = "";
		Calendar departDay = DateUtil.getCalendarByDateStr(mTrainOrderCacheBean.departDate);
		if(departDay != null)
		{
			arriveTimeString = DateUtil.getCalendarStrBySimpleDateFormat(departDay, 7);
		}
		if(trainItem.takeDays > 0)
		{
			if(departDay != null)
			{
				Calendar arriveCalendar = DateUtil.calculateCalendar(departDay, Calendar.DAY_OF_MONTH, trainItem.takeDays);
				arriveTimeString = DateUtil.getCalendarStrBySimpleDateFormat(arriveCalendar, 7);
				mTrainOrderCacheBean.arriveDate = arriveTimeString;
			}
		}
		else
		{
			mTrainOrderCacheBean.arriveDate = arriveTimeString;
		}

		// Seat text, station names, the delivery switch and the loaded flag are updated only when
		// both the seat and the train model exist.
		if(seatItem != null && trainItem != null)
		{
			// 第二步 判断是否为卧铺，如果是，则显示卧铺提示，如果不是，则设置为不显示
			if(TrainInfoModelHelper.isBedSeat(seatItem))
			{
				sleepNoticeLayout.setVisibility(View.VISIBLE);

				String value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "order.sleep.hint");
				if(StringUtil.emptyOrNull(value))
				{
					value = getMyString(1359413530);
				}
				sleepNoticeLayout.setNotice(value);
				// Down-seat personal custom orders hide the sleeper notice even for berth seats.
				if(mTrainOrderCacheBean.isPersonalCustomOrder() && mTrainOrderCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.DownSeat)
				{
					sleepNoticeLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				sleepNoticeLayout.setVisibility(View.GONE);
			}

			nFromStation = trainItem.departStation;
			nToStation = trainItem.arriveStation;
			priceText.setText(PubFun.getShortDateString(TrainOrderFragment.this, seatItem.seatName + " ", currency, seatItem.seatPrice.getPriceValueForDisplay(), 2131165886, 2131165710, 2131165948));

			// The switch follows the cache flag before seatInfoNotLoaded is cleared, so the
			// delivery listener sees the page as still loading at this point.
			deliverySwitchBar.setSwitchChecked(mTrainOrderCacheBean.isDeliveryTicket);

			seatInfoNotLoaded = false;
		}
	}

	private void setupAlternativeSeat()
	{
		// The alternative-seat checkbox needs both a non-empty alternative seat from the server
		// and an order type that allows it.
		if( !StringUtil.emptyOrNull(mTrainOrderCacheBean.alternativeSeat) && isAlternativeSeatAllowed())
		{
			acceptSeatCheckBox.setText(mTrainOrderCacheBean.alternativeSeatDesc);
			// The box is unchecked before the new listener is attached, so this reset is not
			// written to isAcceptSeat by that listener.
			acceptSeatCheckBox.setChecked(false);

			acceptSeatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1)
				{
					mTrainOrderCacheBean.isAcceptSeat = arg1;
					if(mTrainOrderCacheBean.isAcceptSeat)
					{
						CtripActionLogUtil.logCode("c_accept_seat_open");
					}
					else
					{
						CtripActionLogUtil.logCode("c_accept_seat_close");
					}
				}
			});
			acceptSeatCheckBox.setVisibility(View.VISIBLE);
		}
		else
		{
			acceptSeatCheckBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives the passenger list screen's selection and rebuilds the list as clones, adults first
	 * and then everyone else, each group in its original order: [child, adultA, adultB] becomes
	 * [adultA, adultB, child]. It then normalizes, redraws passengers and refreshes seat info.
	 */
	public void selectTrainPassengerCallback(ArrayList<TrainPassengerViewModel> selectedList)
	{
		passengerChanged = true;
		mTrainOrderCacheBean.selectPassengerList = new ArrayList<>();
		ArrayList<TrainPassengerViewModel> adultList = new ArrayList<>();
		ArrayList<TrainPassengerViewModel> childlist = new ArrayList<>();
		for(TrainPassengerViewModel selectedPassenger : selectedList)
		{
			if(TrainPassengerUtil.isAdultTicket(selectedPassenger))
			{
				adultList.add(selectedPassenger.clone());
			}
			else
			{
				childlist.add(selectedPassenger.clone());
			}
		}
		mTrainOrderCacheBean.selectPassengerList.addAll(adultList);
		mTrainOrderCacheBean.selectPassengerList.addAll(childlist);

		normalizePassengerList();
		fillPassenger();
		fillTrainAndSeatInfo();
	}

	/**
	 * 选出首个有证件的成人乘客作为首位乘客，没有则清空已选乘客
	 */
	private void normalizePassengerList()
	{
		// A null or empty list returns without touching firstPassenger, which keeps its earlier
		// value.
		if(mTrainOrderCacheBean.selectPassengerList == null || mTrainOrderCacheBean.selectPassengerList.size() == 0)
		{ return; }

		for(int i = 0; i < mTrainOrderCacheBean.selectPassengerList.size(); i++)
		{
			// Skips passengers of the child ticket type and those with no passport value; the
			// first remaining passenger becomes firstPassenger and the list is left as it is.
			if(mTrainOrderCacheBean.selectPassengerList.get(i).ticketType.equals("\u513f\u7ae5\u7968") || StringUtil.emptyOrNull(mTrainOrderCacheBean.selectPassengerList.get(i).passportValue))
			{
				continue;
			}
			firstPassenger = mTrainOrderCacheBean.selectPassengerList.get(i).clone();
			return;
		}

		// Reached only when no passenger qualified, for example [child, adult without passport];
		// the whole selection is then dropped.
		mTrainOrderCacheBean.selectPassengerList = new ArrayList<>();
	}

	protected void fillPassenger()
	{
		// Rows are rebuilt from scratch on every call, so the row positions always match the
		// current list order.
		passengerContentLayout.removeAllViews();
		childTicketTipsLayout.setVisibility(View.GONE);
		// An empty list, or one whose first element is null, shows the single add-passenger layout
		// instead of rows.
		if(mTrainOrderCacheBean.selectPassengerList == null || mTrainOrderCacheBean.selectPassengerList.size() <= 0 || mTrainOrderCacheBean.selectPassengerList.get(0) == null)
		{
			addPassengerSingleLayout.setVisibility(View.VISIBLE);
			addPassengerMultiLayout.setVisibility(View.GONE);

		}
		else
		{
			addPassengerSingleLayout.setVisibility(View.GONE);
			addPassengerMultiLayout.setVisibility(View.VISIBLE);
			// Cleared on the first non-empty fill and never set back, so fillInsuranceInfo can
			// show the package bar from then on even if passengers are later removed.
			passengersNotFilled = false;

			for(int i = 0; i < mTrainOrderCacheBean.selectPassengerList.size(); i++)
			{
				final TrainPassengerViewModel item = mTrainOrderCacheBean.selectPassengerList.get(i);

				PassengerItemView pItemView = new PassengerItemView(getActivity());
				// Each row's tag starts as its own passport value; child rows overwrite it below
				// with firstPassenger's tag.
				mTrainOrderCacheBean.selectPassengerList.get(i).childUsePassengerTag = mTrainOrderCacheBean.selectPassengerList.get(i).passportValue;
				firstPassenger.childUsePassengerTag = firstPassenger.passportValue;

				// The child branch uses the same ticket-type literal that normalizePassengerList
				// skips.
				if(item.ticketType.equals("\u513f\u7ae5\u7968"))
				{
					childTicketTipsLayout.setVisibility(View.VISIBLE);
					childExplainText.setOnClickListener(this);
					// The child note comes from the cache bean, then the dictionary config, then a
					// string resource, and the first non-empty source is kept in the cache bean
					// for later calls.
					if(StringUtil.emptyOrNull(mTrainOrderCacheBean.childExplainNote))
					{
						mTrainOrderCacheBean.childExplainNote = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "train_child_explain_note");
					}

					if(StringUtil.emptyOrNull(mTrainOrderCacheBean.childExplainNote))
					{
						mTrainOrderCacheBean.childExplainNote = getMyString(1359413351);
					}

					childExplainText.setText(PubFun.getShortDateString(TrainOrderFragment.this, mTrainOrderCacheBean.childExplainNote, getMyString(2131299798) + ">", 2131165634, 2131165598));

					// 儿童票证件信息取首位成人乘客的证件
					pItemView.setChildPassenger(item, firstPassenger);
					// A child row is tied to the first accepted passenger, and it inherits that
					// passenger's passport value when its own is empty.
					mTrainOrderCacheBean.selectPassengerList.get(i).childUsePassengerTag = firstPassenger.childUsePassengerTag;

					if(StringUtil.emptyOrNull(mTrainOrderCacheBean.selectPassengerList.get(i).passportValue))
					{
						mTrainOrderCacheBean.selectPassengerList.get(i).passportValue = firstPassenger.passportValue;
					}
				}
				else
				{
					pItemView.setText(item);
				}

				// The captured position is valid because every delete rebuilds all rows before
				// another tap can happen.
				final int position = i;

				// Deleting a row removes it by position, renormalizes, which can clear the whole
				// list when no qualifying passenger remains, and redraws.
				pItemView.getDeleteView(i).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						TrainPassengerViewModel item_click = mTrainOrderCacheBean.selectPassengerList.get(position);
						if(item_click.ticketType.equals("\u513f\u7ae5\u7968"))
						{
							mTrainOrderCacheBean.selectPassengerList.remove(position);
						}
						else
						{
							mTrainOrderCacheBean.selectPassengerList.remove(position);
						}
						normalizePassengerList();
						fillPassenger();
					}
				});

				passengerContentLayout.addView(pItemView);
			}
		}

		// The hook and resetSelectedSeat do nothing here; the price is recomputed for the new
		// passenger count, and the explanation dialog is shown last.
		onFillPassengerOver();
		fillInsuranceInfo();
		resetSelectedSeat();

		showPassengerExplain();
	}

	protected void onFillPassengerOver()
	{

	}

	protected void resetSelectedSeat()
	{

	}

	/**
	 * Shows at most one explanation per passenger change: the child explanation takes priority
	 * over the passport explanation, and each is shown only once, remembered under the keys
	 * childExplain and huzhaoExplain in the local table.
	 */
	private void showPassengerExplain()
	{
		if(!passengerChanged)
		{
			// 没有变化,直接返回
			return;
		}
		boolean hasChild = false;
		boolean hasHuzhao = false;
		// With an empty list both flags stay false, but passengerChanged is still cleared below.
		if(mTrainOrderCacheBean.selectPassengerList == null || mTrainOrderCacheBean.selectPassengerList.size() <= 0 || mTrainOrderCacheBean.selectPassengerList.get(0) == null)
		{

		}
		else
		{
			for(int i = 0; i < mTrainOrderCacheBean.selectPassengerList.size(); i++)
			{
				final TrainPassengerViewModel item = mTrainOrderCacheBean.selectPassengerList.get(i);
				if(TrainPassengerUtil.isChildTicket(item))
				{
					hasChild = true;
				}

				// Compares passportType with a fixed document-type literal.
				if(item.passportType.equals("\u62a4\u7167"))
				{
					hasHuzhao = true;
				}
			}
		}
		passengerChanged = false;
		// 儿童票验证:
		if(hasChild && StringUtil.emptyOrNull(TrainDBUtil.getValueByKey("childExplain")))
		{
			showExplainView("\u513f\u7ae5\u7968\u8d2d\u7968\u8bf4\u660e", getMyString(1359413359));
			TrainDBUtil.saveKeyValue("childExplain", "true");
		}
		else if(hasHuzhao && StringUtil.emptyOrNull(TrainDBUtil.getValueByKey("huzhaoExplain")))
		{
			showExplainView("\u62a4\u7167\u8d2d\u7968\u8bf4\u660e", getMyString(1359413360));
			TrainDBUtil.saveKeyValue("huzhaoExplain", "true");
		}
	}

	private void goAddChildPassenger()
	{
		if(mTrainOrderCacheBean.selectPassengerList != new ArrayList<TrainPassengerViewModel>())
		{
			// Five or more selected passengers block adding a child, in line with the
			// five-passenger order limit.
			if(mTrainOrderCacheBean.selectPassengerList.size() > 4)
			{
				TrainDialogUtil.showErrorDialog(this, getMyString(1359413259));
				return;
			}
		}

		Bundle bundle = new Bundle();
		TrainPassengerViewModel passengerModel = new TrainPassengerViewModel();
		// The new model is preset to the child ticket-type literal before the edit screen opens,
		// with request code 1 and the add flag set.
		passengerModel.ticketType = "\u513f\u7ae5\u7968";
		bundle.putSerializable("PersonModel", passengerModel);
		bundle.putBoolean("isAdd", true);
		bundle.putBoolean("is_often_passenger_list", true);
		Intent intent = new Intent(getActivity(), TrainPassengerEditActivity.class);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 1);
		getActivity().overridePendingTransition(2130968644, 2130968643);

	}

	/**
	 * Appends every often-passenger whose passengerID equals the returned changeItemId and redraws
	 * after each match; a missing id (-1) changes nothing.
	 */
	public void getAddedChild(Intent data)
	{
		int targetID = data.getIntExtra("changeItemId", -1);
		ArrayList<TrainPassengerViewModel> passengerLists = TrainSessionCache.getInstance().getTrainOftenPassengerList();
		if(targetID != -1)
		{
			for(TrainPassengerViewModel item : passengerLists)
			{
				if(item.passengerID == targetID)
				{
					mTrainOrderCacheBean.selectPassengerList.add(item);
					passengerChanged = true;
					fillPassenger();
				}
			}
		}
	}

	/**
	 * Removes the row only for an index from 0 to size - 1; any other index, such as the default
	 * -1, just redraws the current list.
	 */
	private void deletePassenger(int index)
	{
		ArrayList<TrainPassengerViewModel> selectedPassengerList = mTrainOrderCacheBean.selectPassengerList;
		int size = selectedPassengerList.size();
		if(index >= 0 && index <= size - 1)
		{
			selectedPassengerList.remove(index);
			fillPassenger();
		}
		else
		{
			fillPassenger();
		}
	}

	/**
	 * Computes the order total. Per passenger it adds the package price (when shown and above
	 * zero) and the seat price, using maxPrice when positive, then multiplies by the passenger
	 * count: package 2000, seat 15000, two passengers gives 34000. Delivery orders add deliveryFee
	 * once plus deliveryServiceFee per passenger, so 1000 and 500 give 36000. The coupon is
	 * subtracted and the result is floored at 0. Values are in the same units as
	 * PriceType.priceValue, which deliveryInfoBack fills in cents.
	 */
	protected void fillInsuranceInfo()
	{
		boolean couponShown = true;
		ArrayList<TrainPassengerViewModel> selectedPassengerList = mTrainOrderCacheBean.selectPassengerList;
		insuranceInfoBar.setEnabled(true);
		insuranceInfoBar.setHasArrow(true);
		int passengerCount = selectedPassengerList.size();
		int packagePrice;
		boolean packageShown;
		// The package bar needs a selected package, a non-empty package list and at least one
		// passenger fill; otherwise it is hidden and adds nothing to the price.
		if(mTrainOrderCacheBean.salePackageSelected != null && mTrainOrderCacheBean.salePackageList != null && mTrainOrderCacheBean.salePackageList.size() != 0)
		{
			if(passengersNotFilled)
			{
				insuranceInfoBar.setVisibility(View.GONE);
				packagePrice = 0;
				packageShown = false;
			}
			else
			{
				insuranceInfoBar.setVisibility(View.VISIBLE);
				TrainSalePackageInfoViewModel salePackageSelected = mTrainOrderCacheBean.salePackageSelected;
				// A single package with no product title gives nothing to choose, so the bar is
				// disabled and loses its arrow.
				if(mTrainOrderCacheBean.salePackageList.size() == 1 && StringUtil.emptyOrNull(salePackageSelected.packageProductTitle))
				{
					insuranceInfoBar.setEnabled(false);
					insuranceInfoBar.setHasArrow(false);
				}
				if(getResources() != null)
				{
					// Paid packages show name, currency, unit price and a per-passenger count
					// string; free packages show only the name.
					String packageText = salePackageSelected.unitPrice.priceValue > 0
							? salePackageSelected.packageName + "  " + currency + salePackageSelected.unitPrice.getPriceValueForDisplay() + getResources().getString(1359413329, passengerCount)
							: salePackageSelected.packageName;
					String packageTitle = StringUtil.emptyOrNull(salePackageSelected.packageTitle) ? "" : "\n" + salePackageSelected.packageTitle;
					insuranceInfoBar.setValueText(PubFun.getShortDateString(TrainOrderFragment.this, packageText, packageTitle, 2131165865, 2131165865));
				}
				if(salePackageSelected.unitPrice.priceValue > 0)
				{
					packagePrice = salePackageSelected.unitPrice.priceValue;
				}
				else
				{
					packagePrice = 0;
				}
				packageShown = true;
			}
		}
		else
		{
			insuranceInfoBar.setVisibility(View.GONE);
			packagePrice = 0;
			packageShown = false;
		}

		TrainSeatInfoV2Model seatItemModel = mTrainOrderCacheBean.seatItemModel;
		int seatPrice = 0;
		if(seatItemModel != null)
		{
			// Without a seat model the seat price is 0, so the total becomes package plus fees
			// only.
			seatPrice = mTrainOrderCacheBean.maxPrice.priceValue > 0 ? mTrainOrderCacheBean.maxPrice.priceValue : seatItemModel.seatPrice.priceValue;
		}
		int ticketTotal = (packagePrice + seatPrice) * passengerCount;

		// 金额变化后重置优惠券
		if(lastInsuranceTotal != ticketTotal || ticketTotal == 0)
		{
			// Runs when the ticket total has changed or is zero, so any price change, or an empty
			// passenger list, drops the chosen coupon.
			lastInsuranceTotal = ticketTotal;
			couponBar.setValueText("\u4e0d\u4f7f\u7528");
			mTrainOrderCacheBean.couponCode = "";
			mTrainOrderCacheBean.couponDesc = "";
			mTrainOrderCacheBean.couponPrice = new PriceType(0);
		}

		int totalPrice = ticketTotal;
		if(mTrainOrderCacheBean.isDeliveryTicket || mTrainOrderCacheBean.isVipRobDeliveryTicket)
		{
			// Delivery fees are added only when isDeliveryTicket or isVipRobDeliveryTicket is set;
			// the flags themselves are set elsewhere.
			totalPrice = ticketTotal + mTrainOrderCacheBean.deliveryFee.priceValue + mTrainOrderCacheBean.deliveryServiceFee.priceValue * passengerCount;
		}
		totalPrice = totalPrice - mTrainOrderCacheBean.couponPrice.priceValue;
		// A coupon larger than the total gives 0, never a negative amount.
		if(totalPrice < 0)
		{
			totalPrice = 0;
		}
		totalPriceType = new PriceType(totalPrice);

		// When coupons are allowed and none is chosen, the bar shows the fixed placeholder text.
		if(mTrainOrderCacheBean.isUseCoupon)
		{
			couponBar.setVisibility(View.VISIBLE);
			if(mTrainOrderCacheBean.couponPrice.priceValue <= 0)
			{
				couponBar.setValueText("\u4e0d\u4f7f\u7528");
			}
		}
		else
		{
			couponBar.setVisibility(View.GONE);
			couponShown = false;
		}

		// Both bars visible: container and divider shown; neither: both hidden; exactly one:
		// container shown without the divider.
		if(packageShown && couponShown)
		{
			comboContainer.setVisibility(View.VISIBLE);
			insuranceDivider.setVisibility(View.VISIBLE);
		}
		else if(!packageShown && !couponShown)
		{
			comboContainer.setVisibility(View.GONE);
			insuranceDivider.setVisibility(View.GONE);
		}
		else
		{
			comboContainer.setVisibility(View.VISIBLE);
			insuranceDivider.setVisibility(View.GONE);
		}

		// The total is written both to the price view and to the cache bean, which
		// handleOrderSuccess later reads when the server returns no total.
		priceSubmitView.updatePrice(totalPriceType.getPriceValueForDisplay(), getOrderPriceDetailList());
		mTrainOrderCacheBean.totalPrice = totalPriceType;
	}

	/**
	 * Builds the rows of the price detail panel in this order: tickets, the package when priced
	 * above zero, delivery fee and service fee for delivery orders, and the coupon when above
	 * zero. The ticket row uses the selected seat's price rather than maxPrice, and seatItemModel
	 * must be non-null.
	 */
	protected ArrayList<TrainOrderPriceDetailModel> getOrderPriceDetailList()
	{
		String formatCurrency = StringUtil.getFormatCurrency("RMB");
		ArrayList<TrainOrderPriceDetailModel> priceDetailList = new ArrayList<>();
		int passengerCount = mTrainOrderCacheBean.selectPassengerList.size();

		TrainOrderPriceDetailModel ticketDetail = new TrainOrderPriceDetailModel();
		ticketDetail.countStr = "" + passengerCount;
		ticketDetail.labelStr = "\u706b\u8f66\u7968";
		ticketDetail.valueStr = PubFun.getShortDateString(TrainOrderFragment.this, formatCurrency + mTrainOrderCacheBean.seatItemModel.seatPrice.getPriceValueForDisplay(), "X" + passengerCount + "\u5f20", 2131166097, 2131165874);
		priceDetailList.add(ticketDetail);

		if(mTrainOrderCacheBean.salePackageSelected != null && mTrainOrderCacheBean.salePackageSelected.unitPrice.priceValue > 0)
		{
			TrainOrderPriceDetailModel packageDetail = new TrainOrderPriceDetailModel();
			packageDetail.countStr = "" + passengerCount;
			packageDetail.labelStr = "\u5957\u9910";
			packageDetail.valueStr = PubFun.getShortDateString(TrainOrderFragment.this, formatCurrency + mTrainOrderCacheBean.salePackageSelected.unitPrice.getPriceValueForDisplay(), "X" + passengerCount + "\u4efd", 2131166097, 2131165874);
			priceDetailList.add(packageDetail);
		}

		if(mTrainOrderCacheBean.isDeliveryTicket || mTrainOrderCacheBean.isVipRobDeliveryTicket)
		{
			TrainOrderPriceDetailModel deliveryDetail = new TrainOrderPriceDetailModel();
			deliveryDetail.countStr = "" + passengerCount;
			deliveryDetail.labelStr = "\u914d\u9001\u8d39";
			// The delivery fee row has no count suffix because the fee is charged once per order,
			// while the service fee row shows the passenger count.
			deliveryDetail.valueStr = PubFun.getShortDateString(TrainOrderFragment.this, formatCurrency + new PriceType(mTrainOrderCacheBean.deliveryFee.priceValue).getPriceValueForDisplay(), "", 2131166097, 2131165874);
			priceDetailList.add(deliveryDetail);

			TrainOrderPriceDetailModel serviceDetail = new TrainOrderPriceDetailModel();
			serviceDetail.countStr = "" + passengerCount;
			serviceDetail.labelStr = "\u94c1\u8def\u5ba2\u7968\u4ee3\u8d2d\u8d39";
			serviceDetail.valueStr = PubFun.getShortDateString(TrainOrderFragment.this, formatCurrency + new PriceType(mTrainOrderCacheBean.deliveryServiceFee.priceValue).getPriceValueForDisplay(), "X" + passengerCount + "\u5f20", 2131166097, 2131165874);
			priceDetailList.add(serviceDetail);
		}

		if(mTrainOrderCacheBean.couponPrice.priceValue > 0)
		{
			TrainOrderPriceDetailModel couponDetail = new TrainOrderPriceDetailModel();
			couponDetail.countStr = "" + passengerCount;
			couponDetail.labelStr = "\u4f18\u60e0\u5238";
			couponDetail.valueStr = PubFun.getShortDateString(TrainOrderFragment.this, "-" + formatCurrency + mTrainOrderCacheBean.couponPrice.getPriceValueForDisplay(), "", 2131166097, 2131165874);
			priceDetailList.add(couponDetail);
		}
		return priceDetailList;
	}

	/**
	 * Opens the passenger list only while the fragment is attached to an activity.
	 */
	private void goPassengerListIfEmpty()
	{
		if(getActivity() != null)
		{
			goPassengerList();
		}
	}

	/**
	 * Sends clones of the current selection and firstPassenger with request code 2, so edits on
	 * the list screen do not touch this page's models until a result comes back. Any exception
	 * while starting is only logged.
	 */
	private void goPassengerList()
	{
        if(getActivity() != null)
        {
            ArrayList<TrainPassengerViewModel> oftenPassengers = new ArrayList<>();
            for(TrainPassengerViewModel passenger : mTrainOrderCacheBean.selectPassengerList)
            {
                oftenPassengers.add(passenger.clone());
            }

            try
            {
                Intent intent = new Intent(getActivity(), TrainPassengerListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selected_passenger_list", oftenPassengers);
                bundle.putSerializable("first_passenger", firstPassenger);
                bundle.putBoolean("is_often_passenger_list", true);

                intent.putExtras(bundle);

                getActivity().startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(2130968644, 2130968643);

            }
            catch(Exception e)
            {
                LogUtil.e("go passengerlist fail");
            }
        }
	}


	/**
	 * Passes the package notice, invoice flag, selected package and rob-ticket flag, marks this
	 * fragment as the target, shows comboLayout and adds the combo fragment into it;
	 * setComboLayoutVisibility(false) later removes its view.
	 */
	private void goComboFragment()
	{
		Bundle bundle = new Bundle();
		if(mTrainOrderCacheBean != null)
		{
			bundle.putString("ComboNotice", mTrainOrderCacheBean.PackagePrompt);
			bundle.putBoolean("IS_NEED_INVOICE", mTrainOrderCacheBean.isSelectInvoice);
			bundle.putSerializable("invoice_title", mTrainOrderCacheBean.salePackageSelected); // 保险的数据,进行序列化
            bundle.putBoolean("is_rob_ticket", mTrainOrderCacheBean.isRobTicket);
		}

		trainOrderComboFragment = TrainOrderComboFragment.newInstance(bundle);
		trainOrderComboFragment.setTargetFragment(this, 0);
		setComboLayoutVisibility(true);
		CtripFragmentExchangeController.addFragment(getFragmentManager(), trainOrderComboFragment, R.id.combo_layout, "TrainOrderComboFragment");
	}

	/**
	 * Needs the train model for the train number and stations; does nothing once the fragment is
	 * detached.
	 */
	private void showStationInfo()
	{
		if(getActivity() != null)
		{
			TrainActivityHelper.showStationInfos(getActivity(), mTrainOrderCacheBean.trainItemModel.trainNumber, mTrainOrderCacheBean.trainItemModel.departStation, mTrainOrderCacheBean.trainItemModel.arriveStation, mTrainOrderCacheBean.departDate);
		}
	}

    /**
     * Requests the detail of the current order and jumps to the detail activity first. The extras
     * always ask that finishing that page returns home, and add the pre-held seat flag when it
     * applies.
     */
    public void gotoDetailPage()
	{
        Bundle bundle = new Bundle();
        if (mTrainOrderCacheBean.isPreHoldSeat)
        {
            bundle.putBoolean("isPreHoldSeat", true);
        }
        bundle.putBoolean("is_finish_go_home", true);
        TrainOrderDetailCacheBean trainOrderDetailCacheBean = new TrainOrderDetailCacheBean();
        SenderResultModel senderResultModel = TrainOrderDetailSender.getInstance().sendTrainOrderDetail(trainOrderDetailCacheBean, mTrainOrderCacheBean.orderID);
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        sendModelBuilder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainOrderDetailActivity.class));
        sendModelBuilder.setJumpFirst(true).setViewData(trainOrderDetailCacheBean).setExtraData(bundle);
        CtripBussinessExchangeModel model = sendModelBuilder.create();
        CtripServerManager.getTargetNow(model, this, (CtripBaseActivityV2)getActivity());
	}

    /**
     * Same request for an arbitrary order id, used for the risky order; no extra flags are sent.
     */
    public void gotoDetailPage(long orderID)
    {
        Bundle bundle = new Bundle();
        TrainOrderDetailCacheBean trainOrderDetailCacheBean = new TrainOrderDetailCacheBean();
        SenderResultModel senderResultModel = TrainOrderDetailSender.getInstance().sendTrainOrderDetail(trainOrderDetailCacheBean, orderID);
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        sendModelBuilder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainOrderDetailActivity.class));
        sendModelBuilder.setJumpFirst(true).setViewData(trainOrderDetailCacheBean).setExtraData(bundle);
        CtripBussinessExchangeModel model = sendModelBuilder.create();
        CtripServerManager.getTargetNow(model, this, (CtripBaseActivityV2)getActivity());
    }

	// 构建支付参数
	private Bundle buildPayBundle()
	{
		// Amounts and ids come from handleOrderSuccess and the create response; both real-time pay
		// flags follow isOpenRealTimePay as 1 or 0, and the currency is fixed to RMB.
		Bundle bundle = new Bundle();

		bundle.putString("order_subtitle", getMyString(1359413336));
		bundle.putInt("order_businesstype", TrainConstantValue.TRAIN_BUSINESSTYPE);
		bundle.putLong("order_id", mTrainOrderCacheBean.orderID);
		bundle.putInt("pay_source_type", 1);

		// 实时支付 1 开启 0 不开启
		bundle.putInt("is_autoapplybill", mTrainOrderCacheBean.isOpenRealTimePay ? 1 : 0);

		// 支付支持实时支付
		bundle.putInt("is_realtimepay", mTrainOrderCacheBean.isOpenRealTimePay ? 1 : 0);
		bundle.putString("order_main_currency", "RMB");

		// 默认钱为分
		bundle.putInt("order_main_amount", orderMainAmount);
		bundle.putString("order_title", orderTitle);
		bundle.putInt("restrict_subpaytype", mTrainOrderCacheBean.subTypeList);
		bundle.putInt("restrict_paytype", mTrainOrderCacheBean.payTypeList);
		bundle.putString("order_requestid", mTrainOrderCacheBean.payGuid);


		LogUtil.e("bundle ====" + bundle.toString());
		return bundle;
	}

	// 填写配送地址
	private void goDeliveryAddressH5()
	{
		// Opens the train H5 container with the cache bean; delivery data sent back from there is
		// read in the train_order branch of deliveryInfoBack.
		H5JumpModel.H5JumpModelBuilder card = new H5JumpModel.H5JumpModelBuilder();
		card.type = "train";
		card.modelType = 3;
		card.trainActionType = 14;
		card.cacheBean = mTrainOrderCacheBean;
		H5JumpModel jumpModel = card.creator();

		CtripH5Manager.goToH5Container(getActivity(), jumpModel);
	}

	// 查找可用优惠券
	private void goCouponH5()
	{
		// Same H5 container with a different action type for choosing a coupon; coupon data is
		// read back in the train_coupon branch of deliveryInfoBack.
		H5JumpModel.H5JumpModelBuilder card = new H5JumpModel.H5JumpModelBuilder();
		card.type = "train";
		card.modelType = 3;
		card.trainActionType = 16;
		card.cacheBean = mTrainOrderCacheBean;
		H5JumpModel jumpModel = card.creator();

		CtripH5Manager.goToH5Container(getActivity(), jumpModel);
	}

	/**
	 * Removes every selected passenger whose passenger key matches one of the "key" values,
	 * ignoring case. Removal works on a clone while iterating the original list, so the loop never
	 * changes the list it walks. For example keys ["K1"] against passengers K1 and K2 leave only
	 * K2. A null array returns without redrawing, and any exception, such as a non-object entry,
	 * leaves the list unchanged.
	 */
	private void removePassengersByKey(JSONArray keyList)
	{
		try
		{
			if(keyList == null)
			{ return; }

			ArrayList<TrainPassengerViewModel> passengerList = (ArrayList<TrainPassengerViewModel>)mTrainOrderCacheBean.selectPassengerList.clone();

			for(int i = 0; i < keyList.length(); i++)
			{
				String key = keyList.optJSONObject(i).optString("key");
				for(TrainPassengerViewModel item : mTrainOrderCacheBean.selectPassengerList)
				{
					if(item.getPassengerKey().equalsIgnoreCase(key))
					{
						passengerList.remove(item);
					}
				}
			}

			mTrainOrderCacheBean.selectPassengerList = (ArrayList<TrainPassengerViewModel>)passengerList.clone();
			fillPassenger();
		}
		catch(Exception ignored)
		{
		}
	}

	// 配送相关
	// 更新配送信息
	protected void fillDeliveryInfo()
	{
		// Does nothing unless isDeliveryTicket is set; in that case the floor, switch and detail
		// are shown and the address bar is refreshed.
		if(mTrainOrderCacheBean.isDeliveryTicket)
		{
			mTrainOrderDeliveryLayout.setVisibility(View.VISIBLE);
			deliverySwitchBar.setSwitchChecked(mTrainOrderCacheBean.isDeliveryTicket);

			deliveryDetailLayout.setVisibility(View.VISIBLE);

			currency = StringUtil.getFormatCurrency("RMB");
			if(StringUtil.emptyOrNull(currency))
			{
				currency = getResources().getString(2131296340);
			}

			// The address bar shows receiver name above area plus address; when the joined text is
			// empty a placeholder string is shown instead.
			String desc = mTrainOrderCacheBean.deliveryAreaDesc + mTrainOrderCacheBean.deliveryAddress;
			if(!StringUtil.emptyOrNull(desc))
			{
				deliveryAddressBar.setValueText(PubFun.getShortDateString(TrainOrderFragment.this, mTrainOrderCacheBean.deliveryReceiverName + "\n", desc, 2131165762, 2131165762));
			}
			else
			{
				deliveryAddressBar.setValueText(getString(1359413383));
			}
		}
	}

	/**
	 * Unregisters the delivery receiver after the base class has run, pairing with the
	 * registration in onActivityCreated.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterDeliveryReceiver();
	}

	/**
	 * register receiver
	 */
	private void registerDeliveryReceiver()
	{
		// Registered through LocalBroadcastManager with the application context, so only
		// broadcasts sent within this app with the matching action reach deliveryInfoReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(deliveryInfoReceiver, intentFilter);
	}

	/**
	 * remove receiver
	 */
	private void unregisterDeliveryReceiver()
	{
		// Must use the same manager and receiver instance as the registration, or the receiver
		// stays registered.
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(deliveryInfoReceiver);
	}

	/**
	 * Forwards the "info" extra of each matching broadcast to deliveryInfoBack.
	 */
	private BroadcastReceiver deliveryInfoReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if("TAG_UPDATE_NATIVE_PAGE".equals(action))
			{
				String jsonStr = intent.getStringExtra("info");
				deliveryInfoBack(jsonStr);
			}
		}
	};

	/**
	 * Expects JSON with pageName and a nested jsonStr string, and picks one branch by pageName:
	 * train_order sets delivery data, train_coupon sets the coupon, train_order_create queues
	 * order creation for onResume, train_order_account_bind stores a login mark, and
	 * train_delete_passenger removes passengers. Unknown pages and any parse error change nothing.
	 */
	protected void deliveryInfoBack(String result)
	{
        if(StringUtil.emptyOrNull(result))
        {
            return;
        }

		try
		{
			JSONObject resultObj = new JSONObject(result);
			String pageName = resultObj.optString("pageName");
			if(StringUtil.emptyOrNull(pageName) || !pageName.equalsIgnoreCase("train_order"))
			{
			}
			String json = resultObj.optString("jsonStr");
			// optString returns an empty string for a missing key, so an absent pageName matches
			// no branch instead of failing.
			if(pageName.equalsIgnoreCase("train_order") && !StringUtil.emptyOrNull(json))
			{
				JSONObject jsonObject = new JSONObject(json);

				// 是否可以配送
				boolean Distributable = jsonObject.optBoolean("Distributable");

				// Receiving address data turns delivery on; when the all-day VIP switch is
				// checked, the order becomes a VIP rob delivery instead.
				mTrainOrderCacheBean.isDeliveryTicket = true;
				// 如果是全天极速票开关打开,则不走配送票必须的填写配送逻辑
				if(mTrainOrderCacheBean.isOpenAllDayJL && vipSwitchBar != null && vipSwitchBar.isSwitchChecked())
				{
					mTrainOrderCacheBean.isDeliveryTicket = false;
					mTrainOrderCacheBean.isVipRobDeliveryTicket = true;
				}

				mTrainOrderCacheBean.deliveryReceiverName = jsonObject.optString("Recipient");
				mTrainOrderCacheBean.deliveryAreaID = jsonObject.optInt("AreaId");
				mTrainOrderCacheBean.deliveryAddress = jsonObject.optString("Address");
				// 金额由元转换为分
				mTrainOrderCacheBean.deliveryFee = new PriceType(Math.round(jsonObject.optDouble("DeliverPrice") * 100));
				// Fees arrive in yuan and are rounded to cents: 8.88 becomes 888. A missing field
				// makes optDouble return NaN, and Math.round(NaN) is 0, so an absent fee counts as
				// zero.
				mTrainOrderCacheBean.deliveryServiceFee = new PriceType(Math.round(jsonObject.optDouble("ServiceFee") * 100));
				mTrainOrderCacheBean.deliveryAreaDesc = jsonObject.optString("AreaName");
				mTrainOrderCacheBean.deliveryDesc = jsonObject.optString("DeliverDescription");
				mTrainOrderCacheBean.deliveryTypeID = jsonObject.optInt("DeliverID");

				// Defaults to true when the page does not send SaveDeliverAddress.
				mTrainOrderCacheBean.isSaveDelivery = jsonObject.optBoolean("SaveDeliverAddress", true);

				// The switch is turned on first and turned back off below when the area cannot be
				// served.
				deliverySwitchBar.setSwitchChecked(true);

				// A non-deliverable area with the delivery switch visible turns delivery off;
				// otherwise, when the VIP switch is on, VIP delivery is turned off instead. Only a
				// deliverable result refreshes the delivery floor and price.
				if( !Distributable && deliverySwitchBar.getVisibility() == View.VISIBLE)
				{
					// 不可以配送时关闭配送开关
					deliverySwitchBar.setSwitchChecked(false);
					mTrainOrderCacheBean.isDeliveryTicket = false;
				}
				else if( !Distributable && null != vipSwitchBar && vipSwitchBar.isSwitchChecked())
				{
                    vipSwitchBar.setSwitchChecked(false);
                    // 变为false
                    mTrainOrderCacheBean.isVipRobDeliveryTicket = false;
				}
				else
				{
					if(getResources() != null)
					{
						fillDeliveryInfo();
						fillInsuranceInfo();
					}
				}
			}
			else if(pageName.equalsIgnoreCase("train_coupon") && !StringUtil.emptyOrNull(json))
			{
				JSONObject jsonObject = new JSONObject(json);

				mTrainOrderCacheBean.couponCode = jsonObject.optString("couponCode");
				// The coupon price is converted from yuan to cents the same way, and
				// fillInsuranceInfo then subtracts it from the total.
				mTrainOrderCacheBean.couponPrice = new PriceType(Math.round(jsonObject.optDouble("couponPrice") * 100));
				mTrainOrderCacheBean.couponDesc = jsonObject.optString("couponDesc");

				couponBar.setValueText(mTrainOrderCacheBean.couponDesc);

				fillInsuranceInfo();
			}
			else if(pageName.equalsIgnoreCase("train_order_create"))
			{
				// The request itself waits for onResume, which sends it once the page is in front
				// again.
				needCreditCardOnResume = true;
			}
			else if(pageName.equalsIgnoreCase("train_order_account_bind"))
			{
				// relogin success
				TrainDBUtil.saveKeyValue("bind.account.success", "1");
			}
			else if(pageName.equalsIgnoreCase("train_delete_passenger"))
			{
				// The nested JSON must contain a "passenger" array of objects with a "key" field.
				JSONObject passengerKey = new JSONObject(json);
				removePassengersByKey(passengerKey.optJSONArray("passenger"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showRobTicketFreeDesc()
	{
		if(getActivity() != null && getResources() != null)
		{
			// The view fills the screen, and a tap anywhere on it removes the fragment shown under
			// robTicketFreeDescViewTag.
			View descView = LayoutInflater.from(getActivity()).inflate(1359151173, null);
			descView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CtripFragmentExchangeController.removeFragment(getFragmentManager(), robTicketFreeDescViewTag);
				}
			});
			descView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
			setmCustomDialogView(descView);
			// setmCustomDialogView runs first, so getCustomerView returns this view for the tag
			// passed here.
			showCustomeDialog(robTicketFreeDescViewTag);
		}
	}

	/**
	 * Alternative seats are allowed for normal orders (no personal custom type) and for the
	 * Classics custom type only.
	 */
	private boolean isAlternativeSeatAllowed()
	{
		return mTrainOrderCacheBean.personalCustomOrderType == null || mTrainOrderCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.Classics;
	}

	/**
	 * Sends a realtime trace with one-way travel, departure and arrival city names and ids,
	 * departure time, train type, seat name and seat price. Any failure, such as an unknown city
	 * or a missing model, is ignored, so tracing never stops the page.
	 */
	private void logBasicTrainOrder()
	{
		try
		{
			CityModel departCity = TrainDBUtil.getTrainCityModelByStationName(mTrainOrderCacheBean.departStationModel.cityName);
			CityModel arriveCity = TrainDBUtil.getTrainCityModelByStationName(mTrainOrderCacheBean.arriveStationModel.cityName);

			JSONObject fromObj = new JSONObject();
			fromObj.put("cityname", departCity.cityName);
			fromObj.put("cityid", departCity.cityID);

			JSONObject toObj = new JSONObject();
			toObj.put("cityname", arriveCity.cityName);
			toObj.put("cityid", arriveCity.cityID);

			HashMap<String, Object> traceMap = new HashMap<>();
			traceMap.put("traveltype", "\u5355\u7a0b");
			traceMap.put("from", fromObj.toString());
			traceMap.put("to", toObj.toString());
			traceMap.put("starttime", DateUtil.CalendarStrBySimpleDateFormat(mTrainOrderCacheBean.departDate, 7));
			traceMap.put("shiptype", TrainInfoModelHelper.getTrainTypeName(mTrainOrderCacheBean.trainItemModel));
			traceMap.put("grade", mTrainOrderCacheBean.seatItemModel.seatName);
			traceMap.put("amount", "" + mTrainOrderCacheBean.seatItemModel.seatPrice.priceValue);
			LogUtil.logRealtimeTrace("o_train_order_basic", traceMap);
		}
		catch(Exception ignored)
		{
		}
	}

	// check for rob
	private BaseServerInterface checkCodeServerInterface = new BaseServerInterface()
	{
		// Handles the check-code request started in handleOrderSuccess. Success with a non-empty
		// image opens the check-code activity with request code 4097. An empty image array creates
		// the order with the current code, and a missing image or detached activity does nothing.
		// Failure stores a fixed marker code and creates the order anyway.
		@Override
		public void bussinessStar(SenderResultModel arg0)
		{
		}

		@Override
		public void bussinessSuccess(String sCode, ResponseModel responseModel, final boolean isCash)
		{
			if(checkCodeCacheBean != null && checkActivity() && checkCodeCacheBean.byteCheckCodeImage != null)
			{
				// An empty byte array means no code needs entering, so the order is created with
				// whatever orderCheckCode the response left.
				if(checkCodeCacheBean.byteCheckCodeImage.length > 0)
				{
					if(getActivity() != null && getActivity() instanceof CtripBaseActivityV2)
					{
						SenderResultModel senderResultModel = new SenderResultModel();
						senderResultModel.setCanSender(false);
						CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
						sendModelBuilder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainCheckCodeActivity.class)).setJumpFirst(true).setViewData(checkCodeCacheBean);
						sendModelBuilder.setRequestCode(4097);
						CtripBussinessExchangeModel ctripBussinessExchangeModel = sendModelBuilder.create();
						TrainActivityHelper.goNext(ActivityInfoConfig.getInstance().getActivityCode(TrainCheckCodeActivity.class), checkCodeCacheBean, ctripBussinessExchangeModel, TrainOrderFragment.this, (CtripBaseActivityV2)getActivity());
					}
				}
				else
				{
					// 进入创建订单
					enterCreditCardFragmentV2(checkCodeCacheBean.orderCheckCode);
				}
			}
		}

		@Override
		public void bussinessFail(String sCode, ResponseModel responseModel, boolean isCash)
		{
			// The fixed marker string is sent as the check code.
			checkCodeCacheBean.orderCheckCode = "bussinessFail_check_code";
			enterCreditCardFragmentV2(checkCodeCacheBean.orderCheckCode);
		}

		@Override
		public void bussinessCancel(String sCode, ResponseModel responseModel)
		{
		}
	};

	/**
	 * Stores the check code in the cache bean, which the create request then reads, and sends the
	 * order-create request.
	 */
	public void enterCreditCardFragmentV2(String checkCode)
	{
		mTrainOrderCacheBean.orderCheckCode = checkCode;
		enterCreditCardFragmentV2();
	}

	/**
	 * Handles the order-create request: success goes to handleOrderSuccess, failure shows the
	 * server's error, and cancel does nothing.
	 */
	private BaseServerInterface createOrderServerInterface = new BaseServerInterface()
	{
		@Override
		public void bussinessStar(SenderResultModel arg0)
		{

		}

		@Override
		public void bussinessSuccess(String sCode, ResponseModel responseModel, final boolean isCash)
		{
            handleOrderSuccess();
		}

		@Override
		public void bussinessFail(String sCode, ResponseModel responseModel, boolean isCash)
		{
			CtripActionLogUtil.logCode("c_submit_fail");
            TrainDialogUtil.showErrorDialog(TrainOrderFragment.this, responseModel.getErrorInfo());
		}

		@Override
		public void bussinessCancel(String sCode, ResponseModel responseModel)
		{
		}
	};

	/**
	 * Despite its name, sends the order-create request through TrainOrderSender, with progress
	 * text and a cover. enterCreditCardDealData runs first and can stop it by returning false. The
	 * request is only dispatched while checkActivity passes.
	 */
	protected void enterCreditCardFragmentV2()
	{
		if(enterCreditCardDealData())
		{
			// 根据流程信息表,请求下单.
			if(mTrainOrderCacheBean.isPersonalCustomOrder() && mTrainOrderCacheBean.personalCustomOrderType == TrainPersonalCustomEnum.Classics)
			{
				// 经典卧下单统计
				CtripActionLogUtil.logCode("c_classic_order");
			}

			SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendTrainOrderCreateV3ByCtrip(mTrainOrderCacheBean);
			CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
			sendModelBuilder.setJumpFirst(false).setbShowProcess(true).setProcessText(getMyString(1359413314)).setbShowCover(true);
			CtripBussinessExchangeModel ctripBussinessExchangeModel = sendModelBuilder.create();
			ctripBussinessExchangeModel.addServerInterface(createOrderServerInterface);
			if(checkActivity())
			{
				CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this, (CtripBaseActivityV2)getActivity());
			}
		}
	}

	protected boolean enterCreditCardDealData()
	{
		// Clears the two response flags before every create request, so handleOrderSuccess only
		// sees values set by the new response. Always returns true here.
		mTrainOrderCacheBean.isSendCheckCodeService = false;
		mTrainOrderCacheBean.showConfirmMessage = false;
		return true;
	}

	/**
	 * 获取座位余票
	 */
	public int getSeatInventory()
	{
		// Returns 0 only when the cache bean is missing; the seat model itself must be non-null.
		if(mTrainOrderCacheBean == null)
		{
			return 0;
		}

		return mTrainOrderCacheBean.seatItemModel.seatInventory;
	}

	/** 判断是不是配送区域 */
	private boolean isDeliveryArea(String departStation)
	{
		// The config is a "|"-separated list of station names matched exactly and
		// case-sensitively: with "A|B", station "B" matches and "b" does not. The config value
		// must be non-null for the split.
		boolean result = false;
		String config = TrainDBUtil.getDictConfigValue("ctrip.config.train", "area_delieve_config");

		String[] areas = config.split("\\|");

		for(String area : areas)
		{
			if(area.equals(departStation))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public void onLoginSuccess()
	{
		// Marks the login and drops the bind requirement, so isNotBind12306 becomes true and the
		// next refreshAccountBindBar shows the other label; bar visibility is not changed here.
		isLoginSuccess = true;
		mTrainOrderCacheBean.isNeedBind12306Account = false;
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher is given a null listener, so this method itself opens the address book
        // when the first result for the contact request is granted.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, null);
        if(requestCode == PERMISSION_REQUEST_READ_CONTACT && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            TrainActivityHelper.goSystemAddressBook(TrainOrderFragment.this, phoneInfoBar);
        }
	}

	/**
	 * Granted opens the address book for the contact request; a rationale request asks for the
	 * permission again right away; denial and errors do nothing.
	 */
	private PermissionListener permissionListener = new PermissionListener()
	{
		@Override
		public void onPermissionsGranted(int requestCode, int[] grantResults, String... deniedPermissions)
		{
			if(requestCode == PERMISSION_REQUEST_READ_CONTACT)
            {
                TrainActivityHelper.goSystemAddressBook(TrainOrderFragment.this, phoneInfoBar);
			}
		}

		@Override
		public void onPermissionsDenied(int requestCode, int[] grantResults, String... deniedPermissions)
		{
			//拒绝
		}

		@Override
		public void onShowRequestPermissionRationale(int requestCode, boolean isTwoAccess, String... otherPermissions)
		{
			PermissionsDispatcher.requestPermissionsByFragment(TrainOrderFragment.this, PERMISSION_REQUEST_READ_CONTACT, Manifest.permission.READ_CONTACTS);
		}

		@Override
		public void onPermissionsError(int requestCode, int[] grantResults, String errorCode, String... otherPermissions)
		{
			//权限申请异常
		}
	};

    }
