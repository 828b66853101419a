/*
 * Abstract base fragment for a passenger add/edit form. onCreate reads the arguments and keeps a
 * clone of the passenger model. onCreateView binds the views, installs the English-name watchers
 * and fills the views from that model. onClick routes taps to pickers and explanation popups;
 * choosing a ticket or card type runs updateTicketTypeUi/updateCardTypeUi, which decide which
 * name, card and birthday rows are visible. selectedCardType and selectedTicketType hold the
 * current choices for all of these methods. The save button runs fillDataToSave, which copies the
 * views into the model, validates it and only then calls the subclass's savePassenger.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.manager.CtripInputMethodManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainDropdownListFragment;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.component.widget.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.widget.DataVeryResult;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Subclasses must implement savePassenger and may override getLayoutId; the dialog callback
 * interfaces let pickers and popups opened with this fragment as owner call back into
 * getCustomerView and the button handlers.
 */
public abstract class TrainPassengerEditBaseFragment extends
		TrainServiceFragment implements View.OnClickListener,
		CtripCustomerFragmentCallBack,
		CtripExcuteDialogFragmentCallBack{

	/**
	 * UIKT_TEXT_MULTI_LINE is what updateCardTypeUi passes to setInputType for every card type
	 * except the ID card.
	 */
	public static final int UIKT_TEXT_MULTI_LINE = 131073;
	public static final int UIKT_NUMBERPAD = 131074;
	public static final int UIKT_PHONEPAD = 131075;

	/**
	 * Birthday as last written by the model, a default, the date picker or the ID-card parse in
	 * fillDataToSave; showBirthDayDialog converts it back to a model date to seed the picker.
	 */
	protected String dataBirthday;
	private View customDialogView;
	/**
	 * Card numbers typed so far, keyed by selectedCardType, so switching card type and back
	 * restores what was typed; a missing or empty entry reads back as "".
	 */
	private HashMap<String, String> cardValueCache=new HashMap<String, String>();

	protected TrainPassengerViewModel passengerViewModel;

	//是否是新增
	protected boolean isAdd;

	protected LayoutInflater inflater;
	protected Context context;

	protected LinearLayout parentLayout;

	protected ImageButton mTitleLeftBack;
	protected TextView mTitleTextView;
	protected Button mTitleRight;
	private Button sureButton;
	protected View birthDayLine;
	protected View wtfDivider;

	protected CtripInfoBar mTrainTicketTypeInfoBar;//票种

	protected LinearLayout mTrainPassengerNameCnLayout;
	protected CtripEditText mNameCnEdit;

	protected LinearLayout mTrainPassengerNameEnLayout;
	protected CtripEditText mNameEnFirstEdit;
	protected CtripEditText mNameEnLastEdit;

	protected Button mNameCnSwitchButton;
	protected Button mNameEnSwitchButton;
	protected TextView mNameCnIconQuestion;
	protected TextView mNameEnLastIconQuestion;


	protected LinearLayout mTrainPassengerCardLayout;
	protected CtripInfoBar mTrainCardTypeBar;//证件类型
	protected CtripEditableInfoBar mTrainCardValueBar;//证件号码
	protected CtripInfoBar mTrainBirthBar; //出生日期
	/**
	 * Tag matched case-insensitively in getCustomerView to hand out the ticket-type dialog view.
	 */
	public final String TAG_TRAIN_ORDER_CHANGE_PASSENGER_TICKET_DIALOG = "TrainOrder_ChangePassengerTicket_Type";
	private View ticketTypeDialogView;
	private View cardTypeDialogView;
	private final String cardTypeDialogTag = "train_card_type_dailog";
	protected String[] trainTicketTypeList;
	protected String[] tainCardTypeList;
	protected LinearLayout mTrainPassengerBirthLayout;
	//儿童票相关说明
	protected TextView mTrainChildExplainTextView;
	protected TextView mTrainChildTicketExplain; //儿童票相关说明的入口

	protected LinearLayout passengerLayout;//节点

	//是否打开中文输入
	protected boolean bNameInputTypeCN = true;

	//是否是12306乘客
	protected boolean is12306Passenger = false;
	/**
	 * Set once the under-12 warning has appeared, so a second save with an adult ticket skips that
	 * check and goes on to savePassenger.
	 */
	private boolean childTicketTipShown = false;


	/**
	 * Tag of the under-12 warning dialog; getCustomerView has no branch for it, so it falls
	 * through to customDialogView.
	 */
	private final String errorDialogTag="TAG_A2CTSHOW";

	/**
	 * The ID card is stored here as "身份证" even though the card bar and list show "二代身份证";
	 * comparisons across the class depend on that short form. Both fields start as "" so equals
	 * calls never see null before fillViewsFromModel runs.
	 */
	protected String selectedCardType="";
	protected String selectedTicketType="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;

		// Inflated without a parent; the fragment framework attaches the returned view itself.
		View rootView = inflater.inflate(getLayoutId(), null);
		context = getActivity();

		// Label width of 100dp converted to pixels for this screen, e.g. 300px at density 3, so
		// all four info-bar labels line up.
		int mLabelWith = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,getResources().getDisplayMetrics());
		parentLayout=(LinearLayout) rootView.findViewById(R.id.parent_layout);
		mTitleLeftBack = (ImageButton) rootView.findViewById(R.id.title_left_button);
		mTitleTextView = (TextView) rootView.findViewById(R.id.tv_head_caption);
		mTitleRight = (Button) rootView.findViewById(R.id.title_right_button);
		mTitleLeftBack.setOnClickListener(this);

		birthDayLine=rootView.findViewById(R.id.birthday_line);
		//保存按钮
		sureButton=(Button)rootView.findViewById(R.id.train6_edit_sure);
		sureButton.setOnClickListener(this);
		wtfDivider=rootView.findViewById(R.id.wth_divider);


		// Hides the keyboard as soon as the form is touched or scrolled; returning false lets the
		// event still reach the scroll view and child controls.
		rootView.findViewById(R.id.passenger_include).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						hideInputMethod();
						break;
					default:
						break;
				}

				return false;
			}
		});
		passengerLayout=(LinearLayout)rootView.findViewById(R.id.train_passenger_layout);
		mTrainTicketTypeInfoBar = (CtripInfoBar) rootView.findViewById(R.id.passenger_ticket_type_layout);
		mTrainPassengerNameCnLayout  = (LinearLayout) rootView.findViewById(R.id.passenger_name_cn_group);
		mTrainPassengerNameEnLayout = (LinearLayout) rootView.findViewById(R.id.passenger_name_en_group);


		mNameCnIconQuestion = (TextView)rootView.findViewById(R.id.train_name_cn_ico_question);
		mNameCnIconQuestion.setOnClickListener(this);

		mNameCnEdit = (CtripEditText)rootView.findViewById(R.id.train_passenger_edit_cn_name);
		mNameEnFirstEdit = (CtripEditText) rootView.findViewById(R.id.train_passenger_edit_first_name);
		mNameEnLastEdit = (CtripEditText) rootView.findViewById(R.id.train_passenger_edit_last_name);

		mNameEnLastIconQuestion = (TextView) rootView.findViewById(R.id.passager_name_en_last_ico_question);
		mNameEnLastIconQuestion.setOnClickListener(this);

		mNameCnSwitchButton = (Button) rootView.findViewById(R.id.edit_name_cn_switch_btn);
		mNameCnSwitchButton.setOnClickListener(this);

		mNameEnSwitchButton = (Button) rootView.findViewById(R.id.edit_name_en_switch_btn);
		mNameEnSwitchButton.setOnClickListener(this);

		mTrainPassengerCardLayout = (LinearLayout)rootView.findViewById(R.id.train_passenger_card_layout);//证件节点
		mTrainCardTypeBar=(CtripInfoBar) rootView.findViewById(R.id.train_passenger_edit_card_type);
		mTrainCardValueBar=(CtripEditableInfoBar) rootView.findViewById(R.id.train_passenger_edit_card_value);

		mTrainBirthBar=(CtripInfoBar)rootView.findViewById(R.id.train_passenger_edit_birthday);
		mTrainPassengerBirthLayout=(LinearLayout)rootView.findViewById(R.id.passenger_birthday_layout);

		mTrainChildExplainTextView=(TextView) rootView.findViewById(R.id.train_passenger_edit_children_explain);
		mTrainChildTicketExplain=(TextView) rootView.findViewById(R.id.train_child_ticket_explain);
		
		mTrainChildTicketExplain.setOnClickListener(this);
		mTrainCardTypeBar.setOnClickListener(this);
		mTrainBirthBar.setOnClickListener(this);
		mTrainTicketTypeInfoBar.setOnClickListener(this);

		mTrainTicketTypeInfoBar.setLabelWidth(mLabelWith);
		mTrainCardTypeBar.setLabelWidth(mLabelWith);
		mTrainBirthBar.setLabelWidth(mLabelWith);
		mTrainCardValueBar.setLabelWidth(mLabelWith);

		mTrainTicketTypeInfoBar.getmValueText().setGravity(Gravity.LEFT);
		mTrainCardTypeBar.getmValueText().setGravity(Gravity.LEFT);
		mTrainBirthBar.getmValueText().setGravity(Gravity.LEFT);

		// Only the edit case changes the title; the add case keeps the title from the layout.
		if(!isAdd) {
			mTitleTextView.setText(getResources().getString(
					R.string.text_train_edit_passenger_edit));
		}



		// Watchers are installed before fillViewsFromModel so they are in place for every later
		// edit, and both calls need the views bound above.
		setupNameWatchers();

		fillViewsFromModel();

		// Only a new passenger gets the keyboard opened on the Chinese-name field.
		if(isAdd)
			CtripInputMethodManager.showSoftInput(mNameCnEdit.getmEditText());
		return rootView;
	}

	/**
	 * Subclasses may supply another layout, but it must contain every id looked up in onCreateView
	 * or the casts and listener calls there fail.
	 */
	protected int getLayoutId() {
		return R.layout.train_fragment_passenger_edit;
	}

	//按字符串资源id弹出提示
	private void showToastById(int strId){
		// Goes through the application's resources, so it still works when the fragment is
		// detached.
		CommonUtil.showToast(CtripBaseApplication.getInstance().getResources().getString(strId));

	}

	/**
	 * 监听输入框的变化。主要是对英文名的输入屏蔽中文，强制改为大写，和最大长度限制
	 */
	private void setupNameWatchers() {
		// First-name rules, applied in order: replace characters failing isEnglishString (mode 1),
		// uppercase, collapse double spaces, then cap first plus last at 26 characters. Each step
		// writes the corrected text back and moves the cursor to its end.
		mNameEnFirstEdit.setEditorWatchListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s != null) {
					String firstNameString = s.toString();
					if (!TrainPassengerUtil.isEnglishString(firstNameString,true)) {
						hideInputMethod();
						firstNameString = TrainPassengerUtil.replaceAllSpec(firstNameString, 1);
						mNameEnFirstEdit.setEditorText(firstNameString);
						mNameEnFirstEdit.setSelection(firstNameString.length());
						showToastById(R.string.train_error_first_name_spec_char);
					}
					// Room left for the first name, taken from the last name before anything is
					// rewritten. With last name "ZHANG" (5) the room is 21.
					int maxLength = 26 - mNameEnLastEdit.getEditorText().length();
					if (TrainPassengerUtil.isContainLower(firstNameString)) {
						firstNameString = firstNameString.toUpperCase();
						mNameEnFirstEdit.setEditorText(firstNameString);
						mNameEnFirstEdit.setSelection(Math.min(firstNameString.length(),maxLength));
					}
					// Each non-overlapping pair of spaces becomes one, e.g. "LI  MING" becomes "LI
					// MING".
					if(!StringUtil.emptyOrNull(firstNameString) && firstNameString.contains("  ")){
						//处理firstName输入双空格
						firstNameString = firstNameString.replaceAll("  "," ");
						mNameEnFirstEdit.setEditorText(firstNameString);
						mNameEnFirstEdit.setSelection(Math.min(firstNameString.length(),maxLength));
					}

					// Rechecks lengths from the edit fields after the rewrites above. With "ZHANG"
					// as last name and 22 first-name characters, 27 > 26, so the first name is cut
					// to its first 21 characters and the length toast is shown.
					if(mNameEnFirstEdit.getEditorText().length() + mNameEnLastEdit.getEditorText().length() > 26){
						hideInputMethod();
						firstNameString = firstNameString.substring(0,maxLength);
						mNameEnFirstEdit.setEditorText(firstNameString);
						mNameEnFirstEdit.setSelection(Math.min(firstNameString.length(),maxLength));
						showToastById(R.string.train_error_name_en_way);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Last-name rules mirror the first-name ones but use mode false/2 for the
		// special-character check, and remove every space rather than collapsing pairs.
		mNameEnLastEdit.setEditorWatchListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s != null) {
					String lastNameString = s.toString();
					if (!TrainPassengerUtil.isEnglishString(lastNameString,false)) {
						hideInputMethod();
						lastNameString = TrainPassengerUtil.replaceAllSpec(lastNameString, 2);
						mNameEnLastEdit.setEditorText(lastNameString);
						mNameEnLastEdit.setSelection(lastNameString.length());
						showToastById(R.string.train_error_last_name_spec_char);
					}
					// Room left for the last name, taken from the first name's current length; the
					// limit is the same 26-character total.
					int maxLength = 26 - mNameEnFirstEdit.getEditorText().length();
					if (TrainPassengerUtil.isContainLower(lastNameString)) {
						lastNameString = lastNameString.toUpperCase();
						mNameEnLastEdit.setEditorText(lastNameString);
						mNameEnLastEdit.setSelection(Math.min(lastNameString.length(),maxLength));
					}
					if(!StringUtil.emptyOrNull(lastNameString) && lastNameString.contains(" ")){
						//lastName中不允许空格
						lastNameString = lastNameString.replaceAll(" ","");
						mNameEnLastEdit.setEditorText(lastNameString);
						mNameEnLastEdit.setSelection(Math.min(lastNameString.length(),maxLength));
					}

					if(mNameEnFirstEdit.getEditorText().length() + mNameEnLastEdit.getEditorText().length() > 26){
						hideInputMethod();
						lastNameString = lastNameString.substring(0,maxLength);
						mNameEnLastEdit.setEditorText(lastNameString);
						mNameEnLastEdit.setSelection(Math.min(lastNameString.length(),maxLength));
						showToastById(R.string.train_error_name_en_way);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Null checks let this run from lifecycle callbacks before or after the views exist. The ID
	 * card number uses the app's own keyboard, so it is closed with hideCtripKeyboard; every other
	 * card type uses the system soft input.
	 */
	public void hideInputMethod() {
		if(mNameCnEdit!=null)
			CtripInputMethodManager.hideSoftInput(mNameCnEdit.getmEditText());

		if(mNameEnLastEdit!=null)
			CtripInputMethodManager.hideSoftInput(mNameEnLastEdit.getmEditText());

		if(mNameEnFirstEdit!=null)
			CtripInputMethodManager.hideSoftInput(mNameEnFirstEdit.getmEditText());

		if(mTrainCardValueBar!=null){
			if(selectedCardType.equals("身份证"))
				mTrainCardValueBar.hideCtripKeyboard();
			else
				CtripInputMethodManager.hideSoftInput(mTrainCardValueBar.getmEditText());
		}

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, isAdd stays false and passengerViewModel stays null until
		// fillViewsFromModel creates an empty one.
		if(getArguments() != null) {

			isAdd = getArguments().getBoolean("isAdd", false);
			passengerViewModel = (TrainPassengerViewModel) getArguments().getSerializable("PersonModel");
			if(passengerViewModel==null)
				passengerViewModel=new TrainPassengerViewModel();


			// A missing "is_often_passenger_list" key reads as false, which makes is12306Passenger
			// true.
			is12306Passenger= !getArguments().getBoolean("is_often_passenger_list");

			// The form edits the result of clone() rather than the argument object itself.
			passengerViewModel = passengerViewModel.clone();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 当不是新增页面时隐藏键盘
		if(!isAdd){
			hideInputMethod();
		}
	}

	private void fillViewsFromModel(){
		if(passengerViewModel==null)
			passengerViewModel=new TrainPassengerViewModel();
		// A new passenger defaults to an adult ticket unless one was passed in, and is always
		// forced to the ID card type.
		if(isAdd){
			passengerViewModel.ticketType=StringUtil.emptyOrNull(passengerViewModel.ticketType)?"成人票":passengerViewModel.ticketType;
			passengerViewModel.passportType="身份证";
		}

		selectedCardType=passengerViewModel.passportType;
		selectedTicketType=passengerViewModel.ticketType;
		try {
			dataBirthday = passengerViewModel.birthday;

			// Empty values and these placeholder dates count as no birthday. A child ticket then
			// defaults to seven years before today; any other ticket gets a fixed adult default.
			if(!StringUtil.emptyOrNull( dataBirthday) &&  // 这些日期视为无效生日，使用默认生日
					!"1900-01-01".equalsIgnoreCase(dataBirthday)&&
					!"0001-01-01".equalsIgnoreCase(dataBirthday)&&
					!"2099-01-01".equalsIgnoreCase(dataBirthday)&&
					!"0000-01-01".equalsIgnoreCase(dataBirthday) ){
				mTrainBirthBar.setValueText(PubFun.convertDateFormat1(dataBirthday));
			}else{
				if("儿童票".equalsIgnoreCase(passengerViewModel.ticketType)){
					// 默认为 7 岁
					Calendar ca = Calendar.getInstance();
					ca.add(Calendar.YEAR, -7);
					dataBirthday = TrainDateUtil.convertCalToStr(ca);
				}else {
					// 默认显示
					dataBirthday = "19900101" ;
				}
				mTrainBirthBar.setValueText(PubFun.convertDateFormat1(dataBirthday));
			}
			mNameCnEdit.setEditorText(passengerViewModel.nameCN);
			mNameEnLastEdit.setEditorText(passengerViewModel.lastName);
			mNameEnFirstEdit.setEditorText(passengerViewModel.firstName);

			// The ID card is shown with the "二代" prefix so it matches the entry in the card-type
			// list; an empty type is turned into the ID card in both the model and
			// selectedCardType.
			if(passengerViewModel.passportType.equals("身份证")){
				mTrainCardTypeBar.setValueText("二代"+passengerViewModel.passportType);
			}else if(StringUtil.emptyOrNull(passengerViewModel.passportType)){
				//证件类型为空默认为身份证
				passengerViewModel.passportType="身份证";
				selectedCardType="身份证";
				mTrainCardTypeBar.setValueText("二代"+passengerViewModel.passportType);
			}else{
				mTrainCardTypeBar.setValueText(passengerViewModel.passportType);
			}

			mTrainCardValueBar.setEditorText(passengerViewModel.passportValue);
			mTrainTicketTypeInfoBar.setValueText(passengerViewModel.ticketType);

			// Card UI runs before ticket UI because a child ticket must override the name-row
			// visibility that the card type chose, and a non-child ticket calls updateCardTypeUi
			// again anyway.
			this.updateCardTypeUi(passengerViewModel.passportType);
			this.updateTicketTypeUi(passengerViewModel.ticketType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!isAdd){
			hideInputMethod();
		}
	}

	/**
	 * Called with the outgoing card type just before the card-type list opens.
	 */
	private void putCardValue(String cardType, String value){
		if(cardValueCache!=null)
			cardValueCache.put(cardType, value);
	}

	/**
	 * Returns "" both for a missing key and for a stored empty value, so callers can use length()
	 * safely.
	 */
	private String getCardValue(String cardKey){
		if(cardValueCache!=null)
			return StringUtil.emptyOrNull(cardValueCache.get(cardKey))?"":cardValueCache.get(cardKey);
		else
			return "";
	}

	/**
	 * Has no effect for child tickets, whose name rows are set in updateTicketTypeUi. For
	 * passengers without the 12306 flag: ID card, 台胞证 and 回乡证 show the Chinese name; a passport
	 * shows English on add, and on edit shows Chinese only when the Chinese name is the one filled
	 * in; any other type shows English. updateCardTypeUi then sets mNameCnSwitchButton again after
	 * this method returns, so its final visibility is decided there.
	 */
	private void updateNameLayoutByCardType(String cardType){

		if (!selectedTicketType.equals("儿童票")) {
			//非12306乘客，先展示切换按钮
			if(!is12306Passenger){
				mNameCnSwitchButton.setVisibility(View.VISIBLE);
				if (cardType.equals("身份证")) {
					showChineseNameLayout();
					mNameCnSwitchButton.setVisibility(View.GONE);
				}else if (cardType.equals("护照")) {
					if(isAdd){
						mNameCnSwitchButton.setVisibility(View.GONE);
						showEnglishNameLayout();
					}else{
						//修改时候逻辑
						if(StringUtil.emptyOrNull(passengerViewModel.getShowName()))//中英文姓名都为空
							showEnglishNameLayout();
						else if(!StringUtil.emptyOrNull(passengerViewModel.nameCN)&&StringUtil.emptyOrNull(passengerViewModel.nameEN))//中文名有值，英文名没值，显示中文名
							showChineseNameLayout();
						else if(StringUtil.emptyOrNull(passengerViewModel.nameCN)&&!StringUtil.emptyOrNull(passengerViewModel.nameEN))//中文名无值，英文名有值，显示英文名
							showEnglishNameLayout();
						else //中英文姓名都有值，显示英文姓名
							showEnglishNameLayout();
					}
				} else if (cardType.equals("台胞证") ||
						cardType.equals("回乡证")) {
					showChineseNameLayout();
				} else {
					showEnglishNameLayout();
				}
			}else{//12306乘客，不展示切换按钮
				mNameEnSwitchButton.setVisibility(View.GONE);
				mNameCnSwitchButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * isENName is what updateTicketTypeUi and fillDataToSave read to know which name rows are
	 * active, so it must stay in step with the visible layout.
	 */
	private void showChineseNameLayout(){
		passengerViewModel.isENName=false;
		mTrainPassengerNameCnLayout.setVisibility(View.VISIBLE);
		mTrainPassengerNameEnLayout.setVisibility(View.GONE);
	}

	private void showEnglishNameLayout(){
		passengerViewModel.isENName=true;
		mTrainPassengerNameCnLayout.setVisibility(View.GONE);
		mTrainPassengerNameEnLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Called by the dialog framework with the dialog's tag; matching ignores case, and any
	 * unmatched tag gets the view set through setmCustomDialogView.
	 */
	public View getCustomerView(String tag) {
		if(tag.equalsIgnoreCase(cardTypeDialogTag)){
			return cardTypeDialogView;
		}else if(tag.equalsIgnoreCase(TAG_TRAIN_ORDER_CHANGE_PASSENGER_TICKET_DIALOG)){
			return ticketTypeDialogView;
		}else{
			return customDialogView;
		}

	}

	@Override
	public void onPositiveBtnClick(String tag) {
		super.onPositiveBtnClick(tag);

	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		super.onNegtiveBtnClick(tag);

	}

	/**
	 * The double-click guard and the activity check come first, so a fast second tap or a detached
	 * fragment does nothing; the window-level keyboard hide then runs for every accepted tap.
	 */
	@Override
	public void onClick(View v) {

		if(CheckDoubleClick.isFastDoubleClick()){
			return;
		}
		if(getActivity() == null)
			return;
		int id = v.getId();
		hideSoftInputFromWindow2();


		if (id == R.id.train_passenger_edit_card_type) {
			CtripActionLogUtil.logCode("c_card_type");
			showCardTypeDialog();

		} else if (id == R.id.train_child_ticket_explain) {
			CtripActionLogUtil.logCode("c_child_explain");
			showChildTicketExplain();

		} else if (id == R.id.train_name_cn_ico_question) {
			CtripActionLogUtil.logCode("c_name_notice");
			showChineseNameExplain();

		} else if (id == R.id.passager_name_en_last_ico_question) {
			CtripActionLogUtil.logCode("c_enname_notice");
			showEnglishNameExplain();
		}else if (id == R.id.train_passenger_edit_birthday) {
			CtripActionLogUtil.logCode("c_birthday");
			hideInputMethod();
			showBirthDayDialog();

		}else if (id == R.id.passenger_ticket_type_layout) {
			CtripActionLogUtil.logCode("c_ticket_type");
			showTicketTypeDialog();
		}else if (id == R.id.edit_name_cn_switch_btn) {
			CtripActionLogUtil.logCode("c_cn_switch");
			this.showEnglishNameLayout();
		}else if (id == R.id.edit_name_en_switch_btn) {
			CtripActionLogUtil.logCode("c_en_switch");
			this.showChineseNameLayout();
		} else if (id == R.id.title_left_button) {
			CtripActionLogUtil.logCode("c_back");
			getActivity().finish();
		} else if (id == R.id.train6_edit_sure) {
			CtripActionLogUtil.logCode("c_save");
			hideInputMethod();
			// Validation and the subclass save both happen inside fillDataToSave.
			fillDataToSave();
		}
	}

	public  void setmCustomDialogView(View customDialog) {
		this.customDialogView = customDialog;
	}

	//票类型选择
	private void showTicketTypeDialog() {
		hideInputMethod();
		// The list is reloaded on every opening; the listener below indexes this same array, so
		// the bounds check guards against positions outside it.
		trainTicketTypeList = CtripBaseApplication.getInstance().getResources().getStringArray(R.array.trainTicketTypeList);
		showBottomListDialog(trainTicketTypeList, selectedTicketType, new TrainDropdownListFragment.OnDropdownItemClickListener() {
			@Override
			public void onDropdownItemClick(int position, Object selectObj) {
				if(position>=0&&position<trainTicketTypeList.length){
					selectedTicketType=trainTicketTypeList[position];
					mTrainTicketTypeInfoBar.setValueText(trainTicketTypeList[position]);
					updateTicketTypeUi(selectedTicketType);
				}
			}
		});
	}

    private void showCardTypeDialog() {

		if(getActivity() ==null)
			return;

		// Saves the number typed for the outgoing type before the list opens, so the cache holds
		// it when the user comes back to that type.
		putCardValue(selectedCardType, mTrainCardValueBar.getEditorText().toString());
		tainCardTypeList = CtripBaseApplication.getInstance().getResources().getStringArray(R.array.train_arr_card_type_list);
		// Converts the stored short form back to the list label so the list can highlight the
		// current entry.
		String cardKey=selectedCardType.equals("身份证")?"二代"+selectedCardType:selectedCardType;

		hideInputMethod();

		showBottomListDialog(tainCardTypeList, cardKey, new TrainDropdownListFragment.OnDropdownItemClickListener() {
			@Override
			public void onDropdownItemClick(int position, Object selectObj) {

				// The logged code carries the chosen index, e.g. "c_passport_2".
				CtripActionLogUtil.logCode("c_passport_" + position);
				if(position>=0&&position<tainCardTypeList.length){
					if(tainCardTypeList[position].equals("二代身份证")) {
						selectedCardType = "身份证";
					} else {
						selectedCardType = tainCardTypeList[position];
					}

					mTrainCardTypeBar.setValueText(tainCardTypeList[position]);
					updateCardTypeUi(selectedCardType);
					// Loads the number cached for the new type, or "" if none, and puts the cursor
					// at its end.
					String cardNo=getCardValue(selectedCardType);
					mTrainCardValueBar.setEditorText(cardNo);
					mTrainCardValueBar.setSelection(cardNo.length());

					// Index 0 opens the app's own keyboard; every other index opens the system
					// soft keyboard.
					if(position!=0) {
						CtripInputMethodManager.showSoftInput(mTrainCardValueBar.getmEditText());
					}
					else {

						mTrainCardValueBar.getEditText().showCtripKeyboard();

					}

				}

			}
		});

	}

	/**
	 * For a child ticket the card section and birthday divider are hidden, the child notice and
	 * birthday row are shown, and the name row follows isENName. For any other ticket the card
	 * section returns and updateCardTypeUi decides the birthday row and keyboard.
	 */
	private void updateTicketTypeUi(String type){
		if (type.equals("儿童票")) { // 儿童票
			birthDayLine.setVisibility(View.GONE);
			mTrainPassengerCardLayout.setVisibility(View.GONE);
			mTrainChildExplainTextView.setVisibility(View.VISIBLE);//儿童票提示展示
			if(passengerViewModel.isENName){
				mTrainPassengerNameCnLayout.setVisibility(View.GONE);
				mTrainPassengerNameEnLayout.setVisibility(View.VISIBLE);
			}else{
				mTrainPassengerNameCnLayout.setVisibility(View.VISIBLE);
				mTrainPassengerNameEnLayout.setVisibility(View.GONE);
			}


			//非12306乘客，儿童票下展示切换按钮
			if(!is12306Passenger){
				mNameCnSwitchButton.setVisibility(View.VISIBLE);
			}else{
				mNameCnSwitchButton.setVisibility(View.GONE);
			}
			mTrainPassengerBirthLayout.setVisibility(View.VISIBLE);
			//新增时默认出生日期为7年前
			if(isAdd){
				// On add, picking a child ticket resets the birthday to seven years before today,
				// even if the user had already chosen one.
				Calendar ca = Calendar.getInstance();
				ca.add(Calendar.YEAR, -7);
				dataBirthday = TrainDateUtil.convertCalToStr(ca);
				mTrainBirthBar.setValueText(PubFun
						.convertDateFormat1(dataBirthday));
			}



		} else {
			birthDayLine.setVisibility(View.VISIBLE);
			mTrainPassengerCardLayout.setVisibility(View.VISIBLE);
			mTrainChildExplainTextView.setVisibility(View.GONE);
			this.updateCardTypeUi(selectedCardType);
			// On add this replaces whatever birthday fillViewsFromModel or an earlier child choice
			// had set with the adult default.
			if (isAdd) {
				dataBirthday = "19800101" ;
				mTrainBirthBar .setValueText(PubFun.convertDateFormat1(dataBirthday));
			}
		}
	}

	protected void onChildTickeChoose(boolean isChildTicket){
	}

	//证件类型
	private void updateCardTypeUi(String type){
		// The name layout is settled first; the lines below then override mNameCnSwitchButton for
		// passengers without the 12306 flag.
		this.updateNameLayoutByCardType(type);


		if(!is12306Passenger){
			// The custom keyboard is switched off first, so only the ID card turns it back on; any
			// other type gets the multi-line input type and the system keyboard.
			mTrainCardValueBar.setCtripKeyboard(false,passengerLayout);

			if (type.equals("身份证")) {

				CtripInputMethodManager.hideSoftInput(mTrainCardValueBar.getmEditText());
				mTrainCardValueBar.setCtripKeyboard(true,passengerLayout);

				mNameCnSwitchButton.setVisibility(View.GONE);
			}
			else {
				mNameCnSwitchButton.setVisibility(View.VISIBLE);
				mTrainCardValueBar.setInputType(UIKT_TEXT_MULTI_LINE);
			}
		}else{
			mTrainCardValueBar.setCtripKeyboard(false,passengerLayout);

			if (type.equals("身份证")) {
				CtripInputMethodManager.hideSoftInput(mTrainCardValueBar.getmEditText());
				mTrainCardValueBar.setCtripKeyboard(true,passengerLayout);
			}
			else {
				mTrainCardValueBar.setInputType(UIKT_TEXT_MULTI_LINE);
			}
		}


		// The birthday row is hidden for the ID card because fillDataToSave reads the birthday
		// from the ID number instead.
		if (!type.equals("身份证")) {
			mTrainPassengerBirthLayout.setVisibility(View.VISIBLE);
		} else {
			mTrainPassengerBirthLayout.setVisibility(View.GONE);
		}

	}


	/**
	 * 展示出生日期选择卡片
	 */
	protected  void showBirthDayDialog(){

		// Seeds the picker from dataBirthday; anything shorter than eight characters after
		// conversion falls back to a fixed default.
		String modelBirthdayStr = TrainPassengerUtil
				.viewBirthDayToModelBirthDay(dataBirthday);
		if (modelBirthdayStr.length()<8) {
			modelBirthdayStr = "19800101";
		}

		Calendar calendar = DateUtil
				.getCalendarByDateStr(modelBirthdayStr);
		new CtripWheelDatePickDialog(getActivity(), calendar, new CtripWheelDatePickDialog.OnDateChangedListener() {
			@Override
			public void birthDateChanged(int year, int month, int date) {
				// The picked date becomes the new dataBirthday and is shown in the birthday bar in
				// display format.
				dataBirthday = StringUtil.formatDateString(year, month, date);
				mTrainBirthBar.setValueText(PubFun
						.convertDateFormat1(dataBirthday));
			}
		}).show();

	}

	/**
	 * 数据校验，然后保存
	 */
	protected void fillDataToSave() {

		//新增儿童票时自动填充证件类型和证件号码
		if(isAdd&&selectedTicketType.equals("儿童票")){

			if(is12306Passenger){
				mTrainCardTypeBar.setValueText("护照");
			}else{
				mTrainCardTypeBar.setValueText("二代身份证");
				String value=PubFun.buildIDCardNo();
				mTrainCardValueBar.setEditorText(value);
			}
		}

		// All saved values are read back from the views, so the adjustments above and the
		// watchers' rewrites are what get stored.
		String nameCn = mNameCnEdit.getEditorText().toString().trim();
		String nameEnLast = mNameEnLastEdit.getEditorText().toString().trim();
		String nameEnFirst = mNameEnFirstEdit.getEditorText().toString().trim();

		String ticketType = mTrainTicketTypeInfoBar.getmValueText().getText().toString();

		/**
		 * 二代身份证按身份证保存
		 */
		String cardType=	mTrainCardTypeBar.getmValueText().getText().toString();
		if (cardType.equals("二代身份证")) {
			cardType="身份证";
		}

		String cardValue = mTrainCardValueBar.getEditorText().toString().toString();

		String birthday = mTrainBirthBar.getmValueText().getText().toString();
		// For the ID card the birthday comes from the card number, not the birthday bar, and
		// dataBirthday is updated to match.
		if (cardType.equals("身份证")) {
			birthday = TrainPassengerUtil.getBirthdayFromIDCard(cardValue);
			dataBirthday = birthday;
		}
		//儿童票用用户选择日期
		if (selectedTicketType.equals("儿童票")) {
			birthday = mTrainBirthBar.getmValueText().getText().toString();
		}

		if(passengerViewModel==null)
			passengerViewModel=new TrainPassengerViewModel();
		passengerViewModel.ticketType = ticketType;
		passengerViewModel.nameCN = nameCn;
		passengerViewModel.lastName = nameEnLast;
		passengerViewModel.firstName = nameEnFirst;
		passengerViewModel.passportType = cardType;
		passengerViewModel.passportValue = cardValue;
		passengerViewModel.birthday = birthday;

		// With the English name active, last name is checked before first name and each missing
		// one stops the save with its own toast; a Chinese name that is empty or fails checkCNName
		// is sent as "".
		if(passengerViewModel.isENName){
			// 未输入英文姓名
			if(StringUtil.emptyOrNull(passengerViewModel.lastName)){
				showToastById(R.string.train_lastName_not_null);
				return;
			}
			if(StringUtil.emptyOrNull(passengerViewModel.firstName)){
				showToastById(R.string.train_firstName_not_null);
				return;
			}

			if(StringUtil.emptyOrNull(passengerViewModel.nameCN)||!TrainPassengerUtil.checkCNName(passengerViewModel.nameCN))
				passengerViewModel.nameCN="";//如果中文名为空或不合法，则上送为空
		}

		passengerViewModel.isOftenPassenger = !is12306Passenger;
		// isOftenPassenger is set first because the validation takes the whole model; on failure
		// each known error id maps to a fixed toast, and any other positive id is shown through
		// getMyString.
		DataVeryResult checkResult = TrainPassengerUtil.isTrainPassengerDataValid(passengerViewModel);
		if (!checkResult.isVarifyPass()) {
			if (checkResult.getErrorInfo() == R.string.train_name_cnname_check_failed) {
				CommonUtil.showToast("请填写乘客姓名");
			} else if (checkResult.getErrorInfo() == R.string.train_name_empty_error) {
				CommonUtil.showToast("姓名输入不合法");
			} else if (checkResult.getErrorInfo() == R.string.train_cardno_select_error) {
				CommonUtil.showToast("请选择证件类型");
			} else if (checkResult.getErrorInfo() == R.string.train_cardno_empty_error) {
				CommonUtil.showToast("请输入证件号码");
			} else if (checkResult.getErrorInfo() == R.string.train_cardno_invalid) {
				CommonUtil.showToast("请输入正确的证件号码");
			} else if (checkResult.getErrorInfo() == R.string.passenger_birthday_select_error) {
				CommonUtil.showToast("请选择出生日期");
			} else if (checkResult.getErrorInfo() == R.string.passenger_birthday_select_illegal) {
				CommonUtil.showToast("生出日期不合法");
			} else if (checkResult.getErrorInfo() == R.string.passenger_birthday_select_illegal) {
				CommonUtil.showToast("出生日期不能晚于今天 ");
			}
			else{
				// An id of zero or less shows nothing, and the save simply stops.
				if(checkResult.getErrorInfo()>0){
					CommonUtil.showToast(getMyString(checkResult.getErrorInfo()));
				}
			}
		}else{


			// Adult tickets get one warning when the birthday falls after the date twelve years
			// before today. The first save shows the dialog and returns; because
			// childTicketTipShown is then true, the next press saves.
			if("成人票".equals(passengerViewModel.ticketType) && !childTicketTipShown){
				// Dashes are stripped so that both "yyyy-MM-dd" and plain digit dates reach
				// convertStrToCal in the same form.
				Calendar birthdayCalendar = TrainDateUtil.convertStrToCal(birthday.replace("-",""));
				Calendar twelveCalendar = DateUtil.getCurrentCalendar();
				twelveCalendar.add(Calendar.YEAR, -12);
				boolean birthBeforeTwelve = DateUtil.firstCalendarAfterSecondCalendar(
						birthdayCalendar, twelveCalendar, 2);
				if(birthBeforeTwelve){
					TrainDialogUtil.showCommonSingleDialog(this,
							"当前年龄小于12岁，身高未满1.5米可以买儿童票",
							"知道了",
							errorDialogTag
					);
					childTicketTipShown = true;
					return;
				}
			}

			this.savePassenger();
		}

	}

	/**
	 * 保存乘客
	 */
	protected abstract void savePassenger();

	@Override
	public void onDestroyView() {
		// The keyboard is closed while the views still exist, before super tears them down.
		hideInputMethod();
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		/**
		 * 关闭键盘
		 */
		if(hidden ){
			hideInputMethod();
		}
		super.onHiddenChanged(hidden);
	}

	private void showChildTicketExplain() {

		CtripActionLogUtil.logCode("c_show_child_hint");
		// The config key and default text depend on is12306Passenger. A non-empty value stored
		// under the note config group replaces the built-in HTML, which Html.fromHtml renders with
		// its big headings, grey font and line breaks.
		String key = is12306Passenger ? "zl.childticket.desc" : "dg.childticket.desc";



		String defaultString = is12306Passenger ?
				"<big>儿童购票说明<br></big>"+
						"<font color=#CCCCCC>" +
						"<br>" +
						"<br>" +
						"1.儿童不能单独乘车。<br>" +
						"为确保儿童出行安全，儿童需有成人同行。<br>" +
						"<br>" +
						"2.身高在1.2米~1.5米的儿童需购买儿童票。<br>" +
						"身高超过1.5米的，需购买成人票。<br>" +
						"每位成年旅客可以免费携带一名身高1.2米以下的儿童；超过一名时，其他儿童需购买儿童票。<br>" +
						"<br>" +
						"3.卧铺儿童票与同行成人各有床位，需要与儿童共用床位的，请至车站买票。<br>" +
						"<br>" +
						"4.请根据儿童实际身高来购票，如在进站时由于儿童身高超过标准而无法进站，责任自行承担。<br>" +
						"<br>" +
						"</font>"
						: "<big>儿童购票说明</big>" +
						"<font color=#CCCCCC>" +
						"<br>" +
						"<br>" +
						"1.儿童不能单独乘车。<br>" +
						"为确保儿童出行安全，儿童需有成人同行。<br>" +
						"<br>" +
						"2.身高在1.2米~1.5米的儿童需购买儿童票。<br>" +
						"身高超过1.5米的，需购买成人票。<br>" +
						"每位成年旅客可以免费携带一名身高1.2米以下的儿童；超过一名时，其他儿童需购买儿童票。<br>" +
						"<br>" +
						"3.由于儿童票价格不定，先按照成人票价收取费用，之后会根据实际出票价格退换差价。<br>" +
						"<br>" +
						"4.卧铺儿童票与同行成人各有床位，需要与儿童共用床位的，请至车站买票。<br>" +
						"<br>" +
						"5.儿童使用同行成人的证件购票，取票时请用成人证件在自助取票机或取票窗口取票。<br>" +
						"<br>" +
						"6.请根据儿童实际身高来购票，如在进站时由于儿童身高超过标准而无法进站，示例旅行不承担任何责任。" +
						"</font>";

		// An empty or missing config value falls back to defaultString.
		String value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", key);
		//无线上配置文案，则展示defaultString

		showExplainView(Html.fromHtml(!StringUtil.emptyOrNull(value)?value:defaultString));


	}
	private void showChineseNameExplain(){


		CtripActionLogUtil.logCode("c_show_cname_hint");
		// Same pattern as the child-ticket notice, but with one key for every passenger type.
		String key = "passenger.cnname.hint";
		String defaultString =
				"<big>网络购票需验证乘客身份信息<br></big>" +
						"<font color=#CCCCCC>" +
						"<br>" +
						"请正确填写，乘客身份证件和姓名都通过验证才可以成功出票。" +
						"<br>" +
						"<br>" +
						"</font>" +
						"<big>乘客姓名填写说明：<br></big>" +
						"<font color=#CCCCCC>" +
						"<br>" +
						"1，使用身份证、回乡证、台胞证预订火车票请优先使用中文姓名。" +
						"<br>" +
						"<br>" +
						"2，如名字中包含生僻字可直接输入拼音代替。例如：“王鬳”可输入为“王yan”。" +
						"<br>" +
						"<br>" +
						"3，姓名中有”.”或”?”时，请仔细辩析身份证原件上的”.”或”?”，准确输入。" +
						"<br>" +
						"<br>" +
						"4.台籍乘客请使用台胞证（台湾居民来往大陆通行证）" +
						"<br>" +
						"<br>" +
						"</font>" +
						"<big>身份未通过核验购票失败怎么办？<br></big>" +
						"<font color=#CCCCCC>" +
						"<br>" +
						"如身份信息验证未通过造成出票失败，请您持有效证件原件，去火车站或代售点核验购票。" +
						"<br>" +
						"在车站或代售点核验通过后，下次就可以在网络买票了。" +
						"</font>";

		String value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", key);
		//无线上配置文案，则展示defaultString
		showExplainView(Html.fromHtml(!StringUtil.emptyOrNull(value)?value:defaultString));

	}

	private void showEnglishNameExplain() {

		CtripActionLogUtil.logCode("c_show_ename_hint");
		// Same text as the Chinese-name notice minus its fourth point, under its own config key.
		String key = "passenger.enname.hint";
		String defaultString =
				"<big>网络购票需验证乘客身份信息<br></big>" +
						"<font color=#CCCCCC>" +
						"<br>" +
						"请正确填写，乘客身份证件和姓名都通过验证才可以成功出票。" +
						"<br>" +
						"<br>" +
						"</font>" +
						"<big>乘客姓名填写说明：<br></big>" +
						"<font color=#CCCCCC>" +
						"<br>" +
						"1，使用身份证、回乡证、台胞证预订火车票请优先使用中文姓名。" +
						"<br>" +
						"<br>" +
						"2，如名字中包含生僻字可直接输入拼音代替。例如：“王鬳”可输入为“王yan”。" +
						"<br>" +
						"<br>" +
						"3，姓名中有”.”或”?”时，请仔细辩析身份证原件上的”.”或”?”，准确输入。" +
						"<br>" +
						"<br>" +
						"</font>" +
						"<big>身份未通过核验购票失败怎么办？<br></big>" +
						"<font color=#CCCCCC>" +
						"<br>" +
						"如身份信息验证未通过造成出票失败，请您持有效证件原件，去火车站或代售点核验购票。" +
						"<br>" +
						"在车站或代售点核验通过后，下次就可以在网络买票了。" +
						"</font>";

		String value = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", key);
//无线上配置文案，则展示defaultString
		showExplainView(Html.fromHtml(!StringUtil.emptyOrNull(value) ? value : defaultString));

	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInputFromWindow2() {
		// Closes whatever soft keyboard is open on this window, whichever field owns it; onClick
		// runs it only after checking that getActivity is not null.
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(parentLayout.getWindowToken(),0);
	}
}
