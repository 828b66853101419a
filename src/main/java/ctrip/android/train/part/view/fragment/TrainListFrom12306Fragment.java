/*
 * Shows the trains running between two cities on a date so the user can pick some of them, and
 * hands the picked train codes back through a SelectCallback. onActivityCreated reads the
 * arguments, turns the type and time strings into filter lists, then starts loadTrainList. Its
 * onComplete filters the returned models, fills trainModels and refreshes the adapter. The item
 * listener, the header click and the confirm button share the selected codes and the select-all
 * image's state, and refreshList pushes both into the adapter after each change. The confirm
 * button gets its click listener only in onComplete.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.adapter.TrainListAdapter;
import ctrip.android.train.part.view.callback.SelectCallback;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 车次选择列表
 */
public class TrainListFrom12306Fragment extends Train6ServiceFragment implements View.OnClickListener, CtripExcuteDialogFragmentCallBack {
    public static final String TAG = "RobTicketTrainListFragment";
    private LayoutInflater layoutInflater;
    private View headerView;
    private View backView, confirmView;
    private CtripLoadingLayout loadingLayout;
    private ListView listView;
    private TrainListAdapter adapter;
    private TrainListCacheBean cacheBean;
    private ImageView selectAllView;
    private TextView headerText;
    /**
     * Trains currently shown, after filtering; each load replaces the list, and list row i maps to
     * index i-1 here because of the header row.
     */
    private ArrayList<Train6TrainModel> trainModels = new ArrayList<Train6TrainModel>();
    /**
     * Codes of checked trains, matched by string equality; may be the list handed in by
     * setSelectListTrain, which is then changed in place by adds and removes.
     */
    private ArrayList<String> selectedTrainCodes = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        // Drops a tap that follows the previous one too quickly, so a double tap does not run the
        // action twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.common_titleview_btn_right_txv) {
            // Confirm needs at least one code unless select-all is on.
            if (selectedTrainCodes.size() == 0 && !selectAllView.isSelected()) {
                TrainDialogUtil.showErrorDialog(this, "你还没有选择车次");
                return;
            }
            // With select-all on, the callback gets an empty list instead of every code; with it
            // off, it gets the live selectedTrainCodes list itself, not a copy.
            if (selectAllView.isSelected()) {
                callback.onSelect(new ArrayList<String>());
            } else {
                callback.onSelect(selectedTrainCodes);
            }
            dismissSelf();

        } else if (id == R.id.common_titleview_btn_left_layout) {
            goBack();

        } else if (id == R.id.train_list_header_info) {
            // Turning select-all off clears every code; turning it on fills the list with each
            // shown train's code. Both branches build a new list, so a list given through
            // setSelectListTrain is no longer touched afterwards.
            selectAllView.setSelected(!selectAllView.isSelected());
            if (!selectAllView.isSelected()) {
                selectedTrainCodes = new ArrayList<String>();
            } else {
                selectedTrainCodes = new ArrayList<String>();
                for (Train6TrainModel model : trainModels) {
                    selectedTrainCodes.add(model.getStationTrainCode());
                }
            }
            adapter.setSelectable(selectAllView.isSelected());
            refreshList();

        }
    }

    public void goBack() {
        dismissSelf();
    }

    SelectCallback callback;
    public String departDate, departCityName, arriveCityName;

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the given list itself; an empty one makes onComplete pre-select every shown train.
     */
    public void setSelectListTrain(ArrayList<String> selectCodeList) {
        selectedTrainCodes = selectCodeList;
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        super.onPositiveBtnClick(tag);
        // Closes the page when the positive button of the dialog with this tag is pressed; the tag
        // is compared ignoring case.
        if (tag.equalsIgnoreCase("tag_ip_change_network_dialog")) {
            dismissSelf();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        super.onNegtiveBtnClick(tag);
    }

    /**
     * Builds the fragment with the arguments read in onActivityCreated: the city names, the date,
     * period and mSelectTypeTrain.
     */
    public static TrainListFrom12306Fragment newInstance(Bundle bundle) {
        TrainListFrom12306Fragment fragment = new TrainListFrom12306Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train_robticket_list";
        View rootView = inflater.inflate(R.layout.train_fragment_train_rob_ticket_train_list, null);
        layoutInflater = LayoutInflater.from(getActivity());
        // The cache bean comes from the base fragment's mViewData and may be null; loadTrainList
        // creates one in that case.
        cacheBean = (TrainListCacheBean) mViewData;
        backView = rootView.findViewById(R.id.common_titleview_btn_left_layout);
        confirmView = rootView.findViewById(R.id.common_titleview_btn_right_txv);
        // Confirm is visible at once but has no click listener until onComplete attaches it.
        confirmView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        loadingLayout = (CtripLoadingLayout) rootView.findViewById(R.id.train_list_loading);
        listView = (ListView) rootView.findViewById(R.id.train_list_listview);
        listView.setOnItemClickListener(itemClickListener);
        headerView = layoutInflater.inflate(R.layout.train_rob_ticket_train_list_item_header, null);
        selectAllView = (ImageView) headerView.findViewById(R.id.train_rob_ticket_train_list_all_select_img);
        headerText = (TextView) headerView.findViewById(R.id.train_rob_ticket_train_list_header_txt);
        // The header becomes list position 0, which is why the item listener subtracts one; it is
        // added here, before onActivityCreated sets the adapter.
        listView.addHeaderView(headerView);
        headerView.setOnClickListener(this);
        RelativeLayout headerInfo = (RelativeLayout) headerView.findViewById(R.id.train_list_header_info);
        headerInfo.setOnClickListener(this);
        return rootView;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CtripActionLogUtil.logCode("c_item");
            // Example: tapping the first train gives i = 1 and index 0; tapping the header gives
            // index -1 and is ignored, as is any position past the last train.
            int index = i - 1;
            if (index < 0 || index > trainModels.size() - 1) {
                return;
            }
            Train6TrainModel train = trainModels.get(i - 1);
            // Tapping toggles the code: it removes its first occurrence if held, else appends it;
            // select-all then follows whether every shown train is held.
            if (selectedTrainCodes.contains(train.getStationTrainCode())) {
                selectedTrainCodes.remove(train.getStationTrainCode());
            } else {
                selectedTrainCodes.add(train.getStationTrainCode());
            }
            if (!allShownSelected()) {
                selectAllView.setSelected(false);
            } else {
                selectAllView.setSelected(true);
            }

            refreshList();
        }
    };

    /** Select-all is on only when every shown train's code is held. */
    private boolean allShownSelected() {
        // An empty trainModels returns true, so select-all turns on when no train is shown.
        for (Train6TrainModel model : trainModels) {
            if (!selectedTrainCodes.contains(model.getStationTrainCode())) {
                return false;
            }
        }
        return true;
    }

    private void refreshList() {
        // The header shows the count of shown trains, e.g. 12 gives 全部车次(共12趟); the adapter then
        // gets the current list, codes and select-all state before it redraws.
        headerText.setText(String.format("全部车次(共%s趟)", trainModels.size() + ""));
        adapter.setTrains(trainModels);
        adapter.setSelectedCodes(selectedTrainCodes);
        adapter.setSelectable(selectAllView.isSelected());
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载车列表
     */
    private void loadTrainList() {
        if (cacheBean == null) {
            cacheBean = new TrainListCacheBean();
        }
        TrainLuaTrainSender.getInstance(this).getTrain6TrainModelList(departCityName, arriveCityName, departDate, new TrainLuaSenderCallback() {
            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 processDialogFragmentV2, Object o) {

            }

            @Override
            public void onStart(Object o) {
                // Shows the spinner, hides any earlier error and scrolls back to the top before
                // the request runs.
                loadingLayout.showProcess();
                loadingLayout.hideError();
                listView.setSelection(0);
            }

            @Override
            public void onError(Object o) { }

            @Override
            public void onComplete(Object obj) {
                // Skips all UI work, including attaching the confirm listener, when checkActivity
                // returns false.
                if (!checkActivity()) {
                    return;
                }
                loadingLayout.removeProcess();
                try {
                    if (obj instanceof ArrayList) {
                        trainModels = (ArrayList<Train6TrainModel>) obj;
                        // 过滤车次类型
                        ArrayList<Train6TrainModel> trainTempList = new ArrayList<Train6TrainModel>();
                        if (trainTypeFilters != null && trainTypeFilters.size() > 0) {
                            for (Train6TrainModel train : trainModels) {
                                // The type is the first letter of the code in upper case; letters
                                // outside G, D, C, Z, T and K map to 0, the same 0 used for type
                                // filters without a dash. Example: g123 gives G, and Y505 gives 0.
                                String trainType = train.getStationTrainCode().substring(0, 1).toUpperCase();
                                if (!"GDCZTK".contains(trainType)) {
                                    trainType = "0";
                                }
                                if (trainTypeFilters.contains(trainType)) {
                                    trainTempList.add(train);
                                }
                            }
                            trainModels = trainTempList;
                        }
                        // 过滤出发时间
                        if (departTimeStarts != null && departTimeStarts.size() > 0 && departTimeEnds != null && departTimeEnds.size() > 0) {
                            trainTempList = new ArrayList<Train6TrainModel>();
                            for (Train6TrainModel train : trainModels) {
                                // The hour is the first two characters of the start time, compared
                                // as text, which orders two-digit hours correctly. Example: 08:30
                                // gives 08 and passes the range 06 to 12, since 08 >= 06 and 08 <
                                // 12; 12:00 fails because the end is exclusive.
                                String departTime = train.getStartTime().substring(0, 2);
                                for (int i = 0; i < departTimeStarts.size(); i++) {
                                    if (departTime.compareTo(departTimeStarts.get(i)) >= 0 && departTime.compareTo(departTimeEnds.get(i)) < 0) {
                                        // A train that matches several ranges is added only once.
                                        if (!trainTempList.contains(train)) {
                                            trainTempList.add(train);
                                        }
                                    }
                                }
                            }
                            trainModels = trainTempList;
                        }
                        // With no earlier selection, every remaining train starts selected.
                        if (selectedTrainCodes.size() == 0) {
                            for (Train6TrainModel model : trainModels) {
                                selectedTrainCodes.add(model.getStationTrainCode());
                            }
                        }
                        if (!allShownSelected()) {
                            selectAllView.setSelected(false);
                        } else {
                            selectAllView.setSelected(true);
                        }
                        refreshList();
                    } else if (obj instanceof Integer && (Integer.parseInt(obj.toString()) == -91)) {
                        showIPChangeNetworkDialog();
                    } else {
                        CtripActionLogUtil.logCode("c_load_error");
                        loadingLayout.removeProcess();
                        loadingLayout.showNoDataError();
                    }

                } catch (Exception e) {
                    // 异常时忽略
                }
                // Runs after every branch, including a swallowed exception, so confirm becomes
                // clickable after any completed load that passed checkActivity.
                confirmView.setOnClickListener(TrainListFrom12306Fragment.this);
            }
        });
    }

    /**
     * Type letters to keep, or 0; an empty list means no type filter.
     */
    private ArrayList<String> trainTypeFilters = new ArrayList<String>();
    /**
     * Start and end hours as two-character strings, paired by index; both lists must be non-empty
     * for the time filter to run.
     */
    private ArrayList<String> departTimeStarts = new ArrayList<String>();
    private ArrayList<String> departTimeEnds = new ArrayList<String>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            departCityName = getArguments().getString("departCityName");
            arriveCityName = getArguments().getString("arriveCityName");
            departDate = getArguments().getString("departDate");
            // The period argument feeds the time filter, and mSelectTypeTrain feeds the type
            // filter.
            String trainTypeStr = getArguments().getString("period");
            String departureSection = getArguments().getString("mSelectTypeTrain");
            if (!StringUtil.emptyOrNull(departureSection)) {
                // Entries are comma-separated; each entry with a dash adds the text before its
                // first dash, e.g. G-x,D-y gives G and D, and an entry without a dash adds 0. The
                // literal 不限类型 leaves the list empty.
                if (!departureSection.equals("不限类型")) {
                    String[] filterList = departureSection.split(",");
                    for (String filter : filterList) {
                        if (filter.contains("-")) {
                            trainTypeFilters.add(filter.split("-")[0]);
                        } else {
                            // 没有“-”的类型都设置为0
                            trainTypeFilters.add("0");
                        }
                    }
                }
            }

            if (!StringUtil.emptyOrNull(trainTypeStr)) {
                if (!trainTypeStr.equals("不限时段")) {
                    String[] timeFilterList = trainTypeStr.split(",");
                    for (String filter : timeFilterList) {
                        if (filter.contains("-")) {
                            // Example: 06:00-12:00 gives start 06 and end 12; entries without a
                            // dash are dropped, and 不限时段 leaves both lists empty.
                            departTimeStarts.add(filter.split("-")[0].substring(0, 2));
                            departTimeEnds.add(filter.split("-")[1].substring(0, 2));
                        }
                    }
                }
            }
        }
        // The adapter and the load come last, so the list view exists and the filters are filled
        // before onComplete reads them.
        adapter = new TrainListAdapter(getActivity(), trainModels);
        listView.setAdapter(adapter);
        loadTrainList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // changeNetworkBack is a flag kept by the base fragment; it is cleared before closing so
        // the close runs once.
        if (changeNetworkBack) {
            changeNetworkBack = false;
            dismissSelf();
        }
    }
}
