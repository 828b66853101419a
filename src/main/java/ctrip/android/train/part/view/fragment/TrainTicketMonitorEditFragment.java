/*
 * Provides the edit screen for a ticket-availability monitor task. The user picks stations, date,
 * departure periods, train types, train numbers, seat types, passengers, polling speed, alert
 * switches and a minimum ticket count, and the fragment turns these into a TrainTicketMonitorModel
 * that TrainMonitorTaskManager adds or modifies. onCreateView wires the views and builds the speed
 * options from a dictionary config. onActivityCreated then prefills state from the arguments or
 * from saved records. Selections are held as comma-joined display labels that the picker callbacks
 * overwrite and submitMonitor converts back into pipe-separated stored values. Results from the
 * city list, calendar, passenger list and child pages come back through the public callback
 * methods, and pressing start validates, shows a counter dialog and submits only when that dialog
 * is dismissed.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripHandleDialogFragmentEvent;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainPassengerListActivity;
import ctrip.android.train.part.view.activity.TrainTicketMonitorActivity;
import ctrip.android.train.part.view.manager.TrainMonitorTaskManager;
import ctrip.android.train.part.view.interfaces.ItemSelectListener;
import ctrip.android.train.part.view.widget.TrainAddPassengerItem;
import ctrip.android.train.part.view.widget.TrainMonitorCounterLayout;
import ctrip.android.train.sender.cachebean.TrainRobTicketHomeCacheBean;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.city.TrainCityManager;
import ctrip.android.train.view.fragment.TrainDropdownListFragment;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.android.train.view.widget.TrainRobTicketInfoCityChangeView;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click handler for every control, as the supplier of the custom view shown in the
 * counter dialog, and as the receiver of dialog button events, which it tells apart by tag string.
 */
public class TrainTicketMonitorEditFragment extends TrainServiceFragment
    implements OnClickListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    public static final String TAG = "TrainTicketMonitorEditFragment";
    /**
     * Holds the view the custom dialog displays; showMonitorCounter sets it right before calling
     * showCustomDialog, and getCustomerView hands it out.
     */
    private View customerView;
    private TrainRobTicketInfoCityChangeView cityChangeView;
    private CtripCommonInfoBar dateInfoBar;
    private CtripCommonInfoBar timeInfoBar;
    private CtripCommonInfoBar trainTypeInfoBar;
    private CtripCommonInfoBar trainNumberInfoBar;
    private CtripCommonInfoBar seatTypeInfoBar;
    private CtripCommonInfoBar speedInfoBar;
    private TrainSettingSwitchBar voiceSwitchBar;
    private TrainSettingSwitchBar shakeSwitchBar;
    private TextView addPassengerText;
    private TextView addChildText;
    private View addChildLeftLine;
    private Button startButton;
    private LinearLayout passengerListLayout;
    private RelativeLayout addPassengerLayoutSingle;
    private LinearLayout addPassengerLayout;
    private TextView ticketNumText;
    private ImageView reduceTicketView;
    private ImageView addTicketView;

    /**
     * Holds the depart and arrive station models and the departure date; in record mode its save
     * methods persist the choices. Created lazily in initFromArguments if still null.
     */
    private TrainRobTicketHomeCacheBean homeCache;
    /**
     * Set by openCityList before the city list opens, so getCityBack knows which end the returned
     * city fills.
     */
    private boolean isDepartSelecting = false;

    /**
     * The station names that are displayed and submitted. In record mode they are copied from
     * homeCache's models; otherwise they are set directly.
     */
    public String departCityName;
    public String arriveCityName;
    public String mTrainSpeedSelected;
    /**
     * Index 0 is the "no restriction" entry, which submitMonitor saves as an empty trainType.
     * Indexes 1 to 7 are hard-coded to the codes G, D, C, Z, T, K and 其他 in both initFromArguments
     * and submitMonitor, so reordering this array breaks loading saved tasks.
     */
    public String[] mMonitorTrainTypeArray = {"不限类型", "G-高铁", "D-动车", "C-城际快车", "Z-直达", "T-特快", "K-快速", "其他"};
    /**
     * Apart from index 0, each label has the form start-end. submitMonitor splits on "-" to get
     * the earliest and latest times, and initFromArguments maps a saved latest time back to its
     * label (06:00 gives index 1, 24:00 gives index 4).
     */
    public String[] mMonitorTimePeriodArray = {"不限时段", "00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00"};
    /**
     * Index 0 means all seats and is saved as an empty seatName. The long label at index 8 is
     * stored as "其他" and mapped back when a task is loaded; other labels are stored as they are.
     */
    public String[] mMonitorSeatTypeArray = {"全部类型", "一等座", "二等座", "硬座", "软座", "硬卧", "软卧", "无座", "其他(高级软卧、商务座、特等座等)"};

    /**
     * Parallel to speedValues: the same index pairs a display name with its polling interval in
     * seconds. Both lists are filled in onCreateView.
     */
    ArrayList<String> speedNames = new ArrayList<>();
    ArrayList<Integer> speedValues = new ArrayList<>();

    /**
     * Placeholder shown in the train-number bar when no specific trains are chosen. submitMonitor
     * saves an empty checi when the selection equals this value.
     */
    public String mMonitorTrainTypeDefaultValue = "全部车次";
    public String mMonitorTrainTypeSelected = mMonitorTrainTypeArray[0];
    public String mMonitorTrainPeriodSelected = mMonitorTimePeriodArray[0];
    public String mMonitorTrainSeatTypeSelected = mMonitorSeatTypeArray[0];
    /**
     * Either the comma-joined train numbers chosen in the train list or the placeholder above.
     */
    public String mMonitorTrainNumberSelected = mMonitorTrainTypeDefaultValue;
    /**
     * Formatted departure date. openCalendar and submitMonitor strip "-" from it, and
     * refreshDepartDate overwrites it with the result of TrainDateUtil.setSelectDate.
     */
    public String departDate = "";
    public String speed;
    /**
     * Interval in seconds taken from speedValues. It is saved as the model's speed, and
     * initFromArguments uses it to find the matching display name.
     */
    public int speedChoose;
    /**
     * 1 means on and 0 means off; the switch listeners and initFromArguments keep it in step with
     * the switch bar.
     */
    public int voiceChoose = 1;
    public int shakeChoose = 1;
    /**
     * Minimum ticket count, saved as minLeftTicket. The add/reduce buttons and ticketCountWatcher
     * keep it between 1 and 5.
     */
    private int ticketCount = 1;
    private String speedConfig;

    /**
     * Train numbers pre-checked when the train list opens. It is replaced by a fresh empty list
     * whenever the period, type or cities change, because earlier picks may no longer match those
     * filters.
     */
    private ArrayList<String> selectTrainList = new ArrayList<String>();
    /**
     * Kept with adult-ticket passengers first by selectTrainPassengerCallback; it is serialized
     * into passengerJson on submit.
     */
    public ArrayList<TrainPassengerViewModel> selectPassengerList = new ArrayList<TrainPassengerViewModel>();
    /**
     * Clone of the first selected passenger whose ticketType differs from getMyString(1359544386)
     * and who has a passportValue. Rows of that ticket type are drawn against it in
     * refreshPassengerList.
     */
    private TrainPassengerViewModel firstPassenger = new TrainPassengerViewModel();

    /**
     * Rebuilt by fillSelectorMaps on every click, with string indexes "0", "1", ... as keys and
     * the labels as values.
     */
    public Map<String, String> trainTypesMap;
    public Map<String, String> trainPeriodMap;
    public Map<String, String> trainSeatTypeMap;
    public Map<String, String> trainSpeedMap;

    /**
     * A single instance reused across submits; submitMonitor overwrites its fields before handing
     * it to the task manager, so any field not assigned there keeps its old value.
     */
    private TrainTicketMonitorModel monitorModel = new TrainTicketMonitorModel();

    /**
     * True only when an existing task was passed in and the screen was opened from home. It
     * chooses modifyMonitor over addMonitor.
     */
    private boolean isModifyMode;
    private int taskId;
    /**
     * Read from the "monitor_from_home" argument, defaulting to true. After submitting, true
     * finishes with RESULT_OK and false opens the monitor list activity.
     */
    private boolean isFromHome = true;
    /**
     * True means stations live in homeCache's models and changes are saved to the records. False,
     * set when editing an existing task, means only the name strings change.
     */
    private boolean isCityRecordMode = true;
    /**
     * Static flag read by startMonitor; while it is set, a dialog tagged
     * TAG_TRAIN_ORDER_CANCEL_LIMIT is shown and the monitor does not start.
     */
    public static boolean bCancelLimit = false;

    //选择出发时段回调
    public ItemSelectListener listenerForFragmentForTrainPeriod = new ItemSelectListener() {
        @Override
        public void onItemSelect(Object obj) {
            // A new period resets the train-number choice to the placeholder and empties
            // selectTrainList, so trains picked under the old period are not kept.
            timeInfoBar.setValueText(obj.toString());
            mMonitorTrainPeriodSelected = obj.toString();
            mMonitorTrainNumberSelected = mMonitorTrainTypeDefaultValue;
            selectTrainList = new ArrayList<String>();
            trainNumberInfoBar.setValueText(mMonitorTrainNumberSelected);
        }
    };

    public ItemSelectListener listenerForFragment = new ItemSelectListener() {
        @Override
        public void onItemSelect(Object obj) {
            // A new train type clears the chosen train numbers, the same way a period change does.
            trainTypeInfoBar.setValueText(obj.toString());
            mMonitorTrainTypeSelected = obj.toString();
            mMonitorTrainNumberSelected = mMonitorTrainTypeDefaultValue;
            trainNumberInfoBar.setValueText(mMonitorTrainNumberSelected);
            selectTrainList = new ArrayList<String>();
        }
    };

    public ItemSelectListener selectTrainListCallBack = new ItemSelectListener() {
        @Override
        public void onItemSelect(Object obj) {
            // The picker returns a list of train numbers. Non-empty results are comma-joined with
            // no leading comma, e.g. ["G1","G3"] gives "G1,G3"; a null or empty result reverts to
            // the placeholder.
            ArrayList<String> selectList = (ArrayList<String>) obj;
            if (selectList != null && selectList.size() > 0) {
                String selectResult = "";
                for (String str : selectList) {
                    if (!StringUtil.emptyOrNull(selectResult)) {
                        selectResult += ",";
                    }
                    selectResult += str;
                }
                mMonitorTrainNumberSelected = selectResult;
                selectTrainList = selectList;
            } else {
                mMonitorTrainNumberSelected = mMonitorTrainTypeDefaultValue;
                selectTrainList = new ArrayList<String>();
            }
            trainNumberInfoBar.setValueText(mMonitorTrainNumberSelected);
        }
    };

    public ItemSelectListener litenerForFragmentForSeatType = new ItemSelectListener() {
        @Override
        public void onItemSelect(Object obj) {
            // Seat type does not narrow which trains exist, so the train-number selection is left
            // alone here.
            seatTypeInfoBar.setValueText(obj.toString());
            mMonitorTrainSeatTypeSelected = obj.toString();
        }
    };

    /**
     * Returns the stored counter layout whatever tag is asked for.
     */
    @Override
    public View getCustomerView(String tag) {
        return customerView;
    }

    /**
     * Runs on every text change of ticketNumText and sets button enablement. At "5张" or a count of
     * 5 or more, the count is clamped to 5 and add is disabled. At "1张" or a count of 1 or less,
     * it is clamped to 1 and reduce is disabled. Otherwise both buttons are enabled. E.g. with 6
     * passengers the text "6张" makes ticketCount < 5 false, so ticketCount becomes 5.
     */
    private TextWatcher ticketCountWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!s.toString().equals("5张") && ticketCount < 5) {
                if (!s.toString().equals("1张") && ticketCount > 1) {
                    addTicketView.setEnabled(true);
                    reduceTicketView.setEnabled(true);
                } else {
                    ticketCount = 1;
                    reduceTicketView.setEnabled(false);
                    addTicketView.setEnabled(true);
                }
            } else {
                ticketCount = 5;
                addTicketView.setEnabled(false);
                reduceTicketView.setEnabled(true);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private OnCheckedChangeListener voiceChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switch state is stored as 1 or 0, the form the model's voiceSwitch field uses.
            voiceChoose = isChecked ? 1 : 0;
            CtripActionLogUtil.logCode(isChecked ? "c_voice_open" : "c_voice_close");
        }
    };

    private OnCheckedChangeListener shakeChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            shakeChoose = isChecked ? 1 : 0;
            CtripActionLogUtil.logCode(isChecked ? "c_shake_open" : "c_shake_close");
        }
    };

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before any picker or page can open twice.
        if (CheckDoubleClick.isFastDoubleClick())
            return;
        // The selector maps are rebuilt from the arrays before every click, so the pickers opened
        // below always see the current labels.
        fillSelectorMaps();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm == null)
            return;
        switch (v.getId()) {
            case R.id.title_btn_back: {
                CtripActionLogUtil.logCode("c_back");
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            }

            case R.id.train_monitor_ticket_edit_date: {
                CtripActionLogUtil.logCode("c_depart_date");
                openCalendar();
                break;
            }

            case R.id.train_monitor_ticket_edit_time: {
                CtripActionLogUtil.logCode("c_depart_time");
                // Each list picker gets the label map, the current comma-joined selection to
                // pre-check, and a title string. It is added into this fragment's own container
                // id, and the listener writes the choice back.
                TrainRobTicketTrainTypeListViewFragment departTicketTrainsTypeCheckViewFragment = new TrainRobTicketTrainTypeListViewFragment(trainPeriodMap, mMonitorTrainPeriodSelected, getMyString(1359544342));
                departTicketTrainsTypeCheckViewFragment.setListener(listenerForFragmentForTrainPeriod);
                CtripFragmentExchangeController.addFragment(fm, departTicketTrainsTypeCheckViewFragment, getId(), departTicketTrainsTypeCheckViewFragment.getTagName());
                break;
            }

            case R.id.train_monitor_ticket_edit_train_type: {
                CtripActionLogUtil.logCode("c_train_type");
                TrainRobTicketTrainTypeListViewFragment departTicketTrainsTypeCheckViewFragment = new TrainRobTicketTrainTypeListViewFragment(trainTypesMap, mMonitorTrainTypeSelected, getMyString(1359544341));
                departTicketTrainsTypeCheckViewFragment.setListener(listenerForFragment);
                CtripFragmentExchangeController.addFragment(fm, departTicketTrainsTypeCheckViewFragment, getId(), departTicketTrainsTypeCheckViewFragment.getTagName());
                break;
            }

            case R.id.train_monitor_ticket_edit_train_number: {
                CtripActionLogUtil.logCode("c_checi");
                // The train list receives the cities, homeCache's date, type and period, so it
                // lists only trains matching the current filters; selectTrainList pre-checks
                // earlier picks.
                Bundle bundle = new Bundle();
                bundle.putString("departCityName", departCityName);
                bundle.putString("arriveCityName", arriveCityName);
                bundle.putString("departDate", homeCache.departDate);
                bundle.putString("mSelectTypeTrain", mMonitorTrainTypeSelected);
                bundle.putString("period", mMonitorTrainPeriodSelected);
                TrainListFrom12306Fragment tiketListFragment = TrainListFrom12306Fragment.newInstance(bundle);
                tiketListFragment.setCallback(selectTrainListCallBack);
                tiketListFragment.setSelectListTrain(selectTrainList);
                CtripFragmentExchangeController.addFragment(fm, tiketListFragment, getId(), tiketListFragment.getTagName());
                break;
            }

            case R.id.train_monitor_ticket_edit_seat_type: {
                CtripActionLogUtil.logCode("c_seat_name");
                TrainRobTicketTrainTypeListViewFragment departTicketTrainsTypeCheckViewFragment = new TrainRobTicketTrainTypeListViewFragment(trainSeatTypeMap, mMonitorTrainSeatTypeSelected, getMyString(1359544340));
                departTicketTrainsTypeCheckViewFragment.setListener(litenerForFragmentForSeatType);
                CtripFragmentExchangeController.addFragment(fm, departTicketTrainsTypeCheckViewFragment, getId(), departTicketTrainsTypeCheckViewFragment.getTagName());
                break;
            }

            // This empty case falls through to the next one, so the single add-passenger layout
            // and the add-passenger text both open the passenger list.
            case R.id.train_monitor_ticket_add_passenger_layout_single: {
            }
            case R.id.train_monitor_ticket_add_passenger: {
                CtripActionLogUtil.logCode("c_add_passenger");
                goToPassengerList();
                break;
            }

            case R.id.train_monitor_ticket_add_child: {
                CtripActionLogUtil.logCode("c_add_child");
                addChild();
                break;
            }

            case R.id.train__monitor_ticket_edit_start: {
                startMonitor();
                break;
            }

            case R.id.train_monitor_ticket_edit_speed: {
                CtripActionLogUtil.logCode("c_speed");
                showSpeedDialog();
                break;
            }

            case R.id.train_monitor_reduce_ticket: {
                CtripActionLogUtil.logCode("c_reduce_count");
                // Changing the text fires ticketCountWatcher, which updates which of the two
                // buttons is enabled.
                if(ticketCount > 1){
                    ticketCount --;
                    ticketNumText.setText(ticketCount + "张");
                }
                break;
            }
            case R.id.train_monitor_add_ticket: {
                CtripActionLogUtil.logCode("c_add_count");
                if(ticketCount < 5){
                    ticketCount ++;
                    ticketNumText.setText(ticketCount + "张");
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the page code used by the base fragment for this screen.
        PageCode = "train_monitoredit";
        View view = inflater.inflate(R.layout.train_fragment_train_ticket_monitor_edit, null);

        //title bar
        View titleBack = view.findViewById(R.id.title_btn_back);
        View titleRight = view.findViewById(R.id.title_btn_right);
        TextView titleTxt = (TextView)view.findViewById(R.id.title_txt);
        titleTxt.setText("监控设置");

        titleRight.setVisibility(View.GONE);
        titleBack.setOnClickListener(this);

        //views
        cityChangeView = (TrainRobTicketInfoCityChangeView) view.findViewById(R.id.train_city_monitor_ticket_edit_view);
        dateInfoBar = (CtripCommonInfoBar) view.findViewById(R.id.train_monitor_ticket_edit_date);
        timeInfoBar = (CtripCommonInfoBar) view.findViewById(R.id.train_monitor_ticket_edit_time);
        trainTypeInfoBar = (CtripCommonInfoBar) view.findViewById(R.id.train_monitor_ticket_edit_train_type);
        trainNumberInfoBar = (CtripCommonInfoBar) view.findViewById(R.id.train_monitor_ticket_edit_train_number);
        seatTypeInfoBar = (CtripCommonInfoBar) view.findViewById(R.id.train_monitor_ticket_edit_seat_type);
        addPassengerText = (TextView) view.findViewById(R.id.train_monitor_ticket_add_passenger);
        addChildText = (TextView) view.findViewById(R.id.train_monitor_ticket_add_child);
        addChildLeftLine = view.findViewById(R.id.train_monitor_ticket_add_child_left_line);
        startButton = (Button) view.findViewById(R.id.train__monitor_ticket_edit_start);
        passengerListLayout = (LinearLayout) view.findViewById(R.id.train_monitor_ticket_passenger_list_layout);
        speedInfoBar = (CtripCommonInfoBar) view.findViewById(R.id.train_monitor_ticket_edit_speed);
        voiceSwitchBar = (TrainSettingSwitchBar) view.findViewById(R.id.train_monitor_train_edit_voice_switch);
        shakeSwitchBar = (TrainSettingSwitchBar) view.findViewById(R.id.train_monitor_train_edit_shake_switch);
        // Both switches default to on; initFromArguments later sets them from voiceChoose and
        // shakeChoose.
        voiceSwitchBar.setSwitchChecked(true);
        shakeSwitchBar.setSwitchChecked(true);
        ticketNumText = (TextView) view.findViewById(R.id.train_monitor_ticket_edit_setting_num);
        // The text is set before the watcher is attached below, so this first value does not run
        // ticketCountWatcher.
        ticketNumText.setText(ticketCount + "张");
        reduceTicketView = (ImageView) view.findViewById(R.id.train_monitor_reduce_ticket);
        addTicketView = (ImageView) view.findViewById(R.id.train_monitor_add_ticket);
        addPassengerLayout = (LinearLayout) view.findViewById(R.id.train_monitor_ticket_add_passenger_layout);
        addPassengerLayoutSingle = (RelativeLayout) view.findViewById(R.id.train_monitor_ticket_add_passenger_layout_single);

        dateInfoBar.setOnClickListener(this);
        timeInfoBar.setOnClickListener(this);
        trainTypeInfoBar.setOnClickListener(this);
        trainNumberInfoBar.setOnClickListener(this);
        seatTypeInfoBar.setOnClickListener(this);
        addPassengerLayoutSingle.setOnClickListener(this);
        addPassengerText.setOnClickListener(this);
        addChildText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        speedInfoBar.setOnClickListener(this);
        reduceTicketView.setOnClickListener(this);
        addTicketView.setOnClickListener(this);
        voiceSwitchBar.setOnCheckdChangeListener(voiceChangeListener);
        shakeSwitchBar.setOnCheckdChangeListener(shakeChangeListener);
        timeInfoBar.setValueSingleLine(true);
        trainTypeInfoBar.setValueSingleLine(true);
        trainNumberInfoBar.setValueSingleLine(true);
        seatTypeInfoBar.setValueSingleLine(true);
        ticketNumText.addTextChangedListener(ticketCountWatcher);
        //speed
        speedConfig = TrainDBUtil.getDictConfigValue("ctrip.config.train.12306","ticket.monitor.speed");
        if(StringUtil.emptyOrNull(speedConfig) || speedConfig.split("\\|").length < 2)
            speedConfig = "极速,3000|正常速度,6000|低速(省流量),12000";

        String[] tmpSpeedsArray = speedConfig.split("\\|");
        for (int i= 0; i < tmpSpeedsArray.length; i++){
            String[] temp = tmpSpeedsArray[i].split(",");
            // Entries without exactly two parts, or with a non-integer second part, are skipped.
            // Values become seconds, e.g. "正常速度,6000" adds the name with 6.
            if (temp.length == 2 && PubFun.isInteger(temp[1])) {
                speedNames.add(temp[0]);
                speedValues.add(Integer.parseInt(temp[1]) / 1000);
            }
        }

        // On WIFI the first speed is the default, otherwise the second; indexes 0 and 1 are read,
        // so at least two entries must have parsed.
        final String networkInfo = NetworkStateUtil.getNetworkTypeInfo();
        if (networkInfo.equals("WIFI")) {
            speed = speedNames.get(0);
            speedChoose = speedValues.get(0);
        }
        else {
            speed = speedNames.get(1);
            speedChoose = speedValues.get(1);
        }

        // Initial label; initFromArguments replaces it when a loaded task's speed matches one of
        // speedValues.
        speedInfoBar.setValueText(speed);
        bindCityChangeView(cityChangeView);

        return view;
    }

    /**
     * initFromArguments writes into the views, so it runs here, after onCreateView has bound them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFromArguments();

        // 华为弹窗处理逻辑
        showEmuiDialogIfNeeded();
    }

    /**
     * Shows a one-time tip dialog when the package named below is installed and the device
     * manufacturer matches. It is skipped once "emuitip" has been saved as "never" by the negative
     * button. The dialog tag routes its buttons to onPositiveBtnClick and onNegtiveBtnClick.
     */
    private void showEmuiDialogIfNeeded() {
        try{
            String noTipSP = TrainDBUtil.getValueByKey("emuitip");
            boolean needTip = true;
            if(!StringUtil.emptyOrNull(noTipSP) && noTipSP.equalsIgnoreCase("never"))
                needTip = false;
            if(needTip){
                // getApplicationInfo throws NameNotFoundException when the package is absent,
                // which jumps to the catch and shows nothing.
                String emuiPackageName = "com.huawei.systemmanager";
                // 未安装华为手机管家时抛出异常
                getActivity().getPackageManager()
                        .getApplicationInfo(emuiPackageName,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                // 当前手机为华为手机
                Map<String, String> emulatorInfo = DeviceInfoUtil.getEmulatorInfo();
                String manufacturer = emulatorInfo.get("Manufacturer");
                // A missing Manufacturer entry makes this call throw, which also ends in the catch
                // below without a dialog.
                if(manufacturer.equalsIgnoreCase("HUAWEI")){
                    TrainDialogUtil.showCommonExcuteDialog(this, getMyString(1359544659),
                            getMyString(1359544660), getMyString(1359544326), getMyString(1359544661),
                             "tag_emui_show_dialog");

                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps label arrays into index-keyed maps for the pickers. E.g. trainPeriodMap becomes
     * {"0":"不限时段","1":"00:00-06:00",...}. Fresh maps are made on each call.
     */
    private void fillSelectorMaps() {

        trainTypesMap = new HashMap<>();
        for (int i = 0; i<mMonitorTrainTypeArray.length; ++i) {
            trainTypesMap.put(""+i, mMonitorTrainTypeArray[i]);
        }

        trainPeriodMap = new HashMap<>();
        for (int i = 0; i<mMonitorTimePeriodArray.length; ++i) {
            trainPeriodMap.put(""+i, mMonitorTimePeriodArray[i]);
        }

        trainSeatTypeMap = new HashMap<>();
        for (int i = 0; i<mMonitorSeatTypeArray.length; ++i) {
            trainSeatTypeMap.put(""+i, mMonitorSeatTypeArray[i]);
        }

        trainSpeedMap = new HashMap<>();
        for (int i = 0; i<speedNames.size(); ++i) {
            trainSpeedMap.put(""+i, speedNames.get(i));
        }
    }

    /**
     * Reads two optional serialized models from the arguments. "default_monitor_info" prefills the
     * stations and date and saves them to the records. "selector_monitor" is an existing task to
     * edit: it turns off record mode and rebuilds every selection from the task's stored formats.
     * When both are present, the task's values win. If either city name is still empty afterwards,
     * the last saved date and stations are used. Finally every bar, switch and passenger row is
     * refreshed from the fields.
     */
    private void initFromArguments() {

        if(homeCache == null){
            homeCache = new TrainRobTicketHomeCacheBean();
        }

        Bundle arguments = this.getArguments();

        TrainTicketMonitorModel modifyinggModel = null;
        TrainTicketMonitorModel tmpModel = null;

        // getArguments is dereferenced here, so the fragment must be created with arguments, as
        // getInstance does.
        modifyinggModel = (TrainTicketMonitorModel)arguments.getSerializable("selector_monitor");
        tmpModel = (TrainTicketMonitorModel)arguments.getSerializable("default_monitor_info");

        isFromHome = arguments.getBoolean("monitor_from_home", true);

        if (arguments != null && tmpModel != null) {

            homeCache.departStationModel.cityModel.cityName = tmpModel.fromStationName;
            homeCache.arriveStationModel.cityModel.cityName = tmpModel.toStationName;
            // Writing the station names into the models and saving them makes these prefilled
            // stations the last-used record.
            homeCache.saveToRecordByArriveCity();
            homeCache.saveToRecordByDepartCity();

            homeCache.departDate = tmpModel.fromDate;
            // The date is converted with DateUtil format 6; submitMonitor later strips "-" from
            // the result.
            departDate = DateUtil.CalendarStrBySimpleDateFormat(homeCache.departDate, 6);
            departCityName = homeCache.departStationModel.cityModel.cityName;
            arriveCityName = homeCache.arriveStationModel.cityModel.cityName;

            isCityRecordMode = true;
        }
        if (arguments != null && modifyinggModel != null) {

            // Editing an existing task only counts as a modification when opened from home; from
            // elsewhere the same data is submitted through addMonitor.
            isModifyMode = isFromHome;
            isCityRecordMode = false;

            taskId = modifyinggModel.taskId;
            homeCache.departDate = modifyinggModel.fromDate;
            departCityName = modifyinggModel.fromStationName;
            arriveCityName = modifyinggModel.toStationName;
            LogUtil.d("test", modifyinggModel.fromDate);
            departDate = DateUtil.CalendarStrBySimpleDateFormat(modifyinggModel.fromDate, 6);
            speedChoose = modifyinggModel.speed;
            voiceChoose = modifyinggModel.voiceSwitch;
            shakeChoose = modifyinggModel.shakeSwitch;
            ticketCount = modifyinggModel.minLeftTicket;

            // Train numbers are stored pipe-separated. E.g. "G1|G3" becomes "G1,G3" for display
            // and ["G1","G3"] for the train list's pre-check.
            if (modifyinggModel.checi.equals("")) {
                mMonitorTrainTypeDefaultValue = "全部车次";
                mMonitorTrainNumberSelected = mMonitorTrainTypeDefaultValue;
            }
            else {
                mMonitorTrainNumberSelected = modifyinggModel.checi.replace("|", ",");
                selectTrainList = new ArrayList<String>();
                for (int i = 0; i< mMonitorTrainNumberSelected.split(",").length; ++i) {
                    selectTrainList.add(mMonitorTrainNumberSelected.split(",")[i]);
                }
            }

            // Codes are mapped back to labels. E.g. "G|D|" splits to ["G","D"] (the trailing empty
            // part is dropped by split), gives ",G-高铁,D-动车", and replaceFirst removes the leading
            // comma. Unknown codes add nothing.
            if (modifyinggModel.trainType.equals("")) {
                mMonitorTrainTypeSelected = mMonitorTrainTypeArray[0];
            }
            else {
                mMonitorTrainTypeSelected = "";
                String[] array = modifyinggModel.trainType.split("\\|");
                for (String trainType : array ){
                    if(trainType.equals("G")){
                        mMonitorTrainTypeSelected += ","  + mMonitorTrainTypeArray[1];
                    }else if(trainType.equals("D")){
                        mMonitorTrainTypeSelected += "," + mMonitorTrainTypeArray[2];
                    }else if(trainType.equals("C")){
                        mMonitorTrainTypeSelected += "," + mMonitorTrainTypeArray[3];
                    }else if(trainType.equals("Z")){
                        mMonitorTrainTypeSelected += "," + mMonitorTrainTypeArray[4];
                    }else if(trainType.equals("T")){
                        mMonitorTrainTypeSelected += "," + mMonitorTrainTypeArray[5];
                    }else if(trainType.equals("K")){
                        mMonitorTrainTypeSelected += "," + mMonitorTrainTypeArray[6];
                    }else if(trainType.equals("其他")){
                        mMonitorTrainTypeSelected += "," + mMonitorTrainTypeArray[7];
                    }
                }

                mMonitorTrainTypeSelected = mMonitorTrainTypeSelected.replaceFirst(",", "");
            }

            // Only the first earliest and latest entries are compared for the full-day case.
            // Otherwise each latest time selects the period ending there, e.g. "12:00|24:00" gives
            // "06:00-12:00,18:00-24:00".
            String earliestTimeArray[] = modifyinggModel.earliestFromTime.split("\\|");
            String latestTimeArray[] = modifyinggModel.latestFromTime.split("\\|");
            if ((latestTimeArray[0].equals("24:00")) && (earliestTimeArray[0].equals("00:00"))) {
                mMonitorTrainPeriodSelected = mMonitorTimePeriodArray[0];
            }
            else {
                mMonitorTrainPeriodSelected = "";
                for (String trainTime : latestTimeArray){
                    if(trainTime.equals("06:00")){
                        mMonitorTrainPeriodSelected += "," + mMonitorTimePeriodArray[1];
                    }else if(trainTime.equals("12:00")){
                        mMonitorTrainPeriodSelected += "," + mMonitorTimePeriodArray[2];
                    }else if(trainTime.equals("18:00")){
                        mMonitorTrainPeriodSelected += "," + mMonitorTimePeriodArray[3];
                    }else if(trainTime.equals("24:00")){
                        mMonitorTrainPeriodSelected += "," + mMonitorTimePeriodArray[4];
                    }
                }
                mMonitorTrainPeriodSelected = mMonitorTrainPeriodSelected.replaceFirst(",", "");
            }

            // Stored seat names are shown as they are, except "其他", which maps back to the long
            // label at index 8.
            if (modifyinggModel.seatName.equals("")) {
                mMonitorTrainSeatTypeSelected = mMonitorSeatTypeArray[0];
            }
            else {
                mMonitorTrainSeatTypeSelected = "";
                String subSeatString[] = modifyinggModel.seatName.split("\\|");
                for (String subSeatStr : subSeatString) {
                    if (!subSeatStr.equals("其他")) {
                        mMonitorTrainSeatTypeSelected += "," + subSeatStr;
                    }
                    else {
                        mMonitorTrainSeatTypeSelected += "," + mMonitorSeatTypeArray[8];
                    }
                }
                mMonitorTrainSeatTypeSelected = mMonitorTrainSeatTypeSelected.replaceFirst(",", "");
            }

            if(!StringUtil.emptyOrNull(modifyinggModel.passengerJson)){
                selectPassengerList = TrainPassengerViewModel.readPersons(modifyinggModel.passengerJson);
            }
        }

        // Either city missing means no usable prefill, so the saved date and stations are loaded
        // into homeCache and their display names shown; otherwise the given names and date are
        // shown.
        if (StringUtil.emptyOrNull(departCityName) || StringUtil.emptyOrNull(arriveCityName)) {
            HashMap<String, Object> localmap = homeCache.getAllRecordData();
            applyLastDate(localmap);
            applyLastStation(localmap);
            refreshCityNames();
        } else {
            cityChangeView.setDepartText(departCityName);
            cityChangeView.setArriveText(arriveCityName);
            TrainDateUtil.setSelectDate(departDate, dateInfoBar);
        }

        // Runs in both branches so departDate and the date bar follow homeCache's date.
        refreshDepartDate();
        // If no value matches speedChoose, the bar keeps the default label set in onCreateView
        // while speedChoose keeps the loaded value.
        for (int i =0; i < speedValues.size(); i ++){
             if(speedChoose == speedValues.get(i))
             {
                 speedInfoBar.setValueText(speedNames.get(i));
                 break;
             }
        }
        voiceSwitchBar.setSwitchChecked(voiceChoose != 0);
        shakeSwitchBar.setSwitchChecked(shakeChoose != 0);
        // This setText fires ticketCountWatcher, which clamps a loaded count into 1 to 5 and sets
        // the button states.
        ticketNumText.setText(ticketCount + "张");
        trainTypeInfoBar.setValueText(mMonitorTrainTypeSelected);
        seatTypeInfoBar.setValueText(mMonitorTrainSeatTypeSelected);
        trainNumberInfoBar.setValueText(mMonitorTrainNumberSelected);
        timeInfoBar.setValueText(mMonitorTrainPeriodSelected);
        // false keeps the loaded ticketCount instead of replacing it with the passenger count.
        selectTrainPassengerCallback(selectPassengerList, false);

    }

    private void applyLastStation(HashMap<String, Object> localmap) {
        // The record map is converted into station models under the keys "departCityList" and
        // "arriveCityList"; either may come back null.
        HashMap<String, CityModelForCityList> lastStationanotherMap = TrainDateUtil.getLastStationInfo(localmap, false);
        homeCache.departStationModel = lastStationanotherMap.get("departCityList");
        homeCache.arriveStationModel = lastStationanotherMap.get("arriveCityList");
    }

    private void applyLastDate(HashMap<String, Object> map) {
        // A missing record passes an empty string to TrainDateUtil.getDateSince, which produces
        // the date to use.
        String lastDate = map.containsKey("departDate") ? (String)map.get("departDate") : "";
        homeCache.departDate = TrainDateUtil.getDateSince(lastDate);
    }


    /**
     * Each side is updated only when its model and cityModel exist, so a missing station leaves
     * that name and label unchanged.
     */
    private void refreshCityNames() {
        if (homeCache.departStationModel != null && cityChangeView != null && homeCache.departStationModel.cityModel != null) {
            departCityName = homeCache.departStationModel.cityModel.getNameForDisplay();
            cityChangeView.setDepartText(departCityName);
        }
        if (homeCache.arriveStationModel != null && cityChangeView != null && homeCache.arriveStationModel.cityModel != null) {
            arriveCityName = homeCache.arriveStationModel.cityModel.getNameForDisplay();
            cityChangeView.setArriveText(arriveCityName);
        }
    }
    /**
     * Receives a city chosen in the city list; a null city changes nothing. Any change resets the
     * train numbers. Outside record mode only the name string for the side recorded in
     * isDepartSelecting changes. In record mode homeCache's model is replaced and both stations
     * are saved. The swap listeners are rebound after each update.
     */
    public void getCityBack(CityModelForCityList selectCity) {

        if (selectCity != null) {

            mMonitorTrainNumberSelected = mMonitorTrainTypeDefaultValue;
            selectTrainList = new ArrayList<String>();
            trainNumberInfoBar.setValueText(mMonitorTrainNumberSelected);

            if (!isCityRecordMode) {
                if (isDepartSelecting)
                    departCityName = selectCity.cityModel.cityName;
                else
                    arriveCityName = selectCity.cityModel.cityName;

                cityChangeView.requestLayout();
                cityChangeView.setDepartText(departCityName);
                cityChangeView.setArriveText(arriveCityName);
                bindCityChangeView(cityChangeView);
            } else {
                if (isDepartSelecting)
                    homeCache.departStationModel = selectCity;
                else
                    homeCache.arriveStationModel = selectCity;

                cityChangeView.requestLayout();
                refreshCityNames();
                bindCityChangeView(cityChangeView);

                homeCache.saveToRecordByArriveCity();
                homeCache.saveToRecordByDepartCity();
            }
        }
    }

    /**
     * TrainDateUtil.setSelectDate receives homeCache's date, the current departDate and the bar,
     * and its return value becomes the new departDate.
     */
    private void refreshDepartDate() {
        if (homeCache.departDate != null) {
            LogUtil.d("test", homeCache.departDate);
            departDate = TrainDateUtil.setSelectDate(homeCache.departDate, departDate, dateInfoBar);
        }
    }

    /**
     * Depart and arrive clicks open the city list. During the swap animation clicks are switched
     * off, and the swap itself happens only when the animation ends. buildListener is called after
     * all three listeners are set.
     */
    private void bindCityChangeView(final TrainRobTicketInfoCityChangeView changeView) {
        changeView.setDepartListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_depart");
                selectCity(true);
            }
        });
        changeView.setArriverListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_arrive");
                selectCity(false);
            }
        });
        changeView.setAnimationEndListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                changeView.setCLickSwitch(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                swapCities(changeView);
                changeView.setCLickSwitch(true);
            }
        });
        changeView.buildListener();
    }

    private void selectCity(boolean isDepart) {
        // The current model for that side is passed so the list can mark it as checked.
        CityModelForCityList cityForList = isDepart ? homeCache.departStationModel : homeCache.arriveStationModel;
        openCityList(isDepart, cityForList);
    }

    /**
     * The train-number reset happens before the null checks, so it occurs even when the swap is
     * abandoned. Outside record mode only the name strings are swapped. In record mode the models
     * are swapped, saved, and the names are refreshed from their display names.
     */
    private void swapCities(TrainRobTicketInfoCityChangeView changeView) {
        if (changeView != null) {
            mMonitorTrainNumberSelected = mMonitorTrainTypeDefaultValue;
            selectTrainList = new ArrayList<String>();
            trainNumberInfoBar.setValueText(mMonitorTrainNumberSelected);
            if (homeCache == null || homeCache.departStationModel == null || homeCache.arriveStationModel == null) {
                return;
            }

            if (!isCityRecordMode) {
                String tempCityName = departCityName;
                departCityName = arriveCityName;
                arriveCityName = tempCityName;
                changeView.refreshAnimView();
                changeView.setDepartText(departCityName);
                changeView.setArriveText(arriveCityName);
            } else {

                CityModelForCityList departCityModel = homeCache.departStationModel;
                CityModelForCityList arriveCityModel = homeCache.arriveStationModel;
                if (departCityModel != null && arriveCityModel != null) {
                    homeCache.departStationModel = arriveCityModel;
                    homeCache.arriveStationModel = departCityModel;
                    homeCache.saveToRecordByArriveCity();
                    homeCache.saveToRecordByDepartCity();

                    changeView.refreshAnimView();
                    changeView.setDepartText(arriveCityModel.cityModel.getNameForDisplay());
                    changeView.setArriveText(departCityModel.cityModel.getNameForDisplay());
                    departCityName = arriveCityModel.cityModel.getNameForDisplay();
                    arriveCityName = departCityModel.cityModel.getNameForDisplay();
                }
            }
        }
    }

    private void openCityList(boolean isDepart, CityModelForCityList checkedCity) {
        isDepartSelecting = isDepart;
        // Separate request codes tell the depart and arrive results apart when they return to the
        // activity.
        int requestCode = isDepart ? 4121 : 4120;
        if (!checkActivity()) {
            return;
        }
        TrainCityManager.goCityList(getActivity(), requestCode, checkedCity, isDepart);
    }

    private void openCalendar() {
        // The calendar takes the date with dashes removed; the final true is passed to
        // TrainActivityHelper.goChooseCalender.
        String departD = departDate.replace("-", "");
        TrainActivityHelper.goChooseCalender(getActivity(), departD, true);
    }

    /**
     * The picked day is formatted with DateUtil format 6 into homeCache, shown, and saved to the
     * date record whatever the record mode.
     */
    public void getCalanderBack(Calendar selectedDay) {
        homeCache.departDate = DateUtil.getCalendarStrBySimpleDateFormat(selectedDay, 6);
        refreshDepartDate();
        homeCache.saveToRecordByDepartDate();
    }

    /**
     * Arguments must be supplied here because initFromArguments reads them without a null guard.
     */
    public static TrainTicketMonitorEditFragment getInstance(Bundle b) {
        TrainTicketMonitorEditFragment fragment = new TrainTicketMonitorEditFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Resumes the passenger-selection flow after a 12306 login succeeds.
     */
    public void onLogin12306Success() {
        goToPassengerList();
    }

    /**
     * Refuses outside direct-booking hours with the 12306 work-time hint, newlines flattened to
     * spaces, or a default message when the hint is empty. Next it requires a 12306 login. Only
     * then does it open the passenger list with cloned passengers, so edits there do not touch
     * selectPassengerList until selectTrainPassengerCallback runs. The result goes to the activity
     * under request code 2.
     */
    private void goToPassengerList() {
        if (!checkActivity()) return;

        if(!Train6Util.canDirectBook2()){
            String showDate = Train6Util.get12306WorkTimeHint2();
            if(StringUtil.emptyOrNull(showDate))
                showDate = "当前是12306夜间休息时间";
            else
                showDate = showDate.replace("\n", " ");
            TrainDialogUtil.showErrorDialog(this, showDate);
            return;
        }

        if (!Train6Util.isLogin12306) {
            goto12306LoginActivity();
            return;
        } else {

            ArrayList<TrainPassengerViewModel> copyPal = new ArrayList<TrainPassengerViewModel>();
            for (TrainPassengerViewModel model : selectPassengerList) {
                copyPal.add(model.clone());
            }

            Intent intent = new Intent(getActivity(), TrainPassengerListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_passenger_list", copyPal);
            bundle.putSerializable("first_passenger", firstPassenger);
            bundle.putBoolean("is_often_passenger_list", false);
            intent.putExtras(bundle);

            getActivity().startActivityForResult(intent, 2);
            getActivity().overridePendingTransition(2130968637, 2130968636);
        }
    }

    /**
     * Replaces the selection with clones, adult-ticket passengers first and relative order kept
     * within each group. E.g. [child A, adult B, adult C] becomes [B, C, A]. It then picks
     * firstPassenger and redraws the rows; when autoGetTicketCount is true, ticketCount follows
     * the passenger count.
     */
    public void selectTrainPassengerCallback(ArrayList<TrainPassengerViewModel> selectedPassengers, boolean autoGetTicketCount) {

        selectPassengerList = new ArrayList<TrainPassengerViewModel>();

        ArrayList<TrainPassengerViewModel> tempAdultList = new ArrayList<TrainPassengerViewModel>();
        ArrayList<TrainPassengerViewModel> tempNoAdultList = new ArrayList<TrainPassengerViewModel>();
        for (TrainPassengerViewModel item : selectedPassengers) {
            if (TrainPassengerUtil.isAdultTicket(item)) {
                tempAdultList.add(item.clone());
            } else {
                tempNoAdultList.add(item.clone());
            }
        }
        selectPassengerList.addAll(tempAdultList);
        selectPassengerList.addAll(tempNoAdultList);

        updateFirstPassenger();

        refreshPassengerList(autoGetTicketCount);
    }

    /**
     * Rebuilds every passenger row from scratch. Rows of the ticket type getMyString(1359544386)
     * are drawn against firstPassenger and take its childUsePassengerTag. Each delete handler
     * captures its index, which stays valid because every change rebuilds all rows.
     */
    private void refreshPassengerList(boolean autoGetTicketCount) {
        passengerListLayout.removeAllViews();
        if((selectPassengerList != null) && (selectPassengerList.size() > 0) && (selectPassengerList.get(0) != null)) {
            addPassengerLayoutSingle.setVisibility(View.INVISIBLE);
            addPassengerLayout.setVisibility(View.VISIBLE);

            if(autoGetTicketCount){
                // Setting the count to the list size fires ticketCountWatcher, so more than five
                // passengers still yields 5.
                ticketCount = selectPassengerList.size();
                ticketNumText.setText(ticketCount + "张");
            }

            for (int i = 0; i < selectPassengerList.size(); ++i) {
                TrainPassengerViewModel tempModel = selectPassengerList.get(i);
                TrainAddPassengerItem item = new TrainAddPassengerItem(getActivity());
                selectPassengerList.get(i).childUsePassengerTag = selectPassengerList.get(i).passportValue;
                firstPassenger.childUsePassengerTag = firstPassenger.passportValue;

                if (tempModel.ticketType.equals(getMyString(1359544386))) {
                    item.setText(selectPassengerList.get(i), firstPassenger);
                    selectPassengerList.get(i).childUsePassengerTag = firstPassenger.childUsePassengerTag;
                }
                else {
                    item.setText(tempModel);
                }
                final int position = i;
                item.getDeleteView(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a removal, firstPassenger is chosen again and the count
                        // recomputed, so deleting the passenger others are drawn against is
                        // handled.
                        selectPassengerList.remove(position);
                        updateFirstPassenger();
                        refreshPassengerList(true);
                    }
                });
                passengerListLayout.addView(item);
            }
        } else {
            // With no passengers, only the single add entry is shown and, if counting
            // automatically, the count returns to 1.
            addPassengerLayoutSingle.setVisibility(View.VISIBLE);
            addPassengerLayout.setVisibility(View.INVISIBLE);
            if(autoGetTicketCount) {
                ticketCount = 1;
                ticketNumText.setText(ticketCount + "张");
            }
        }
    }

    /**
     * Clones the first passenger whose ticketType is not getMyString(1359544386) and whose
     * passportValue is set into firstPassenger. If no passenger qualifies, the whole selection is
     * cleared. An empty list returns early and leaves firstPassenger unchanged.
     */
    private void updateFirstPassenger() {

        if((selectPassengerList == null) || (selectPassengerList.size() == 0))
            return;
        for (int i = 0; i < selectPassengerList.size(); ++i) {
            if (!selectPassengerList.get(i).ticketType.equals(getMyString(1359544386)) && !StringUtil.emptyOrNull(selectPassengerList.get(i).passportValue)) {
                firstPassenger = selectPassengerList.get(i).clone();
                return;
            }
        }
        selectPassengerList = new ArrayList<TrainPassengerViewModel>();
    }

    /**
     * A dictionary value "close" (any case) shows an error whose single button, tagged
     * tag_monitor_close, leaves the screen. Otherwise the checks run in order: cancel limit,
     * departure city, arrival city, then same city, which reuses the arrival error. Only when all
     * pass is the counter dialog shown.
     */
    private void startMonitor() {

        String monitor619 = TrainDBUtil.getDictConfigValue("ctrip.config.train","tickets.monitor.619");
        boolean open619 = true;
        if(!StringUtil.emptyOrNull(monitor619) && monitor619.equalsIgnoreCase("close"))
            open619 = false;

        if(!open619)
        {
            TrainDialogUtil.showErrorDialog(this, getMyString(1359544662), "tag_monitor_close");
        }
        else
        {
            if (!checkActivity()) return;

            if (bCancelLimit) {
                TrainDialogUtil.showCommonExcuteDialog(this, getMyString(1359544577), getMyString(1359544578), getMyString(1359544507), "TAG_TRAIN_ORDER_CANCEL_LIMIT");
                return;
            }

            if (StringUtil.emptyOrNull(departCityName)) {
                TrainDialogUtil.showErrorDialog(this, 1359544757);
                return;
            }

            if (StringUtil.emptyOrNull(arriveCityName)) {
                TrainDialogUtil.showErrorDialog(this, 1359544756);
                return;
            }

            if (departCityName.equals(arriveCityName)) {
                TrainDialogUtil.showErrorDialog(this, 1359544756);
                return;
            }

            showMonitorCounter();
        }
    }

    /**
     * Copies the form state into the reused monitorModel. Station codes are looked up by name, and
     * the date has its dashes removed. Train numbers become pipe-separated, e.g. "G1,G3" gives
     * "G1|G3", and the placeholder gives an empty checi. The task is then added or modified, and
     * the screen finishes or opens the monitor list.
     */
    private void submitMonitor() {

        monitorModel.fromStationName = departCityName;
        monitorModel.toStationName = arriveCityName;
        monitorModel.fromStationCode = TrainDBUtil.getTrainTeleCodeByName(departCityName);
        monitorModel.toStationCode = TrainDBUtil.getTrainTeleCodeByName(arriveCityName);
        monitorModel.fromDate = departDate.replace("-", "");
        monitorModel.passengerJson = TrainPassengerViewModel.personsToString(selectPassengerList);
        monitorModel.speed = speedChoose;
        monitorModel.voiceSwitch = voiceChoose;
        monitorModel.shakeSwitch = shakeChoose;
        monitorModel.minLeftTicket = ticketCount;
        monitorModel.taskStatus = "正在监控";

        // Encrypted 12306 credentials are stored only when passengers are chosen. If encryption
        // throws, the fields keep whatever the reused model held.
        if((selectPassengerList != null) && (selectPassengerList.size() > 0)){
            try{
                monitorModel.t6UserName = EncryptUtil.encrypt(Train6Util.getLogin12306UserName());
                monitorModel.t6Password = EncryptUtil.encrypt(Train6Util.getLogin12306UserPass());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //保存车次类型
        if (mMonitorTrainTypeSelected.equals(mMonitorTrainTypeArray[0])){
            monitorModel.trainType = "";
        }else {
            // Each display label is cut to its code before the first "-", and every entry gets a
            // trailing "|". For example "G-高铁,D-动车" appends "G|D|" and "其他" appends "其他|". The
            // codes are appended onto an emptied monitorModel.trainType, and
            // mMonitorTrainTypeSelected is kept as selected.
            String[] tempTrainSelectedArray = mMonitorTrainTypeSelected.split(",");
            monitorModel.trainType = "";
            for(int i = 0; i < tempTrainSelectedArray.length; i++){
                String tempStr = tempTrainSelectedArray[i];
                if(!StringUtil.emptyOrNull(tempStr)){
                    if(tempStr.contains("-")){
                        tempStr = tempStr.split("-")[0];
                        tempStr = tempStr + "|";
                    }
                    else {
                        tempStr = tempStr + "|";
                    }
                    monitorModel.trainType += tempStr;

                }
            }
        }

        //保存席位类型
        if (mMonitorTrainSeatTypeSelected.equals(mMonitorSeatTypeArray[0])) {
            // Labels become pipe-separated, e.g. "一等座,硬卧" gives "一等座|硬卧", and the long label at
            // index 8 is stored as "其他", matching what initFromArguments expects.
            monitorModel.seatName = "";
        }
        else {
            monitorModel.seatName = mMonitorTrainSeatTypeSelected.replace(",", "|");
            if (monitorModel.seatName.contains(mMonitorSeatTypeArray[8])) {
                monitorModel.seatName = monitorModel.seatName.replace(mMonitorSeatTypeArray[8], "其他");
            }
        }

        //保存时间段
        monitorModel.fromTimeList.clear();
        // The list is cleared first because the model is reused. E.g. "06:00-12:00,18:00-24:00"
        // gives earliest "06:00|18:00" and latest "12:00|24:00". The separator is added only once
        // a time exists, so there is no leading pipe.
        if (mMonitorTrainPeriodSelected.equals(mMonitorTimePeriodArray[0])) {
            monitorModel.earliestFromTime = "00:00";
            monitorModel.latestFromTime = "24:00";
        }
        else {
            String tempdateStr = "";
            String latestTimeStr = "";
            String earliestTimeStr = "";
            String trainPeriodArray[] = mMonitorTrainPeriodSelected.split(",");
            for (String trainPeriod: trainPeriodArray) {
                if (trainPeriod.contains("-")) {
                    if (!StringUtil.emptyOrNull(earliestTimeStr)) {
                        latestTimeStr += "|";
                        earliestTimeStr += "|";
                    }
                    tempdateStr = trainPeriod.split("-")[0];
                    earliestTimeStr += tempdateStr;
                    tempdateStr = trainPeriod.split("-")[1];
                    latestTimeStr += tempdateStr;
                    monitorModel.fromTimeList.add(trainPeriod);
                }
            }
            monitorModel.earliestFromTime = earliestTimeStr;
            monitorModel.latestFromTime = latestTimeStr;
        }

        //保存车次
        monitorModel.checi = (!StringUtil.emptyOrNull(mMonitorTrainNumberSelected) && !mMonitorTrainNumberSelected.equals(mMonitorTrainTypeDefaultValue)) ? mMonitorTrainNumberSelected.replace(",", "|") : "";

        if (isModifyMode) {
            //修改
            CtripActionLogUtil.logCode("c_modify_monitor");
            // The taskId read from the edited task tells the manager which monitor to replace.
            monitorModel.taskId = taskId;
            TrainMonitorTaskManager.getInstance().modifyMonitor(monitorModel);
        }
        else {
            //新增
            CtripActionLogUtil.logCode("c_add_monitor");
            TrainMonitorTaskManager.getInstance().addMonitor(monitorModel);
        }
        // From home, the activity finishes with RESULT_OK. Otherwise the monitor list activity is
        // opened with monitorlist_from_home set to false.
        if(getActivity() != null){
            if(isFromHome){
                getActivity().setResult(Activity.RESULT_OK,null);
                getActivity().finish();
            }else{
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("monitorlist_from_home",isFromHome);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), TrainTicketMonitorActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Refuses when five or more passengers are already selected; otherwise it opens the add-child
     * page.
     */
    private void addChild() {
        if((selectPassengerList != new ArrayList<TrainPassengerViewModel>()) && (selectPassengerList.size() > 4)){
            TrainDialogUtil.showErrorDialog(this, getMyString(1359544760));
            return;
        }
        TrainActivityHelper.addChild(getActivity(), false);
    }

    /**
     * Builds a passenger from the "changeItemJson" extra and gives it fixed document fields. Its
     * passengerID is the session passenger list's size before the add, e.g. 3 for a list of three.
     * Its key has the form "B-000000-<nameCN>". It is appended to both lists without the
     * adult-first reordering or a firstPassenger update. A JSON error is logged and nothing is
     * added.
     */
    public void getAddedChild(Intent data) {
        String childInfo = data.getStringExtra("changeItemJson");
        if (!StringUtil.emptyOrNull(childInfo)) {
            try {
                JSONObject json = new JSONObject(childInfo);
                TrainPassengerViewModel passenger = new TrainPassengerViewModel(json);
                passenger.buyFlag = "1";
                passenger.buyColor = "2FC047";
                passenger.buyFlagDesc = "已通过";
                passenger.passportValue = "000000";
                passenger.passportType = getMyString(1359544409);
                passenger.isNative = true;
                passenger.passengerID = TrainSessionCache.getInstance().getTrain6PassengerList().size();
                passenger.passportTypeValue = "B";
                passenger.type = "2";
                passenger.key = String.format("%s-%s-%s", "B", "000000", passenger.nameCN);
                selectPassengerList.add(passenger);
                TrainSessionCache.getInstance().getTrain6PassengerList().add(passenger);
                refreshPassengerList(true);
            } catch (Exception e) {
                LogUtil.e("add child fail");
            }
        }
    }

    private void showSpeedDialog() {
        if (getActivity() != null) {
            // Out-of-range positions are ignored. The picked name is searched in speedNames to
            // find its seconds, so with duplicate names the first match wins.
            showBottomListDialog(speedNames.toArray(new String[speedNames.size()]), speed, new TrainDropdownListFragment.OnDropdownItemClickListener() {
                @Override
                public void onDropdownItemClick(int position, Object item) {
                    if (position < 0 || position >= speedNames.size())
                        return;
                    speed = item.toString();
                    speedInfoBar.setValueText(speed);
                    for (int i = 0; i < speedNames.size(); i++){
                        if (speed.equals(speedNames.get(i)))
                        {
                            speedChoose = speedValues.get(i);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * "passenger_list_is_null" continues to the counter dialog; the tip dialog's confirm only
     * logs.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        super.onPositiveBtnClick(tag);
        if (tag.equalsIgnoreCase("passenger_list_is_null")) {
            showMonitorCounter();
        }
        else if(tag.equalsIgnoreCase("tag_emui_show_dialog")){
            CtripActionLogUtil.logCode("c_emui_sure");
        }
    }

    /**
     * Choosing never on the tip dialog saves "emuitip" as "never", which showEmuiDialogIfNeeded
     * checks before showing it again.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        super.onNegtiveBtnClick(tag);
        if (tag.equalsIgnoreCase("passenger_list_is_null")) {
            return;
        }
        if(tag.equalsIgnoreCase("tag_emui_show_dialog")){
            CtripActionLogUtil.logCode("c_emui_never");
            TrainDBUtil.saveKeyValue("emuitip","never");
        }
    }

    /**
     * The counter fills the dialog and is handed out through customerView and getCustomerView.
     * submitMonitor runs only from its dismiss listener, so nothing is saved until the counter
     * closes.
     */
    private void showMonitorCounter() {
        TrainMonitorCounterLayout counterLayout = new TrainMonitorCounterLayout(getActivity());
        counterLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        counterLayout.setOnDialogDismissLisenter(new TrainMonitorCounterLayout.DialogDismissListener() {
            @Override
            public void onDismiss() {
                TrainTicketMonitorEditFragment.this.submitMonitor();
            }
        });
        customerView = counterLayout;
        TrainDialogUtil.showCustomDialog(this, "");
    }

    /**
     * Only tag_monitor_close has a handler: it sends a back key to leave the screen. Empty tags
     * are ignored.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)){
            if(tag.equalsIgnoreCase("tag_monitor_close"))
            {
                CtripActionLogUtil.logCode("c_monitor_close");
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        }
    }
}
