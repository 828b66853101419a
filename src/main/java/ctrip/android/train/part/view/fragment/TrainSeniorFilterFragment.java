/*
 * Shows a filter sheet where the user toggles departure time slots, train types and, when a side
 * has more than one candidate, departure and arrival stations, then hands the choices back to the
 * launching activity. onCreateView copies current selections and candidate stations from the
 * arguments into a TrainSeniorFilterCacheBean and the station fields, and schedules dimming of the
 * top area. onActivityCreated then builds the fixed options and lays out two-cell rows per group.
 * Cell clicks add or remove the cell's tagged option in the matching cacheBean list. Confirm
 * returns all four lists with RESULT_OK; cancel or a tap on the top area finishes without a
 * result.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.cachebean.TrainSeniorFilterCacheBean;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.model.TrainSeniorFilterModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.viewmodel.PrototypeSimpleDataModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class TrainSeniorFilterFragment extends CtripBaseFragmentV2 implements OnClickListener {
    private LinearLayout timeContainer;
    /**
     * Shared by every cell and every row added to any container; both are created in setupLists,
     * so the add methods must only run after it has set them.
     */
    LayoutParams childParams;
    LayoutParams rowParams;
    LayoutInflater inflater;
    /**
     * Fixed choices filled by initOptions; the user's picks live in cacheBean, not here.
     */
    ArrayList<PrototypeSimpleDataModel> timeOptions = new ArrayList<PrototypeSimpleDataModel>();
    ArrayList<PrototypeSimpleDataModel> trainTypeOptions = new ArrayList<PrototypeSimpleDataModel>();
    /**
     * Every candidate station for each side, read from the arguments; a side is shown only when it
     * holds more than one name.
     */
    ArrayList<String> departStations = new ArrayList<String>();
    ArrayList<String> arriveStations = new ArrayList<String>();
    /**
     * Holds the four selection lists that the click listeners edit and onClick sends back; created
     * fresh in onCreateView and seeded from the arguments.
     */
    TrainSeniorFilterCacheBean cacheBean;
    private LinearLayout trainTypeContainer;
    private View topBlank;
    LinearLayout stationContainer;
    LinearLayout stationParent;
    /**
     * Fires once, 300 ms after the view is created: it paints the top area translucent black and
     * fades it in from fully transparent over 200 ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            topBlank.setBackgroundColor(Color.parseColor("#99000000"));
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(200);
            topBlank.startAnimation(animation);
        }
    };

    /**
     * The bundle is expected to carry the selection and station keys that onCreateView looks for.
     */
    public static TrainSeniorFilterFragment newInstance(Bundle bundle) {
        TrainSeniorFilterFragment fragment = new TrainSeniorFilterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View rootView;

    /**
     * Runs after onCreateView, so cacheBean, the station lists and all containers are already set
     * when the options are built and laid out.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initOptions();
        setupLists();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each bundle key is optional; when a key is absent the matching cacheBean list or station
        // field keeps whatever value it already held.
        this.PageCode = "train_senior_filter";
        Bundle bundle = getArguments();
        cacheBean = new TrainSeniorFilterCacheBean();
        // The time and train-type keys are the constants of TrainListFromServiceFragment, and
        // onClick writes the results back under the same keys, so a caller can pass a previous
        // result straight back in.
        if(bundle.containsKey(TrainListFromServiceFragment.TRAINSENIORTIMEDATA)){
            cacheBean.mSelDepartTimeList = (ArrayList<PrototypeSimpleDataModel>) bundle.getSerializable(TrainListFromServiceFragment.TRAINSENIORTIMEDATA);
        }
        if(bundle.containsKey(TrainListFromServiceFragment.TRAINSENIORTRAINDATA)){
            cacheBean.mSelTrainTypeList = (ArrayList<PrototypeSimpleDataModel>) bundle.getSerializable(TrainListFromServiceFragment.TRAINSENIORTRAINDATA);
        }
        if(bundle.containsKey("train_sort_depart_sel")){
            cacheBean.mSelTrainStationDepart = bundle.getStringArrayList("train_sort_depart_sel");
        }
        if(bundle.containsKey("train_sort_arrive_sel")){
            cacheBean.mSelTrainStationArrive = bundle.getStringArrayList("train_sort_arrive_sel");
        }
        if (bundle.containsKey("train_sort_depart")) {
            this.departStations = bundle.getStringArrayList("train_sort_depart");
        }
        if (bundle.containsKey("train_sort_arrive")) {
            this.arriveStations = bundle.getStringArrayList("train_sort_arrive");
        }
        // Inflated with a null parent, so the layout does not get layout params from the
        // fragment's container.
        rootView = inflater.inflate(R.layout.train_seniorfilter_layout, null);
        timeContainer = (LinearLayout) rootView.findViewById(R.id.senior_time_container);
        rootView.findViewById(R.id.train_senior_cancle).setOnClickListener(this);
        rootView.findViewById(R.id.train_senior_confirm).setOnClickListener(this);
        trainTypeContainer = (LinearLayout) rootView.findViewById(R.id.senior_traintype_container);
        topBlank = rootView.findViewById(R.id.top_blank);
        stationContainer = (LinearLayout) rootView.findViewById(R.id.senior_station_container);
        stationParent = (LinearLayout) rootView.findViewById(R.id.station_parant);
        // The top area acts as a dismiss target; onClick treats it the same as the cancel button.
        topBlank.setOnClickListener(this);
        // A new Message has what equal to 0, which is the value setBackgroundColor removes, so
        // closing the sheet within the first 300 ms cancels the dimming.
        android.os.Message message = new android.os.Message();
        handler.sendMessageDelayed(message, 300);
        return rootView;
    }

    /**
     * Builds every grid; it needs an attached activity for the inflater and the row layouts, and
     * returns without adding anything when there is none.
     */
    private void setupLists() {
        if (getActivity() == null) {
            return;
        }
        inflater = LayoutInflater.from(getActivity());
        // 时间
        childParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        rowParams.gravity = Gravity.CENTER_VERTICAL;

        if (timeContainer != null) {
            addTimeItems(timeOptions);
        }
        if (trainTypeContainer != null) {
            addTrainTypeItems(trainTypeOptions);
        }

        // Stations are shown only where a side has two or more names. With 3 departures and 2
        // arrivals both go into one grid; with 3 departures and 1 arrival only the departures are
        // shown; with at most one on each side the whole station section is hidden.
        if (departStations.size() > 1 && arriveStations.size() > 1) {
            addStationItems(departStations, arriveStations);
        } else if (departStations.size() > 1) {
            addStationRows(departStations, true);
        } else if (arriveStations.size() > 1) {
            addStationRows(arriveStations, false);
        } else {
            stationParent.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the time options two per row; the row count rounds up, so the four slots from
     * initOptions give two full rows.
     */
    private void addTimeItems(ArrayList<PrototypeSimpleDataModel> timeList) {
        int rowCount = timeList.size() % 2 == 0 ? timeList.size() / 2 : timeList.size() / 2 + 1;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getActivity());
            for (int j = 0; j < 2; j++) {
                PrototypeSimpleDataModel item = timeList.get(2 * i + j);
                RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.train_senior_item_layout, null);
                TextView textView = (TextView) child.findViewById(R.id.senior_name);
                textView.setText(item.dataName);
                // A cell starts selected when cacheBean already holds a slot with the same dataID,
                // e.g. a slot passed in through the arguments.
                if (findSelectedDepartTime(item) != null) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
                child.setTag(item);
                child.setOnClickListener(departTimeClickListener);
                rowLayout.addView(child, childParams);
            }
            timeContainer.addView(rowLayout, rowParams);
        }
    }

    /**
     * Puts departures first and arrivals after them in one list, so the grid shows all departure
     * cells before any arrival cell.
     */
    private void addStationItems(ArrayList<String> departs, ArrayList<String> arrives) {
        int totalSize = departs.size() + arrives.size();
        int dpSize = departs.size();
        ArrayList<String> stations = new ArrayList<String>();
        stations.addAll(departs);
        stations.addAll(arrives);
        // An odd total gets an extra row: 3 departures plus 2 arrivals is 5 cells, so 3 rows.
        int rowCount = totalSize % 2 == 0 ? totalSize / 2 : totalSize / 2 + 1;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getActivity());
            for (int j = 0; j < 2; j++) {
                // Past the last station an invisible cell is added so the lone cell in the final
                // row keeps half the width instead of stretching.
                if (2 * i + j >= totalSize) {
                    RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.train_senior_item_layout, null);
                    child.setVisibility(View.INVISIBLE);
                    rowLayout.addView(child, childParams);
                    continue;
                }
                boolean isDepart = false;
                // Indices below the departure count are departures. With 3 departures, indices 0
                // to 2 are departures and 3 and 4 are arrivals.
                if (dpSize > 2 * i + j) {
                    isDepart = true;
                } else {
                    isDepart = false;
                }
                String model = stations.get(2 * i + j);
                RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.train_senior_item_layout, null);
                TextView textView = (TextView) child.findViewById(R.id.senior_name);
                // The label goes through PubFun.addNameOfStation, while the tag keeps the name
                // exactly as it came from the arguments.
                textView.setText(PubFun.addNameOfStation(model));
                if (isDepart) {
                    if (isDepartStationSelected(model)) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                } else {
                    if (isArriveStationSelected(model)) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }

                // The raw name is the tag, so the selection lists store the same strings that came
                // in and that onClick sends back.
                child.setTag(model);
                child.setOnClickListener(isDepart ? departStationClickListener : arriveStationClickListener);
                rowLayout.addView(child, childParams);
            }
            stationContainer.addView(rowLayout, rowParams);
        }
    }

    /**
     * Same grid as addStationItems, but for one side only, chosen by isDepart, which picks both
     * the selection check and the listener.
     */
    private void addStationRows(ArrayList<String> stations, boolean isDepart) {
        int rowCount = stations.size() % 2 == 0 ? stations.size() / 2 : stations.size() / 2 + 1;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getActivity());
            for (int j = 0; j < 2; j++) {
                if (2 * i + j >= stations.size()) {
                    RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.train_senior_item_layout, null);
                    child.setVisibility(View.INVISIBLE);
                    rowLayout.addView(child, childParams);
                    continue;
                }
                String model = stations.get(2 * i + j);
                RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.train_senior_item_layout, null);
                TextView textView = (TextView) child.findViewById(R.id.senior_name);
                textView.setText(PubFun.addNameOfStation(model));
                if (isDepart) {
                    if (isDepartStationSelected(model)) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                } else {
                    if (isArriveStationSelected(model)) {
                        child.setSelected(true);
                    } else {
                        child.setSelected(false);
                    }
                }

                child.setTag(model);
                child.setOnClickListener(isDepart ? departStationClickListener : arriveStationClickListener);
                rowLayout.addView(child, childParams);
            }
            stationContainer.addView(rowLayout, rowParams);
        }
    }

    /**
     * Toggles a time slot. The check matches by dataID, so a slot counts as selected even when the
     * stored object is not the cell's own tag.
     */
    private OnClickListener departTimeClickListener = new OnClickListener() {
        @Override
        public void onClick(View child) {
            PrototypeSimpleDataModel item = (PrototypeSimpleDataModel) child.getTag();
            if (item != null) {
                if (findSelectedDepartTime(item) != null) {
                    // Removes the stored element found by the lookup rather than the tag, because
                    // they may be different objects, for example when the selection came from the
                    // arguments.
                    cacheBean.mSelDepartTimeList.remove(findSelectedDepartTime(item));
                    CtripActionLogUtil.logCode("c_remove_departtime");
                    child.setSelected(false);
                } else {
                    CtripActionLogUtil.logCode("c_add_departtime");
                    cacheBean.mSelDepartTimeList.add(item);
                    child.setSelected(true);
                }
            }
        }
    };

    /**
     * Toggles a departure station in cacheBean; cells with an empty or null tag are ignored.
     */
    private OnClickListener departStationClickListener = new OnClickListener() {
        @Override
        public void onClick(View child) {
            String item = (String) child.getTag();
            if (!StringUtil.emptyOrNull(item)) {
                if (isDepartStationSelected(item)) {
                    cacheBean.mSelTrainStationDepart.remove(item);
                    CtripActionLogUtil.logCode("c_remove_stationd");
                    child.setSelected(false);
                } else {
                    CtripActionLogUtil.logCode("c_add_stationd");
                    cacheBean.mSelTrainStationDepart.add(item);
                    child.setSelected(true);
                }
            }
        }
    };

    /**
     * Toggles an arrival station the same way, against the arrival selection list.
     */
    private OnClickListener arriveStationClickListener = new OnClickListener() {
        @Override
        public void onClick(View child) {
            String item = (String) child.getTag();
            if (!StringUtil.emptyOrNull(item)) {
                if (isArriveStationSelected(item)) {
                    cacheBean.mSelTrainStationArrive.remove(item);
                    CtripActionLogUtil.logCode("c_remove_stationa");
                    child.setSelected(false);
                } else {
                    CtripActionLogUtil.logCode("c_add_stationa");
                    cacheBean.mSelTrainStationArrive.add(item);
                    child.setSelected(true);
                }
            }
        }
    };

    /**
     * Toggles a train type, matched by dataID and removed through the stored element as in the
     * time listener.
     */
    private OnClickListener trainTypeClickListener = new OnClickListener() {
        @Override
        public void onClick(View child) {
            PrototypeSimpleDataModel item = (PrototypeSimpleDataModel) child.getTag();
            if (item != null) {
                if (findSelectedTrainType(item) != null) {
                    CtripActionLogUtil.logCode("c_remove_traintype");
                    cacheBean.mSelTrainTypeList.remove(findSelectedTrainType(item));
                    child.setSelected(false);
                } else {
                    CtripActionLogUtil.logCode("c_add_traintype");
                    cacheBean.mSelTrainTypeList.add(item);
                    child.setSelected(true);
                }
            }
        }
    };

    /**
     * Builds the train-type grid two per row; the four types from initOptions fill two rows.
     */
    private void addTrainTypeItems(ArrayList<PrototypeSimpleDataModel> timeList) {
        int rowCount = timeList.size() % 2 == 0 ? timeList.size() / 2 : timeList.size() / 2 + 1;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(getActivity());
            for (int j = 0; j < 2; j++) {
                PrototypeSimpleDataModel item = timeList.get(2 * i + j);
                RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.train_senior_item_layout, null);
                TextView textView = (TextView) child.findViewById(R.id.senior_name);
                textView.setText(item.dataName);
                if (findSelectedTrainType(item) != null) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
                child.setTag(item);
                child.setOnClickListener(trainTypeClickListener);
                rowLayout.addView(child, childParams);
            }
            trainTypeContainer.addView(rowLayout, rowParams);
        }
    }

    /**
     * Builds the fixed option lists that setupLists lays out; it must run before setupLists.
     */
    private void initOptions() {
        PrototypeSimpleDataModel model = new PrototypeSimpleDataModel();

        /* 高铁动车 */
        PrototypeSimpleDataModel typeDataModel1 = new PrototypeSimpleDataModel();
        // dataID and dataValue both hold the same TrainSeniorFilterModel constant, and dataID is
        // what the selection lookups compare.
        typeDataModel1.dataID = TrainSeniorFilterModel.TRAINTYPE_FASTG;
        typeDataModel1.dataName = "高铁(G/C)";
        typeDataModel1.dataValue = TrainSeniorFilterModel.TRAINTYPE_FASTG;
        trainTypeOptions.add(typeDataModel1.clone());

        PrototypeSimpleDataModel typeDataModel2 = new PrototypeSimpleDataModel();
        typeDataModel2.dataID = TrainSeniorFilterModel.TRAINTYPE_FASTD;
        typeDataModel2.dataName = "动车(D)";
        typeDataModel2.dataValue = TrainSeniorFilterModel.TRAINTYPE_FASTD;
        trainTypeOptions.add(typeDataModel2.clone());

        PrototypeSimpleDataModel typeDataModel3 = new PrototypeSimpleDataModel();
        typeDataModel3.dataID = TrainSeniorFilterModel.TRAINTYPE_NORMAL;
        typeDataModel3.dataName = "普通(Z/T/K)";
        typeDataModel3.dataValue = TrainSeniorFilterModel.TRAINTYPE_NORMAL;
        trainTypeOptions.add(typeDataModel3.clone());

        PrototypeSimpleDataModel typeDataModel4 = new PrototypeSimpleDataModel();
        typeDataModel4.dataID = TrainSeniorFilterModel.TRAINTYPE_OTHER;
        typeDataModel4.dataName =  "其他(L/Y等)";
        typeDataModel4.dataValue = TrainSeniorFilterModel.TRAINTYPE_OTHER;
        trainTypeOptions.add(typeDataModel4.clone());

        // 白天具体时间段
        timeOptions = new ArrayList<PrototypeSimpleDataModel>();
        model = new PrototypeSimpleDataModel();
        // One object is reused for all four slots; only the clone() results are added, never
        // timeModel1 itself.
        PrototypeSimpleDataModel timeModel1 = new PrototypeSimpleDataModel();
        timeModel1.dataID = "1";
        timeModel1.dataName = "00:00-06:00";
        // Start and end of the slot as four-digit hours and minutes separated by a bar; dataID "1"
        // to "4" is what identifies the slot in selections.
        timeModel1.dataValue = "0000|0600";
        timeOptions.add(timeModel1.clone());
        timeModel1.dataID = "2";
        timeModel1.dataName = "06:00-12:00";
        timeModel1.dataValue = "0600|1200";
        timeOptions.add(timeModel1.clone());
        timeModel1.dataID = "3";
        timeModel1.dataName = "12:00-18:00";
        timeModel1.dataValue = "1200|1800";
        timeOptions.add(timeModel1.clone());
        timeModel1.dataID = "4";
        timeModel1.dataName = "18:00-24:00";
        timeModel1.dataValue = "1800|2400";
        timeOptions.add(timeModel1.clone());

    }

    /**
     * Returns the stored selection whose dataID equals the given one, ignoring case, so callers
     * can both test membership and remove that exact element; returns null for a null or empty
     * selection list or when nothing matches.
     */
    private PrototypeSimpleDataModel findSelectedDepartTime(PrototypeSimpleDataModel model) {
        PrototypeSimpleDataModel simpleDataModel = null;
        if (cacheBean.mSelDepartTimeList == null || cacheBean.mSelDepartTimeList.size() == 0) {
            return null;
        }
        for (PrototypeSimpleDataModel dataModel : cacheBean.mSelDepartTimeList) {
            if (dataModel.dataID.equalsIgnoreCase(model.dataID)) {
                simpleDataModel = dataModel;
                break;
            }
        }
        return simpleDataModel;
    }

    /**
     * Same lookup as findSelectedDepartTime, over the selected train types.
     */
    private PrototypeSimpleDataModel findSelectedTrainType(PrototypeSimpleDataModel model) {
        PrototypeSimpleDataModel simpleDataModel = null;
        if (cacheBean.mSelTrainTypeList == null || cacheBean.mSelTrainTypeList.size() == 0) {
            return null;
        }
        for (PrototypeSimpleDataModel dataModel : cacheBean.mSelTrainTypeList) {
            if (dataModel.dataID.equalsIgnoreCase(model.dataID)) {
                simpleDataModel = dataModel;
                break;
            }
        }
        return simpleDataModel;
    }

    /**
     * Scans the selected departures for a name equal to the given one, ignoring case; returns
     * false without scanning when there are no departure candidates at all.
     */
    private boolean isDepartStationSelected(String station) {
        if (departStations == null || departStations.size() == 0) {
            return false;
        }
        for (String selStation : cacheBean.mSelTrainStationDepart) {
            if (selStation.equalsIgnoreCase(station)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of isDepartStationSelected for arrivals, guarded by the arrival candidates.
     */
    private boolean isArriveStationSelected(String station) {
        if (arriveStations == null || arriveStations.size() == 0) {
            return false;
        }
        for (String selStation : cacheBean.mSelTrainStationArrive) {
            if (selStation.equalsIgnoreCase(station)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the sheet's own buttons and the top area; the option cells use the separate
     * listeners above.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel leaves the activity result unset and discards any toggles made in cacheBean.
        if (id == R.id.top_blank || id == R.id.train_senior_cancle) {
            CtripActionLogUtil.logCode("c_cancle");
            setBackgroundColor();
            getActivity().finish();
        } else if (id == R.id.train_senior_confirm) {
            CtripActionLogUtil.logCode("c_ok");
            setBackgroundColor();
            Intent intent = new Intent();
            // The same keys are used here as in onCreateView, so the result can be fed straight
            // back in as arguments next time.
            intent.putExtra(TrainListFromServiceFragment.TRAINSENIORTIMEDATA, cacheBean.mSelDepartTimeList);
            intent.putExtra(TrainListFromServiceFragment.TRAINSENIORTRAINDATA, cacheBean.mSelTrainTypeList);
            intent.putStringArrayListExtra("train_sort_depart_sel", cacheBean.mSelTrainStationDepart);
            intent.putStringArrayListExtra("train_sort_arrive_sel", cacheBean.mSelTrainStationArrive);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Called just before finishing so the dim does not linger over the closing screen.
     */
    public void setBackgroundColor() {
        // Cancels the pending dimming message if it has not fired yet, so it cannot repaint the
        // area after this clears it.
        handler.removeMessages(0);
        if (topBlank != null) {
            topBlank.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
