/*
 * Shows the sale packages (combos) supplied by the target order fragment, lets the user pick one,
 * and writes the choice and invoice settings back to that fragment. onActivityCreated reads the
 * arguments, binds to the target fragment, copies its combo list and current selection, builds one
 * row per combo, registers a broadcast receiver and loads the hint config. Row and OK clicks
 * either divert by actionCode to an H5 page or login, or select and submit the package, possibly
 * after a confirmation dialog. The receiver applies rules returned by an H5 page. A child
 * insurance fragment edits the invoice and reports back through setWriteInvoice.
 */
package ctrip.android.train.part.view.fragment;

import ctrip.android.train.part.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.helper.TrainNoticeHelper;
import ctrip.android.train.part.view.widget.TrainOrderComboItemView;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.widget.TrainNoticeLayout;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives clicks for the back, OK and invoice views, plus dialog button callbacks that are told
 * apart by their tag strings.
 */
public class TrainOrderComboFragment extends TrainServiceFragment implements
		View.OnClickListener, CtripExcuteDialogFragmentCallBack,
		CtripSingleDialogFragmentCallBack {
	public static final String TAG = "TrainOrderComboFragment";
	/**
	 * Argument key for the notice text; a missing or empty value hides the notice layout.
	 */
	public static final String KEY_COMBO_NOTICE = "ComboNotice";
	/**
	 * Argument key; true makes getTargetFragment be cast to Train6OrderFragment, false to
	 * TrainOrderFragment, so a mismatch with the real target throws ClassCastException.
	 */
	public static final String TAG_LAST_PAGE_12306 = "last_page";
	/**
	 * Dialog tag passed to showErrorDialog when the target rejects a package.
	 */
	public static final String TAG_CAN_NOT_BUY_DIALOG = "cannotbuy";
	/**
	 * Argument key; together with the hint config and a zero price it makes OK ask for
	 * confirmation before submitting.
	 */
	public static final String IS_ROB_TICKET = "is_rob_ticket";

	private TrainNoticeLayout noticeLayout;
	private LinearLayout comboContainer;
	private String comboNotice;
	/**
	 * Source of the combo list and selection, and receiver of the final choice; null when no
	 * target fragment was set.
	 */
	private TrainServiceFragment targetFragment;
	private RelativeLayout infoLayout;
	private FrameLayout backLayout;
	private FrameLayout okLayout;

	/**
	 * Tag of the free-package confirmation dialog, matched ignoring case in the dialog callbacks.
	 */
	private final String noSalePackageTag = "Tag_No_SalePackage_Sel";

	/**
	 * Replaced by the target's list in onActivityCreated; each row's click views carry their index
	 * into this list as a tag.
	 */
	private ArrayList<TrainSalePackageInfoViewModel> comboList = new ArrayList<TrainSalePackageInfoViewModel>();
	private TrainSalePackageInfoViewModel selectedCombo = null;

   /**
    * Filled by populateComboList with every combo that has a description URL or description text;
    * each rebuild appends again.
    */
   ArrayList<TrainSalePackageInfoViewModel> explainableCombos=new ArrayList<TrainSalePackageInfoViewModel>();
	/**
	 * Last row clicked, whatever its actionCode; rule_2 hands it to the target, and the invoice
	 * title is read from it once set.
	 */
	private TrainSalePackageInfoViewModel clickedCombo = null;
	private ArrayList<TrainOrderComboItemView> comboItemViews = null;
	private LinearLayout invoiceLayout = null;
	private CtripCommonInfoBar invoiceInfoBar = null;
	/**
	 * Starts from the IS_NEED_INVOICE argument and is replaced by setWriteInvoice; it picks the
	 * value text on the invoice bar.
	 */
	private boolean needInvoice = false;
	private boolean isLastPage = false;
	private boolean isRobTicket = false;

	/**
	 * Read from the "invoice_title" argument; its title is used for the invoice bar until a row is
	 * clicked.
	 */
	private TrainSalePackageInfoViewModel invoiceCombo = null;
	private TrainOrderInsuranceFragment insuranceFragment = null;
	/**
	 * writeInvoice, invoiceWritten and invoiceAddress cache the last setWriteInvoice call so
	 * submitCombo can send them again.
	 */
	private boolean writeInvoice;
	private boolean invoiceWritten;
	private CustomerAddressItemModel invoiceAddress = new CustomerAddressItemModel();

	/**
	 * Expects the bundle keys read in onActivityCreated.
	 */
	public static TrainOrderComboFragment newInstance(Bundle bundle) {
		TrainOrderComboFragment fragment = new TrainOrderComboFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Handles a tap on a row; the row's tag is its index into comboList.
	 */
	private View.OnClickListener comboClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_item");
			if (!CheckDoubleClick.isFastDoubleClick()) {
				if (v instanceof RelativeLayout) {
					if (v.getTag() instanceof Integer) {

						int position = (Integer) (v.getTag());
						// Rejects a tag outside comboList, for example index 3 when only 3 combos
						// exist.
						if (comboList != null && position < comboList.size()
								&& position > -1) {
							clickedCombo = comboList.get(position);
							if (targetFragment != null) {
								// Logs "c_combo" when the clicked package has no invoice title and
								// "c_no_combo" when it has one.
								CtripActionLogUtil
										.logCode(StringUtil
												.emptyOrNull(clickedCombo.invoiceTitle) ? "c_combo"
												: "c_no_combo");
								CtripActionLogUtil
										.logCode("c_item_price_"
												+ clickedCombo.unitPrice
														.getPriceValueForDisplay());
								// Codes 1, 2 and 3 only open a page or login and leave
								// selectedCombo and the highlight unchanged; any other code is
								// treated as a selectable package.
								if (clickedCombo.actionCode == 1) {// 无保险
									openNoInsuranceH5();
								} else if (clickedCombo.actionCode == 2) {// 登录
									loginFor12306();
								} else if (clickedCombo.actionCode == 3) { // 无保险-夜间 -h5
									openNoInsuranceNightH5();
								} else {
									// The invoice area is shown only for a package that carries an
									// invoice title.
									if (StringUtil
											.emptyOrNull(clickedCombo.invoiceTitle)) {
										invoiceLayout.setVisibility(View.GONE);
									} else {
										invoiceLayout
												.setVisibility(View.VISIBLE);
									}

									selectedCombo = comboList.get(position);
									// The target decides whether the package may be bought; only
									// then is the row highlighted, otherwise the package's errMsg
									// is shown in a dialog.
									if (targetFragment
											.isSelectedSalePackageOK(selectedCombo)) {
										selectComboItem(position);
									} else {
										showCannotBuyDialog(selectedCombo);
									}
								}
							}

						}
					}
				}
			}

		}

	};

	/**
	 * Handles a tap on a row's explanation view, whose tag also holds the comboList index.
	 */
	private View.OnClickListener comboExplanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!CheckDoubleClick.isFastDoubleClick()) {
				if (v instanceof RelativeLayout) {
					if (v.getTag() instanceof Integer) {
						int position = (Integer) v.getTag();
						onComboExplanClick(position);

					}
				}
			}

		}
	};

	/**
	 * Highlights the row whose click view tag equals position and clears every other row; with 4
	 * rows and position 2, only row 2 stays selected.
	 */
	private void selectComboItem(int position) {
		if (comboItemViews == null || comboItemViews.size() == 0)
			return;

		for (TrainOrderComboItemView comboItem : comboItemViews) {
			if ((Integer) comboItem.getmComboClickView().getTag() == position) {
				comboItem.setmIsSelected(true);
			} else {
				comboItem.setmIsSelected(false);
			}
		}
	}

	/**
	 * Closes the target's activity with RESULT_OK; nothing happens when the target or its activity
	 * is gone.
	 */
	public void onLoginSuccess() {
		if (targetFragment != null && targetFragment.getActivity() != null) {
			targetFragment.getActivity().setResult(Activity.RESULT_OK, null);
			targetFragment.getActivity().finish();
		}
	}

	/**
	 * A description URL takes priority and is opened by PubFun.jumpByUrl; without one, the
	 * description text is shown as a notice; an out-of-range position leaves both empty, so
	 * nothing is shown.
	 */
	public void onComboExplanClick(int position) {
		String title = "";
		String descContent = "";
		String httpUrl = "";
		if (position > -1 && comboList!=null&&position < comboList.size()) {
			 descContent = comboList.get(position).packageProductDescription;
			 title = comboList.get(position).packageProductTitle;
			 httpUrl = comboList.get(position).packageDescUrl;
		}

		if (StringUtil.emptyOrNull(httpUrl)) {
			if (!StringUtil.emptyOrNull(descContent)) {
				TrainNoticeHelper.showNotice(getActivity(), title, descContent);
			}
		} else {
			PubFun.jumpByUrl(httpUrl, title);
		}

	}

	/**
	 * Inflates the layout, keeps the views used later and routes the back, OK and invoice bar
	 * clicks to onClick; the invoice bar starts with the "no invoice needed" text.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PageCode = "train_combo";

		View fragmentView = inflater.inflate(R.layout.train_order_combo_fg,
				null);
		noticeLayout = (TrainNoticeLayout) fragmentView
				.findViewById(R.id.train_order_combo_notice_layout);
		comboContainer = (LinearLayout) fragmentView
				.findViewById(R.id.train_order_combo_container);
		invoiceLayout = (LinearLayout) fragmentView
				.findViewById(R.id.train_order_combo_invoice_layout);
		invoiceInfoBar = (CtripCommonInfoBar) fragmentView
				.findViewById(R.id.train_order_combo_invoice_title);
		invoiceInfoBar.setValueText(PubFun.getMyString(getActivity(),
				R.string.combo_not_need_invoice));
		infoLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.train_order_combo_main);
		backLayout = (FrameLayout) fragmentView
				.findViewById(R.id.train_order_cancel_combo_layout);
		okLayout = (FrameLayout) fragmentView
				.findViewById(R.id.train_order_submit_combo_layout);
		backLayout.setOnClickListener(this);
		okLayout.setOnClickListener(this);
		invoiceInfoBar.setOnClickListener(this);

		return fragmentView;
	}

	/**
	 * Arguments are read first because isLastPage decides the cast of the target, and the list is
	 * copied before refreshViews draws it; the receiver registered here is removed in onDestroy.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// A missing notice is stored as "" so refreshViews hides the notice layout.
			comboNotice = StringUtil.emptyOrNull(bundle
					.getString(KEY_COMBO_NOTICE)) ? "" : bundle
					.getString(KEY_COMBO_NOTICE);
			needInvoice = bundle.getBoolean("IS_NEED_INVOICE");
			invoiceCombo = (TrainSalePackageInfoViewModel) bundle.getSerializable("invoice_title");
			isLastPage = bundle.getBoolean(TAG_LAST_PAGE_12306, false);
			isRobTicket = bundle.getBoolean(IS_ROB_TICKET, false);
		}
		if (isLastPage) {
			targetFragment = (Train6OrderFragment) getTargetFragment();
		} else {
			targetFragment = (TrainOrderFragment) getTargetFragment();
		}
		if (targetFragment != null) {
			comboList = targetFragment.getComboListData();
			selectedCombo = targetFragment.getSelectedCombo();
		}

		refreshViews();

		registerNoInsuranceReceiver();

		loadSalePackageConfig();
	}

	// 例如： 购买套餐，尊享云端超高速抢票服务，抢票更快，成功率更高哦。|暂不购买|愿意购买
	private boolean isSalePackageHint = false;
	/**
	 * Split hint parts; stays null when the hint is disabled, which also prevents the confirmation
	 * dialog.
	 */
	private String[] noSalePackageArray = null;

	/**
	 * The hint counts as enabled unless the config value equals "false" ignoring case, so a
	 * missing value enables it. The text is split on "|", and onClick uses it only when exactly
	 * three parts result; "a|b|c" qualifies, a text without "|" gives one part and is skipped.
	 */
	private void loadSalePackageConfig() {
		String SalePackageHintStatus = TrainDBUtil.getDictConfigValue(
				"ctrip.config.train", "train.salepackage.hint2");
		isSalePackageHint = StringUtil.emptyOrNull(SalePackageHintStatus)
				|| !SalePackageHintStatus.equalsIgnoreCase("false");
		if (isSalePackageHint) {
			// 例如： 购买套餐，尊享云端超高速抢票服务，抢票更快，成功率更高哦。
			String salePackageHint = TrainDBUtil.getDictConfigValue(
					"ctrip.config.train.note", "rob.no.salepackage");
			salePackageHint = StringUtil.emptyOrNull(salePackageHint) ?
					"购买套餐，尊享快行云端超高速抢票服务，抢票更快，成功率更高哦。|暂不购买|愿意购买"
					: salePackageHint;
			noSalePackageArray = salePackageHint.split("\\|");
		}
	}

	/**
	 * Redraws the notice, the rows and the invoice bar from the current fields, so it also serves
	 * to re-render after selectedCombo changes.
	 */
	private void refreshViews() {
		if (!StringUtil.emptyOrNull(comboNotice)) {
			noticeLayout.setVisibility(View.VISIBLE);
			noticeLayout.setNotice(comboNotice);
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
		populateComboList();
		refreshInvoiceTitle();
	}

	/**
	 * A null model shows no dialog.
	 */
	private void showCannotBuyDialog(TrainSalePackageInfoViewModel model) {
		if (model != null)
			TrainDialogUtil.showErrorDialog(this, model.errMsg, TAG_CAN_NOT_BUY_DIALOG);
	}

	/**
	 * Rebuilds every row from comboList, enclosed by one divider above and one below. An empty or
	 * null list only hides the container and keeps the previous comboItemViews.
	 */
	private void populateComboList() {
		if (this.comboList==null||this.comboList.size() < 1) {
			comboContainer.setVisibility(View.GONE);
			return;
		}
		comboContainer.setVisibility(View.VISIBLE);
		comboContainer.removeAllViews();
		comboItemViews = new ArrayList<TrainOrderComboItemView>();
		TrainOrderComboItemView comboItem;
		int cunt = comboList.size();
		TrainSalePackageInfoViewModel comboData = null;
		comboContainer.addView(createDivider());
		for (int i = 0; i < comboList.size(); i++) {
			comboData = comboList.get(i);
			comboItem = new TrainOrderComboItemView(getActivity());

			// Both click views get index i so the listeners can map a tap back to comboList.
			comboItem.getmComboClickView().setTag(i);
			comboItem.getmCombointroClickView().setTag(i);
			comboItem.bindData(comboData.packageName, comboData.unitPrice,
					comboData.packageDetail, comboData.packageSubTitle,
					comboData.packageTags);

			comboItem.getmComboClickView().setOnClickListener(comboClickListener);
			comboItem.getmCombointroClickView().setOnClickListener(
					comboExplanListener);
			// Matching by packageID lets the highlight follow a selection object that is a
			// different instance from the list entry.
			if (selectedCombo != null
					&& comboData.packageID == selectedCombo.packageID) {
				comboItem.setmIsSelected(true);
				if (StringUtil
						.emptyOrNull(comboList.get(i).invoiceTitle)) {
					invoiceLayout.setVisibility(View.GONE);
				} else {
					invoiceLayout.setVisibility(View.VISIBLE);
				}
			}
			comboContainer.addView(comboItem);
			comboItemViews.add(comboItem);
			// The last row hides its own line because the closing divider follows it.
			if (i == cunt - 1) {
				comboItem.setLineVisible(false);
			}
			// With neither a URL nor a description, the explanation view is INVISIBLE, so it keeps
			// its space and the rows stay aligned.
			if (StringUtil.emptyOrNull(comboData.packageDescUrl)
					&& StringUtil.emptyOrNull(comboData.packageProductDescription))
				comboItem.getmCombointroClickView().setVisibility(View.INVISIBLE);
			else{
				explainableCombos.add(comboData);
				comboItem.getmCombointroClickView().setVisibility(View.VISIBLE);
			}

		}
		comboContainer.addView(createDivider());
	}

	/**
	 * Builds a full-width divider one pixel tall.
	 */
	private View createDivider() {
		View divider = new View(getActivity());
		divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		divider.setBackgroundResource(R.color.train_gray_CCCCCC);
		return divider;
	}

	/**
	 * Removes both receiver registrations made in onActivityCreated.
	 */
	public void onDestroy() {
		super.onDestroy();

		unregisterNoInsuranceReceiver();
	}

	/**
	 * Opens the H5 container with the train model; the night variant below differs only in
	 * trainActionType and the logged code.
	 */
	private void openNoInsuranceH5() {
		CtripActionLogUtil.logCode("c_no_insurance");
		H5JumpModel.H5JumpModelBuilder modelBuilder = new H5JumpModel.H5JumpModelBuilder();
		modelBuilder.type = "train";
		modelBuilder.modelType = 3;
		modelBuilder.trainActionType = 19;
		H5JumpModel model = modelBuilder.creator();
		CtripH5Manager.goToH5Container(getActivity(), model);
	}

	private void openNoInsuranceNightH5() {
		CtripActionLogUtil.logCode("c_no_insurance_night");
		H5JumpModel.H5JumpModelBuilder modelBuilder = new H5JumpModel.H5JumpModelBuilder();
		modelBuilder.type = "train";
		modelBuilder.modelType = 3;
		modelBuilder.trainActionType = 21;
		H5JumpModel model = modelBuilder.creator();
		CtripH5Manager.goToH5Container(getActivity(), model);
	}

	/**
	 * Registers the same receiver twice, with LocalBroadcastManager and with the activity; from
	 * TIRAMISU on, RECEIVER_NOT_EXPORTED keeps the activity registration from receiving other
	 * apps' broadcasts.
	 */
	private void registerNoInsuranceReceiver() {
		LogUtil.e("registerNoInsuranceReceiver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("TAG_UPDATE_NATIVE_PAGE");
		LocalBroadcastManager
				.getInstance(getActivity().getApplicationContext())
				.registerReceiver(updateReceiver, filter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(updateReceiver, filter);
		}
	}

	/**
	 * The activity registration is removed in a try block because unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private void unregisterNoInsuranceReceiver() {
		LogUtil.e("unRegisterNoInsuranceReceiver");
		if (updateReceiver != null) {
			LocalBroadcastManager
					.getInstance(getActivity().getApplicationContext())
					.unregisterReceiver(updateReceiver);
			try {
				getActivity().unregisterReceiver(updateReceiver);
			} catch (IllegalArgumentException e) {
				LogUtil.e("unRegisterNoInsuranceReceiver fail");
			}
		}
	}

	public void onResume() {
		super.onResume();

	}

	/**
	 * Asks the target to hide its combo section; used after rule_1 and rule_2.
	 */
	private void hideComboLayout() {
		if (targetFragment != null) {
			targetFragment.setComboLayoutVisibility(false);
		}
	}

	/**
	 * Picks the first combo whose priceValue is not 0; prices 0, 20, 30 select the 20 one. If
	 * every price is 0, selectedCombo keeps its previous value.
	 */
	private void selectFirstPaidCombo() {
		if (this.comboList != null) {
			for (TrainSalePackageInfoViewModel combo : comboList) {
				if (combo.unitPrice.priceValue == 0) {
					continue;
				}
				selectedCombo = combo;
				return;
			}
		}
	}

	/**
	 * Expects an "info" extra holding JSON with pageName and jsonStr, where jsonStr is itself JSON
	 * with a rule; only the page "train_insurance_rule" is acted on.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A fragment detached from its activity ignores the broadcast.
			if (getActivity() == null)
				return;
			String action = intent.getAction();
			if ("TAG_UPDATE_NATIVE_PAGE".equals(action)) {
				String result = intent.getStringExtra("info");

				if (StringUtil.emptyOrNull(result)) {
					return;
				}

				try {
					try {
						JSONObject resultobj = new JSONObject(result);
						String pageName = resultobj.optString("pageName");

						if (!StringUtil.emptyOrNull(pageName)
								&& pageName
										.equalsIgnoreCase("train_insurance_rule")) {
							String jsonStr = resultobj.optString("jsonStr");
							// A missing jsonStr becomes "", which org.json rejects with a
							// JSONException that the catch below logs.
							JSONObject jsonObj = new JSONObject(jsonStr);
							String rule = jsonObj.optString("rule");
							CtripActionLogUtil.logCode("c_" + rule);

							// 每次点击都使用第一个挂了套餐映射的保险
							if (rule.equalsIgnoreCase("rule_1")) {
								// rule_1 hands the target the first paid combo, or the current
								// selection if none is paid.
								selectFirstPaidCombo();
								targetFragment.setSelectedCombo(selectedCombo);

								hideComboLayout();
							} else if (rule.equalsIgnoreCase("rule_2")) {
								// rule_2 hands over the row that was last clicked, which may be
								// the row whose actionCode opened this page.
								targetFragment.setSelectedCombo(clickedCombo);

								hideComboLayout();
							} else if (rule.equalsIgnoreCase("rule_3")) {
								// rule_3 closes the target's activity with RESULT_OK.
								targetFragment.getActivity().setResult(
										Activity.RESULT_OK, null);
								targetFragment.getActivity().finish();
							}

							CtripActionLogUtil.logCode(rule);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Throwable e) {

					throw e;
				}

			}
		}
	};

	/**
	 * Passes needInvoice and the invoice title (from the clicked combo, otherwise from
	 * invoiceCombo) to a new insurance fragment. Setting this as its target lets it report back
	 * through setWriteInvoice; it is added into this fragment's own container id with tag
	 * "Train_Invoice_Fg".
	 */
	private void showInsuranceFragment() {
		if (getActivity() == null)
			return;

		String invoiceTitle = null;
		if (clickedCombo == null) {
			invoiceTitle = invoiceCombo.invoiceTitle;
		} else {
			invoiceTitle = clickedCombo.invoiceTitle;
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean(TrainOrderInsuranceFragment.IS_NEED_INVOICE, needInvoice);
		bundle.putString(TrainOrderInsuranceFragment.INVOICE_TITLE,
				invoiceTitle);
		insuranceFragment = TrainOrderInsuranceFragment.newInstance(bundle);
		insuranceFragment.setTargetFragment(this, 0);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		if (fm != null) {
			CtripFragmentExchangeController.addFragment(fm, insuranceFragment,
					getId(), "Train_Invoice_Fg");
		}
	}

	/**
	 * True only after showInsuranceFragment has run and that fragment is visible.
	 */
	public boolean isInsuranceShow() {
		return insuranceFragment != null && insuranceFragment.isVisible();
	}

	/**
	 * Expects showInsuranceFragment to have run, since insuranceFragment is null before that.
	 */
	public void dismissInsurance() {
		insuranceFragment.dismissSelf();
	}

	/**
	 * Only a true writeInvoice updates needInvoice and the invoice bar text; the values are cached
	 * either way and forwarded to the target at once, and submitCombo forwards them again.
	 */
	public void setWriteInvoice(boolean writeInvoice, boolean need,
			CustomerAddressItemModel invoiceAddress) {
		if (writeInvoice) {
			needInvoice = need;
			refreshInvoiceTitle();
		}
		this.writeInvoice = writeInvoice;
		invoiceWritten = need;
		this.invoiceAddress = invoiceAddress;

		targetFragment.setWriteInvoice(writeInvoice, need, invoiceAddress);
	}

	/**
	 * Shows the bar with the title and a "need" or "not need" value when the title is non-empty;
	 * an empty title leaves the bar as it was.
	 */
	private void refreshInvoiceTitle() {
		String invoiceTitle = null;
		if (clickedCombo == null) {
			invoiceTitle = invoiceCombo.invoiceTitle;
		} else {
			invoiceTitle = clickedCombo.invoiceTitle;
		}

		boolean showInvoice = !StringUtil.emptyOrNull(invoiceTitle);
		if (showInvoice) {
			invoiceInfoBar.setLabelText(invoiceTitle);
			invoiceInfoBar.setVisibility(View.VISIBLE);
			if (needInvoice) {
				invoiceInfoBar.setValueText(PubFun.getMyString(getActivity(),
						R.string.need_invoice));
			} else {
				invoiceInfoBar.setValueText(PubFun.getMyString(getActivity(),
						R.string.combo_not_need_invoice));
			}
		}

	}

	/**
	 * Reads the address from the target, not from the cached invoiceAddress.
	 */
	public CustomerAddressItemModel getInvoiceAddress() {

		return targetFragment.getInvoiceAddress();
	}

	/**
	 * Multiplies the selected package's unit price by the passenger count and clamps negatives to
	 * 0; 20 with 3 passengers gives 60.
	 */
	public int getInsuranceMoneyValue() {
		int moneyValue = selectedCombo.unitPrice.priceValue
				* targetFragment.getSelectPassengerCount();

		return moneyValue <= 0 ? 0 : moneyValue;
	}

	/**
	 * Back dismisses without writing anything. OK repeats the actionCode diversion of row clicks,
	 * then either asks for confirmation or submits. The invoice views open the insurance fragment.
	 */
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.train_order_cancel_combo_layout) {
			CtripActionLogUtil.logCode("c_back");
			dismissSelf();
		} else if (id == R.id.train_order_submit_combo_layout) {
			CtripActionLogUtil.logCode("c_ok");
			if (selectedCombo.actionCode == 1) {// 无保险
				openNoInsuranceH5();
			} else if (selectedCombo.actionCode == 2) {// 登录
				loginFor12306();
			} else if (selectedCombo.actionCode == 3) { // 无保险-夜间 -h5
				openNoInsuranceNightH5();
			} else {
				// The confirmation appears only for rob-ticket orders with the hint enabled, a
				// package priced 0 and a three-part hint text.
				if (isRobTicket && isSalePackageHint
								&& selectedCombo.unitPrice.priceValue == 0
								&& noSalePackageArray != null && noSalePackageArray.length == 3) {

					TrainDialogUtil.showCommonExcuteDialog(this,
							noSalePackageArray[0], noSalePackageArray[2],
							noSalePackageArray[1], noSalePackageTag);
				} else {
					submitCombo();
				}
			}

		} else if (id == R.id.train_order_combo_invoice_layout
				|| id == R.id.train_order_combo_invoice_title) {
			CtripActionLogUtil.logCode("c_insurance_invoice");
			showInsuranceFragment();
		}
	}

	/**
	 * Writes the selection and the cached invoice state to the target, then closes this fragment.
	 */
	private void submitCombo() {
		targetFragment.setSelectedCombo(selectedCombo);
		targetFragment.setWriteInvoice(writeInvoice, invoiceWritten,
				invoiceAddress);

		dismissSelf();
	}

	/**
	 * Starts login through the inherited goto12306LoginActivity.
	 */
	private void loginFor12306() {
		Train6LoginViewModel viewModel = new Train6LoginViewModel();
		viewModel.isChanageAccount = false;
		viewModel.isEditUserAccount = true;
		goto12306LoginActivity();
	}

	@Override
	public void onSingleBtnClick(String tag) {
	}

	/**
	 * On the free-package dialog, selects the first combo and redraws, so the user stays on the
	 * list with that row highlighted instead of submitting.
	 */
	@Override
	public void onPositiveBtnClick(String tag) {
		super.onPositiveBtnClick(tag);
		if (tag.equalsIgnoreCase(noSalePackageTag)) {
			CtripActionLogUtil.logCode("c_nopacksge_choose");
			selectedCombo = comboList.get(0);// 默认选择一个
			refreshViews();

			return;
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		super.onNegtiveBtnClick(tag);
		if (tag.equalsIgnoreCase(noSalePackageTag)) {
			CtripActionLogUtil.logCode("c_nopacksge_continue");
			submitCombo();
			return;
		}

	}
}
