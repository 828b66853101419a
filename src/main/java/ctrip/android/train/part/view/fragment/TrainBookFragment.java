/*
 * Runs the seat booking page for one train on one date: it loads the train's seats, shows each
 * seat as a row whose vendor options expand on tap, and sends a chosen vendor down one of several
 * booking paths. A load starts in refreshTrainInfo, whose success handler calls
 * loadTrainInfoSuccess; that rebuilds the rows through fillSeatList and addVendorItems and then
 * requests a travel recommendation. Each vendor tap is encoded as a comma-separated tag and
 * decoded by bookSeatVendor. From there it may run a 12306 pre-check through sendCheckBook and
 * luaBookCallback, send a server booking request through sendCtripBookService, or open the
 * less-ticket, subscribe or repair-ticket pages. mTrainBookCacheBean holds the page data and
 * orderCache carries the 12306 order data. The pending flags and lastBookSeatVendorTag let
 * getLoginback and onLogin12306Success resume a booking after a login screen returns.
 */
package ctrip.android.train.part.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatVendorTypeModel;
import ctrip.android.train.business.basic.model.TrainStopInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketVendorTypeModel;
import ctrip.android.train.lua.sender.TrainLuaBookSender;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.part.R;
import ctrip.android.train.part.cachebean.TrainCustomOrderCacheBean;
import ctrip.android.train.part.view.activity.Train6AccoutActivity;
import ctrip.android.train.part.view.activity.Train6OrderActivity;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainBookCustomActivity;
import ctrip.android.train.part.view.activity.TrainBookLessTicketActivity;
import ctrip.android.train.part.view.activity.TrainOrderActivity;
import ctrip.android.train.part.view.activity.TrainOrderForOtherActivity;
import ctrip.android.train.part.view.activity.TrainRepairTicketActivity;
import ctrip.android.train.part.view.activity.TrainRobLessTicketGuideActivity;
import ctrip.android.train.part.view.activity.TrainTicketMonitorEditActivity;
import ctrip.android.train.part.view.callback.OrderStepListener;
import ctrip.android.train.part.view.listener.TrainBookLessTicketListener;
import ctrip.android.train.part.view.widget.Train12306TipView;
import ctrip.android.train.part.view.widget.TrainCommonInfoView;
import ctrip.android.train.sender.TrainBookSender;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.sender.TrainOftenPassengerSender;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.sender.cachebean.TrainGetRecommendListCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.model.TrainRepairTicketModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainInfoModelHelper;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.android.train.view.widget.TrainCalendarViewCommon;
import ctrip.android.train.view.widget.TrainCalendarViewForRob;
import ctrip.android.train.view.widget.TrainCommonDateSwitchView;
import ctrip.android.train.view.widget.TrainPullToRefreshView;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.commonview.ctcalendar.CtripCalendarManager;
import ctrip.base.logical.component.widget.CtripDropdownListView;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.model.exchangeModel.CtripLoginModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.PrototypeSimpleDataModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.PageTagConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment for the booking page. It is its own click listener and receives the results of the
 * custom-view, execute (two-button) and single-button dialogs. The tag a dialog was shown with
 * decides which branch of onSingleBtnClick, onPositiveBtnClick or onNegtiveBtnClick runs.
 */
public class TrainBookFragment extends Train6ServiceFragment implements
				View.OnClickListener, CtripCustomerFragmentCallBack,
				CtripExcuteDialogFragmentCallBack,
				CtripSingleDialogFragmentCallBack {
	/**
	 * Fragment tags used to show and dismiss dialogs. getCustomerView and the button callbacks
	 * compare against the same strings, so renaming one side breaks the match.
	 */
	private final String stationViewTag = "TrainBook_TrainStationView";
	/**
	 * TrainDBUtil key. Once show12306Tip stores "true" under it, the 12306 tip dialog is not shown
	 * again on later visits.
	 */
	private final String tipFlagKey = "tip.flag";
	private final String vendorCanBookDialogTag = "tag_vendor_can_book_dialog";
	private final String firstShowZtTag = "TAG_train_book_first_show_zt";
	private final String vendorCannotBookDialogTag = "tag_vendor_cannot_book_dialog";
	private final String canBookFailTag = "TrainBook_CanBook_fail";
	private final String outWorkViewTag = "TrainBook_OutWorkView";
	private final String robTicketBookDialogTag = "tag_robticket_book_dialog";

	/**
	 * TrainDBUtil key marking that the rob-ticket guide was shown once from the rob seat dropdown.
	 * After that, choosing a seat books directly.
	 */
	private final String roblessFlagKey = "robless.flag";
	private final String cannotBook12306Tag = "12306.cannot.book";
	/**
	 * TrainDBUtil key read in bookSeatVendor for a D vendor when no 12306 account exists. An empty
	 * value or "true" sends the user to 12306 login; any other stored value books with vendor 1
	 * instead.
	 */
	private final String firstCtripBugKey = "first.ctrip.bug";
	/**
	 * Request code attached to every order page jump made by sendCtripBookService.
	 */
	public static final int COMBO_BACK_REQUEST_CODE = 100;

	/**
	 * Request code used when the subscribe guide and the repair-ticket page are started for a
	 * result from the host activity.
	 */
	public static int SUBSCRIBE_REQUEST_CODE = 10080;

	public static final String TAG_TRAIN_BOOK_ACCOUNT_OPRATE_DIALOG = "TAG_train_book_account_oprate_dialog";
	public static final String TAG_TRAIN_BOOK_GET_TRIAN_ERROR = "TAG_train_book_get_train_error";

	/**
	 * Set once the user confirms the rob message dialog, so the next robTicketBook call skips that
	 * message and sends the request.
	 */
	boolean robMessageShown = false;
	/**
	 * Set by createRecommendView while it builds the view. The recommend success handler reads it
	 * right after to decide between the recommend item and the rob-ticket entry.
	 */
	private boolean isFlightRecommend = false;

	ArrayList<PrototypeSimpleDataModel> prototypeDataList = new ArrayList<PrototypeSimpleDataModel>();
	/**
	 * Receives every vendor tag built by addVendorItems, in row then vendor order.
	 */
	private ArrayList<String> bookVendorTags = new ArrayList<String>();

	private final String subscribeFlagKey = "subscribe.flag";
	/**
	 * True after the user accepts a vendor message or berth dialog, so the replayed bookSeatVendor
	 * call skips those checks. Each fresh vendor tap resets it to false.
	 */
	private boolean skipVendorCheck = false;
	/**
	 * True once the lower-berth option was chosen. sendBookRequest passes it as the guider
	 * delivery flag, and onResume clears it together with personalCustomOrderType.
	 */
	private boolean isDownSeatCustom = false;
	/**
	 * Seats whose showStyle is 4, rebuilt by each fillSeatList. They decide whether the rob-ticket
	 * entry is shown and feed the rob seat dropdown.
	 */
	private ArrayList<TrainSeatInfoV2Model> robSeatList = new ArrayList<TrainSeatInfoV2Model>();
	/**
	 * Maps a seat index string such as "2" to the tag of that seat's Z vendor. goTo12306Auto uses
	 * it to jump from any vendor of a seat to its Z vendor.
	 */
	protected HashMap<String, String> buttonTagMap = new HashMap<String, String>();
	/**
	 * Seat list of the loaded train. The position in this list is the row index stored in button
	 * tags and in seatIndex.
	 */
	protected ArrayList<TrainSeatInfoV2Model> trainSeatInfoV2Models = new ArrayList<TrainSeatInfoV2Model>();


	/**
	 * Creates the fragment with the given arguments already set, before any lifecycle method runs.
	 */
	public static TrainBookFragment newInstance(Bundle args) {
		TrainBookFragment fragment = new TrainBookFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * init views
	 */
	protected LayoutInflater mInflater;
	private RelativeLayout titleLayout;
	protected TextView mTrainBookTitle;
	private FrameLayout backLayout;
	private TrainCommonDateSwitchView dateSwitchView;
	private CtripLoadingLayout loadingLayout;
	private ImageView refreshButton;
	/**
	 * Created lazily by initRefreshAnimation on the first pull refresh, then reused to spin
	 * refreshButton.
	 */
	private RotateAnimation refreshAnimation = null;

	/**
	 * hintLayout, mBookHintLinearLayout: booking hint area
	 */
	private LinearLayout hintLayout;
	protected LinearLayout mBookHintLinearLayout;
	protected CtripTextView mBookHintText;

	/**
	 * mTrainSeatListLy: seat rows, each holding its vendor list
	 */
	protected LinearLayout mTrainSeatListLy;

	/**
	 * mRecommendItemLayout & mRecommendRobticketLayout: the recommendation
	 * item and the rob ticket entry
	 */
	protected LinearLayout mRecommendItemLayout;
	protected LinearLayout mRecommendRobticketLayout;

	/**
	 * pull to refresh container
	 */
	private TrainPullToRefreshView pullToRefreshView;
	/**
	 * Currency symbol from StringUtil.getFormatCurrency, used as the prefix span of every seat
	 * price.
	 */
	protected String RMB;

	/**
	 * show the train info
	 */
	TrainCommonInfoView trainInfoView;

	/**
	 * show hint about 12306 status
	 */
	protected LinearLayout mTrainBook12306AccountLayout;

	/**
	 * 12306 account status bar
	 */
	protected CtripInfoBar m12306AccountInfoBar;

	/**
	 * show the dialog
	 */
	protected View mCustomDialogView;

	/**
	 * booking data
	 */
	protected TrainBookCacheBean mTrainBookCacheBean = new TrainBookCacheBean();
	/**
	 * Filled by the recommend request. Created on first use in requestRecommendList and reused by
	 * the recommend views and their click handlers.
	 */
	private TrainGetRecommendListCacheBean recommendListCache;
	/**
	 * Data for the 12306 order path. saveViewData fills it, sendCheckBook sends it, and
	 * luaBookCallback writes result flags and the waiting order number back into it.
	 */
	Train6OrderCacheBean orderCache = new Train6OrderCacheBean();

	/**
	 * open the repair ticket page once the stop list is loaded
	 */
	protected boolean ztTicket;
	/**
	 * Rob seat dropdown view handed out by getCustomerView for robTicketBookDialogTag.
	 */
	private View robTicketDialogView; // content of the rob ticket dialog

	/**
	 * Set true by getLoginback and reset on each onResume. While true, bookSeatVendor clears the
	 * cached passenger list instead of asking for a member login again.
	 */
	protected boolean isCtripLoginSuccess = false; // whether the login is
																									// succeed
	boolean pendingRobLogin = false;
	/**
	 * Pending flags name the action to resume when getLoginback fires after the member login
	 * screen. Each is cleared as it is handled.
	 */
	boolean pendingSubscribeLogin = false;
	boolean pendingRobTicketLogin = false;

	/**
	 * Set when a D vendor booking was paused for 12306 login. continueBooking then books the saved
	 * pendingBookParams through vendor 1 if 12306 login still did not happen.
	 */
	private boolean pendingBookSeatLogin = false;
	/**
	 * When true, the next personal custom order is sent as Classics and the flag is reset in the
	 * same call.
	 */
	protected boolean mIsNeedChangeCustomType = false;
	/**
	 * Tag of the last vendor tapped, or the one chosen from the URL. Dialog callbacks and logins
	 * replay it through bookSeatVendor.
	 */
	protected String lastBookSeatVendorTag = "";
	/**
	 * Phone code received from the native page broadcast. saveViewData copies it and phoneCodeFlag
	 * into orderCache and then clears both, so each code is sent once.
	 */
	protected String phoneCode = "";
	protected boolean phoneCodeFlag = false;

	/**
	 * Per-row views kept in row order by fillSeatList. toggleSeatVendorList walks them by the same
	 * index to expand one row and collapse the others.
	 */
	protected ArrayList<LinearLayout> seatVendorLayoutList = new ArrayList<LinearLayout>();
	protected ArrayList<RelativeLayout> moreBookTypeLayoutList = new ArrayList<RelativeLayout>();
	protected ArrayList<LinearLayout> seatArrUpIconList = new ArrayList<LinearLayout>();
	protected ArrayList<Button> seatButtonList = new ArrayList<Button>();
	protected ArrayList<View> itemLineList = new ArrayList<View>();
	/**
	 * Row the user last acted on. Listeners set it before starting sub-pages, and the less-ticket
	 * callbacks and continueBooking read it later.
	 */
	protected int seatIndex = 0;
	private final String tip12306DialogTag = "tag_12306_tip_dailog";
	/**
	 * Split vendor tag saved while a D vendor waits for 12306 login. Its first entry is the seat
	 * index.
	 */
	private String[] pendingBookParams = null;
	/**
	 * Message per vendor tag. Its presence makes bookSeatVendor show a dialog instead of booking,
	 * and only the first message per tag is kept.
	 */
	HashMap<String, String> vendorShowMessages = new HashMap<String, String>();

	// this is used to show the dialog to indicate the processing
	CtripProcessDialogFragmentV2 processDialog = null;

	// callbacks from the less ticket page
	public OrderStepListener trainBookLessTicketListener = new OrderStepListener() {

		// Start step: opens the repair-ticket flow, loading the stop list first when it is
		// missing.
		@Override
		public void onStepStart() {
			checkStopsThenRoute();
		}

		@Override
		public void onStepFinish() {
			// Finish step: within the seat's vendor list order, finds the first vendor whose type
			// is "E" and books it as a rob ticket. For example, a seat listing vendors 3 then 7
			// where only 7 has type E books with vendor 7; an out-of-range seatIndex does nothing.
			if (seatIndex < trainSeatInfoV2Models.size() && seatIndex >= 0) {
				mTrainBookCacheBean.seatInfoV2Model = trainSeatInfoV2Models
								.get(seatIndex);
				for (TrainSeatVendorTypeModel vendorType : mTrainBookCacheBean.seatInfoV2Model.seatVendorList) {
					// book with the first vendor of type E
					for (TrainTicketVendorTypeModel vendorTypeModel : mTrainBookCacheBean.vendorTypeModels) {
						if (vendorType.vendorID == vendorTypeModel.vendorID
										&& "E".equalsIgnoreCase(vendorTypeModel.vendorType)) {
							sendBookRequest(vendorType.vendorID, seatIndex, true);
							return;
						}
					}
				}
			}
		}

		@Override
		public void onStepCancel() {
			// Cancel step: opens the ticket monitor editor for this train and seat, covering the
			// whole day (00:00 to 24:00) with at least one ticket left.
			Intent intent = new Intent();
			Bundle train6Bundle = new Bundle();

			TrainTicketMonitorModel trainMonitor = new TrainTicketMonitorModel();
			trainMonitor.fromStationName = mTrainBookCacheBean.trainItemModelV2.departStation;
			trainMonitor.toStationName = mTrainBookCacheBean.trainItemModelV2.arriveStation;
			trainMonitor.checi = mTrainBookCacheBean.trainItemModelV2.trainNumber;
			// The seat name is left unset when seatIndex does not point at a loaded row.
			if (seatIndex < trainSeatInfoV2Models.size() && seatIndex >= 0) {
				trainMonitor.seatName = trainSeatInfoV2Models.get(seatIndex).seatName;
			}
			trainMonitor.fromDate = mTrainBookCacheBean.departDate;
			trainMonitor.earliestFromTime = "00:00";
			trainMonitor.latestFromTime = "24:00";
			trainMonitor.minLeftTicket = 1;
			train6Bundle.putSerializable("selector_monitor", trainMonitor);
			train6Bundle.putBoolean("monitor_from_home", false);
			intent.putExtras(train6Bundle);
			intent.setClass(getActivity(), TrainTicketMonitorEditActivity.class);
			startActivity(intent);

		}
	};

	// click on a seat that can only be robbed
	View.OnClickListener robSeatClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores a second tap that CheckDoubleClick counts as fast, so the page is not opened
			// twice.
			if (!CheckDoubleClick.isFastDoubleClick()) {
				if (v.getTag() != null
								&& !StringUtil.emptyOrNull(v.getTag().toString())) {
					CtripActionLogUtil.logCode("c_book_robtick");
					seatIndex = Integer.parseInt(v.getTag().toString());
					mTrainBookCacheBean.seatNameForTrend = trainSeatInfoV2Models.get(
									seatIndex).seatName;
					// A signed-in 12306 user name or a member login is enough to continue.
					// Otherwise the request is parked in pendingRobLogin, and getLoginback opens
					// the less-ticket page after login.
					if (!StringUtil.emptyOrNull(Train6Util.getLogin12306UserName())
									|| isLoginCtrip()) {
						startLessTicketActivity();
					} else {
						pendingRobLogin = true;
						gotoLoginCtrip();
					}
				}
			}
		}
	};

	/**
	 * Listener for subscribe seats (showStyle 7). Without a 12306 user name or member login, it
	 * parks the request in pendingSubscribeLogin and asks for login first.
	 */
	View.OnClickListener subscribeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CheckDoubleClick.isFastDoubleClick()) {
				if (v.getTag() != null
								&& !StringUtil.emptyOrNull(v.getTag().toString())) {
					CtripActionLogUtil.logCode("c_book_subscribe");
					seatIndex = Integer.parseInt(v.getTag().toString());
					if (StringUtil.emptyOrNull(Train6Util.getLogin12306UserName())
									&& !isLoginCtrip()) {
						pendingSubscribeLogin = true;
						gotoLoginCtrip();
					} else {
						showSubscribeGuide();
					}
				}
			}
		}
	};

	// server interface
	private BaseServerInterface recommendServerInterface = new BaseServerInterface() {

		@Override
		public void bussinessFail(String tag, ResponseModel responseModel,
						boolean isCached) {
		}

		@Override
		public void bussinessSuccess(String tag,
						ResponseModel responseModel, boolean isCached) {

			// The response can arrive after the fragment left its activity; nothing is touched
			// then.
			if (getActivity() != null) {
				// A recommendation is shown only when the response succeeded and both the jump URL
				// and the remark (price) are present.
				if (responseModel.isSuccess()
								&& !StringUtil.emptyOrNull(recommendListCache.urlSchema)
								&& !StringUtil.emptyOrNull(recommendListCache.remark)) {
					// Cleared before createRecommendView so a stale value from an earlier load
					// cannot steer the choice below.
					isFlightRecommend = false;

					View recommendView = createRecommendView();
					if (recommendView != null) {
						// A flight (type "A") recommendation beats the rob-ticket entry. Otherwise
						// the rob-ticket entry wins when some rob seat exists besides a lone "无座"
						// seat. For example, robSeatList holding one hard seat shows the rob
						// entry, while one holding only "无座" shows the recommendation.
						if (isFlightRecommend) { // show flight recommend
							// item
							mRecommendItemLayout.removeAllViews();
							mRecommendItemLayout.setVisibility(View.VISIBLE);
							mRecommendItemLayout.addView(recommendView);
							mRecommendRobticketLayout.setVisibility(View.GONE);
						} else if (robSeatList != null && robSeatList.size() > 0
										&& !isOnlyNoSeatRob()) { // has seat can rob
							// ticket
							mRecommendRobticketLayout.setVisibility(View.VISIBLE);
						} else {
							mRecommendItemLayout.removeAllViews();
							mRecommendItemLayout.setVisibility(View.VISIBLE);
							mRecommendItemLayout.addView(recommendView);
							mRecommendRobticketLayout.setVisibility(View.GONE);
						}
					}
				} else {
					// With no usable recommendation, only the rob-ticket entry is decided, by the
					// same rob seat rule.
					if (robSeatList != null && robSeatList.size() > 0
									&& !isOnlyNoSeatRob()) {
						mRecommendRobticketLayout.setVisibility(View.VISIBLE);
					} else {
						mRecommendRobticketLayout.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void bussinessStar(SenderResultModel senderResultModel) {
		}

		@Override
		public void bussinessCancel(String tag, ResponseModel responseModel) {
		}
	};

	/**
	 * Vendor row tap. The view tag is the vendor tag. Both skip flags are reset so the new booking
	 * passes through all checks again.
	 */
	private View.OnClickListener vendorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			lastBookSeatVendorTag = v.getTag().toString();
			skipVendorCheck = false;
			isDownSeatCustom = false;
			bookSeatVendor(lastBookSeatVendorTag);
			String[] models = lastBookSeatVendorTag
							.split(",");
			// A well-formed tag has five parts, and parts 2 and 3 are the vendor ID and vendor
			// type that get logged.
			if (models.length == 5) {
				CtripActionLogUtil.logCode("c_book_" + models[2]);
				CtripActionLogUtil.logCode("c_book_" + models[3]);
			}
		}
	};

	/**
	 * Seat row tap: the log code is written before the double-click guard, so it counts every tap.
	 */
	View.OnClickListener seatBookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_custom_book");
			if (!CheckDoubleClick.isFastDoubleClick()) {
				if (!(v.getTag() == null)
								&& !StringUtil.emptyOrNull(v.getTag().toString())) {
					seatIndex = Integer.parseInt(v.getTag().toString());
					// Guards against a tag from rows of an earlier render that no longer exist in
					// the current list.
					if (seatIndex < trainSeatInfoV2Models.size()) {
						toggleSeatVendorList(seatIndex);
						if (trainSeatInfoV2Models.get(seatIndex).seatName
										.equals("无座")) {
							CtripActionLogUtil.logCode("c_book_wuzuo");
						}
					}
				}
			}
		}
	};

	/**
	 * Receives the 12306 pre-check started by sendCheckBook and turns its outcome into navigation
	 * or a dialog.
	 */
	TrainLuaSenderCallback luaBookCallback = new TrainLuaSenderCallback() {

		@Override
		public void showProgressMessage(
						CtripProcessDialogFragmentV2 dialog, Object response) {
			// Shows each progress text the sender reports in the current process dialog.
			if (dialog != null && response != null) {
				dialog.setContentText(response.toString());
			}
		}

		@Override
		public void onStart(Object response) {
			// bBookFromResult is reset per attempt and set true only on success or when a phone
			// code is needed.
			orderCache.bBookFromResult = false;
			processDialog.setContentText("正在检查余票...");
		}

		@Override
		public void onError(Object response) {
		}

		@Override
		public void onComplete(Object response) {
			// Handlers run in a fixed order and the first one that takes the response ends the
			// method. Moving a check changes which dialog the user sees; exceptions are swallowed.
			try {

				// Stops when checkActivity reports the fragment is not attached to a usable
				// activity.
				if (checkActivity()) {
					if (processDialog != null) {
						processDialog.dismissSelf();
					}
					// Malformed or error-kind responses are handled by processResponseKindError
					// and logged as a form error.
					if (processResponseKindError(response)) {

						CtripActionLogUtil.logCode("c_bookform_error");
						return;
					}

					AgentResponseModel agentResponseModel = (AgentResponseModel) response;
					// Success goes straight to the 12306 order page with the data saved in
					// orderCache.
					if (agentResponseModel.isOk()) {

						CtripActionLogUtil.logCode("c_book_from_success");
						orderCache.bBookFromResult = true;
						goToOrder();
						return;
					}
					// A phone code is required: the native page later broadcasts the code, and
					// onResume then saves it and opens the order page.
					if (processNeedPhoneCode(agentResponseModel)) {
						orderCache.bBookFromResult = true;
						return;
					}
					if (processValidatePhone(agentResponseModel)) {
						TrainActivityHelper.doVeryMobile(getActivity());
						return;
					}
					// 12306 asks for a fresh login. Resetting isAccountManageFlow lets
					// onLogin12306Success continue the booking once login succeeds.
					if (processNeedLogin(agentResponseModel)) {
						// 需要重新登陆12306用户
						isAccountManageFlow = false;
						updateAccountBar();
						return;
					}
					if (processBookLimit(agentResponseModel)) {
						// 12306订票限制：
						return;
					}
					// An unpaid order exists. Its number and text are kept so that the positive
					// button of the wait-pay dialog can open that order.
					if (processHaveWaitPayOrder(agentResponseModel)) {
						orderCache.electronicNum = waitPayElectronicNum;
						orderCache.canCancelResponseMessage = waitPayPromotDailogText;
						return;
					}
					if (processOrderQueue(agentResponseModel)) {
						return;
					}
					// This code gets its own dialog before the generic unknown-exception fallback
					// is tried.
					if (agentResponseModel.code == -91) {
						showIPChangeNetworkDialog();
						return;
					}
					if (processUnKnownException(agentResponseModel)) {
						CtripActionLogUtil.logCode("c_bookform_error");
						return;
					}
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Days the calendar allows: bookable days plus rob-ticket days. For example, 30 + 5 gives 35,
	 * so the last day is today plus 34.
	 */
	protected int getDayCanChoose() {
		int trainBookDays = Train6Util.getTrainBookDays();
		return trainBookDays + Train6Util.getRobTicketDays();
	}

	/**
	 * Protected so a subclass can choose the plain calendar instead of the rob-ticket calendar.
	 */
	protected boolean canShowRobDay() {
		return true;
	}

	/**
	 * Opens the date picker with the same range as the top date switcher: from today, or from
	 * tomorrow for a personal custom order, through getDayCanChoose days.
	 */
	private void showCalendar() {
		Calendar mSelectedDate = TrainDateUtil
						.convertStrToCal(mTrainBookCacheBean.departDate);

		Calendar minCalendar = DateUtil.getCurrentCalendar();
		// maxCalendar takes only today's year, month and day before the day count is added.
		Calendar maxCalendar = Calendar.getInstance();
		maxCalendar.set(minCalendar.get(Calendar.YEAR),
						minCalendar.get(Calendar.MONTH),
						minCalendar.get(Calendar.DATE));
		maxCalendar.add(Calendar.DATE, getDayCanChoose() - 1);

		int minMonth = DateUtil.getMonth(minCalendar);
		int minYear = DateUtil.getYear(minCalendar);

		int maxMonth = DateUtil.getMonth(maxCalendar);
		int maxYear = DateUtil.getYear(maxCalendar);

		// Counts the calendar months the range spans. For example, with min month 11 of year Y and
		// max month 1 of year Y+1, it gives 12 + 1 - 11 = 2, and adding one gives 3 months.
		int yearDiff = maxYear - minYear;
		int nTotalMonth = 0;
		if (yearDiff > 0) {
			nTotalMonth = yearDiff * 12 + maxMonth - minMonth;
		} else {
			nTotalMonth = maxMonth - minMonth;
		}

		// A range inside one month yields 0, which is raised to 1 so the calendar shows at least
		// one month.
		if (nTotalMonth > 0) {
			nTotalMonth += 1;
		} else {
			nTotalMonth = 1;
		}
		CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(
						12292);
		builder.setCalendarType(12292);
		builder.setShowHolidayBar(true);
		builder.setmSelectedDate(mSelectedDate);
		builder.setmDepartText(getMyString(1359413275));
		// Personal custom orders cannot depart today, so the first selectable day moves one day
		// ahead.
		if (mTrainBookCacheBean.isPersonalCustomOrder()) {
			minCalendar.add(Calendar.DATE, 1);
			builder.setmMinDate(minCalendar);
		} else {
			builder.setmMinDate(minCalendar);
		}

		builder.setmMaxDate(maxCalendar);
		builder.setnTotalMonth(nTotalMonth);
		if (canShowRobDay()) {
			builder.setCalendarFragment(TrainCalendarViewForRob.class);
		} else {
			builder.setCalendarFragment(TrainCalendarViewCommon.class);
		}
		CtripCalendarModel ctripCalendarModel = builder.creat();

		// goCalendar needs a CtripBaseActivityV2; under any other host, no calendar opens.
		if (getActivity() != null
						&& getActivity() instanceof CtripBaseActivityV2) {
			CtripCalendarManager.goCalendar((CtripBaseActivityV2) getActivity(),
							ctripCalendarModel);
		}
	}

	public boolean is12306OrderResign() {
		return mTrainBookCacheBean.is12306OrderResign();
	}

	@Override
	public String getTagName() {
		return TAG;
	}

	public static final String TAG = "TrainBookFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		PageCode = "train_book";
		// mViewData replaces the field's own initial bean; every later read of mTrainBookCacheBean
		// uses this passed-in data.
		mTrainBookCacheBean = (TrainBookCacheBean) mViewData;
		View mRootView = inflater.inflate(
						R.layout.train_fragment_train_book, null);
		mInflater = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		titleLayout = (RelativeLayout) mRootView
						.findViewById(R.id.train6_train_book_title);
		mTrainBookTitle = (TextView) mRootView
						.findViewById(R.id.train_book_title);

		backLayout = (FrameLayout) mRootView
						.findViewById(R.id.train_title_back_btn_Layout);

		backLayout.setOnClickListener(this);

		dateSwitchView = (TrainCommonDateSwitchView) mRootView
						.findViewById(R.id.ctrip_date_top);

		if (getResources() != null) {
			dateSwitchView.setBackgroundResource(1359478785);
			dateSwitchView.setPreAndNextTextColor(1359085639);
		}
		// Date bounds are computed the same way as in showCalendar so the previous and next arrows
		// stop at the same days as the calendar.
		Calendar mSelectedDate = TrainDateUtil
						.convertStrToCal(mTrainBookCacheBean.departDate);

		Calendar minCalendar = DateUtil.getCurrentCalendar();
		Calendar maxCalendar = Calendar.getInstance();
		maxCalendar.set(minCalendar.get(Calendar.YEAR),
						minCalendar.get(Calendar.MONTH),
						minCalendar.get(Calendar.DATE));
		maxCalendar.add(Calendar.DATE, getDayCanChoose() - 1);
		if (mTrainBookCacheBean.isPersonalCustomOrder()) {
			minCalendar.add(Calendar.DATE, 1);
			dateSwitchView.initData(TrainDateUtil
							.convertCalToStr(mSelectedDate), TrainDateUtil
							.convertCalToStr(minCalendar), TrainDateUtil
							.convertCalToStr(maxCalendar));
		} else {
			dateSwitchView.initData(TrainDateUtil
							.convertCalToStr(mSelectedDate), TrainDateUtil
							.convertCalToStr(minCalendar), TrainDateUtil
							.convertCalToStr(maxCalendar));
		}

		// 为时间切换view添加监听
		dateSwitchView
						.setOnDateClickListener(dateClickListener);
		dateSwitchView
						.setOnPopUpDateClickListener(popUpDateClickListener);

		loadingLayout = (CtripLoadingLayout) mRootView
						.findViewById(R.id.train_book_part_process_layout);
		loadingLayout
						.setCallBackListener(loadingCallback);
		loadingLayout.setRefreashClickListener(this);

		refreshButton = (ImageView) mRootView
						.findViewById(R.id.train_book_refresh_top_btn);
		refreshButton.setOnClickListener(this);
		// Refresh stays disabled until the first train info load succeeds.
		refreshButton.setClickable(false);

		trainInfoView = (TrainCommonInfoView) mRootView
						.findViewById(R.id.train_book_train_info_view);
		// Shows the basic train info at once. updateBookHints rebinds with trainItemModelV2 after
		// the load.
		trainInfoView.bindTrainInfo(mTrainBookCacheBean.trainItemModel,
						mTrainBookCacheBean.departDate);
		trainInfoView
						.setStationClick(new TrainCommonInfoView.StationClickListener() {

							@Override
							public void onStationInfoClick() {
								showStationList();
							}
						});
		// Station details need the loaded train, so the stop list cannot be opened before a
		// successful response.
		trainInfoView.setStationClickable(false);// 没有请求成功前不可点击

		mBookHintLinearLayout = (LinearLayout) mRootView
						.findViewById(R.id.train_book_system_hint_layout);
		hintLayout = (LinearLayout) mRootView.findViewById(R.id.train_hint_layout);
		mBookHintText = (CtripTextView) mRootView
						.findViewById(R.id.train_book_system_hint_text);

		mTrainSeatListLy = (LinearLayout) mRootView
						.findViewById(R.id.train_book_seat_list_ly);

		RMB = StringUtil.getFormatCurrency("RMB");

		mTrainBook12306AccountLayout = (LinearLayout) mRootView
						.findViewById(R.id.train_book_12306_accout_layout);
		// Personal custom orders do not use a 12306 account, so the account bar is hidden.
		if (mTrainBookCacheBean.isPersonalCustomOrder()) {
			mTrainBook12306AccountLayout.setVisibility(View.GONE);
		} else {
			mTrainBook12306AccountLayout.setVisibility(View.VISIBLE);
		}

		m12306AccountInfoBar = (CtripInfoBar) mRootView
						.findViewById(R.id.infobar_12306_account);

		mRecommendItemLayout = (LinearLayout) mRootView
						.findViewById(R.id.recommend_item_layout);

		pullToRefreshView = (TrainPullToRefreshView) mRootView
						.findViewById(R.id.train_book_prv);
		// Only pull-down refresh is used; the footer and pull-up loading are turned off.
		pullToRefreshView.setFooterViewVisibility(View.GONE);
		pullToRefreshView.setmFootRefreshAble(false);
		pullToRefreshView
						.setOnHeaderRefreshListener(new TrainPullToRefreshView.OnHeaderRefreshListener() {

							@Override
							public void onHeaderRefresh(TrainPullToRefreshView view) {
								// Spins the top refresh button, blocks it against repeat taps, and
								// reloads without the cover progress dialog.
								CtripActionLogUtil.logCode("c_book_refresh");
								if (refreshAnimation == null) {
									initRefreshAnimation();
								}
								refreshButton.startAnimation(refreshAnimation);
								refreshButton.setClickable(false);
								refreshTrainInfo(false);

							}
						});

		pullToRefreshView
						.setRefreshListener(new TrainPullToRefreshView.OnRefreshCompleteListener() {

							@Override
							public void onHeaderRefreshComplete(
											TrainPullToRefreshView view) {
								// Stops the spin once the pull header finishes; refreshButton is
								// made clickable again by the load handlers.
								if (refreshAnimation != null) {
									refreshButton.clearAnimation();
								}
							}

							@Override
							public void onFooterRefreshComplete(
											TrainPullToRefreshView view) {
							}
						});

		mRecommendRobticketLayout = (LinearLayout) mRootView
						.findViewById(R.id.recommend_robticket_layout);
		// The rob-ticket entry opens the rob seat dropdown through onClick.
		mRecommendRobticketLayout.setOnClickListener(this);

		mTrainBookTitle.setText(getTitle());
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registered here because the receiver needs getActivity().getApplicationContext(), and
		// onDestroy unregisters it.
		super.onActivityCreated(savedInstanceState);
		registerNativeReceiver();
	}

	protected String getTitle() {
		return getMyString(R.string.train_book_title);
	}

	// 显示车次信息和预订提示
	private void updateBookHints() {
		// Later hints overwrite earlier ones in the single text view. The order of priority is:
		// the zhongtu hint over the booking hint over the 12306 work-time hint. Personal custom
		// orders hide the hint area altogether.
		trainInfoView.bindTrainInfoV2(mTrainBookCacheBean.trainItemModelV2,
						mTrainBookCacheBean.departDate);
		mTrainBook12306AccountLayout.setOnClickListener(this);
		m12306AccountInfoBar.setOnClickListener(this);
		hintLayout.setVisibility(View.GONE);
		mBookHintLinearLayout.setVisibility(View.GONE);
		// The work-time hint shows only while direct 12306 booking is closed and a hint text
		// exists.
		if (!Train6Util.canDirectBook()
						&& !StringUtil.emptyOrNull(Train6Util.get12306WorkTimeHint())) {
			mBookHintLinearLayout.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.VISIBLE);
			mBookHintText.setText(Html.fromHtml(Train6Util.get12306WorkTimeHint()));
		}
		if (!StringUtil.emptyOrNull(mTrainBookCacheBean.sBookingHint)) {
			mBookHintLinearLayout.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.VISIBLE);
			mBookHintText.setText(Html.fromHtml(mTrainBookCacheBean.sBookingHint));
		}
		if (!StringUtil.emptyOrNull(mTrainBookCacheBean.zhongtuBookHint)) {
			// Unlike the other hints, this one is set as plain text, without Html parsing.
			mBookHintText.setText(mTrainBookCacheBean.zhongtuBookHint);
			mBookHintLinearLayout.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.VISIBLE);
		}
		if (mTrainBookCacheBean.isPersonalCustomOrder()) {
			mBookHintLinearLayout.setVisibility(View.GONE);
			hintLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * train info
	 */
	// 刷新车座信息
	private TrainCommonDateSwitchView.OnDateClickListener dateClickListener = new TrainCommonDateSwitchView.OnDateClickListener() {
		@Override
		public void onPreviousDateClick(String preDate) {
			CtripActionLogUtil.logCode("c_last_day");
			// Both arrows convert the date string back to a Calendar and reload the seats through
			// changeDepartDate.
			Calendar mSelectedDate = TrainDateUtil.convertStrToCal(preDate);
			changeDepartDate(mSelectedDate);
		}

		@Override
		public void onNextDateClick(String nextDate) {
			CtripActionLogUtil.logCode("c_next_day");
			Calendar mSelectedDate = TrainDateUtil.convertStrToCal(nextDate);
			changeDepartDate(mSelectedDate);
		}
	};

	// 日历
	private TrainCommonDateSwitchView.OnPopUpDateClickListener popUpDateClickListener = new TrainCommonDateSwitchView.OnPopUpDateClickListener() {
		// The extra calendar arguments are not used; the picker is always built by showCalendar.
		@Override
		public void onPopUpDateClick(Calendar preDate,
						Calendar adultDateCalendar, int index,
						Calendar defaultDateCalendar, String text) {
			CtripActionLogUtil.logCode("c_date");
			showCalendar();
		}
	};
	/**
	 * Set on loadingLayout through setCallBackListener; loadingLayout itself is the server
	 * interface that getServerInterfaces returns. On success with a loaded train it draws the
	 * page, enables refresh and station taps, and may show the one-time 12306 tip.
	 */
	private CtripLoadingCallBackListener loadingCallback = new CtripLoadingCallBackListener() {

		@Override
		public void businessSuccess(String tag, ResponseModel responseModel,
						boolean isCached) {

			if (mTrainBookCacheBean != null
							&& mTrainBookCacheBean.trainItemModelV2 != null) {
				updateBookHints();
				loadTrainInfoSuccess();
				refreshButton.setClickable(true);
				trainInfoView.setStationClickable(true);
				show12306Tip();
			} else {
				// A success response without trainItemModelV2 cannot be drawn. Its error dialog
				// tag makes onSingleBtnClick close the booking activity.
				TrainDialogUtil
								.showErrorDialog(TrainBookFragment.this,
												getMyString(R.string.train_getTraininfo_fail_place_tryagain),
												TAG_TRAIN_BOOK_GET_TRIAN_ERROR);
			}
		}

		@Override
		public void businessFail(String tag, ResponseModel responseModel,
						boolean isCached) {
			loadingLayout.showErrorInfo(responseModel, false);
		}

		@Override
		public void businessCancel(String tag, ResponseModel responseModel) {
		}
	};

	/**
	 * Attached to each refreshTrainInfo request. It ends the pull refresh in both outcomes and
	 * redraws the seats on success.
	 */
	private BaseServerInterface trainInfoServerInterface = new BaseServerInterface() {

		@Override
		public void bussinessFail(String tag, ResponseModel responseModel,
						boolean isCached) {
			if (pullToRefreshView != null) {
				pullToRefreshView.onHeaderRefreshComplete();
			}

			// Old seat rows are removed on failure so seats of the previous date cannot be booked.
			if (mTrainSeatListLy != null) {
				mTrainSeatListLy.removeAllViews();
			}

			loadingLayout.showErrorInfo(responseModel, false);
		}

		@Override
		public void bussinessSuccess(String tag, ResponseModel responseModel,
						boolean isCached) {
			LogUtil.e("getTrainInfoSuccessListener");

			if (mTrainBookCacheBean != null
							&& mTrainBookCacheBean.trainItemModelV2 != null) {
				if (pullToRefreshView != null) {
					pullToRefreshView.onHeaderRefreshComplete();
				}

				refreshButton.setClickable(true);
				trainInfoView.setStationClickable(true);
				updateBookHints();
				loadTrainInfoSuccess();
			} else {
				TrainDialogUtil
								.showErrorDialog(TrainBookFragment.this,
												getMyString(R.string.train_getTraininfo_fail_place_tryagain),
												TAG_TRAIN_BOOK_GET_TRIAN_ERROR);
			}
		}

		@Override
		public void bussinessStar(SenderResultModel senderResultModel) {
		}

		@Override
		public void bussinessCancel(String tag, ResponseModel responseModel) {
		}
	};

	/**
	 * seat list
	 */
	protected void fillSeatList() {
		// Clears per-render state first, so an early return still leaves an empty list and no
		// stale rob seats, messages or Z tags.
		mTrainSeatListLy.removeAllViews();
		robSeatList.clear();
		vendorShowMessages.clear();
		buttonTagMap.clear();
		if (!checkActivity()) {
			return;
		}
		if (mTrainBookCacheBean.trainItemModelV2 == null) {
			TrainDialogUtil
							.showErrorDialog(TrainBookFragment.this,
											getMyString(R.string.train_getTraininfo_fail_place_tryagain),
											TAG_TRAIN_BOOK_GET_TRIAN_ERROR);
			return;
		}
		// New lists are made so that positions in each list match the row indexes of this render.
		moreBookTypeLayoutList = new ArrayList<RelativeLayout>();
		seatButtonList = new ArrayList<Button>();
		seatVendorLayoutList = new ArrayList<LinearLayout>();
		seatArrUpIconList = new ArrayList<LinearLayout>();
		itemLineList = new ArrayList<View>();
		final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		trainSeatInfoV2Models = mTrainBookCacheBean.trainItemModelV2.seatList;
		for (int i = 0; i < trainSeatInfoV2Models.size(); i++) {
			final TrainSeatInfoV2Model seatInfoModel = trainSeatInfoV2Models
							.get(i);
			// Remembers which row matches the seat named in the URL. This must happen before
			// addVendorItems for that row, which compares against seatIndexForUrl.
			if (seatInfoModel.seatName.equals(mTrainBookCacheBean.seatNameForUrl)) {
				mTrainBookCacheBean.seatIndexForUrl = i;
			}
			View seatItemView = layoutInflater.inflate(
							R.layout.train_book_seat_item_v2, null);
			RelativeLayout moreSeatLayout = (RelativeLayout) seatItemView
							.findViewById(R.id.seat_base);
			CtripTextView nameText = (CtripTextView) seatItemView
							.findViewById(R.id.seat_item_name_tv);
			CtripTextView priceText = (CtripTextView) seatItemView
							.findViewById(R.id.seat_item_price_tv);
			CtripTextView seatLeftNumberText = (CtripTextView) seatItemView
							.findViewById(R.id.seat_item_left_tv);
			final Button bookButton = (Button) seatItemView
							.findViewById(R.id.seat_item_book_btn);
			LinearLayout bookLayout = (LinearLayout) seatItemView
							.findViewById(R.id.seat_item_book_ly);
			LinearLayout noSaleLayout = (LinearLayout) seatItemView
							.findViewById(R.id.seat_item_nosale_ly);
			LinearLayout greyArrView = (LinearLayout) seatItemView
							.findViewById(R.id.seat_item_grey_arr_up_view);
			seatArrUpIconList.add(greyArrView);

			View lineView = seatItemView
							.findViewById(R.id.seat_item_line_view);
			// The divider under the last row spans the full width.
			if (i == trainSeatInfoV2Models.size() - 1) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView
								.getLayoutParams();
				lp.leftMargin = 0;
				lineView.setLayoutParams(lp);
			}
			itemLineList.add(lineView);

			nameText.setText(seatInfoModel.seatName);

			// A display price of "0" shows the "- -" placeholder in gray instead of a currency
			// amount.
			if ("0".equalsIgnoreCase(seatInfoModel.seatPrice
							.getPriceValueForDisplay())) {
				priceText
								.setTextAppearance(
												getActivity(),
												R.style.common_gray_one_hundred_fourty_one_sixteen_text_style);
				priceText.setText("- -");
			} else {
				priceText
								.setText(PubFun
												.getShortDateString(
																getActivity(),
																RMB,
																seatInfoModel.seatPrice
																				.getPriceValueForDisplay(),
																R.style.train_common_price_RMB_text_style,
																R.style.train_common_price_text_style));
			}

			// Availability text longer than 5 characters gets the smaller style so it fits the
			// row.
			seatLeftNumberText
							.setTextAppearance(
											getActivity(),
											seatInfoModel.seatQtyShow
															.length() > 5 ? R.style.seat_left_small_button_text_style
															: R.style.seat_left_button_text_style);
			seatLeftNumberText.setText(seatInfoModel.seatQtyShow);

			bookLayout.setVisibility(View.VISIBLE);
			noSaleLayout.setVisibility(View.GONE);


			// Vendor options are built now but stay hidden until toggleSeatVendorList expands the
			// row.
			LinearLayout moreBookTypeLayout = (LinearLayout) seatItemView
							.findViewById(R.id.train_book_seat_more_type_layout);
			addVendorItems(moreBookTypeLayout, seatInfoModel, i);
			seatVendorLayoutList.add(moreBookTypeLayout);
			moreBookTypeLayout.setVisibility(View.GONE);

			// Row index stored as an Integer tag; listeners read it back through toString and
			// parseInt.
			bookButton.setTag(Integer.valueOf(i));
			bookButton.setOnClickListener(seatBookClickListener);
			moreSeatLayout.setOnClickListener(seatBookClickListener);
			moreSeatLayout.setTag(Integer.valueOf(i));

			// showStyle decides the row's action. 3 disables the row, 4 turns it into rob ticket,
			// 7 turns it into subscribe, and 2 only colours the availability text orange. Any
			// other value keeps the expand-vendors action.
			if (seatInfoModel.seatShowStyle == 3) {
				bookButton.setEnabled(false);
				moreSeatLayout.setEnabled(false);
			} else if (seatInfoModel.seatShowStyle == 4) {
				bookButton.setText("抢票");
				bookButton.setOnClickListener(robSeatClickListener);
				moreSeatLayout.setOnClickListener(robSeatClickListener);
				TrainViewUtils.setViewBackground(getActivity(), bookButton, R.drawable.rob_ticket_book_button_selector);
				robSeatList.add(seatInfoModel);
			} else if (seatInfoModel.seatShowStyle == 7) {
				bookButton.setText("预约抢票");
				bookButton.setOnClickListener(subscribeClickListener);
				moreSeatLayout.setOnClickListener(subscribeClickListener);
				TrainViewUtils.setViewBackground(getActivity(), bookButton,
								R.drawable.rob_ticket_book_button_selector);
			} else if (seatInfoModel.seatShowStyle == 2) {
				seatLeftNumberText
								.setTextAppearance(
												getActivity(),
												R.style.train_book_common_orange_one_hundred_fourty_one_fifteen_text_style);
			}
			seatButtonList.add(bookButton);

			mTrainSeatListLy.addView(seatItemView);
		}
	}

	/**
	 * True only when the URL gave both a seat name and a vendor ID to book automatically.
	 */
	private boolean hasBookingUrlParams() { // seat and vendor passed in by url
		return !StringUtil.emptyOrNull(mTrainBookCacheBean.seatNameForUrl)
						&& !StringUtil.emptyOrNull(mTrainBookCacheBean.vendorIdForUrl);
	}

	/**
	 * Adds one option row for each vendor ID that appears in both this seat's vendor list and the
	 * page's vendor type list, in the seat's order. While doing so it fills the tag maps and may
	 * auto-book the vendor given in the URL.
	 */
	private void addVendorItems(LinearLayout allVendorLayout,
					TrainSeatInfoV2Model seatItemModel, int seatIndex) {
		ArrayList<TrainTicketVendorTypeModel> bookVendorTyps = new ArrayList<TrainTicketVendorTypeModel>();
		boolean hasUrlVendorId = false;
		boolean bFirst = false;
		for (TrainSeatVendorTypeModel vendorType : seatItemModel.seatVendorList) {
			for (TrainTicketVendorTypeModel vendorTypeModel : mTrainBookCacheBean.vendorTypeModels) {
				if (vendorType.vendorID == vendorTypeModel.vendorID) {
					bookVendorTyps.add(vendorTypeModel);
					View vendorItem = mInflater.inflate(R.layout.train_book_seat_vendor_item, null);

					ImageView vendorIcon = (ImageView) vendorItem.findViewById(R.id.vendor_type_icon);
					LinearLayout firstLine = (LinearLayout) vendorItem.findViewById(R.id.seat_item_line_view);
					TextView vendorName = (TextView) vendorItem.findViewById(R.id.vendor_name);
					TextView vendorDesc = (TextView) vendorItem.findViewById(R.id.vendor_mark);
					TextView vendorLable = (TextView) vendorItem.findViewById(R.id.vendor_lable_info);
					// The first option row hides its top divider; bFirst marks that it was already
					// handled for this seat.
					if (!bFirst) {
						firstLine.setVisibility(View.GONE);
						bFirst = true;
					}
					Button vendorBookButton = (Button) vendorItem.findViewById(R.id.vendor_item_book_btn);

					vendorName.setText(Html.fromHtml(vendorTypeModel.vendorName));
					vendorDesc.setText(Html.fromHtml(vendorTypeModel.vendorRemark));

					if (!StringUtil.emptyOrNull(vendorType.showLable)) {
						vendorLable.setText(Html.fromHtml(vendorType.showLable));
						vendorLable.setVisibility(View.VISIBLE);
					} else
						vendorLable.setVisibility(View.GONE);

					boolean enable = true;
					vendorBookButton.setOnClickListener(vendorClickListener);
					vendorItem.setOnClickListener(vendorClickListener);
					vendorItem.setEnabled(true);
					vendorBookButton.setEnabled(true);

					// Styles 3 and 6 grey the button and write canBook as 0 into the tag. The row
					// stays clickable, so bookSeatVendor can still show its cannot-book message.
					if (vendorType.showStyle == 3 || vendorType.showStyle == 6) { // gray
						// button
						TrainViewUtils.setViewBackground(getActivity(),
										vendorBookButton,
										R.drawable.train_vendor_book_gray_button_beijing_selector);
						enable = false;
					} else if (vendorType.showStyle == 4) {
						vendorBookButton.setText("上车补票");
						TrainViewUtils.setViewBackground(getActivity(),
										vendorBookButton,
										R.drawable.rob_ticket_book_button_selector);
					} else if (vendorType.showStyle == 2) {
						vendorBookButton
										.setTextAppearance(
														getActivity(),
														R.style.train_book_common_orange_one_hundred_fourty_one_fifteen_text_style);
					}

					/**
					 * set the vendor logo
					 */
					switch (vendorTypeModel.vendorIcon) {
					// Vendor icon by code; codes outside 1 to 4 fall back to the default logo.
					case 1:
						vendorIcon
										.setBackgroundResource(R.drawable.train_book_vendr_logo_ctrip);
						break;
					case 2:
						vendorIcon
										.setBackgroundResource(R.drawable.train_book_vendr_logo_p2);
						break;
					case 3:
						vendorIcon
										.setBackgroundResource(R.drawable.train_book_vendr_logo_d);
						break;
					case 4:
						vendorIcon
										.setBackgroundResource(R.drawable.train_book_vendr_logo_z);
						break;
					case 5:
						vendorIcon
										.setBackgroundResource(R.drawable.train_book_vendr_logo_ctrip);
						break;
					default:
						vendorIcon
										.setBackgroundResource(R.drawable.train_book_vendr_logo_ctrip);
						break;
					}

					/**
					 * tag: seatIndex,canBook,vendorID,vendorType,showStyle
					 */

					String vendorTag = String.format("%s,%s,%s,%s,%s",
									seatIndex, enable ? "1" : "0", vendorTypeModel.vendorID,
									vendorTypeModel.vendorType, vendorType.showStyle);
					// For the URL's seat, the vendor whose ID matches vendorIdForUrl becomes
					// lastBookSeatVendorTag and is booked after the loop.
					if (hasBookingUrlParams() && seatIndex == mTrainBookCacheBean.seatIndexForUrl) {
						if (mTrainBookCacheBean.vendorIdForUrl.equals(vendorTypeModel.vendorID + "")) {
							hasUrlVendorId = true;
							lastBookSeatVendorTag = vendorTag;
						}
					}

					// Tag layout is seatIndex,canBook,vendorID,vendorType,showStyle. For example,
					// "1,1,2,Z,1" means row 1, bookable, vendor 2 of type Z, style 1;
					// bookSeatVendor splits it back into these five parts.
					vendorBookButton.setTag(vendorTag);
					vendorItem.setTag(vendorTag);
					/* buttonTagMap: seatIndex -> tag of the Z vendor */
					if (vendorTypeModel.vendorType.equals("Z")) {
						// Only the last Z vendor of a seat is kept, under the seat index as a
						// string.
						buttonTagMap.put(seatIndex + "", vendorTag);
					}
					bookVendorTags.add(vendorTag);
					// Keeps the first message seen for a tag. Its presence later makes
					// bookSeatVendor show a dialog before booking.
					if (!StringUtil.emptyOrNull(vendorType.showMessage)
									&& !vendorShowMessages.containsKey(vendorTag)) {
						vendorShowMessages.put(vendorTag, vendorType.showMessage);
					}
					allVendorLayout.addView(vendorItem);
				}
			}
		}
		// The URL booking runs once. Clearing seatNameForUrl makes hasBookingUrlParams false, so a
		// later render does not book again.
		if (hasUrlVendorId) {
			bookSeatVendor(lastBookSeatVendorTag);
			mTrainBookCacheBean.seatIndexForUrl = -1;
			mTrainBookCacheBean.seatNameForUrl = "";
		}
	}

	protected void gotoLoginCtrip() {
		// Member login runs only while checkActivity confirms a usable host; the result arrives
		// through getLoginback.
		CtripLoginModel loginModel = new CtripLoginModel.LoginModelBuilder(2).creat();

		if (checkActivity()) {
			CtripLoginManager.goLogin(loginModel, (CtripBaseActivityV2) getActivity());
		}
	}

	/**
	 * Shows the 12306 tip dialog the first time only, then stores the flag so later loads skip it.
	 */
	protected void show12306Tip() {
		if (StringUtil.emptyOrNull(TrainDBUtil.getValueByKey(tipFlagKey))) {
			setmCustomDialogView(createTipDialogView());
			TrainDialogUtil.showCustomDialog(this, tip12306DialogTag);
			TrainDBUtil.saveKeyValue(tipFlagKey, "true");
		}
	}

	/**
	 * Member login means the application cache reports the MemberLogin status.
	 */
	protected boolean isLoginCtrip() {
		return ApplicationCache.getInstance().getLoginStatus() == ApplicationCache.LoginStatusEnum.MemberLogin;
	}

	/**
	 * Copies the loaded train, stations, date and chosen seat into orderCache and page data for
	 * the 12306 order path. An out-of-range row, including -1 or an empty list, changes nothing.
	 */
	protected void saveViewData(int seatItem) {

		if (seatItem < 0 || seatItem > trainSeatInfoV2Models.size() - 1) {
			return;
		}
		TrainSeatInfoV2Model trainSeatInfoV2Model = trainSeatInfoV2Models
						.get(seatItem);
		orderCache.trainItemModel = mTrainBookCacheBean.trainItemModelV2;
		orderCache.departStationModel = mTrainBookCacheBean.departStationModel;
		orderCache.arriveStationModel = mTrainBookCacheBean.arriveStationModel;
		orderCache.departDate = mTrainBookCacheBean.departDate;
		orderCache.seatItemModel = trainSeatInfoV2Model;
		mTrainBookCacheBean.seatInfoV2Model = trainSeatInfoV2Model;
		orderCache.trainStopInfoList = mTrainBookCacheBean.trainStopInfoList;
		orderCache.phoneCode = phoneCode;
		orderCache.phoneCodeFlag = phoneCodeFlag;
		// Hands orderCache to the order page under this page pair; the phone code is cleared after
		// it so a later order does not resend it.
		mTrainBookCacheBean.saveViewData(PageTagConstant.fromTrainBookToTrainOrder, orderCache);
		phoneCode = "";
		phoneCodeFlag = false;
	}

	/**
	 * Order matters here: account bar first, then the down-berth reset, then any action a native
	 * page asked for by broadcast, and only then super.onResume.
	 */
	@Override
	public void onResume() {
		isCtripLoginSuccess = false;
		if (getActivity() != null && !is12306OrderResign()) {
			updateAccountBar();
		}
		// A lower-berth choice is valid for one attempt only, so returning to the page drops it.
		if (isDownSeatCustom) {
			mTrainBookCacheBean.personalCustomOrderType = null;
			isDownSeatCustom = false;
		}
		// Set by the phone code broadcast: saves the code into orderCache and goes on to the 12306
		// order page.
		if (autoDoNextActionByPhoneCode) {
			autoDoNextActionByPhoneCode = false;
			saveViewData(seatIndex);
			goToOrder();
		}
		// Set by the verify code broadcast: runs the 12306 pre-check again with the same callback.
		if (autoDoNextActionByVerifycode) {
			autoDoNextActionByVerifycode = false;
			sendCheckBook(luaBookCallback);
		}
		super.onResume();
	}

	/**
	 * 12306 account operations
	 */
	private boolean isAccountManageFlow = false;
	private View accountOperateDialogView;

	/**
	 * Dialog helper asks for the view by tag. Account and rob dialogs have their own views, and
	 * every other tag, including null or empty, falls back to mCustomDialogView or null.
	 */
	public View getCustomerView(String tag) {
		if (StringUtil.emptyOrNull(tag)) {
			return null;
		} else {
			if (tag.equalsIgnoreCase(TAG_TRAIN_BOOK_ACCOUNT_OPRATE_DIALOG)) {
				return accountOperateDialogView;
			} else if (tag.equalsIgnoreCase(outWorkViewTag)) {
				return mCustomDialogView;
			} else if (tag.equalsIgnoreCase(robTicketBookDialogTag)) {
				return robTicketDialogView;
			} else if (tag.equalsIgnoreCase(stationViewTag)) {
				return mCustomDialogView;
			} else {
				return mCustomDialogView;
			}

		}
	}

	/**
	 * Called with the date picked in the calendar. It updates the top switcher first, so the
	 * arrows start from the new day, and then reloads the seats.
	 */
	public void getCalanderBack(Calendar selectDate) {
		dateSwitchView.onCurrentCalendarChanged(selectDate);
		changeDepartDate(selectDate);
	}

	/**
	 * Full turn every 500 ms around the button's centre, repeated until the pull refresh completes
	 * and clears it.
	 */
	private void initRefreshAnimation() {
		refreshAnimation = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
		refreshAnimation.setFillAfter(true);
		refreshAnimation.setDuration(500);
		refreshAnimation.setRepeatCount(Animation.INFINITE);
		refreshAnimation.setInterpolator(new LinearInterpolator());
		refreshButton.setAnimation(refreshAnimation);
	}

	/**
	 * Builds two-line text for the info bar. The first line uses principleStyleId and the rest,
	 * including the line break, uses descStyleId. For example, a principle of 8 characters styles
	 * indexes 0 to 8, and the label follows after the newline; a null label adds nothing.
	 */
	private void setAccountInfoLabel(CtripInfoBar infoBar, String principle,
                                     String label, int principleStyleId, int descStyleId) {
		int principleLength = principle.length();
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(principle).append("\n")
						.append((label == null ? "" : label));
		ssb.setSpan(new TextAppearanceSpan(getActivity(), principleStyleId),
						0, principleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new TextAppearanceSpan(getActivity(), descStyleId),
						principleLength, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		infoBar.setLabelText(ssb);
	}

	/**
	 * The repair-ticket page needs the stop list. When it is missing, ztTicket makes the station
	 * list response open that page instead of the station info.
	 */
	private void checkStopsThenRoute() {
		// check the stop list also, if null, get it
		if (mTrainBookCacheBean.trainStopInfoList == null
						|| mTrainBookCacheBean.trainStopInfoList.size() == 0) {
			ztTicket = true; // open the repair ticket page once the stop list is loaded
			sendServiceByStationList();
		} else {
			goRepairTicket();
		}
	}

	/**
	 * Reuses the cached stop list only when it was loaded for the same depart date. A date change
	 * forces a new request.
	 */
	private void showStationList() {
		if (getActivity() != null) {
			if (mTrainBookCacheBean.trainStopInfoList != null
							&& mTrainBookCacheBean.trainStopInfoList.size() != 0
							&& lastDepartDate
							.equalsIgnoreCase(mTrainBookCacheBean.departDate)) { // 时间没变才用本地缓存
				TrainActivityHelper.showStationInfos(getActivity(),
								mTrainBookCacheBean.trainItemModelV2.trainNumber,
								mTrainBookCacheBean.trainItemModelV2.departStation,
								mTrainBookCacheBean.trainItemModelV2.arriveStation,
								mTrainBookCacheBean.trainStopInfoList);
			} else {
				sendServiceByStationList();
			}
		}
	}

	public void setmCustomDialogView(View mCustomDialogView) {
		this.mCustomDialogView = mCustomDialogView;
	}

	private Train12306TipView tip12306DialogView;

	/**
	 * Builds the tip view on the application context; tapping anywhere on it dismisses the tip
	 * dialog.
	 */
	private View createTipDialogView() {
		Context context = CtripBaseApplication.getInstance().getApplicationContext();
		tip12306DialogView = new Train12306TipView(context);
		tip12306DialogView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tip12306DialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disMissDlg(tip12306DialogTag);
			}
		});
		return tip12306DialogView;
	}

	/**
	 * Opens the 12306 order page with orderCache and no new request (setCanSender false). For a
	 * zhongtu booking, the booking activity is then closed.
	 */
	private void goToOrder() {
		SenderResultModel sender = new SenderResultModel();
		sender.setCanSender(false);
		if (getActivity() != null 
						&& getActivity() instanceof CtripBaseActivityV2) {
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
							sender);
			builder.setJumpFirst(true).setViewData(orderCache);
			CtripBussinessExchangeModel model = builder.create();
			TrainActivityHelper.goNext(
							ActivityInfoConfig.getInstance().getActivityCode(
											Train6OrderActivity.class), orderCache, model, this,
							(CtripBaseActivityV2) getActivity());

			if (!StringUtil.emptyOrNull(mTrainBookCacheBean.zhongtuBookHint)) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Ordinary booking never asks for a held ticket. The lower-berth choice rides along as the
	 * guider delivery flag.
	 */
	private void sendBookRequest(int vendorID, int i, boolean isRobTicket) {
		boolean isHoldTicket = false;
		boolean isGuiderDelievyTicket = isDownSeatCustom;
		sendCtripBookService(vendorID, i, isHoldTicket, isRobTicket,
						isGuiderDelievyTicket);
	}

	/**
	 * The less-ticket page reads its listener and booking data from static fields, so they are set
	 * just before it starts.
	 */
	private void startLessTicketActivity() {
		Intent intent = new Intent();
		TrainBookLessTicketActivity.lessTicketListener = new TrainBookLessTicketListener.StepAdapter(trainBookLessTicketListener);
		TrainBookLessTicketActivity.trainBookCacheBean = mTrainBookCacheBean;
		intent.setClass(getActivity(), TrainBookLessTicketActivity.class);
		startActivity(intent);

	}

	/**
	 * The first time shows the subscribe guide and stores the flag. After that it books at once
	 * through the rob-ticket finish step.
	 */
	private void showSubscribeGuide() {
		// 首次显示引导页，之后直接预订
		if (StringUtil.emptyOrNull(TrainDBUtil.getValueByKey(subscribeFlagKey))) {
			TrainDBUtil.saveKeyValue(subscribeFlagKey, "true");
			Intent intent = new Intent();
			Bundle robTicketBundle = new Bundle();
			robTicketBundle.putBoolean("isSubscribe", true);
			intent.putExtras(robTicketBundle);
			intent.setClass(getActivity(),
							TrainRobLessTicketGuideActivity.class);

			if (getActivity() != null) {
				getActivity().startActivityForResult(intent,
								SUBSCRIBE_REQUEST_CODE);
			}
		} else {
			trainBookLessTicketListener.onStepFinish();
		}
	}

	/**
	 * window callback method
	 */
	public void goTo12306Auto() {
		// Moves from the last tapped vendor to the Z vendor of the same seat, using the tag's
		// first character as the seat key. For example, "3,1,1,D,1" looks up "3" and books its Z
		// tag if one exists; without a last tag it does nothing.
		if (StringUtil.emptyOrNull(lastBookSeatVendorTag)
						|| buttonTagMap == null) {
			return;
		} else {
			String seatIndex = lastBookSeatVendorTag.substring(0, 1);
			String vendorTag = buttonTagMap.get(seatIndex);
			if (!StringUtil.emptyOrNull(vendorTag)) {
				lastBookSeatVendorTag = vendorTag;
				bookSeatVendor(vendorTag);
			}
		}
	}

	/**
	 * Opens the repair-ticket page for the chosen seat. It builds the stop list as
	 * "name|code,name|code" with codes from TrainDBUtil and passes the first and last stops and
	 * the seat price.
	 */
	private void goRepairTicket() {
		String startStation = "";
		String endStation = "";

		final ArrayList<TrainStopInfoModel> trainStopInfoList = mTrainBookCacheBean.trainStopInfoList;
		// With no stop list loaded, nothing is opened.
		if (trainStopInfoList != null) {

			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < trainStopInfoList.size(); i++) {
				TrainStopInfoModel toStopInfoModel = trainStopInfoList.get(i);
				String stationName = toStopInfoModel.stationName;

				// get station tele code
				String cityCode = TrainDBUtil
								.getTrainTeleCodeByName(stationName);

				if (i == 0) {
					builder.append(String.format("%s|%s", stationName, cityCode));
				} else {
					builder.append(String.format(",%s|%s", stationName,
									cityCode));
				}

				// The end station is set only for the last entry after the first, so a one-stop
				// list leaves it empty.
				if (i == 0) {
					startStation = stationName;
				} else if (i == trainStopInfoList.size() - 1) {
					endStation = stationName;
				}
			}

			// saveViewData must run first because the fields below read orderCache.trainItemModel
			// and seatItemModel, which it fills.
			saveViewData(seatIndex);

			orderCache.trainStations = builder.toString();
			TrainRepairTicketModel mRepairTicketInfo = new TrainRepairTicketModel();
			mRepairTicketInfo.fromName = orderCache.trainItemModel.departStation;
			mRepairTicketInfo.toName = orderCache.trainItemModel.arriveStation;
			mRepairTicketInfo.departCityCode = TrainDBUtil
							.getTrainTeleCodeByName(
											orderCache.trainItemModel.departStation);
			mRepairTicketInfo.arriveCityCode = TrainDBUtil
							.getTrainTeleCodeByName(
											orderCache.trainItemModel.arriveStation);
			mRepairTicketInfo.startStationName = startStation;
			mRepairTicketInfo.endStationName = endStation;
			mRepairTicketInfo.departDate = PubFun
							.convertDateFormat1(orderCache.departDate);
			mRepairTicketInfo.trainNo = orderCache.trainItemModel.trainNo;
			mRepairTicketInfo.trainNumber = orderCache.trainItemModel.trainNumber;
			mRepairTicketInfo.seatName = orderCache.seatItemModel.seatName;
			mRepairTicketInfo.trainStationsListInfo = orderCache.trainStations;
			// Price value divided by 100.0; for example, 12350 becomes 123.5.
			mRepairTicketInfo.oldPrice = orderCache.seatItemModel.seatPrice.priceValue / 100.0;

			Intent intent = new Intent();
			Bundle train6Bundle = new Bundle();
			train6Bundle.putSerializable("repairTicketInfo", mRepairTicketInfo);
			train6Bundle.putBoolean("isFromXPage", true);
			intent.putExtras(train6Bundle);
			intent.setClass(getActivity(), TrainRepairTicketActivity.class);
			getActivity().startActivityForResult(intent,
							SUBSCRIBE_REQUEST_CODE);

		}
	}

	/**
	 * Central booking router: it decodes a five-part vendor tag and picks the path from canBook,
	 * vendor type and style. A message or lower-berth tip stops it with a dialog first; dialog and
	 * login callbacks call it again with skipVendorCheck or login state changed. Tags with fewer
	 * or more than five parts, or a seat index past the list, do nothing.
	 */
	public void bookSeatVendor(String vendorTag) {
		final String[] tagStrings = vendorTag
						.split(",");
		if (tagStrings.length == 5) {
			int seatIndex = Integer.parseInt(tagStrings[0]);
			boolean canBook = Integer.parseInt(tagStrings[1]) == 1;
			int vendorID = Integer.parseInt(tagStrings[2]);
			final String vendorType = tagStrings[3];
			String showStyle = tagStrings[4];

			// Guards against a tag that points past the current seat list.
			if (seatIndex < trainSeatInfoV2Models.size()) {
				TrainSeatInfoV2Model seatInfoV2Model = mTrainBookCacheBean.trainItemModelV2.seatList
								.get(seatIndex);
				// A vendor with a message shows it instead of booking unless the user already
				// accepted it. The OK callback then sets skipVendorCheck and calls this method
				// again.
				if (vendorShowMessages.containsKey(vendorTag) && !skipVendorCheck) {
					if (canBook) {
						String customTip = "";
						// Berth seats departing after the day after tomorrow, booked through a
						// vendor other than P or Z, first offer the lower-berth choice. The text
						// comes from the dictionary config or else from a string resource.
						if (TrainInfoModelHelper.isBedSeat(seatInfoV2Model)
										&& TrainDateUtil
										.isAfterAfterDay(mTrainBookCacheBean.departDate)
										&& !vendorType.equals("P")
										&& !vendorType.equals("Z")) {
							customTip = TrainDBUtil
											.getDictConfigValue(
															"ctrip.config.train.note",
															"train_book_guide_custom");
							if (StringUtil.emptyOrNull(customTip)) {
								customTip = getMyString(R.string.train_book_guide_custom);
							}
						}
						if (!StringUtil.emptyOrNull(customTip)) {
							TrainDialogUtil
											.showCommonExcuteDialog(
															this,
															"卧铺购买须知",
															customTip,
															"必须下铺",
															"购买普通卧铺",
															"tag_guider_custom");
						} else {
							TrainDialogUtil
											.showErrorDialog(this,
															vendorShowMessages.get(vendorTag),
															vendorCanBookDialogTag);
						}
					} else {
						TrainDialogUtil.showErrorDialog(this,
										vendorShowMessages.get(vendorTag),
										vendorCannotBookDialogTag);
					}
				} else {
					// Without a vendor message, the lower-berth tip still runs once before
					// booking; accepting or refusing it replays the tag with the check skipped.
					if (!skipVendorCheck && canBook) {
						String customTips = "";
						if (TrainInfoModelHelper.isBedSeat(seatInfoV2Model)
										&& TrainDateUtil
										.isAfterAfterDay(mTrainBookCacheBean.departDate)
										&& !vendorType.equals("P")
										&& !vendorType.equals("Z")) {
							customTips = TrainDBUtil
											.getDictConfigValue(
															"ctrip.config.train.note",
															"train_book_guide_custom");
							if (StringUtil.emptyOrNull(customTips)) {
								customTips = getMyString(R.string.train_book_guide_custom);
							}
						}

						if (!StringUtil.emptyOrNull(customTips)) {
							TrainDialogUtil
											.showCommonExcuteDialog(
															this,
															"卧铺购买须知",
															customTips,
															"必须下铺",
															"购买普通卧铺",
															"tag_guider_custom");
							return;
						}
					}

					// Z vendors also need 12306 to be open and in service; check12306Available
					// shows the reason dialog when it returns false.
					if (canBook && (!vendorType.equalsIgnoreCase("Z") || check12306Available())) {
						// A Z vendor without a 12306 login goes to 12306 login.
						// isAccountManageFlow is false so onLogin12306Success continues the
						// booking.
						if (vendorType.equalsIgnoreCase("Z")
										&& !Train6Util.isLogin12306
										&& check12306Available()) {
							isAccountManageFlow = false;
							goto12306LoginActivity();
							return;
						}
						// A D vendor turns into vendor 1 or vendor 2. Vendor 1 is chosen when
						// direct booking is closed, or with no account when the first-time key
						// holds another value. Vendor 2 is chosen when logged into 12306.
						// Otherwise the user is sent to 12306 login first.
						if (vendorType.equalsIgnoreCase("D")) {
							// D: book via 12306 when logged in, otherwise via ctrip

							if (Train6Util.canDirectBook()) {
								// No saved account and no signed-in name: asks for 12306 login
								// with the "book another way" option, and keeps the tag for
								// bookPendingSeat.
								if (Train6Util.getAccouts().isEmpty()
												&& StringUtil.emptyOrNull(Train6Util
																.getLogin12306UserName())) {
									String hasTip = TrainDBUtil
													.getValueByKey(firstCtripBugKey);

									if (StringUtil.emptyOrNull(hasTip)
													|| (!StringUtil.emptyOrNull(hasTip) && hasTip
																	.equalsIgnoreCase("true"))) {
										pendingBookParams = tagStrings;

										pendingBookSeatLogin = true;

										isAccountManageFlow = false;
										Train6LoginViewModel model = new Train6LoginViewModel();
										model.isShowCtripBuy = true;
										goto12306LoginActivity(model);
										return;

									} else {
										vendorID = 1;
									}

								} else if (!Train6Util.isLogin12306) {

									// Rewrites the vendor ID in the tag to 2 and stores it as
									// lastBookSeatVendorTag. For example, "1,1,5,D,1" becomes
									// "1,1,2,D,1", so a replay after login books through 12306.
									tagStrings[2] = "2";
									joinVendorTag(tagStrings);

									if (check12306Available()) {
										pendingBookParams = tagStrings;
										pendingBookSeatLogin = true;
										isAccountManageFlow = false;
										Train6LoginViewModel model = new Train6LoginViewModel();
										model.isShowLitterCtripBuy = true;
										goto12306LoginActivity(model);
									}
									return;
								} else {
									vendorID = 2;
								}
							} else {
								vendorID = 1;
							}
							CtripActionLogUtil.logCode("c_newID_" + vendorID);
						}

						// Every path below needs a member login. A fresh login from getLoginback
						// clears cached passengers and reloads them for non-Z vendors.
						ApplicationCache.LoginStatusEnum currentLoginStatus = ApplicationCache
										.getInstance().getLoginStatus();
						if (isCtripLoginSuccess) {
							// clear cached passengers after a fresh ctrip login
							TrainSessionCache.getInstance().put(
											TrainSessionCache.TrainSessionCacheEnum.trainOftenPassengerList,
											null);
							if (!vendorType.equalsIgnoreCase("Z")) {
								TrainOftenPassengerSender.getInstance().sendGetPassengerList();
							}
						} else if (currentLoginStatus != ApplicationCache.LoginStatusEnum.MemberLogin) {
							gotoLoginCtrip();
							return;
						}

						if (vendorType.equalsIgnoreCase("Z")) {

							// A 12306 account marked as unable to book today gets a dialog
							// offering to switch account instead of a booking.
							if (check12306Available()) {
								LogUtil.e("the check result is " + TrainDBUtil
												.getValueByKey(Train6Util
																.get12306AccountCannotBookKey()));
								// The stored value is the date on which the account was marked; it
								// matches only on that same day.
								if (DateUtil.getCurrentDate().equals(TrainDBUtil
												.getValueByKey(Train6Util
																.get12306AccountCannotBookKey()))) {
									TrainDialogUtil
													.showCommonExcuteDialog(
																	this,
																	"您的12306帐号已取消三次，今日将无法购票。请更换其他12306帐号进行尝试",
																	"切换12306", "关闭", cannotBook12306Tag);
									return;
								}

								stopMonitorAndBook(seatIndex);
							}
						}

						else if (vendorType.equalsIgnoreCase("P")) {

							// P vendors book through the server request with the held-ticket flag
							// set.
							sendCtripBookService(vendorID, seatIndex, true, false, false);
						} else if (vendorType.equalsIgnoreCase("D")) {

							// Vendor 1 books through the server request; vendor 2 books through
							// the 12306 pre-check.
							if (vendorID == 1) {
								sendBookRequest(vendorID, seatIndex, false);
							} else if (vendorID == 2) {
								stopMonitorAndBook(seatIndex);
							}
						} else if (showStyle.equals("4")) { // show rob ticket
							// Style 4 (rob) opens the less-ticket page for this seat, the same as
							// the rob seat button.
							this.seatIndex = seatIndex;
							mTrainBookCacheBean.seatInfoV2Model = trainSeatInfoV2Models
											.get(seatIndex);
							Intent intent = new Intent();
							TrainBookLessTicketActivity.lessTicketListener = new TrainBookLessTicketListener.StepAdapter(trainBookLessTicketListener);
							TrainBookLessTicketActivity.trainBookCacheBean = mTrainBookCacheBean;
							intent.setClass(getActivity(), TrainBookLessTicketActivity.class);
							startActivity(intent);
						} else {
							sendBookRequest(vendorID, seatIndex, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Joins the parts with commas and stores the result as lastBookSeatVendorTag. For example,
	 * ["1","1","2","D","1"] gives "1,1,2,D,1"; null input returns the previous tag unchanged.
	 */
	private String joinVendorTag(String[] tagStrings) {
		if (tagStrings != null) {
			String vendorTag = "";
			for (int i = 0; i < tagStrings.length; i++) {
				if (i < tagStrings.length - 1) {
					vendorTag += tagStrings[i] + ",";
				} else if (i == tagStrings.length - 1) {
					vendorTag += tagStrings[i];
				}
			}
			lastBookSeatVendorTag = vendorTag;
		}
		return lastBookSeatVendorTag;
	}

	/**
	 * Fallback after a paused D booking: books the saved seat with vendor 1 through the server
	 * request. The pending flag is cleared first so the fallback runs once.
	 */
	private void bookPendingSeat() {
		pendingBookSeatLogin = false;
		if (pendingBookParams != null && pendingBookParams.length == 5) {
			sendBookRequest(1, Integer.parseInt(pendingBookParams[0]), false);
		}
	}

	// 点击预定按钮，预下单
	private void sendCheckBook(final TrainLuaSenderCallback callback) {

		// The process dialog must exist before the request because the callback's onStart writes
		// into it. The returned token is kept in request12306Token; exceptions are swallowed.
		try {
			CtripActionLogUtil.logCode("c_book_from");
			processDialog = TrainDialogUtil.buildDialog(this, true);
			processDialog.singleClickCallBack = this;
			request12306Token = TrainLuaBookSender.getInstance(this).checkBook(orderCache, callback);
		} catch (Exception e) {

		}
	}

	/**
	 * Hides the old recommendation before asking for a new one for the current date.
	 */
	private void hideRecommendAndLoad() {
		mRecommendItemLayout.setVisibility(View.GONE);
		requestRecommendList();
	}

	/**
	 * Returns true only when the 12306 channel is open and in service. Otherwise it shows the
	 * channel error or the out-of-hours dialog and returns false.
	 */
	private boolean check12306Available() {
		if (!Train6Util.isOpen12306ForX()) {
			// 12306通道不可用
			TrainDialogUtil.showErrorDialog(TrainBookFragment.this,
							Train6Util.get12306ExceptionMessage(getActivity()));
		} else if (Train6Util.canDirectBook2()) {
			// 1、12306服务可用，继续登录
			return true;
		} else {
			// 2、12306不在服务时间内，提示不能下单
			showOutWorkDialog();
		}
		return false;
	}

	/**
	 * Shows the 12306 service hours. Any touch removes the dialog, and returning false lets the
	 * touch pass on.
	 */
	private void showOutWorkDialog() {
		if (getActivity() != null) {
			LayoutInflater inflater = (LayoutInflater) LayoutInflater
							.from(getActivity());
			View outWorkDialogView = inflater.inflate(
							R.layout.train_book_common_work_time_dialog, null);
			TextView content = (TextView) outWorkDialogView
							.findViewById(R.id.train_book_common_out_work_time_content);
			content.setText(Train6Util.get12306WorkTimeHint2());
			outWorkDialogView.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
							Gravity.CENTER_HORIZONTAL));
			outWorkDialogView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					CtripFragmentExchangeController.removeFragment(
									getFragmentManager(), outWorkViewTag);
					return false;
				}
			});
			setmCustomDialogView(outWorkDialogView);
			TrainDialogUtil.showCustomDialog(this, outWorkViewTag);
		}
	}

	// 请求推荐列表
	private void requestRecommendList() {
		// The cache bean is created once and refilled by each request. Station city names are
		// mapped to railway city names before sending.
		if (recommendListCache == null) {
			recommendListCache = new TrainGetRecommendListCacheBean();
		}
		String fromCityName = TrainDBUtil.getRailwayCityNameByStationName(mTrainBookCacheBean.departStationModel.cityName);
		String toCityName = TrainDBUtil.getRailwayCityNameByStationName(mTrainBookCacheBean.arriveStationModel.cityName);

		String date = mTrainBookCacheBean.departDate;
		SenderResultModel sender = TrainListSender.getInstance()
						.sendTrainGetRecommendList(recommendListCache,
										fromCityName, toCityName, date, 1, "X");
		// A null sender means no request was made, so the recommend area stays hidden.
		if (sender != null) {
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
							sender);
			builder.setbIsCancleable(true).addServerInterface(
							recommendServerInterface);
			CtripServerManager.getTargetNow(builder.create(), this,
							(CtripBaseActivityV2) getActivity());
		}
	}

	/**
	 * Type "H" uses the flight layout. Every other type uses the common item, where only "A" sets
	 * isFlightRecommend and "B" and the rest pick the bus or car icon.
	 */
	private View createRecommendView() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View recommendView;
		if ("H"
						.equalsIgnoreCase(recommendListCache.recommendType)) {
			recommendView = createFlightRecommendView(inflater);
		} else {
			recommendView = inflater.inflate(
							R.layout.train_book_common_recommend_item, null);
			recommendView.findViewById(R.id.divider_view).setVisibility(
							View.VISIBLE);
			recommendView.setBackgroundResource(R.drawable.book_seat_item_selector);
			CtripTextView leftTextView = (CtripTextView) recommendView
							.findViewById(R.id.train_recommend_propmt_common_text);
			CtripTextView rightTextView = (CtripTextView) recommendView
							.findViewById(R.id.train_recommend_propmt_price_text);

			ImageView titleIcon = (ImageView) recommendView
							.findViewById(R.id.recommend_trans_image);

			if ("A".equalsIgnoreCase(recommendListCache.recommendType)) {// 飞机
				CtripActionLogUtil.logCode("show_flight");
				isFlightRecommend = true;
			} else if ("B".equalsIgnoreCase(recommendListCache.recommendType)) { 

				isFlightRecommend = false;
				CtripActionLogUtil.logCode("show_bus");
				titleIcon
								.setBackgroundResource(R.drawable.train_book_recommend_bus_logo);
			} else {// 汽车
				isFlightRecommend = false;
				CtripActionLogUtil.logCode("show_car");
				titleIcon
								.setBackgroundResource(R.drawable.train_book_recommend_car_logo);
			}

			String rmb = StringUtil.getFormatCurrency("RMB");
			// Drops a leading currency symbol from the remark and trims trailing zeros through
			// subZeroAndDot before formatting it as a price.
			if (recommendListCache.remark.startsWith(rmb)) {
				recommendListCache.remark = recommendListCache.remark.replace(
								rmb, "");
			}
			recommendListCache.remark = PubFun
							.subZeroAndDot(recommendListCache.remark);

			rightTextView.setText(PubFun.getShortDateString(getActivity(), rmb,
							recommendListCache.remark, "",
							R.style.common_black_one_hundred_fourty_two_eighteen_text_style,
							R.style.book_seat_vendor_desc_style_beijing_orange_fourteen_text_style,
							R.style.common_black_one_hundred_fourty_two_eighteen_text_style));
			leftTextView
							.setText(PubFun
											.getShortDateString(
															getActivity(),
															recommendListCache.title + "\n",
															recommendListCache.subTitle,
															R.style.train_common_gray_one_hundred_nineteen_sixteen_text_style,
															R.style.common_black_one_hundred_thirteen_fouteen_text_style));

			// Tapping jumps to the recommendation URL, logging the type first; an empty URL does
			// nothing.
			recommendView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtil
									.emptyOrNull(recommendListCache.urlSchema)) {
						if ("A"
										.equalsIgnoreCase(recommendListCache.recommendType)) {
							CtripActionLogUtil.logCode("c_flight_click");
						} else if ("B"
										.equalsIgnoreCase(recommendListCache.recommendType)) {
							CtripActionLogUtil.logCode("c_bus_click");
						} else {
							CtripActionLogUtil.logCode("c_car_click");
						}
						PubFun.jumpByUrl(recommendListCache.urlSchema);
					}
				}
			});
		}
		return recommendView;
	}

	/**
	 * Builds the flight recommendation with title, subtitle, content and price. The tap handler
	 * logs and jumps to the URL when one is present.
	 */
	View createFlightRecommendView(LayoutInflater inflater) {
		CtripActionLogUtil.logCode("c_ft_show");
		View view = inflater.inflate(
						R.layout.train_book_common_recommend_item_ft, null);

		TextView titleText = (TextView) view.findViewById(R.id.recommend_ft_title);
		TextView titleSubTitle = (TextView) view.findViewById(R.id.recommend_ft_title_subtitle);
		TextView content = (TextView) view.findViewById(R.id.recommend_ft_content);
		TextView price = (TextView) view.findViewById(R.id.recommend_ft_price);
		ImageView startImage = (ImageView) view.findViewById(R.id.recommend_ft_start_img);
		ImageView endImage = (ImageView) view.findViewById(R.id.recommend_ft_end_img);

		titleText.setText(recommendListCache.title);
		titleSubTitle.setText(recommendListCache.subTitle);
		content.setText(recommendListCache.content);

		recommendListCache.remark = PubFun
						.subZeroAndDot(recommendListCache.remark);
		price.setText(PubFun.getShortDateString(getActivity(), RMB,
						recommendListCache.remark,
						R.style.flight_recommend_price_RMB_text_style,
						R.style.flight_recommend_price_text_style));

		int startImageId = 0;
		int endImageId = 0;
		// subContent "1" swaps the two end images relative to any other value.
		if ("1".equalsIgnoreCase(recommendListCache.subContent)) {
			startImageId = 1359085682;
			endImageId = 1359085684;

		} else {
			startImageId = 1359085684;
			endImageId = 1359085682;
		}

		TrainViewUtils.setViewBackground(getActivity(), startImage, startImageId);
		TrainViewUtils.setViewBackground(getActivity(), endImage, endImageId);

		View flightRecommendLayout = view
						.findViewById(R.id.recommend_ft_layout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flightRecommendLayout
						.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		flightRecommendLayout.setLayoutParams(lp);

		view.findViewById(R.id.divider_view).setVisibility(View.VISIBLE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_ft_click");
				if (!StringUtil.emptyOrNull(recommendListCache.urlSchema)) {
					PubFun.jumpByUrl(recommendListCache.urlSchema);
				}
			}
		});
		return view;
	}

	/**
	 * Shows the 12306 account bar except for personal custom orders. Its text depends on whether
	 * an account exists, is logged in, and has passed the check. For example, a logged-in but
	 * unchecked user sees "请核验12306帐号" with the name and "点击核验" status.
	 */
	private void updateAccountBar() {
		mTrainBook12306AccountLayout.setVisibility(View.GONE);

		if (!mTrainBookCacheBean.isPersonalCustomOrder()) {
			mTrainBook12306AccountLayout.setVisibility(View.VISIBLE);

			if (Train6Util.isExist12306User()) {
				String loginStatus = "未登录";
				if (Train6Util.isLogin12306) {
					if (!Train6Util.checkStatus) {
						loginStatus = "点击核验";
					} else {
						loginStatus = "已登录";
					}
				}
				
				String accoutName = String.format("%s（%s）",
								Train6Util.getLogin12306UserName(), loginStatus);
				if (loginStatus.equals("点击核验")) {
					setAccountInfoLabel(m12306AccountInfoBar, "请核验12306帐号",
									accoutName,
									R.style.common_gray_one_hundred_seventy_seven_fifteen_text_style,
									R.style.book_seat_login_normal_state);
				} else {
					setAccountInfoLabel(m12306AccountInfoBar, "12306帐号管理",
									accoutName,
									R.style.common_gray_one_hundred_seventy_seven_fifteen_text_style,
									R.style.book_seat_login_normal_state);
				}
			} else {
				setAccountInfoLabel(m12306AccountInfoBar, "请登录12306帐号",
								"登录后，购票成功率更高",
								R.style.common_gray_one_hundred_seventy_seven_fifteen_text_style,
								R.style.book_seat_login_normal_state);
			}
		}
	}

	/**
	 * True when the only rob seat is "无座". The recommend handler then treats the page as having no
	 * rob seats.
	 */
	private boolean isOnlyNoSeatRob() {
		return robSeatList.size() == 1 && robSeatList.get(0).seatName.equalsIgnoreCase("无座");
	}

	/**
	 * Lists rob seats as "抢" plus the seat name; the chosen position selects from robSeatList in
	 * the same order.
	 */
	private void showRobSeatDropdown() {
		if (getActivity() != null && robSeatList.size() != 0) {
			List<String> selectStringList = new ArrayList<String>();
			for (TrainSeatInfoV2Model seatInfoV2Model : robSeatList) {
				selectStringList.add("抢"+seatInfoV2Model.seatName);
			}
			CtripDropdownListView robSeatDropdownListView = new CtripDropdownListView(getActivity());
			robSeatDropdownListView.setDatas(selectStringList);
			robSeatDropdownListView.setTitleText("请选择抢票席位");
			robSeatDropdownListView.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {
				@Override
				public void onDropdownItemClick(int position, Object obj) {
					disMissDlg(robTicketBookDialogTag);
					// The first pick opens the rob-ticket guide once and stores the flag; later
					// picks book the rob ticket at once.
					if (position >= 0 && position < robSeatList.size()) {
						mTrainBookCacheBean.seatInfoV2Model = robSeatList
										.get(position);
						CtripActionLogUtil.logCode("c_robticket_item");
						if (StringUtil.emptyOrNull(TrainDBUtil.getValueByKey(roblessFlagKey))) {
							TrainDBUtil.saveKeyValue(roblessFlagKey, "true");
							Intent intent = new Intent(getActivity(), TrainRobLessTicketGuideActivity.class);
							getActivity().startActivityForResult(intent,10086);
						} else {
							bookForRobTicket();
						}
					}
				}
			});
			robSeatDropdownListView.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER));
			robTicketDialogView = robSeatDropdownListView;
			TrainDialogUtil.showCustomDialog(this, robTicketBookDialogTag);
		}
	}

	/**
	 * interface
	 */
	public void getLoginback() {
		// Member login finished. Pending subscribe and rob actions are resumed first. A paused
		// seat booking goes to continueBooking. Otherwise, including after robTicketBook, the last
		// vendor tag is replayed through bookSeatVendor.
		isCtripLoginSuccess = true;
		if (pendingSubscribeLogin) {
			pendingSubscribeLogin = false;
			showSubscribeGuide();
		} else if (pendingRobLogin) {
			pendingRobLogin = false;
			startLessTicketActivity();
		} else {
			if (pendingRobTicketLogin) {
				pendingRobTicketLogin = false;
				robTicketBook();
			} else if (pendingBookSeatLogin) {
				continueBooking();
				return;
			}
			bookSeatVendor(lastBookSeatVendorTag);
		}
	}

	/**
	 * Books a rob ticket for the seat already in seatInfoV2Model when logged in and no login is
	 * pending. Otherwise it parks the request and opens member login.
	 */
	public void bookForRobTicket() {
		if (isLoginCtrip() && !pendingRobTicketLogin) {
			robTicketBook();
		} else {
			pendingRobTicketLogin = true;
			gotoLoginCtrip();
		}
	}

	/**
	 * Finds the first vendor of type E for the chosen seat. Its message is shown once, and the
	 * dialog callback calls this method again to send the request.
	 */
	private void robTicketBook() {
		for (TrainSeatVendorTypeModel vendorType : mTrainBookCacheBean.seatInfoV2Model.seatVendorList) {
			for (TrainTicketVendorTypeModel vendorTypeModel : mTrainBookCacheBean.vendorTypeModels) {
				if (vendorType.vendorID == vendorTypeModel.vendorID && "E".equalsIgnoreCase(vendorTypeModel.vendorType)) {
					if (!StringUtil.emptyOrNull(vendorType.showMessage) && !robMessageShown) {
						TrainDialogUtil.showErrorDialog(
										TrainBookFragment.this,
										vendorType.showMessage,
										"tag_recommend_rob_msg");
						return;
					}
					sendCtripBookService(vendorType.vendorID, false, true);
					return;
				}
			}
		}
	}

	// 更多按钮点击交互
	private void toggleSeatVendorList(int seatIndex) {

		// Accordion for vendor rows: tapping an open row closes it and tapping another opens it
		// while closing the rest. Divider margins go to 0 under an open row or the last row,
		// otherwise 15 dip, and the button text swaps between "收起" and "预订".
		int lineViewSize = itemLineList.size();
		for (int i = 0; i < seatVendorLayoutList.size(); i++) {
			final LinearLayout seatVendorLayout = seatVendorLayoutList.get(i);
			final Button bookButton = seatButtonList.get(i);
			final View lineView = itemLineList.get(i);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView
							.getLayoutParams();
			// For example, with three rows and row 1 open, tapping row 1 closes it and gives its
			// divider the 15 dip margin; tapping row 2 opens row 2 and closes row 1.
			if (i == seatIndex) {
				if (seatVendorLayout.getVisibility() == View.GONE) {
					lp.leftMargin = 0;

					bookButton.setText("收起");
					seatVendorLayout.setVisibility(View.VISIBLE);
					CtripActionLogUtil.logCode("c_show_book_type");
				} else {
					if (bookButton.getText().equals("收起")) {
						bookButton.setText("预订");
					}
					// 最后一个时，无左边距
					lp.leftMargin = (i == lineViewSize - 1) ? 0
									: DeviceInfoUtil.getPixelFromDip(15);

					seatVendorLayout.setVisibility(View.GONE);
					CtripActionLogUtil.logCode("c_hide_book_type");
				}
			} else {
				if (bookButton.getText().equals("收起")) {
					bookButton.setText("预订");
				}
				seatVendorLayout.setVisibility(View.GONE);
				lp.leftMargin = (i == lineViewSize - 1) ? 0
								: DeviceInfoUtil.getPixelFromDip(15);
			}

			lineView.setLayoutParams(lp);
		}

		// The grey arrow follows its row: toggled for the tapped row and hidden for every other
		// row.
		for (int i = 0; i < seatArrUpIconList.size(); i++) {
			View arr = seatArrUpIconList.get(i);
			if (i == seatIndex) {
				arr.setVisibility(arr.getVisibility() == View.GONE ? View.VISIBLE
								: View.GONE);
			} else {
				arr.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Redraws seats, refreshes the account bar when a 12306 user is signed in, and shows the
	 * channel error when 12306 is closed, before requesting a recommendation.
	 */
	protected void loadTrainInfoSuccess() {

		fillSeatList();

		String loginUserName = Train6Util.getLogin12306UserName();
		if (!StringUtil.emptyOrNull(loginUserName)) {
			updateAccountBar();
		}

		if (!Train6Util.isOpen12306ForX()) {
			mBookHintLinearLayout.setVisibility(View.VISIBLE);
			mBookHintText.setText(Html
							.fromHtml(Train6Util.get12306ExceptionMessage(getActivity())));
		}
		hideRecommendAndLoad();
	}

	/**
	 * 12306 login callback. Logins started from account management only refresh the bar. A booking
	 * login still needs a member login, after which getLoginback continues.
	 */
	public void onLogin12306Success() {
		if (isAccountManageFlow) {
			return;
		}
		updateAccountBar();
		ApplicationCache.LoginStatusEnum currentLoginStatus = ApplicationCache.getInstance()
						.getLoginStatus();
		if (currentLoginStatus != ApplicationCache.LoginStatusEnum.MemberLogin) {
			gotoLoginCtrip();
		} else {
			continueBooking();
		}
	}

	/**
	 * A paused D booking whose user still did not log into 12306 falls back to vendor 1. Every
	 * other case saves the seat and runs the 12306 pre-check.
	 */
	private void continueBooking() {
		if (pendingBookSeatLogin && !Train6Util.isLogin12306) {
			bookPendingSeat();
		} else {
			saveViewData(seatIndex);
			sendCheckBook(luaBookCallback);
		}
	}

	/**
	 * click listener
	 */
	@Override
	public void onClick(View v) {
		// Only the first branch chain is exclusive; the account and rob-entry checks after it are
		// separate ifs on the same view ID.
		if (!CheckDoubleClick.isFastDoubleClick()) {
			int viewId = v.getId();
			if (viewId == R.id.ctrip_fragment_loading_refresh_button) {
				CtripActionLogUtil.logCode("c_retry");
				refreshTrainInfo(true);

			} else if (viewId == R.id.train_title_back_btn_Layout) { // 返回按钮
				CtripActionLogUtil.logCode("c_book_back");
				if (getActivity() != null) {
					getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			} else if (viewId == R.id.train_book_refresh_top_btn) { // 顶部刷新按钮
				CtripActionLogUtil.logCode("c_refresh_btn");
				pullToRefreshView.headerRefreshing();

			}

			// From account management, a 12306 login does not continue a booking. With no account
			// it opens login, otherwise the account list.
			if (viewId == R.id.infobar_12306_account 
							|| viewId == R.id.train_book_12306_accout_layout) {
				CtripActionLogUtil.logCode("c_12306_manager");
				isAccountManageFlow = true;

				if (Train6Util.getAccouts().isEmpty() && StringUtil.emptyOrNull(Train6Util.getLogin12306UserName())) {
					goto12306LoginActivity();
				} else {
					startActivity(new Intent(getActivity(),
									Train6AccoutActivity.class));
				}
			}

			if (viewId == R.id.recommend_robticket_layout) { 
				CtripActionLogUtil.logCode("c_robticket");
				showRobSeatDropdown();
			}
		}
	}

	/**
	 * single button dialog callback
	 */
	public void onSingleBtnClick(String tag) {

		// Single-button dialogs: a known tag resumes the paused step, and an empty or unknown tag
		// does nothing.
		if (StringUtil.emptyOrNull(tag)) {
			return;
		}
		// The user read the vendor message and still wants it, so the same tag is replayed with
		// the checks skipped.
		if (tag.equalsIgnoreCase(vendorCanBookDialogTag)) { 
			skipVendorCheck = true;
			bookSeatVendor(lastBookSeatVendorTag);
		}

		if (tag.equalsIgnoreCase(firstShowZtTag)) {
			checkStopsThenRoute();
		}

		if (tag.equalsIgnoreCase("tag_recommend_rob_msg")) {
			robMessageShown = true;
			robTicketBook();
		}

		// Train info could not be loaded, so the booking activity closes when it is one of the two
		// booking pages.
		if (tag.equalsIgnoreCase(TAG_TRAIN_BOOK_GET_TRIAN_ERROR)) {
			if (getActivity() != null
							&& (getActivity() instanceof TrainBookActivity
							|| getActivity() instanceof TrainBookCustomActivity)) {
				getActivity().finish();
			}
		}
	}

	/**
	 * positive button of the common dialogs
	 */
	@Override
	public void onPositiveBtnClick(String tag) {

		// Positive buttons of the two-button dialogs; each tag is checked on its own and super
		// still gets the tag last.
		if (StringUtil.emptyOrNull(tag)) {

			return;
		}

		// The order-cancel limit forces a logout and a new 12306 login. isAccountManageFlow stays
		// false so a successful login continues booking.
		if (tag.equalsIgnoreCase("12306_order_cancel_limit_dialog")) {
			isAccountManageFlow = false;
			Train6Util.logOut12306(this);
			Train6LoginViewModel model = new Train6LoginViewModel();
			model.isChanageAccount = true;
			goto12306LoginActivity(model);
			updateAccountBar();
		}

		// Account change from the booking page counts as account management, so a successful login
		// does not start a booking.
		if (tag.equalsIgnoreCase("TAG_train_boook_change_account_dialog")) {
			isAccountManageFlow = true;
			Train6LoginViewModel model = new Train6LoginViewModel();
			model.isChanageAccount = true;
			goto12306LoginActivity(model);
			updateAccountBar();
		}

		// "必须下铺" chosen: marks the order as a lower-berth custom order and replays the tag with
		// checks skipped.
		if (tag.equalsIgnoreCase("tag_guider_custom")) { 
			CtripActionLogUtil.logCode("c_guider_custom");
			skipVendorCheck = true;
			mTrainBookCacheBean.personalCustomOrderType = TrainPersonalCustomEnum.DownSeat;
			isDownSeatCustom = true;
			bookSeatVendor(lastBookSeatVendorTag);
		}

		if (tag.equalsIgnoreCase("TAG_train_boook_Logout_dialog")) {
			Train6Util.remove12306UserInfo(this);
			Train6Util.logOut12306(this);
			updateAccountBar();
		}
		// Opens the unpaid order whose number luaBookCallback saved into orderCache.
		if (tag.equalsIgnoreCase("tag_train6_have_waitpay_order")) {
			gotoOrderDetail(orderCache.electronicNum);
		}

		if (tag.equalsIgnoreCase("TAG_bookFrom_verify_code")) { // 跳验证手机号
			TrainActivityHelper.doVeryMobile(getActivity());
		}else if (tag.equalsIgnoreCase(cannotBook12306Tag)) {
			CtripActionLogUtil.logCode("c_go_accouts");
			startActivity(new Intent(getActivity(), Train6AccoutActivity.class));
		}

		if (tag.equalsIgnoreCase("tag_train6_book_queue")) {
			gotoOrderDetail("");
		}
		super.onPositiveBtnClick(tag);
	}

	/**
	 * cancel for common dialog
	 */
	@Override
	public void onNegtiveBtnClick(String tag) {

		// Negative buttons. "购买普通卧铺" replays the tag without the lower-berth choice, and the
		// can-book failure retries the 12306 pre-check.
		if (StringUtil.emptyOrNull(tag)) {
			return;
		}
		if (tag.equalsIgnoreCase(canBookFailTag)) {
			sendCheckBook(luaBookCallback);
		} else if (tag.equalsIgnoreCase("tag_guider_custom")) { 
			CtripActionLogUtil.logCode("c_guider_custom_fail");
			skipVendorCheck = true;
			bookSeatVendor(lastBookSeatVendorTag);
		} else if (tag.equalsIgnoreCase(cannotBook12306Tag)) {
			CtripActionLogUtil.logCode("c_12306_close");
		}
		super.onNegtiveBtnClick(tag);
	}

	/**
	 * Server requests sent with this fragment report to loadingLayout, which drives the loading
	 * and error views.
	 */
	public ArrayList<BaseServerInterface> getServerInterfaces(String tag) {
		ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
		serverInterfaces.add(loadingLayout);
		return serverInterfaces;
	}

	/**
	 * Stops the ticket monitor service before the 12306 booking, then saves the seat and runs the
	 * pre-check.
	 */
	private void stopMonitorAndBook(int seatIndex) {
		TrainTicketMonitorUtil.getInstance().stopMonitorService();
		saveViewData(seatIndex);
		sendCheckBook(luaBookCallback);
	}

	/**
	 * Sends the server check-booking request for a row and jumps to the order page. Rob and
	 * personal custom orders use the other order page. Nothing is sent unless both station models
	 * are loaded.
	 */
	protected void sendCtripBookService(int selectedVendorID, int seatIndex,
					boolean isHoldTicket, boolean isRobTicket,
					boolean isGuiderDelievyTicket) {

		// 选择某个座位后，当站和到站停靠站信息都已经获得的情况下，开始点击预订按钮
		mTrainBookCacheBean.seatInfoV2Model = mTrainBookCacheBean.trainItemModelV2.seatList
						.get(seatIndex);
		
		if (mTrainBookCacheBean.departStationModel != null
				&& mTrainBookCacheBean.arriveStationModel != null) {
			TrainCustomOrderCacheBean orderCache = new TrainCustomOrderCacheBean();
			orderCache.trainStopInfoList = mTrainBookCacheBean.trainStopInfoList;
			orderCache.trainItemModel = mTrainBookCacheBean.trainItemModelV2;
			orderCache.seatItemModel = mTrainBookCacheBean.seatInfoV2Model;
			orderCache.departDate = mTrainBookCacheBean.departDate;
			orderCache.selectedVendorID = selectedVendorID;
			orderCache.isDeliveryTicket = isHoldTicket;

			orderCache.isRobTicket = isRobTicket;
			orderCache.isGuiderDelievyTicket = isGuiderDelievyTicket;
			// The lower-berth option also counts as a delivery ticket.
			if (isGuiderDelievyTicket) {
				orderCache.isDeliveryTicket = true;
			}

			// A pending type change sends Classics once; otherwise the page's custom order type
			// passes through.
			if (mTrainBookCacheBean.isPersonalCustomOrder()) {
				if (mIsNeedChangeCustomType) {
					mIsNeedChangeCustomType = false;
					orderCache.personalCustomOrderType = TrainPersonalCustomEnum.Classics;
				} else {
					orderCache.personalCustomOrderType = mTrainBookCacheBean.personalCustomOrderType;
				}
			}
			
			if (!StringUtil
							.emptyOrNull(mTrainBookCacheBean.zhongtuBookHint)) {
				orderCache.isOffsetTicket = true;
			}

			mTrainBookCacheBean.saveViewData(
							PageTagConstant.fromTrainListToOrder, orderCache);
			orderCache.getAllRecordData();

			SenderResultModel senderResultModel = TrainListSender.getInstance()
							.sendTrainCheckBookingAndDetail(orderCache);
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
							senderResultModel);
			if (orderCache.isRobTicket || orderCache.isPersonalCustomOrder()) {
				builder.setJumpCode(ActivityInfoConfig.getInstance()
								.getActivityCode(TrainOrderForOtherActivity.class));
			} else {
				builder.setJumpCode(ActivityInfoConfig.getInstance()
								.getActivityCode(TrainOrderActivity.class));
			}
			// The jump is not cancelable and returns with COMBO_BACK_REQUEST_CODE.
			builder.setJumpFirst(true)
							.setViewData(orderCache)
							.setbIsCancleable(false)
							.setRequestCode(COMBO_BACK_REQUEST_CODE);

			CtripServerManager.getTargetNow(builder.create(), this,
							(CtripBaseActivityV2) getActivity());

			// Zhongtu bookings close this page after the jump starts.
			if (!StringUtil.emptyOrNull(mTrainBookCacheBean.zhongtuBookHint)) {
				getActivity().finish(); 
			}
		}
	}

	/**
	 * 
	 * @param selectedVendorID
	 * @param isHoldTicket
	 *            delivery ticket flag
	 * @param isRobTicket
	 *            rob ticket flag
	 */
	protected void sendCtripBookService(int selectedVendorID,
					boolean isHoldTicket, boolean isRobTicket) {
		// Same request as the row-based overload, but it uses the seat already in seatInfoV2Model,
		// a TrainOrderCacheBean, and no guider delivery flag.
		if (mTrainBookCacheBean.departStationModel != null
						&& mTrainBookCacheBean.arriveStationModel != null) {
			TrainOrderCacheBean orderCache = new TrainOrderCacheBean();
			orderCache.trainStopInfoList = mTrainBookCacheBean.trainStopInfoList;
			orderCache.trainItemModel = mTrainBookCacheBean.trainItemModelV2;
			orderCache.seatItemModel = mTrainBookCacheBean.seatInfoV2Model;
			orderCache.departDate = mTrainBookCacheBean.departDate;
			orderCache.selectedVendorID = selectedVendorID;
			orderCache.isDeliveryTicket = isHoldTicket;

			orderCache.isRobTicket = isRobTicket;

			if (mTrainBookCacheBean.isPersonalCustomOrder()) {
				if (mIsNeedChangeCustomType) {
					mIsNeedChangeCustomType = false;
					orderCache.personalCustomOrderType = TrainPersonalCustomEnum.Classics;
				} else {
					orderCache.personalCustomOrderType = mTrainBookCacheBean.personalCustomOrderType;
				}
			}

			if (!StringUtil
							.emptyOrNull(mTrainBookCacheBean.zhongtuBookHint)) {
				orderCache.isOffsetTicket = true;
			}

			mTrainBookCacheBean.saveViewData(
							PageTagConstant.fromTrainListToOrder, orderCache);
			orderCache.getAllRecordData();

			SenderResultModel senderResultModel = TrainListSender.getInstance()
							.sendTrainCheckBookingAndDetail(orderCache);
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
							senderResultModel);
			if (orderCache.isRobTicket || orderCache.isPersonalCustomOrder()) {
				builder.setJumpCode(ActivityInfoConfig.getInstance()
								.getActivityCode(TrainOrderForOtherActivity.class));
			} else {
				builder.setJumpCode(ActivityInfoConfig.getInstance()
								.getActivityCode(TrainOrderActivity.class));
			}
			builder.setJumpFirst(true)
							.setViewData(orderCache)
							.setbIsCancleable(false)
							.setRequestCode(COMBO_BACK_REQUEST_CODE);

			CtripServerManager.getTargetNow(builder.create(), this,
							(CtripBaseActivityV2) getActivity());

			if (!StringUtil.emptyOrNull(mTrainBookCacheBean.zhongtuBookHint)) {
				getActivity().finish();
			}
		}
	}

	private void changeDepartDate(Calendar chooseCalendar) {
		// Stores the picked day in format 6 of DateUtil as the depart date and reloads with the
		// cover progress dialog.
		if (mTrainBookCacheBean != null) {
			String date = DateUtil.getCalendarStrBySimpleDateFormat(
							chooseCalendar, 6);
			mTrainBookCacheBean.departDate = date;
			refreshTrainInfo(true);
		}
	}

	/**
	 * Depart date for which the stop list was last loaded. showStationList uses the cache only
	 * when it matches.
	 */
	private String lastDepartDate = "";

	/**
	 * sendServiceByStationList
	 */
	protected void sendServiceByStationList() {

		// Requests the stop list for the loaded train and date with a cover progress. The result
		// is written into mTrainBookCacheBean and handled by stationListServerInterface.
		final String departStation = mTrainBookCacheBean.trainItemModelV2.departStation;
		final String trainNumber = mTrainBookCacheBean.trainItemModelV2.trainNumber;
		final String departDate = mTrainBookCacheBean.departDate;

		// 获取站点信息
		SenderResultModel senderModel = TrainBookSender.getInstance()
						.sendTrainTimetableListSearchV2(mTrainBookCacheBean,
										departStation, trainNumber, departDate);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
						senderModel);
		String processText = getMyString(R.string.train_book_title_process);
		builder.setJumpFirst(false).setbShowProcess(true)
						.setProcessText(processText).setbShowCover(true);

		CtripBussinessExchangeModel exchangeModel = builder.create();
		exchangeModel.addServerInterface(stationListServerInterface);

		if (checkActivity()) {
			CtripServerManager.getTargetNow(exchangeModel, TrainBookFragment.this,
							(CtripBaseActivityV2) getActivity());
		}
	}

	/**
	 * Stop list response. An empty list shows a toast. Otherwise it records the date and opens
	 * either the repair-ticket page (when ztTicket is set) or the station info.
	 */
	private BaseServerInterface stationListServerInterface = new BaseServerInterface() {
		@Override
		public void bussinessSuccess(String tag, ResponseModel responseModel,
						boolean isCached) {

			// The list is read from the booking bean, which the sender filled before this
			// callback.
			if (mTrainBookCacheBean.trainStopInfoList == null
							|| mTrainBookCacheBean.trainStopInfoList.size() == 0) {
				CommonUtil.showToast(getMyString(R.string.no_station_data));
			} else {

				lastDepartDate = mTrainBookCacheBean.departDate;
				// ztTicket is cleared after use so a later station tap shows station info again.
				if (ztTicket) {
					goRepairTicket();
					ztTicket = false;
				} else {
					if (getActivity() != null) {
						TrainActivityHelper
										.showStationInfos(
														getActivity(),
														mTrainBookCacheBean.trainItemModelV2.trainNumber,
														mTrainBookCacheBean.trainItemModelV2.departStation,
														mTrainBookCacheBean.trainItemModelV2.arriveStation,
														mTrainBookCacheBean.trainStopInfoList);
					}
				}
			}
		}

		@Override
		public void bussinessStar(SenderResultModel senderResultModel) {

		}

		@Override
		public void bussinessFail(String tag, ResponseModel responseModel,
						boolean isCached) {
			// Failures show the server's error text in a dialog.
			TrainDialogUtil.showErrorDialog(TrainBookFragment.this,
							responseModel.getErrorInfo());
		}

		@Override
		public void bussinessCancel(String tag, ResponseModel responseModel) {

		}
	};

	/**
	 * Reloads seats for the current date. Other sessions under TAG are cancelled first, so an
	 * older response cannot redraw the page.
	 */
	private void refreshTrainInfo(boolean hasProgress) {
		if (mTrainBookCacheBean != null) {
			SenderResultModel senderModel = TrainBookSender.getInstance().sendGetTrainBookingByTrainName(mTrainBookCacheBean);
			cancelOtherSession(TAG, senderModel.getToken());
			loadingLayout.hideError();

			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
							senderModel);
			builder.setJumpFirst(false);
			if (hasProgress) {
				String processText = "请稍候...";
				builder.setbShowProcess(hasProgress).setProcessText(processText)
								.setbShowCover(true);
			}
			// Station taps stay off until one of the load handlers enables them again.
			trainInfoView.setStationClickable(false);
			CtripBussinessExchangeModel exchangeModel = builder.create();
			exchangeModel.addServerInterface(trainInfoServerInterface);
			CtripServerManager.getTargetNow(exchangeModel, TrainBookFragment.this,
							(CtripBaseActivityV2) getActivity());
		}
	}

	/**
	 * Listens on the local broadcast for native pages that report a phone code or a verify code.
	 */
	private void registerNativeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
		if (nativePageReceiver != null) {
			LocalBroadcastManager.getInstance(
							getActivity().getApplicationContext()).registerReceiver(
							nativePageReceiver, intentFilter);
		}
	}

	private void unregisterNativeReceiver() {
		if (nativePageReceiver != null) {
			LocalBroadcastManager.getInstance(
							getActivity().getApplicationContext())
							.unregisterReceiver(nativePageReceiver);
		}
	}

	/**
	 * Parses the "info" extra, for example
	 * {"pageName":"train6_book_phonecode","jsonStr":"{\"code\":\"123456\"}"}, which stores code
	 * 123456 and sets the flag onResume acts on. The verify code page only sets its flag, and bad
	 * JSON is printed and ignored.
	 */
	private BroadcastReceiver nativePageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("TAG_UPDATE_NATIVE_PAGE".equals(action)) {
				String nativeInfo = intent.getStringExtra("info");
				if (!StringUtil.emptyOrNull(nativeInfo)) {
					try {
						JSONObject jsonObject = new JSONObject(nativeInfo);
						String pageName = jsonObject.optString("pageName");
						String jsonStr = jsonObject.optString("jsonStr");
						if (pageName
										.equalsIgnoreCase("train6_book_phonecode")
										&& !StringUtil.emptyOrNull(jsonStr)) {
							JSONObject jsonObject2 = new JSONObject(jsonStr);
							phoneCodeFlag = true;
							phoneCode = jsonObject2.optString("code");
							autoDoNextActionByPhoneCode = true;
						} else if (pageName
										.equalsIgnoreCase("train_book_verifycode")) {
							autoDoNextActionByVerifycode = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	/**
	 * Unregisters the native page receiver that onActivityCreated registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterNativeReceiver();
	}
}
