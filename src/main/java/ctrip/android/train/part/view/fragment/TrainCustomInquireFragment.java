/*
 * Holds the form for a custom ticket search: a departure and arrival station, a departure date and
 * a single filter switch, all stored in a TrainInquireCacheBean. When the view is created it reads
 * saved record data into the bean, and once the activity exists it moves the date into the allowed
 * window and fills the widgets from the bean. The station and calendar pickers run in other
 * screens and hand their picks back through getCityBack and getCalanderBack, which update the
 * bean, redraw and save again. The search button checks the stations, builds a TrainListCacheBean
 * from the switch and the order type, sends the list query and jumps to TrainListActivity.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.cachebean.TrainInquireCacheBean;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.activity.TrainListActivity;
import ctrip.android.train.view.city.TrainCityManager;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.widget.TrainCalendarViewCommon;
import ctrip.android.train.view.widget.TrainRobTicketInfoCityChangeView;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.commonview.ctcalendar.CtripCalendarManager;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.controller.BusinessController;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.viewcache.PageTagConstant;

import java.util.Calendar;
import java.util.HashMap;

public class TrainCustomInquireFragment extends TrainServiceFragment implements View.OnClickListener,
        CtripCustomerFragmentCallBack {
    public static final String TAG = "TrainCustomInquireFragment";
    /**
     * Shows both station names and animates the swap between them; its listeners are set again in
     * bindCityChangeListeners after each pick made in the city list.
     */
    private TrainRobTicketInfoCityChangeView cityChangeView;
    private RelativeLayout dateLayout;
    private TextView dateText;
    private TextView weekText;
    private TrainSettingSwitchBar switchBar;
    private TextView titleView;
    private TextView sideMenuView;
    private Button searchButton;
    /**
     * Tells getCityBack which slot the returned city fills; openCityList sets it just before the
     * city list opens.
     */
    private boolean isDepartSelecting = false;
    /**
     * Shared state for the whole screen; every refresh reads it and every picker result writes to
     * it, so it must be set in onCreateView before any other method runs.
     */
    private TrainInquireCacheBean cacheBean;
    private CtripTextView tipsView;
    /**
     * The switch gets this listener, but its state is only read when searching, through
     * switchBar.isSwitchChecked().
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };


    @Override
    public void onClick(View v) {
        // Drops the second tap of a quick double tap, so the calendar, city list or search request
        // does not open or fire twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.train_inquire_title_back:
                CtripActionLogUtil.logCode("c_custom_back");
                // Back is passed to the activity's key handler rather than popping the fragment,
                // so the activity's own back logic runs.
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.train_inquire_customer_trainlist_opt:
                showSideMenuBar();
                break;
            case R.id.train_inquire_date:
                CtripActionLogUtil.logCode("c_custom_date");
                showCalendar();
                break;
            case R.id.train_inquire_search:
                CtripActionLogUtil.logCode("c_custom_inquire");
                searchTrain();
                break;
        }


    }

    @Override
    public View getCustomerView(String industry) {
        if (StringUtil.emptyOrNull(industry)) {
            return null;
        }
        return null;
    }

    public static TrainCustomInquireFragment newInstance(Bundle bundle) {
        TrainCustomInquireFragment fragment = new TrainCustomInquireFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //pagecode赋值
        PageCode = "train_custom_inquire";
        View trainInquireView = null;
        // mViewData may be null or may not hold saved picks; loadRecordData below makes a new bean
        // when it is null and then replaces the date and stations with record values, whatever
        // mViewData held.
        cacheBean = (TrainInquireCacheBean) mViewData;
        // Must run before the widgets are filled, since onActivityCreated and the refresh methods
        // read the date and stations it sets.
        this.loadRecordData();
        trainInquireView = inflater.inflate(R.layout.train_fragment_custom_inquire, null);
        cityChangeView = (TrainRobTicketInfoCityChangeView) trainInquireView.findViewById(R.id.train_inquire_city_change);
        dateLayout = (RelativeLayout) trainInquireView.findViewById(R.id.train_inquire_date);
        switchBar = (TrainSettingSwitchBar) trainInquireView.findViewById(R.id.train_inquire_bed);
        switchBar.setOnCheckdChangeListener(checkedListener);
        dateText = (TextView) trainInquireView.findViewById(R.id.train_inquire_date_dateText);
        weekText = (TextView) trainInquireView.findViewById(R.id.train_inquire_date_weekText);
        titleView = (TextView) trainInquireView.findViewById(R.id.train_inquire_title_tx);
        sideMenuView = (TextView) trainInquireView.findViewById(R.id.train_inquire_customer_trainlist_opt);

        FrameLayout leftLayout = (FrameLayout) trainInquireView.findViewById(R.id.train_inquire_title_back);
        searchButton = (Button) trainInquireView.findViewById(R.id.train_inquire_search);
        tipsView = (CtripTextView)trainInquireView.findViewById(R.id.train_inqure_custom_tips);
        bindCityChangeListeners(cityChangeView);
        searchButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        sideMenuView.setOnClickListener(this);
        leftLayout.setOnClickListener(this);


        titleView.setText("私人订制票");
        // With no order type the generic title set above stays and the tips text is left as the
        // layout gives it.
        if(cacheBean.personalCustomOrderType!=null){
            titleView.setText(cacheBean.personalCustomOrderType.title);
            tipsView.setText(PubFun.getShortDateString(this,cacheBean.personalCustomOrderType.title+"：\n","指定购买"+cacheBean.personalCustomOrderType.type+"，"+cacheBean.personalCustomOrderType.subTitle+"。", 2131165886,2131165886));
        }
        return trainInquireView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The date rules here run again each time the activity is created: today or tomorrow, and
        // a missing date, all become the day after tomorrow.
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = DateUtil.calculateCalendar(now, Calendar.DAY_OF_MONTH, 1);
        Calendar aftertomorrow = DateUtil.calculateCalendar(now, Calendar.DAY_OF_MONTH, 2);
        String nowDateStr = DateUtil.getCalendarStrBySimpleDateFormat(now, 6);
        String tomorrowDateStr = DateUtil.getCalendarStrBySimpleDateFormat(tomorrow, 6);
        String afterTomorrowDateStr = DateUtil.getCalendarStrBySimpleDateFormat(aftertomorrow, 6);
        if (cacheBean.departDate != null) {
            if (nowDateStr.equals(cacheBean.departDate)
                    || tomorrowDateStr.equalsIgnoreCase(cacheBean.departDate)) {
                cacheBean.departDate = afterTomorrowDateStr;
            }
        } else {
            cacheBean.departDate = afterTomorrowDateStr;
        }

        Calendar searchCalendar = DateUtil.getCalendarByDateStr(cacheBean.departDate);
        Calendar cal = Calendar.getInstance();
        Calendar Availd_date = Calendar.getInstance();
        // Only year, month and day are set, so the day beyond which no tickets can be booked is
        // today plus getTrainBookDays() minus one; with 30 book days it is today plus 29.
        Availd_date.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        Availd_date.add(Calendar.DATE, Train6Util.getTrainBookDays() - 1);
        int found = Availd_date.compareTo(searchCalendar);
        // A negative result means the saved date is after the last bookable day, so it also falls
        // back to the day after tomorrow.
        if (found < 0) {
            cacheBean.departDate = afterTomorrowDateStr;
        }
        // Saves the corrected date so the record agrees with what the screen shows.
        cacheBean.saveToRecordByDepartDate();
        refreshDateDisplay();
        refreshStationNames();
        refreshSwitch();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onSaveUserRecord() {
        // The bean saves its whole record only when the base class reports it saved nothing.
        boolean result = super.onSaveUserRecord();
        if (!result) {
            if (cacheBean != null)
                cacheBean.saveToRecordAll();
        }
        return result;
    }

    /**
     * Stores a picked day in the same format as the rest of the bean, redraws the date and saves
     * it; no range check is done here, so the limits come from the min and max dates given to the
     * calendar in showCalendar.
     */
    public void getCalanderBack(Calendar calendar) {
        cacheBean.departDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
        refreshDateDisplay();
        cacheBean.saveToRecordByDepartDate();
    }

    public void getCityBack(CityModelForCityList cityModelForDepart) {
        if (cityModelForDepart != null) {
            // A non-null city goes to the slot chosen by the last openCityList call; a null result
            // leaves the bean and the screen as they were.
            if (isDepartSelecting) {
                cacheBean.departStationModel = cityModelForDepart;
            } else {
                cacheBean.arriveStationModel = cityModelForDepart;
            }
            cityChangeView.requestLayout();
            refreshStationNames();
            // Listeners are bound again after the names change; both stations are then saved, even
            // though only one changed.
            bindCityChangeListeners(cityChangeView);
            cacheBean.saveToRecordByArriveCity();
            cacheBean.saveToRecordByDepartCity();
        }
    }

    private void loadRecordData() {
        if (cacheBean == null)
            cacheBean = new TrainInquireCacheBean();
        HashMap<String, Object> hashMap = cacheBean.getAllRecordData();
        restoreDepartDate(hashMap);
        restoreStations(hashMap);

    }

    private void restoreDepartDate(HashMap<String, Object> hashMap) {
        String dateStr = "";
        // A missing key leaves dateStr empty, which takes the day-after-tomorrow branch below.
        if (hashMap.containsKey("departDate")) {
            dateStr = (String) hashMap.get("departDate");
        }
        Calendar currentCalendar = DateUtil.getCurrentCalendar();
        Calendar afterdate = DateUtil.calculateCalendar(currentCalendar,
                Calendar.DAY_OF_MONTH, 2);
        Calendar beforeDate = DateUtil.calculateCalendar(currentCalendar, Calendar.DAY_OF_MONTH, -1);
        if (StringUtil.emptyOrNull(dateStr)) {
            dateStr = DateUtil.getCalendarStrBySimpleDateFormat(afterdate, 6);
        } else {
            Calendar searchCalendar = DateUtil.getCalendarByDateStr(dateStr);
            // 记录的日期不在昨天之后时，默认为后天
            if (!DateUtil.firstCalendarAfterSecondCalendar(searchCalendar,beforeDate, 2)) {
                dateStr = DateUtil.getCalendarStrBySimpleDateFormat(afterdate, 6);
            }
        }
        cacheBean.departDate = dateStr;
    }

    private void restoreStations(HashMap<String, Object> hashMap) {
        // 处理出发站与到达站
        CityModel departCityModel = null;
        if (hashMap.containsKey("departStationId")) {
            departCityModel = (CityModel) hashMap.get("departStationId");
        }
        CityModel arriveCityModel = null;
        if (hashMap.containsKey("arriveStationId")) {
            arriveCityModel = (CityModel) hashMap.get("arriveStationId");
        }
        CityModel cityModel = BusinessController.getLocationCity("trainLocation");
        // If either saved station is missing, both are replaced, so a single saved station is
        // never paired with a default.
        if (departCityModel == null || arriveCityModel == null) {
            String departCityId = "11";
            String arriveCityId = "3";
            // With no located city the fixed IDs 11 and 3 are used; with one, it becomes the
            // departure and the arrival is 3, or 11 when the departure is already 3, so the two
            // defaults never match.
            if (cityModel == null) {
                departCityId = "11";
                arriveCityId = "3";
            } else {
                departCityId = String.valueOf(cityModel.stationID);
                if (departCityId.equals("3")) {
                    arriveCityId = "11";
                } else {
                    arriveCityId = "3";
                }
            }
            departCityModel = TrainDBUtil.getRailwayCityByID(departCityId);
            arriveCityModel = TrainDBUtil.getRailwayCityByID(arriveCityId);
        }
        CityModelForCityList modelForDepart = new CityModelForCityList();
        modelForDepart.cityModel = departCityModel;
        // Both models are flagged this way even when they came from saved records rather than from
        // location.
        modelForDepart.isFromPositionLocation = true;
        CityModelForCityList modelForArrive = new CityModelForCityList();
        modelForArrive.cityModel = arriveCityModel;
        modelForArrive.isFromPositionLocation = true;
        cacheBean.departStationModel = modelForDepart;
        cacheBean.arriveStationModel = modelForArrive;
    }

    public void searchTrain() {
        // Leaves at once while the fragment has no resources or no usable activity, so no dialog
        // or request starts from a detached fragment.
        if (getResources() == null) {
            return;
        }
        if(!checkActivity())
            return;
        int nDepartStationId = 0;
        int nArriveStationId = 0;
        // A missing model or city leaves the ID at 0, which the checks below read as no station
        // chosen.
        if (cacheBean.departStationModel != null && cacheBean.departStationModel.cityModel != null) {
            nDepartStationId = cacheBean.departStationModel.cityModel.stationID;
        }
        if (cacheBean.arriveStationModel != null && cacheBean.arriveStationModel.cityModel != null) {
            nArriveStationId = cacheBean.arriveStationModel.cityModel.stationID;
        }
        // 检查出发站和到达站
        if (nDepartStationId == 0) {
            TrainDialogUtil.showErrorDialog(this, getMyString(R.string.train_search_start_station_empty));
            return;
        }
        if (nArriveStationId == 0) {
            TrainDialogUtil.showErrorDialog(this, getMyString(R.string.train_search_end_station_empty));
            return;
        }
        // Equal IDs mean the same station at both ends; the error dialog is shown and no request
        // is sent.
        if (nDepartStationId == nArriveStationId) {
            TrainDialogUtil.showErrorDialog(this, getMyString(R.string.train_search_start_sub_end_station));
            return;
        }
        TrainListCacheBean trainListCacheBean = new TrainListCacheBean();
        String searchDateStr = cacheBean.departDate;
        // With the switch on, orders not of the bed type set isGDTrainOnly and bed orders set
        // isBedTrainOnly; with it off both flags are cleared. Each branch logs a different click
        // code.
        if (switchBar.isSwitchChecked()) {
            if (!cacheBean.isBedPersonalCustomOrder()) {
                CtripActionLogUtil.logCode("c_custom_bed_open");
                trainListCacheBean.isGDTrainOnly = true;
                trainListCacheBean.isBedTrainOnly = false;
            } else {
                CtripActionLogUtil.logCode("c_custom_normal_open");
                trainListCacheBean.isGDTrainOnly = false;
                trainListCacheBean.isBedTrainOnly = true;
            }
        } else {
            trainListCacheBean.isGDTrainOnly = false;
            trainListCacheBean.isBedTrainOnly = false;
        }
        // The list bean is saved under the inquire-to-list page tag before the order type is
        // copied onto it below.
        cacheBean.saveViewData(PageTagConstant.fromTrainInquireToList, trainListCacheBean);
        trainListCacheBean.personalCustomOrderType = cacheBean.personalCustomOrderType;
        // The sender gets the list bean, both city models and the date string, and returns the
        // model used for the jump.
        SenderResultModel baseSenderModel = TrainInquireSender.getInstance().sendSearchTrainList(trainListCacheBean,
                        cacheBean.departStationModel.cityModel, cacheBean.arriveStationModel.cityModel, searchDateStr);
        if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(baseSenderModel);
            // setJumpFirst(true) and the list bean as view data are given to the jump to
            // TrainListActivity; when the activity is not a CtripBaseActivityV2 the query is built
            // but nothing is opened.
            sendModelBuilder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainListActivity.class)).
                    setJumpFirst(true).setViewData(trainListCacheBean);
            CtripServerManager.getTargetNow(sendModelBuilder.create(), this, (CtripBaseActivityV2)getActivity());
        }
    }


    /**
     * Wires taps on each name to the matching city list and the swap animation to the data swap;
     * the view's own buildListener is called last, after the three listeners are set.
     */
    private void bindCityChangeListeners(final TrainRobTicketInfoCityChangeView view) {
        view.setDepartListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_departure_city");
                openCitySelector(true);

            }
        });
        view.setArriverListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_arrive_city");
                openCitySelector(false);
            }
        });

        view.setAnimationEndListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Taps on the swap control are off while it animates, so a second swap cannot
                // start halfway through.
                view.setCLickSwitch(false);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The stations are swapped in the bean only once the animation ends, then taps are
                // turned back on.
                swapStations(view);
                view.setCLickSwitch(true);
            }
        });

        view.buildListener();
    }

    private void swapStations(TrainRobTicketInfoCityChangeView cityView) {
        // Any missing piece makes this a no-op, leaving the bean and the names as they were.
        if (cityView == null || cacheBean == null || cacheBean.departStationModel == null || cacheBean.arriveStationModel == null) {
            return;
        }
        CityModelForCityList modelForDepart = cacheBean.departStationModel;
        CityModelForCityList modelForArrive = cacheBean.arriveStationModel;
        if (modelForDepart == null || modelForArrive == null) {
            return;
        }
        cacheBean.departStationModel = modelForArrive;
        cacheBean.arriveStationModel = modelForDepart;
        // Both slots changed, so both records are saved; the names are then set from the swapped
        // models.
        cacheBean.saveToRecordByArriveCity();
        cacheBean.saveToRecordByDepartCity();
        cityView.refreshAnimView();
        cityView.setDepartText(modelForArrive.cityModel.getNameForDisplay());
        cityView.setArriveText(modelForDepart.cityModel.getNameForDisplay());

    }

    private void showCalendar() {
        Calendar currentCalendar = DateUtil.getCurrentCalendar();
        Calendar tomorrowCalendar = DateUtil.getCurrentCalendar();
        tomorrowCalendar.add(Calendar.DATE, 1);
        // The calendar opens on the saved date when it parses, else on tomorrow.
        Calendar mDefaultCalendar = tomorrowCalendar;
        if (cacheBean.departDate != null) {
            Calendar tempCalen = DateUtil.getCalendarByDateTimeStr(cacheBean.departDate);
            if (tempCalen != null) {
                mDefaultCalendar = tempCalen;
            }
        }

        Calendar tempCalen = Calendar.getInstance();
        tempCalen.set(currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DATE));
        // The last day shown is today plus getTrainBookDays() minus one, the same limit
        // onActivityCreated uses.
        tempCalen.add(Calendar.DATE, Train6Util.getTrainBookDays() - 1);
        int startMonth = DateUtil.getMonth(currentCalendar);
        int startYear = DateUtil.getYear(currentCalendar);
        int endMonth = DateUtil.getMonth(tempCalen);
        int endYear = DateUtil.getYear(tempCalen);
        int totalMonth = 0;
        // Counts the calendar months the range covers; with a 30-day window from the 20th of
        // March, the end falls in April, the difference is 1 and the total becomes 2. Across a
        // year from the 20th of December, 1*12 plus (January minus December) gives 1, so again 2.
        if (endYear - startYear > 0) {
            totalMonth = (endYear - startYear) * 12 + (endMonth - startMonth);
        } else {
            totalMonth = (endMonth - startMonth);
        }
        if (totalMonth <= 0) {
            totalMonth = 1;
        } else {
            totalMonth += 1;
        }
        // Moved forward only after its month was read, so the earliest day offered is tomorrow
        // while the month count still starts from today.
        currentCalendar.add(Calendar.DATE, 1);
        CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(
                12292);
        builder.setCalendarType(12292);
        builder.setCalendarFragment(TrainCalendarViewCommon.class);
        builder.setShowHolidayBar(true);
        builder.setmSelectedDate(mDefaultCalendar).
                setmDepartText(getMyString(R.string.train_date_title)).
                setmMinDate(currentCalendar).
                setmMaxDate(tempCalen).
                setnTotalMonth(totalMonth);
        builder.setmCodeTitle("TR101");
        CtripCalendarModel exchangeModel = builder.creat();
        if(!checkActivity())
            return;
        CtripCalendarManager.goCalendar(getActivity(), exchangeModel);
    }


    private void openCitySelector(boolean isDepart) {
        CityModelForCityList cityListModel = null;
        if (isDepart) {
            cityListModel = cacheBean.departStationModel;
        } else {
            cityListModel = cacheBean.arriveStationModel;
        }
        openCityList(isDepart, cityListModel);
    }

    private void openCityList(boolean isDepart, CityModelForCityList model) {
        isDepartSelecting = isDepart;
        // The request code sent with the city list is 4121 for the departure and 4120 for the
        // arrival.
        int requestCode = isDepart ? 4121 : 4120;
        if(!checkActivity())
            return;
        TrainCityManager.goCityList(getActivity(), requestCode, model, isDepart);
    }

    private void refreshDateDisplay() {
        if (cacheBean.departDate != null) {
            updateDateTexts(cacheBean.departDate);
        }
    }

    private void updateDateTexts(String departDate) {
        // A date that does not parse leaves both text views unchanged.
        Calendar tempCalenDepart = DateUtil.getCalendarByDateTimeStr(departDate);
        if (tempCalenDepart != null) {
            String dDate = DateUtil.getCalendarStrBySimpleDateFormat(tempCalenDepart, 11);
            // The week label falls back in order: the relative day label, then a holiday name,
            // then the plain weekday.
            String weekDesc = DateUtil.getFiveDateStrCompareToDay(departDate);
            if (TextUtils.isEmpty(weekDesc)) {
                weekDesc = DateUtil.getHolidayString(departDate);
                if (TextUtils.isEmpty(weekDesc)) {
                    weekDesc = DateUtil.getShowWeekByCalendar2(
                            tempCalenDepart);
                }
            }
            dateText.setText(dDate);
            weekText.setText(weekDesc);
        }
    }

    private void refreshSwitch() {
        // The switch is cleared first so that an order type from an earlier state cannot leave it
        // on.
        switchBar.setSwitchChecked(false);
        // A custom order of the GDSeat type turns it on as it stands; a bed-type custom order also
        // changes the label to sleepers only.
        if (cacheBean.isPersonalCustomOrder() && cacheBean.personalCustomOrderType == TrainPersonalCustomEnum.GDSeat) {
            switchBar.setSwitchChecked(true);
        }
        if (cacheBean.isPersonalCustomOrder()) {
            if (cacheBean.isBedPersonalCustomOrder()) {
                switchBar.setLabelText("只查有卧铺的车");
                switchBar.setSwitchChecked(true);
            }
        }
    }

    private void refreshStationNames() {
        // Each name is set only when its model, its city and the view all exist, so a missing
        // station leaves the old text.
        if (cacheBean.departStationModel != null && cityChangeView != null && cacheBean.departStationModel.cityModel != null) {
            cityChangeView.setDepartText(cacheBean.departStationModel.cityModel.getNameForDisplay());
        }
        if (cacheBean.arriveStationModel != null && cityChangeView != null && cacheBean.arriveStationModel.cityModel != null) {
            cityChangeView.setArriveText(cacheBean.arriveStationModel.cityModel.getNameForDisplay());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
