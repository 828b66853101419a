/*
 * Adds a personal-customization panel to the train order form: the customer picks a preference
 * type (window, berth position, connected seats or GDSeat chosen on a seat-choosing screen), and
 * the form turns that choice into a text remark stored on the order cache. onCreateView decides
 * which controls show for the cached type. The up/down counter and the passenger callback keep a
 * ticket count between 1 and the passenger count, and the seat-choosing activity supplies the
 * chosen-seat list. Once the base class accepts a submit, enterCreditCardDealData may first ask a
 * strict down-berth customer to reconsider, then calls initPageState to write deliveryRemark.
 * Throughout, the accept switch selects a strict remark when off and a lenient preference remark
 * when on.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.part.cachebean.TrainCustomOrderCacheBean;
import ctrip.android.train.part.view.activity.TrainChooseSeatActivity;
import ctrip.android.train.part.view.model.TrainSeatChooseModel;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainInfoModelHelper;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Relies on the base cache being a TrainCustomOrderCacheBean; onCreateView casts it, and later
 * methods other than initPageState read customOrderCache without a null check.
 */
public class TrainOrderForCustomFragment extends TrainOrderFragment {

	public static final String TAG = "TrainOrderForCustomFragment";
	/**
	 * Passed to the hosting activity's startActivityForResult in fillContactPhone, so the seat
	 * result arrives at the activity's onActivityResult, not this fragment's.
	 */
	public static final int GDSEAT_CHOOSESEAT_REQUESTCODE = 10001;

	/**
	 * Tickets the customer requires to meet the preference. The counter buttons keep it within
	 * 1..mCustomMaxNums, onFillPassengerOver clamps it, and the strict remark in initPageState
	 * inserts it.
	 */
	protected int mCustomNums = 1;
	/**
	 * Upper bound for mCustomNums: the selected passenger count, but never below 1.
	 */
	protected int mCustomMaxNums = 1;
	protected TrainSettingSwitchBar mCustomAcceptSwitcher;
	protected TextView mCustomGuideTips;
	protected ImageView mCustomUp, mCustomDown, mCustomTicketArrow;
	protected CtripTextView mCustomTicketNums, mCustomTicketType;
	/**
	 * Same object as the base class's mTrainOrderCacheBean, cast once in onCreateView; seat
	 * choices and the built deliveryRemark are written to it.
	 */
	private TrainCustomOrderCacheBean customOrderCache;

	protected LinearLayout mCustomLayout, mCustomCounterLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before super.onCreateView runs, so the page code is already assigned while the base
		// view is built.
		this.PageCode = "train_custom_order";
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Throws ClassCastException if the base cache is not a TrainCustomOrderCacheBean.
		customOrderCache = (TrainCustomOrderCacheBean) mTrainOrderCacheBean;

		mCustomLayout = (LinearLayout) v.findViewById(R.id.train_order_custom_layout);
		mCustomTicketNums = (CtripTextView) v.findViewById(R.id.train_order_custom_nums);
		mCustomTicketType = (CtripTextView) v.findViewById(R.id.train_order_custom_type);
		mCustomTicketArrow = (ImageView) v.findViewById(R.id.train_order_custom_arrow);
		mCustomUp = (ImageView) v.findViewById(R.id.train_order_custom_up);
		mCustomDown = (ImageView) v.findViewById(R.id.train_order_custom_down);
		mCustomAcceptSwitcher = (TrainSettingSwitchBar) v.findViewById(R.id.train_order_custom_accept_switcher);
		mCustomGuideTips = (TextView) v.findViewById(R.id.train_order_custom_guide_tips);
		// The listener only logs the toggle; the switch state itself is read later, when the
		// remark is built.
		mCustomAcceptSwitcher.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					CtripActionLogUtil.logCode("c_open_defaultticket");
				} else {
					CtripActionLogUtil.logCode("c_close_defaultticket");
				}
			}
		});

		mCustomCounterLayout = (LinearLayout) v.findViewById(R.id.train_order_counter);

		// Non-personal orders and Classics show no custom panel; every other type shows it.
		if (!customOrderCache.isPersonalCustomOrder()
				|| customOrderCache.personalCustomOrderType.equals(TrainPersonalCustomEnum.Classics)) {
			mCustomLayout.setVisibility(View.GONE);
			mCustomGuideTips.setVisibility(View.GONE);
		} else {
			mCustomLayout.setVisibility(View.VISIBLE);
			mCustomAcceptSwitcher.setLabelText(customOrderCache.personalCustomOrderType.defaultHintSubTitle);
			// ConnectSeat and GDSeat have no ticket counter. Only GDSeat makes the type label
			// clickable, with an arrow, to open the seat chooser.
			if (customOrderCache.personalCustomOrderType.equals(TrainPersonalCustomEnum.ConnectSeat)
					|| customOrderCache.personalCustomOrderType.equals(TrainPersonalCustomEnum.GDSeat)) {
				mCustomCounterLayout.setVisibility(View.GONE);
				if (customOrderCache.personalCustomOrderType.equals(TrainPersonalCustomEnum.ConnectSeat)) {
					mCustomTicketType.setText(getMyString(1359413756));
				} else {
					mCustomTicketType.setText(getMyString(1359413757));
					mCustomTicketType.setOnClickListener(this);
					mCustomTicketType.setGravity(Gravity.CENTER_VERTICAL);
					mCustomTicketArrow.setVisibility(View.VISIBLE);
				}
			} else {
				// Every remaining type gets the counter; onClick handles the up and down clicks.
				mCustomCounterLayout.setVisibility(View.VISIBLE);
				mCustomUp.setOnClickListener(this);
				mCustomDown.setOnClickListener(this);
				mCustomTicketType.setText(customOrderCache.personalCustomOrderType.type);
			}
			// The switch starts off. It is turned on when isGuiderDelievyTicket is set or the type
			// is GDSeat, so GDSeat orders default to the lenient remark.
			mCustomAcceptSwitcher.setSwitchChecked(false);
			if (customOrderCache.isGuiderDelievyTicket) {
				mCustomAcceptSwitcher.setSwitchChecked(true);
			}

			if (customOrderCache.isPersonalCustomOrder()
					&& customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.GDSeat) {
				mCustomAcceptSwitcher.setSwitchChecked(true);
			}
			// Tip text comes from dictionary config; a null or empty value hides the tip line.
			String tips = getGuideTip(customOrderCache.personalCustomOrderType);
			if (StringUtil.emptyOrNull(tips)) {
				mCustomGuideTips.setVisibility(View.GONE);
			} else {
				mCustomGuideTips.setVisibility(View.VISIBLE);
				mCustomGuideTips.setText(tips);
			}
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.train_order_custom_up) {
			CtripActionLogUtil.logCode("c_customnum_add");
			// The click is logged even at the limit, but the count then stays put. Example: with
			// max 3 and count 3, it remains 3.
			if (mCustomNums == mCustomMaxNums) {
				return;
			} else {
				mCustomNums++;
				refreshAccountBindBar();
				return;
			}

		} else if (viewId == R.id.train_order_custom_down) {
			CtripActionLogUtil.logCode("c_customnum_reduce");
			// The count never goes below 1.
			if (mCustomNums == 1) {
				return;
			} else {
				mCustomNums--;
				refreshAccountBindBar();
				return;
			}

		} else if (viewId == R.id.train_order_custom_type) {
			if (getActivity() == null) {
				return;
			}
			// Only an empty passenger list shows the toast; a null list is not stopped here.
			if (customOrderCache.selectPassengerList != null && customOrderCache.selectPassengerList.size() == 0) {
				CommonUtil.showToast(PubFun.getMyString(getActivity(), 1359413760));
				return;
			} else {
				// Only GDSeat sets this click listener in onCreateView; for it, the seat chooser
				// opens through fillContactPhone.
				if (customOrderCache.isPersonalCustomOrder()
						&& customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.GDSeat) {
					CtripActionLogUtil.logCode("c_order_chooseseat");
					fillContactPhone();
					return;
				}
			}
			return;
		}
	}

	@Override
	public void onPositiveBtnClick(String msg) {
		super.onPositiveBtnClick(msg);
		// The positive button of the down-berth dialog accepts other berths. The switch turns on,
		// so the next submit builds the lenient remark; nothing is submitted here.
		if (msg.equalsIgnoreCase("acceptMidSeatTip") && mCustomAcceptSwitcher != null) {
			mCustomAcceptSwitcher.setSwitchChecked(true);
		}
	}

	@Override
	public void onNegtiveBtnClick(String msg) {
		super.onNegtiveBtnClick(msg);
		// The negative button keeps down-berth only. The flag makes the next
		// enterCreditCardDealData call skip the dialog, and enterCreditCardFragmentV2 is then
		// called.
		if (msg.equalsIgnoreCase("acceptMidSeatTip")) {
			haveAcceptMidSeatTipShow = true;
			enterCreditCardFragmentV2();
		}
	}

	public static TrainOrderForCustomFragment newInstance(Bundle bundle) {
		TrainOrderForCustomFragment trainOrderFragment = new TrainOrderForCustomFragment();
		trainOrderFragment.setArguments(bundle);
		return trainOrderFragment;
	}

	@Override
	public String getTagName() {
		return TAG;
	}

	/**
	 * Builds deliveryRemark from the type, the switch state and mCustomNums. Example: WindowSeat
	 * with count 2 and the switch off stores the window must-guarantee text with 2 inserted. Types
	 * not listed here, and non-personal orders, store an empty remark.
	 */
	private void initPageState() {

		if (customOrderCache == null)
			return;

		StringBuffer deliveryToTip = new StringBuffer();

		if (customOrderCache.isPersonalCustomOrder()) {
			if (customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.WindowSeat) {
				if (!mCustomAcceptSwitcher.isSwitchChecked()) {
					deliveryToTip.append(String.format("必须至少保证%d张靠窗，否则无票，出错会造成赔款！", mCustomNums));
					CtripActionLogUtil.logCode("c_custom_windowseat_type");
				} else {
					CtripActionLogUtil.logCode("c_custom_windowseat_type_default");
					deliveryToTip.append("尽量靠窗");
				}
			} else if (customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.DownSeat) {
				if (!mCustomAcceptSwitcher.isSwitchChecked()) {
					deliveryToTip.append(String.format("必须至少保证%d张下铺，否则无票，出错会造成赔款！", mCustomNums));
					CtripActionLogUtil.logCode("c_custom_downseat_type");
				} else {
					deliveryToTip.append("优先下铺，可接受中上铺");
					CtripActionLogUtil.logCode("c_custom_downseat_type_default");
				}
			} else if (customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.UpSeat) {
				if (!mCustomAcceptSwitcher.isSwitchChecked()) {
					deliveryToTip.append(String.format("上铺！！至少保证%d张上铺，否则无票，出错会造成赔款！", mCustomNums));
					CtripActionLogUtil.logCode("c_custom_upseat_type");
				} else {
					deliveryToTip.append("优先上铺，可接受中下铺");
					CtripActionLogUtil.logCode("c_custom_upseat_type_default");
				}
			} else if (customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.MiddleSeat) {
				if (!mCustomAcceptSwitcher.isSwitchChecked()) {
					deliveryToTip.append(String.format("中铺！！至少保证%d张中铺，否则无票，出错会造成赔款！", mCustomNums));
					CtripActionLogUtil.logCode("c_custom_middleseat_type");
				} else {
					deliveryToTip.append("优先中铺，可接受上下铺");
					CtripActionLogUtil.logCode("c_custom_middleseat_type_default");
				}
			} else if (customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.ConnectSeat) {
				if (!mCustomAcceptSwitcher.isSwitchChecked()) {
					// For bed seats, connected means the same compartment; for other seats,
					// consecutive numbers.
					if (TrainInfoModelHelper.isBedSeat(customOrderCache.seatItemModel)) {
						deliveryToTip.append("必须同房，上中下无所谓，出错会造成赔款！");
					} else {
						deliveryToTip.append("必须连号，否则无票，出错会造成赔款！");
					}
					CtripActionLogUtil.logCode("c_custom_connectseat_type");
				} else {
					CtripActionLogUtil.logCode("c_custom_connectseat_type_default");
					deliveryToTip.append("尽量安排在一起");
				}
			} else if (customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.GDSeat) {
				// GDSeat needs exactly two chooser entries, with the first one chosen. Otherwise
				// it returns before writing, so the earlier deliveryRemark stays in place.
				if (customOrderCache.mChoosedGDSeatList == null || customOrderCache.mChoosedGDSeatList.size() != 2) {
					return;
				}
				if (!customOrderCache.mChoosedGDSeatList.get(0).isSeatChooseed()) {
					return;
				}

				String seatTypeName = customOrderCache.seatItemModel.seatName;
				 if (seatTypeName.equalsIgnoreCase("二等座")) {
					deliveryToTip.append(bindListeners());
				} else if (seatTypeName.equalsIgnoreCase("一等座")) {
					deliveryToTip.append(showOrderContent());
				} else if (seatTypeName.equalsIgnoreCase("商务座")) {
					deliveryToTip.append(handleOrderSuccess());
				}
			}

		}
		LogUtil.e("deliveryRemark---->" + deliveryToTip.toString());
		customOrderCache.deliveryRemark = deliveryToTip.toString();
	}

	/**
	 * The second-class remark names only the first row's seats, whatever the passenger count.
	 */
	private String bindListeners() {
		StringBuffer deliveryToTip = new StringBuffer();
		if (!mCustomAcceptSwitcher.isSwitchChecked()) {
			deliveryToTip
					.append(String.format("必须保证%s，否则无票，出错会造成赔款！",
							getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0)));
		} else {
			deliveryToTip.append(String.format("优先出%s，无法满足可随意",
					getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0)));
		}
		return deliveryToTip.toString();
	}

	/**
	 * Same shape as handleOrderSuccess but with a threshold of 5: fewer than 5 passengers name
	 * only the first row, and 5 or more add the other row. Example: 6 passengers with the switch
	 * off yield the strict text with both the 同排 and 另一排 parts.
	 */
	private String showOrderContent() {
		StringBuffer deliveryToTip = new StringBuffer();
		if (customOrderCache.selectPassengerList.size() < 5) {
			if (!mCustomAcceptSwitcher.isSwitchChecked()) {
				deliveryToTip
						.append(String.format("必须保证%s，否则无票，出错会造成赔款！",
								getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0)));
			} else {
				deliveryToTip.append(String.format("优先出%s，无法满足可随意",
						getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0)));
			}
		} else {
			if (!mCustomAcceptSwitcher.isSwitchChecked()) {
				deliveryToTip
						.append(String.format("必须保证%s，%s，否则无票，出错会造成赔款！",
								getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0),
								getSeatDescription(customOrderCache.mChoosedGDSeatList.get(1), 1)));
			} else {
				deliveryToTip.append(String.format("优先出%s，%s，无法满足可随意",
						getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0),
						getSeatDescription(customOrderCache.mChoosedGDSeatList.get(1), 1)));
			}
		}

		return deliveryToTip.toString();
	}

	private String handleOrderSuccess() {
		StringBuffer deliveryToTip = new StringBuffer();
		// Fewer than 4 passengers name only the first row. From 4 on, both rows are named.
		if (customOrderCache.selectPassengerList.size() < 4) {
			if (!mCustomAcceptSwitcher.isSwitchChecked()) {
				deliveryToTip
						.append(String.format("必须保证%s，否则无票，出错会造成赔款！",
								getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0)));
			} else {
				deliveryToTip.append(String.format("优先出%s，无法满足可随意",
						getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0)));
			}
		} else {
			if (!mCustomAcceptSwitcher.isSwitchChecked()) {
				deliveryToTip
						.append(String.format("必须保证%s，%s，否则无票，出错会造成赔款！",
								getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0),
								getSeatDescription(customOrderCache.mChoosedGDSeatList.get(1), 1)));
			} else {
				deliveryToTip.append(String.format("优先出%s，%s，无法满足可随意",
						getSeatDescription(customOrderCache.mChoosedGDSeatList.get(0), 0),
						getSeatDescription(customOrderCache.mChoosedGDSeatList.get(1), 1)));
			}
		}

		return deliveryToTip.toString();

	}

	/**
	 * Index 0 describes the same row (同排) and index 1 another row (另一排), with slashes stripped.
	 * Example: a chosen name "A/F" gives 同排AF号. A model that is not chosen yields an empty string.
	 */
	private String getSeatDescription(TrainSeatChooseModel model, int index) {
		StringBuffer deliveryToTip = new StringBuffer();
		if (index == 0 && model.isSeatChooseed()) {
			deliveryToTip.append(String.format("同排%s号", model.getSeatChoosedName().replace("/", "")));
		}

		if (index == 1 && model.isSeatChooseed()) {
			deliveryToTip.append(String.format("另一排%s号", model.getSeatChoosedName().replace("/", "")));
		}

		return deliveryToTip.toString();
	}

	@Override
	protected boolean enterCreditCardDealData() {
		// Adds checks only when the base validation passes; a false from super is returned as
		// false.
		boolean enterCreditCardDealData = super.enterCreditCardDealData();
		if (enterCreditCardDealData) {
			// A strict down-berth order gets the confirm dialog on submit. Returning false stops
			// this submit, and the dialog callbacks decide what follows.
			if (customOrderCache.isPersonalCustomOrder()
					&& customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.DownSeat
					&& !mCustomAcceptSwitcher.isSwitchChecked() && !haveAcceptMidSeatTipShow) {
				TrainDialogUtil
						.showCommonExcuteDialog(
								this,
								"目前下铺票较为紧张，接受其他席位将有助于买到车票，您真的只接受下铺并直接提交订单吗？",
								"接受其他铺位", "只要下铺", "acceptMidSeatTip");
			} else {
				// The flag is cleared so the next submit asks again; the remark is built just
				// before returning true.
				haveAcceptMidSeatTipShow = false;
				if (customOrderCache.isPersonalCustomOrder()) {
					initPageState();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onFillPassengerOver() {
		super.onFillPassengerOver();
		// Only the counter types named in isNotBind12306 track a maximum. Example: count 4 with
		// passengers reduced to 2 gives max 2 and count 2; zero passengers still give max 1.
		if (isNotBind12306()) {
			this.mCustomMaxNums = customOrderCache.selectPassengerList.size();
			if (mCustomMaxNums < 1) {
				mCustomMaxNums = 1;
			}
			if (mCustomNums > mCustomMaxNums) {
				mCustomNums = mCustomMaxNums;
			}
			refreshAccountBindBar();
		}
	}

	/**
	 * At 1 with max above 1, only up is enabled; at max above 1, only down. With max 1, both are
	 * off; otherwise both are on. The label shows the count followed by 张.
	 */
	private void refreshAccountBindBar() {
		if (isNotBind12306()) {
			if (mCustomNums == 1 && mCustomMaxNums != 1) {
				mCustomUp.setEnabled(true);
				mCustomDown.setEnabled(false);
			} else if (mCustomNums == mCustomMaxNums && mCustomMaxNums != 1) {
				mCustomUp.setEnabled(false);
				mCustomDown.setEnabled(true);
			} else if (mCustomMaxNums == 1 && mCustomNums == 1) {
				mCustomUp.setEnabled(false);
				mCustomDown.setEnabled(false);
			} else {
				mCustomUp.setEnabled(true);
				mCustomDown.setEnabled(true);
			}
			mCustomTicketNums.setText(mCustomNums + "张");
		}
	}

	/**
	 * True for exactly the four counter types: WindowSeat, DownSeat, UpSeat and MiddleSeat.
	 */
	private boolean isNotBind12306() {
		return customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.WindowSeat
				|| customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.DownSeat
				|| customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.UpSeat
				|| customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.MiddleSeat;
	}

	@Override
	protected boolean checkDeliveryInfo() {
		boolean checkDeliveryInfo = super.checkDeliveryInfo();
		// For counter types, blocks submission with a toast when the required count exceeds the
		// selected passengers.
		if (checkDeliveryInfo && customOrderCache.isPersonalCustomOrder() && isNotBind12306()
				&& mCustomNums > customOrderCache.selectPassengerList.size()) {
			CommonUtil.showToast(getMyString(1359413759));
			checkDeliveryInfo = false;
		}
		return checkDeliveryInfo;
	}

	/**
	 * MiddleSeat, DownSeat and UpSeat share one bed tip key; unlisted types return the empty
	 * default.
	 */
	private String getGuideTip(TrainPersonalCustomEnum type) {
		String tip = "";
		switch (type) {
		case WindowSeat:
			tip = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "train.custom.tip.window");
			break;
		case MiddleSeat:
		case DownSeat:
		case UpSeat:
			tip = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "train.custom.tip.bed");
			break;
		case ConnectSeat:
			tip = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "train.custom.tip.connect");
			break;
		case GDSeat:
			tip = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "train.custom.tip.gdseat");
			break;
		default:
			break;
		}
		return tip;
	}

	/**
	 * 重新设置已选中的坐席.
	 */
	@Override
	protected void resetSelectedSeat() {
		// When the number of chosen seats no longer matches the passenger count, the choices are
		// discarded and the label refreshed. Example: 2 seats chosen, then a third passenger
		// added, clears the list.
		if (customOrderCache.isPersonalCustomOrder()
				&& customOrderCache.personalCustomOrderType == TrainPersonalCustomEnum.GDSeat
				&& customOrderCache.getChoosedGDSeatListNums() != customOrderCache.selectPassengerList.size()) {
			customOrderCache.mChoosedGDSeatList.clear();
			mCustomTicketType.setText(customOrderCache.getChoosedGDSeatListName());
		}
	}

	/**
	 * 选中坐席返回.
	 */
	public void getSelectedSeatBack(ArrayList<TrainSeatChooseModel> list) {
		// Clearing before addAll makes the result replace the earlier choice rather than append to
		// it.
		customOrderCache.mChoosedGDSeatList.clear();
		customOrderCache.mChoosedGDSeatList.addAll(list);
		mCustomTicketType.setText(customOrderCache.getChoosedGDSeatListName());
	}

	private void fillContactPhone() {
		 if (getActivity() == null) {
	            return;
	        }
        // The chooser receives the current choices, the seat class name and the passenger count as
        // the number of seats to pick.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("seat_choose_list", customOrderCache.mChoosedGDSeatList);
        bundle.putString("seat_type", customOrderCache.seatItemModel.seatName);
        bundle.putInt("should_choose_num", customOrderCache.selectPassengerList.size());
        intent.putExtras(bundle);
        intent.setClass(getActivity(), TrainChooseSeatActivity.class);
        // Started from the activity, so the result carrying GDSEAT_CHOOSESEAT_REQUESTCODE reaches
        // the activity's onActivityResult; getSelectedSeatBack accepts such a returned list.
        getActivity().startActivityForResult(intent, GDSEAT_CHOOSESEAT_REQUESTCODE);
        getActivity().overridePendingTransition(2130968644,
                2130968643);
	}


}
