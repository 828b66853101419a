/*
 * Shows the trains running between two places on one date and returns the user's pick, either one
 * train or several, through a SelectCallback. onActivityCreated reads the arguments and loads
 * trains by one of two routes. The 12306 route goes through the Lua sender, and buildTrainInfoList
 * converts its raw models. The server route goes through TrainListSender, which fills searchCache,
 * and loadingCallback then runs displayList. In every case the full list lives in searchCache:
 * displayList trims and sorts it, and applyFilter narrows it again after the filter screen returns
 * through onSortBack. setCallback has to run before onActivityCreated, because the adapter is
 * handed the callback value there.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.adapter.TrainInfoListAdapter;
import ctrip.android.train.part.view.activity.TrainSeniorFilterActivity;
import ctrip.android.train.part.view.callback.SelectCallback;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.train6.model.Train6SeatModel;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.model.TrainInfoViewModel;
import ctrip.android.train.view.model.TrainSeniorFilterModel;
import ctrip.android.train.view.model.TrainSortTypeEnum;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.handle.PriceType;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.PrototypeSimpleDataModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TrainListFromServiceFragment extends Train6ServiceFragment implements View.OnClickListener, CtripExcuteDialogFragmentCallBack
{
    /**
     * Intent extra keys for handing the chosen depart-time and train-type lists to
     * TrainSeniorFilterActivity; TRAINSENIOR_TAG is the request code used when starting it.
     */
    public static final String TRAINSENIORTIMEDATA = "train_senior_time_data";
    public static final String TRAINSENIORTRAINDATA = "train_senior_train_data";
    public static final int TRAINSENIOR_TAG = 1001;
    public static final String TAG = "TrainListFromServiceFragment";
    private View backView;
    private RelativeLayout sortLayout;
    private TextView screenFlagView;
    private CtripLoadingLayout loadingLayout;
    private ListView listView;
    private TrainInfoListAdapter adapter;
    private TrainListCacheBean cacheBean;
    private SelectCallback callback;//选中了的时候回调的接口
    /**
     * Rows currently shown. displayList and applyFilter assign new lists to it rather than editing
     * it, so refreshAdapter has to push each new list to the adapter.
     */
    private ArrayList<TrainInfoViewModel> trainInfos = new ArrayList<>();
    private boolean isSingle = false;//是否是单选
    private boolean isTrain12306 = false;//是否是12306数据来源
    private Button sureButton = null;
    /**
     * Trains the user has picked; this list is passed to callback.onSelect. refreshSelection
     * replaces it with a new list, which is then handed to the adapter again.
     */
    private ArrayList<TrainInfoModel> selectedTrains = new ArrayList<>();//已经选了的列车
    /**
     * Used as a set: key and value are both trainNumber followed by trainNo. displayList uses it
     * to mark rows as selected.
     */
    private HashMap<String, String> selectedTrainKeys = new HashMap<>();//搜索key
    /**
     * These four fields are filled from the arguments in onActivityCreated; displayList compares
     * rows against departCityName, arriveCityName, seatName and mainTrainNumber.
     */
    public String departCityName;
    public String arriveCityName;
    public String departDate;
    public String seatName;
    public String mainTrainNumber;
    private LinearLayout topHintLayout = null;
    /**
     * Holds the full converted train list, the sort type and the filter model. It is passed to the
     * server sender and written by buildTrainInfoList, and applyFilter always starts from its
     * list.
     */
    private TrainListCacheBean searchCache = new TrainListCacheBean();
    /**
     * Shared sorter; displayList and applyFilter both set it to reversed before sorting, which
     * gives ascending departure time.
     */
    private TrainTimeComparator trainComparator = new TrainTimeComparator();


    /**
     * Receives the outcome of the server request, because loadingLayout is registered as its
     * server interface. On success it shows whatever the sender put into searchCache. Failure and
     * cancel do nothing in this fragment.
     */
    private CtripLoadingCallBackListener loadingCallback = new CtripLoadingCallBackListener() {

        @Override
        public void businessSuccess(String requestToken, ResponseModel response, boolean isCache) {
            displayList();
        }

        @Override
        public void businessFail(String requestToken, ResponseModel response, boolean isCache) {

        }

        @Override
        public void businessCancel(String requestToken, ResponseModel response) {

        }
    };
    /**
     * The bundle supplies isSingle (read in onCreateView), plus departCityName, arriveCityName,
     * departDate, is12306, seatName, mainTrainNumber, stationNameScreen and selectTrain (read in
     * onActivityCreated).
     */
    public static TrainListFromServiceFragment newInstance(Bundle bundle)
    {
        TrainListFromServiceFragment chooseTrainFragment = new TrainListFromServiceFragment();
        chooseTrainFragment.setArguments(bundle);
        return chooseTrainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The page code depends on the mode: the multi-select code by default, switched to the
        // single-select code when the isSingle argument is true.
        PageCode = "train_robmultiple_list";
        if (getArguments() != null)
        {
            isSingle = getArguments().getBoolean("isSingle", false);
        }

        if (isSingle)
        {
            PageCode = "train_robsingle_list";
        }

        // Binds the views and makes this fragment the click handler for back, sort and the confirm
        // button. All later methods assume these views exist, so onCreateView must run before the
        // data is loaded.
        View root = inflater.inflate(R.layout.train_fragment_train_rob_ticket_train_list, null);
        cacheBean = (TrainListCacheBean) mViewData;
        backView = root.findViewById(R.id.header_bar_back_img);
        sortLayout = (RelativeLayout) root.findViewById(R.id.sort_layout);
        sortLayout.setVisibility(View.VISIBLE);
        screenFlagView = (TextView) root.findViewById(R.id.train_screen_flag);
        backView.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        loadingLayout = (CtripLoadingLayout) root.findViewById(R.id.train_common_layout_loading);
        listView = (ListView) root.findViewById(R.id.common_listview);
        loadingLayout.setCallBackListener(loadingCallback);
        loadingLayout.setRefreashClickListener(this);
        sureButton = (Button) root.findViewById(R.id.train_list_sure);
        sureButton.setOnClickListener(this);
        topHintLayout = (LinearLayout) root.findViewById(R.id.top_hint_layout);
        return root;
    }


    @Override
    public void onClick(View v)
    {
        // Drops rapid repeat taps, so, for example, the confirm button cannot deliver the
        // selection twice.
        if (CheckDoubleClick.isFastDoubleClick())
        {
            return;
        }

        int id = v.getId();
        if (id == R.id.header_bar_back_img)
        {
            CtripActionLogUtil.logCode("c_back");
            dismissSelf();
        }
        else if (id == R.id.sort_layout)//排序
        {
            CtripActionLogUtil.logCode("c_sort");
            openSeniorFilter();
        }
        else if (id == R.id.train_list_sure)
        {
            CtripActionLogUtil.logCode("c_sure");
            // callback must already be set through setCallback. It receives the live
            // selectedTrains list, which refreshSelection may have trimmed to the trains still
            // shown.
            callback.onSelect(selectedTrains);
            dismissSelf();
        }
    }


    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        if (getArguments() != null)
        {
            departCityName = getArguments().getString("departCityName");
            arriveCityName = getArguments().getString("arriveCityName");
            departDate = getArguments().getString("departDate");
            isTrain12306 = getArguments().getBoolean("is12306", false);
            seatName = getArguments().getString("seatName");
            // A missing seat name or main train number becomes the literal "null". displayList
            // treats seatName "null" as no seat filter, and a mainTrainNumber of "null" excludes
            // no train unless a train number is literally "null".
            seatName = StringUtil.emptyOrNull(seatName) ? "null" : seatName;
            mainTrainNumber = getArguments().getString("mainTrainNumber");

            mainTrainNumber = StringUtil.emptyOrNull(mainTrainNumber) ? "null" : mainTrainNumber;

            isStationNameScreen = getArguments().getBoolean("stationNameScreen", false);

            // Clones of the trains picked earlier become the starting selection, and their
            // trainNumber+trainNo keys let displayList mark those rows again.
            ArrayList<TrainInfoModel> selectList = (ArrayList<TrainInfoModel>) getArguments().getSerializable("selectTrain");

            if (selectList != null && !selectList.isEmpty())
            {
                for (TrainInfoModel trainModel : selectList)
                {
                    selectedTrains.add(trainModel.clone());
                    selectedTrainKeys.put(trainModel.trainNumber + trainModel.trainNo, trainModel.trainNumber + trainModel.trainNo);
                }
            }
            else
            {
                // With no earlier picks, both the selection and the key set start empty.
                selectedTrains = new ArrayList<>();
                selectedTrainKeys = new HashMap<>();
            }

        }

        // The adapter starts with the empty trainInfos list and the current selectedTrains and
        // callback. If setCallback runs after this point, the adapter keeps the old value.
        adapter = new TrainInfoListAdapter(getActivity(), trainInfos, isSingle, isTrain12306);
        adapter.setSelectionCallbacks(selectedTrains, callback, this);
        listView.setAdapter(adapter);

        // The is12306 argument picks the data source. Each branch ends in displayList, reached
        // either through buildTrainInfoList or through loadingCallback.
        if (isTrain12306)
        {
            loadTrainListFromLua();
        }
        else
        {
            loadTrainListFromServer();
        }

    }

    /**
     * Only city names are set on the station models. The sender is given searchCache to fill, and
     * loadingLayout is attached to the exchange model, so its progress view and loadingCallback
     * follow this request.
     */
    private void loadTrainListFromServer()
    {
        CityModel departStation = new CityModel();
        CityModel arriveStation = new CityModel();
        departStation.cityName = departCityName;
        arriveStation.cityName = arriveCityName;

        SenderResultModel model = TrainListSender.getInstance().sendSearchTrainList(searchCache, departStation, arriveStation, departDate);

        cancelOtherSession(TAG, model.getToken());
        loadingLayout.showProcess();
        loadingLayout.hideError();
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
        builder.setJumpFirst(false);
        CtripBussinessExchangeModel exchangModel = builder.create();
        exchangModel.addServerInterface(loadingLayout);
        CtripServerManager.getTargetNow(exchangModel, this, (CtripBaseActivityV2) getActivity());

    }

    /**
     * The sender reports its result through an untyped context object, which onComplete inspects
     * by type.
     */
    private void loadTrainListFromLua()
    {
        TrainLuaTrainSender.getInstance(this).getTrain6TrainModelList(departCityName, arriveCityName, departDate, new TrainLuaSenderCallback() {

            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object context) {

            }

            @Override
            public void onStart(Object context) {
                loadingLayout.showProcess();
                loadingLayout.hideError();
                // Each new load scrolls the list back to its first row.
                listView.setSelection(0);
            }

            @Override
            public void onError(Object context) {
                logNoDataTrace();
            }

            @Override
            public void onComplete(Object context) {
                // checkActivity guards every view change in this callback, since the result may
                // arrive after the screen has gone.
                if(checkActivity()){
                    loadingLayout.removeProcess();
                    try {

                        // An ArrayList is the train list. The cast is unchecked, so a list of
                        // another element type fails later, inside buildTrainInfoList, and lands
                        // in the catch.
                        if (context instanceof ArrayList) {
                            rawTrainModels = (ArrayList<Train6TrainModel>) context;
                            buildTrainInfoList();
                            // buildTrainInfoList does nothing when this list is empty. In that
                            // case the no-data trace is logged and the no-data view is shown.
                            if(rawTrainModels == null || rawTrainModels.isEmpty()){
                                logNoDataTrace();
                                loadingLayout.showNoDataError();
                            }
                        } else if (context instanceof Integer && Integer.parseInt(context.toString()) == -91) {
                            showIPChangeNetworkDialog();
                        } else {
                            CtripActionLogUtil.logCode("c_load_error");
                            loadingLayout.removeProcess();
                            loadingLayout.showNoDataError();
                        }
                    } catch (Exception e){
                        loadingLayout.showNoDataError();
                    }
                    // The sort button's listener is set again once loading finishes, whatever the
                    // outcome.
                    sortLayout.setOnClickListener(TrainListFromServiceFragment.this);
                }
            }
        });
    }

    /**
     * The trace carries the route and date only when both station models are present in
     * searchCache; otherwise the event is logged with an empty map.
     */
    private void logNoDataTrace(){
        HashMap <String,String>map = new HashMap<>();
        if (searchCache.departStationModel != null && searchCache.arriveStationModel != null ) {
            map.put("departName", searchCache.departStationModel.cityName);
            map.put("arriveName", searchCache.arriveStationModel.cityName);
            String searchDate = DateUtil.CalendarStrBySimpleDateFormat(searchCache.departDate, 7);
            map.put("date", searchDate);
        }
        CtripActionLogUtil.logTrace("o_train_ad_12306_nodata",map);
    }


    /**
     * Converts each raw 12306 train into a view model, stores the result in searchCache, then
     * calls displayList. An empty or null raw list changes nothing, which is why onComplete checks
     * for it.
     */
    private void buildTrainInfoList(){
        if (rawTrainModels != null && rawTrainModels.size() > 0) {
            ArrayList<TrainInfoViewModel> trainInfoList = new ArrayList<>();
            for (Train6TrainModel rawModel : rawTrainModels) {
                TrainInfoViewModel trainModel = new TrainInfoViewModel();
                trainModel.trainNumber = rawModel.getStationTrainCode();
                trainModel.departStation = rawModel.getFromStationName();
                trainModel.arriveStation = rawModel.getToStationName();
                trainModel.departTime = rawModel.getStartTime();
                trainModel.arriveTime = rawModel.getArriveTime();
                // The from-station tag "start" marks the train's origin and the to-station tag
                // "end" its terminus, compared ignoring case. Bookable means getBookable() equals
                // exactly 1.
                trainModel.isStartStation = rawModel.getFromStationTarg().equalsIgnoreCase("start");
                trainModel.isEndStation = rawModel.getToStationTarg().equalsIgnoreCase("end");
                trainModel.runTime = rawModel.getLishiValue();
                trainModel.preSaleTime = "";
                trainModel.takeDays = rawModel.getTakeDays();
                trainModel.isBookable = rawModel.getBookable() == 1;
                for (Train6SeatModel rawSeat : rawModel.getSeats()) {
                    TrainSeatInfoModel seatModel = new TrainSeatInfoModel();
                    seatModel.seatName = rawSeat.seatName;
                    // The price is stored in hundredths, rounded to the nearest one. For example,
                    // 553.5 becomes 55350.
                    seatModel.seatPrice = new PriceType(Math.round(rawSeat.price * 100.0));
                    seatModel.seatBookable = rawSeat.getCanBook();
                    seatModel.seatInventory = rawSeat.yupiao;
                    seatModel.seatPriority = 0;
                    seatModel.seatQtyShow = rawSeat.yupiaoDesc;
                    // Style 4 is set when either canZT() or getCanBook() is true; otherwise the
                    // model's default style stays.
                    if (rawSeat.canZT())
                    {
                        seatModel.seatShowStyle = 4;
                    }

                    if (rawSeat.getCanBook())
                    {
                        seatModel.seatShowStyle = 4;
                    }


                    trainModel.seatList.add(seatModel);
                }
                trainInfoList.add(trainModel);
            }
            searchCache.setTrainInfoList(trainInfoList);
            displayList();
        }
    }

    /**
     * The adapter is given the current list object before being notified, because trainInfos is
     * often a new list.
     */
    private void refreshAdapter()
    {
        adapter.setTrainInfos(trainInfos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Last train list received from the Lua sender. buildTrainInfoList reads it, and onComplete
     * reads it again for the empty check.
     */
    private ArrayList<Train6TrainModel> rawTrainModels = new ArrayList<>();
    /**
     * Set from the stationNameScreen argument. When true, multi-select rows must have exactly the
     * requested depart and arrive names.
     */
    private boolean isStationNameScreen = false;

    /**
     * Sorts the cached list by ascending departure time and shows it. Single-select shows every
     * train. Multi-select keeps a train only if it has seats, is not mainTrainNumber, passes the
     * station-name check when that is on, and offers seatName. The trimmed list is written back to
     * searchCache, so later filtering starts from it.
     */
    private void displayList()
    {
        trainInfos = searchCache.getTrainInfoList();

        trainComparator.setReversed(true);
        Collections.sort(trainInfos, trainComparator);

        if(!isSingle && trainInfos != null && trainInfos.size() > 0){
            ArrayList<TrainInfoViewModel> tempList = new ArrayList<>();
            for (TrainInfoViewModel trainInfo : trainInfos) {
                // Rows with no seats, or numbered mainTrainNumber, are dropped here before any
                // other check.
                if (trainInfo.seatList != null && trainInfo.seatList.size() > 0 && !trainInfo.trainNumber.equals(mainTrainNumber)) {
                    boolean stationNameMatches = true;
                    boolean seatNameMatches = false;
                    if (isStationNameScreen) {
                        stationNameMatches = trainInfo.departStation.equals(departCityName) && trainInfo.arriveStation.equals(arriveCityName);
                    }

                    if (StringUtil.emptyOrNull(seatName) || seatName.equals("null"))
                    {
                        seatNameMatches = true;
                    } else {
                        // The result ends true only if some seat's name equals seatName: a match
                        // stops the loop, and each miss sets false. For seats "A", "B" and
                        // seatName "B", the flag goes false, then true. The seat list is never
                        // empty here.
                        seatNameMatches = true;
                        for (TrainSeatInfoModel seatModel : trainInfo.seatList) {
                            if (seatModel.seatName.equals(seatName)) {
                                seatNameMatches = true;
                                break;
                            } else {
                                seatNameMatches = false;
                            }
                        }
                    }
                    // The selected mark is set on every row that reaches this point, including
                    // rows the station or seat checks then drop.
                    if(selectedTrainKeys != null && selectedTrainKeys.containsKey(trainInfo.trainNumber + trainInfo.trainNo)){
                        trainInfo.isSelected = true;
                    } else {
                        trainInfo.isSelected = false;
                    }
                    if (stationNameMatches && seatNameMatches) {
                        tempList.add(trainInfo);
                    }


                }
            }
            trainInfos = tempList;
            searchCache.setTrainInfoList(trainInfos);
        }

        // The confirm button and the top hint appear only in multi-select. With no rows, the
        // no-data view shows and the button is hidden.
        if (trainInfos != null && trainInfos.size() > 0) {
            refreshAdapter();
            loadingLayout.removeProcess();
            if(isSingle){
                sureButton.setVisibility(View.GONE);
                sureButton.setClickable(false);
                topHintLayout.setVisibility(View.GONE);
            } else {
                sureButton.setVisibility(View.VISIBLE);
                sureButton.setClickable(true);
                topHintLayout.setVisibility(View.VISIBLE);
            }
        } else {
            CtripActionLogUtil.logCode("c_load_error");
            loadingLayout.removeProcess();
            loadingLayout.showNoDataError();
            sureButton.setVisibility(View.GONE);

        }
    }

    /**
     * The filter screen is started from the activity, so its result goes to the activity's
     * onActivityResult with TRAINSENIOR_TAG. The current depart-time and train-type choices are
     * passed so the screen can show them.
     */
    private void openSeniorFilter() {
        if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
            Intent intent = new Intent(getActivity(), TrainSeniorFilterActivity.class);
            intent.putExtra(TRAINSENIORTIMEDATA, searchCache.trainSeniorFilterModel.mSelDepartTimeList);
            intent.putExtra(TRAINSENIORTRAINDATA, searchCache.trainSeniorFilterModel.mSelTrainTypeList);
            getActivity().startActivityForResult(intent, TRAINSENIOR_TAG);
            getActivity().overridePendingTransition(R.anim.tlslidein_up, R.anim.tlslideout_up);
        }
    }


    /**
     * Stores the two returned lists in the filter model and sets each isSet flag by whether its
     * list is non-empty. The casts are unchecked, so ClassCastException arises only when an
     * argument is not an ArrayList at all, and an assignment made before the failure is kept. The
     * filter is then re-applied with the current sort type.
     */
    public void onSortBack(Serializable departTimes, Serializable arriveTrainTypes) {
        try {
            //出发时段
            searchCache.trainSeniorFilterModel.mSelDepartTimeList = (ArrayList<PrototypeSimpleDataModel>) departTimes;
            //车次类型
            searchCache.trainSeniorFilterModel.mSelTrainTypeList = (ArrayList<PrototypeSimpleDataModel>) arriveTrainTypes;
            if (searchCache.trainSeniorFilterModel.mSelDepartTimeList != null && searchCache.trainSeniorFilterModel.mSelDepartTimeList.size() > 0) {
                searchCache.trainSeniorFilterModel.isSetDepartTime = true;
            } else {
                searchCache.trainSeniorFilterModel.isSetDepartTime = false;
            }
            if (searchCache.trainSeniorFilterModel.mSelTrainTypeList != null && searchCache.trainSeniorFilterModel.mSelTrainTypeList.size() > 0) {
                searchCache.trainSeniorFilterModel.isSetTrainType = true;
            } else {
                searchCache.trainSeniorFilterModel.isSetTrainType = false;
            }
        } catch (ClassCastException e) {
            LogUtil.e("on sort back error");
        }
        applyFilter(searchCache.sortType, null, false);
    }

    /**
     * Filters the list saved in searchCache. A null sortType or filter keeps the cached one. A
     * train must pass every active step: a depart-time range, the arrive range, a train type, and,
     * when searchCache.isBedTrainOnly is set, having a bed seat. The result is sorted by ascending
     * departure and shown, and the selection is trimmed to match.
     */
    private void applyFilter(TrainSortTypeEnum sortType, TrainSeniorFilterModel filter, boolean isBedTrainOnly) {
        loadingLayout.hideError();
        if (searchCache != null) {
            if (sortType != null) {
                searchCache.sortType = sortType;
            }
            if (filter != null) {
                searchCache.trainSeniorFilterModel = filter.clone();
            }


            ArrayList<TrainInfoViewModel> filteredTrains = new ArrayList<>();
            for (TrainInfoViewModel model : searchCache.getTrainInfoList()) {
                boolean matching = true;

                // Within the depart-time step the selected ranges are alternatives: matching any
                // one of them is enough.
                if (searchCache.trainSeniorFilterModel.mSelDepartTimeList != null && searchCache.trainSeniorFilterModel.mSelDepartTimeList.size() > 0) {
                    boolean timeMatch = false;
                    for (PrototypeSimpleDataModel timeModel : searchCache.trainSeniorFilterModel.mSelDepartTimeList) {
                        if (!StringUtil.emptyOrNull(timeModel.dataValue)) {
                            String[] timeParams = timeModel.dataValue.split("\\|");

                            String depTime = model.departTime.replace(":", "");
                            // Times are compared as 4-character "HHmm" strings; the start is
                            // inclusive and the end exclusive. For example, "06:00" becomes "0600",
                            // which matches "0600|1200", but "12:00" does not. Values that are
                            // not exactly 4 characters after removing the colon never match.
                            if (timeParams.length == 2 && depTime.length() == 4 && depTime.compareTo(timeParams[0]) >= 0 && depTime.compareTo(timeParams[1]) < 0) {
                                timeMatch = true;
                                break;
                            }
                        }
                    }
                    matching = timeMatch;
                }
                if (!matching) {
                    continue;
                }

                // The arrive range is inclusive at both ends and only rejects when it can read the
                // time. With "0600|1200", "12:00" is kept and "12:01" is dropped; a time that is
                // not 4 characters after removing the colon is kept.
                if (searchCache.trainSeniorFilterModel.isSetArriveTime && !StringUtil.emptyOrNull(searchCache.trainSeniorFilterModel.selectArriveTime.dataValue)) {
                    String[] timeParams = searchCache.trainSeniorFilterModel.selectArriveTime.dataValue.split("\\|");

                    String arrTime = model.arriveTime.replace(":", "");
                    if (timeParams.length == 2 && arrTime.length() == 4 && (arrTime.compareTo(timeParams[0]) < 0 || arrTime.compareTo(timeParams[1]) > 0)) {
                        matching = false;
                        continue;
                    }

                }

                // The first character of the train number decides the type: G or C for
                // TRAINTYPE_FASTG, D for TRAINTYPE_FASTD, Z, T or K for TRAINTYPE_NORMAL, in
                // either case. Any other selected value accepts the remaining letters, for example
                // "Y1".
                if (searchCache.trainSeniorFilterModel.mSelTrainTypeList != null && searchCache.trainSeniorFilterModel.mSelTrainTypeList.size() > 0) {
                    boolean trainTypeMatch = false;
                    for (PrototypeSimpleDataModel trainTypeModel : searchCache.trainSeniorFilterModel.mSelTrainTypeList) {
                        if (!StringUtil.emptyOrNull(trainTypeModel.dataValue)) {
                            String trainNumberType = model.trainNumber.substring(0, 1);
                            if (trainTypeModel.dataValue.equals(TrainSeniorFilterModel.TRAINTYPE_FASTG)) {
                                if ("GCgc".contains(trainNumberType)) {
                                    trainTypeMatch = true;
                                }
                            } else if (trainTypeModel.dataValue.equals(TrainSeniorFilterModel.TRAINTYPE_FASTD)) {
                                if ("Dd".contains(trainNumberType)) {
                                    trainTypeMatch = true;
                                }
                            } else if (trainTypeModel.dataValue.equals(TrainSeniorFilterModel.TRAINTYPE_NORMAL)) {
                                if ("ZTKztk".contains(trainNumberType)) {
                                    trainTypeMatch = true;
                                }
                            } else {
                                if (!"GCDZTKgcdztk".contains(trainNumberType)) {
                                    trainTypeMatch = true;
                                }
                            }
                        }
                    }
                    matching = trainTypeMatch;
                }
                if (!matching) {
                    continue;
                }

                // Keeps only seats whose name contains "卧". The seat list is replaced on the
                // cached model itself, so later filter passes see only these seats.
                if (searchCache.isBedTrainOnly) {
                    ArrayList<TrainSeatInfoModel> bedSeats = new ArrayList<>();
                    for (TrainSeatInfoModel seatModel : model.seatList) {
                        if (seatModel.seatName.contains("卧")) {
                            bedSeats.add(seatModel);
                        }
                    }
                    if (bedSeats.size() > 0) {
                        model.seatList = bedSeats;
                    } else {
                        continue;
                    }
                }
                filteredTrains.add(model);
            }

            //sort here
            trainComparator.setReversed(true);
            Collections.sort(filteredTrains, trainComparator);
            //end sort
            trainInfos = filteredTrains;
            refreshSelection();

            updateFilterFlag(searchCache.trainSeniorFilterModel);
            // A filter that leaves nothing shows a toast and the no-data view and disables
            // confirm, but only when a train-type or depart-time filter is set. Otherwise confirm
            // is enabled again with its normal background.
            if (trainInfos != null && trainInfos.size() == 0 && (searchCache.trainSeniorFilterModel.isSetTrainType || searchCache.trainSeniorFilterModel.isSetDepartTime)) {
                if (getResources() != null) {
                    CommonUtil.showToast(getResources().getString(R.string.train_no_order_tip));
                }
                loadingLayout.showNoDataError();
                sureButton.setClickable(false);
                sureButton.setBackgroundResource(R.drawable.train_book_flight_date_not_search_bottom_btn_bg);
            } else {
                sureButton.setClickable(true);
                sureButton.setBackgroundResource(R.drawable.bg_bottombutton);
            }
        }
    }


    /**
     * Keeps only the picks that are still shown, matching on equal trainNumber and trainNo, and
     * replaces each one with the shown row object. Picks hidden by a filter are dropped for good,
     * so clearing the filter does not bring them back.
     */
    private void refreshSelection() {

        if (trainInfos != null) {
            ArrayList<TrainInfoModel> tempSelection = new ArrayList<>();
            for (TrainInfoViewModel model : trainInfos) {
                model.isSelected = false;
                for (int i = 0; i < selectedTrains.size(); i++) {
                    boolean isSelected = model.trainNumber.equals(selectedTrains.get(i).trainNumber) && model.trainNo.equals(selectedTrains.get(i).trainNo);
                    if (isSelected) {
                        model.isSelected = true;
                        tempSelection.add(model);
                        break;
                    }
                }
            }
            selectedTrains = tempSelection;
        } else {
            selectedTrains = new ArrayList<>();
        }
        loadingLayout.removeProcess();
        adapter.setSelectedTrains(selectedTrains);
        refreshAdapter();
    }


    /**
     * The filter marker is visible while any of the three filters is set, and hidden otherwise.
     */
    private void updateFilterFlag(TrainSeniorFilterModel filterModel) {
        if (getResources() == null || filterModel == null) {
            return;
        }
        if (!filterModel.isSetTrainType && !filterModel.isSetDepartTime && !filterModel.isSetArriveTime) {
            screenFlagView.setSelected(false);
            screenFlagView.setVisibility(View.GONE);
        } else {
            screenFlagView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Must be called before onActivityCreated and before the confirm button is tapped, because the
     * adapter copies the value there and onClick calls it directly.
     */
    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the inherited changeNetworkBack flag is set, it is cleared and the list closes as
        // soon as the fragment resumes.
        if (changeNetworkBack) {
            changeNetworkBack = false;
            dismissSelf();
        }
    }

    @Override
    public void onPositiveBtnClick(String click_btn_tag)
    {
        super.onPositiveBtnClick(click_btn_tag);

        // Only the dialog tagged "tag_ip_change_network_dialog" closes the list; any other tag
        // gets just the inherited handling.
        if(click_btn_tag.equalsIgnoreCase("tag_ip_change_network_dialog"))
        {
            dismissSelf();
        }


    }

    /**
     * train comparator used (train departure time more early -> more later)
     */
    class TrainTimeComparator implements Comparator {
        /**
         * Direction flag. Both sorts in this fragment set it to true, which gives ascending order.
         */
        private boolean reversed = false;

        public int compare(Object lhs, Object rhs) {
            TrainInfoModel p1 = (TrainInfoModel)lhs;
            TrainInfoModel p2 = (TrainInfoModel)rhs;
            return TrainTimeComparator.this.compareByDepartTime(p1, p2);
        }

        public void setReversed(boolean value) {
            reversed = value;
        }

        /**
         * Compares departTime strings character by character, which matches time order only for
         * zero-padded "HH:mm" text: "06:30" sorts before "14:05", but "9:00" would sort after
         * "14:05". When reversed is true the result is ascending; when false, descending.
         */
        public int compareByDepartTime(TrainInfoModel lhs, TrainInfoModel rhs) {
            if (!reversed) {
                return rhs.departTime.compareTo(lhs.departTime);
            } else {
                return lhs.departTime.compareTo(rhs.departTime);
            }

        }

    }

}
