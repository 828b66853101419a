/*
 * Shows the stop timetable of one train. The TRAININFO_TRAIN argument supplies the train code for
 * the title and the boarding and alighting station names. When the stations list is empty at
 * activity creation, loadStations asks HuocheService first. If that returns nothing, it falls back
 * to a network request whose callback checks the same list. Either path then numbers the stops,
 * finds the boarding and alighting positions, refreshes the list and scrolls to the boarding stop.
 * StationAdapter colors each row by where the stop lies relative to that travelled segment.
 */
package ctrip.android.train.part.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.jsc.business.ZTCallbackBase;
import ctrip.android.train.part.R;
import ctrip.android.train.part.sender.TrainPartSender;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.train6.business.HuocheService;
import ctrip.android.train.train6.model.StopStation;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

public class TrainStationInfoFragment extends TrainServiceFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView rightButton;
    /**
     * Placeholder for times that do not apply. applySymbolColor compares cell text against it, so
     * changing it changes both what is shown and which cells are greyed.
     */
    public String SYMBOL = "----";
    private ListView stationList;
    private CtripLoadingLayout loadingLayout;

    /**
     * Row colors are resolved once in onCreateView and read by the adapter on each getView.
     * greColor is the neutral line color and dbf1f9 is the highlight line color for the travelled
     * segment.
     */
    public int greColor;
    public int blueColor;
    public int c3Colocr;
    public int c9Colocr;
    public int dbf1f9;

    public static TrainStationInfoFragment newInstance(Bundle args) {
        TrainStationInfoFragment fragment = new TrainStationInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These hold the 1-based stationSequence of the boarding and alighting stops. Each stays -1
     * until updateStationIndexes finds a stop with the matching name, and keeps its old value if
     * none matches.
     */
    public int departIndex = -1;
    public int arriveIndex = -1;
    StationAdapter adapter;

    /**
     * This default empty model is replaced only when the argument is present. Both loaders check
     * it for null before doing anything.
     */
    private Train6TrainModel train = new Train6TrainModel();

    private String fromStation = "";
    private String toStation = "";
    private String trainCode = "";

    /**
     * Single shared stop list. The local load replaces its contents, sendStationList receives this
     * same object, and the network success callback judges the result only by whether the list is
     * non-empty. The adapter reads it directly.
     */
    private ArrayList<StopStation> stations = new ArrayList<>();
    /**
     * Callback for the network fallback. Success with a non-empty list repeats the refresh done by
     * the local path. Success with an empty list is handled like a failure: a toast plus the
     * loading layout's no-data error, whose retry calls loadStations again.
     */
    private BaseServerInterface serverCallback = new BaseServerInterface() {

        @Override
        public void bussinessSuccess(String checkCode, ResponseModel response, boolean fromCache) {
            if (!stations.isEmpty()) {
                updateStationIndexes();
                adapter.notifyDataSetChanged();
                // departIndex is 1-based, so departIndex - 1 is the list position of the boarding
                // stop. For example, boarding at the 5th stop gives departIndex 5 and selects
                // position 4. A value of 0 or -1 is passed through unchanged.
                stationList.setSelection(departIndex > 0 ? (departIndex - 1) : departIndex);
                loadingLayout.removeProcess();
            } else {
                CommonUtil.showToast("加载失败，请重试");
                loadingLayout.showNoDataError();
            }
        }

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {

        }

        @Override
        public void bussinessFail(String checkCode, ResponseModel response, boolean fromCache) {
            CommonUtil.showToast("加载失败，请重试");
            loadingLayout.showNoDataError();
        }

        @Override
        public void bussinessCancel(String callToken, ResponseModel prepareException) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the argument the fields keep their empty defaults. The title then shows only the
        // suffix, and the late-check link gets empty station values.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("TRAININFO_TRAIN")) {
                this.train = (Train6TrainModel) arguments.getSerializable("TRAININFO_TRAIN");
                fromStation = train.fromStationName;
                toStation = train.toStationName;
                trainCode = train.stationTrainCode;
            }
        }

        // init colors
        greColor = Color.parseColor("#e0e0e0");
        // Reading resources through getActivity needs an attached activity, which holds while
        // onCreateView runs.
        blueColor = getActivity().getResources().getColor(1359413268);
        c3Colocr = getActivity().getResources().getColor(1359413280);
        c9Colocr = getActivity().getResources().getColor(1359413282);
        dbf1f9 = Color.parseColor("#dbf1f9");

        View view = inflater.inflate(R.layout.train_station_info_layout, null);
        loadingLayout = (CtripLoadingLayout) view.findViewById(R.id.train_info_loading_content);
        loadingLayout.updateErrorText("加载失败，请重试。");
        // Retrying from the error state restarts the whole load, trying the local service first.
        loadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStations();
            }
        });

        titleView = (TextView) view.findViewById(R.id.train_station_titleview_text);
        view.findViewById(R.id.train_station_titleview_btn_left).setOnClickListener(this);
        rightButton = (TextView) view.findViewById(R.id.train_station_btn_right);
        stationList = (ListView) view.findViewById(R.id.station_list);
        stationList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        adapter = new StationAdapter();
        stationList.setAdapter(adapter);
        // The train code is prefixed to the fixed suffix; for example, G101 gives "G101时刻表".
        titleView.setText(String.format("%s时刻表", trainCode));

        // Must run after rightButton is bound, because setupLateCheck reads it.
        setupLateCheck();

        return view;
    }

    /**
     * Network fallback, reached only from handleStations after an empty local result. No progress
     * dialog or cover is requested because the loading layout is already showing. The request is
     * sent only when checkActivity passes; otherwise nothing is sent and the progress state stays
     * as it is.
     */
    private void requestStations() {
        if (train != null) {
            final SenderResultModel resultModel = TrainPartSender.getInstance().sendStationList(train, stations);
            CtripBussinessExchangeModel.BussinessSendModelBuilder modelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);

            String loadStr = getMyString(1359544359);
            modelBuilder.setJumpFirst(false).setbShowProcess(false).setProcessText(loadStr).setbShowCover(false);
            CtripBussinessExchangeModel model = modelBuilder.create();

            model.addServerInterface(serverCallback);

            //发起请求 (使用 包含 绑定页面的 请求方式)
            if (checkActivity()) {
                CtripServerManager.getTargetNow(model, this, (CtripBaseActivityV2) getActivity());
            }
        }
    }

    private void setupLateCheck() {
        String config_name = "ctrip.config.train.12306";
        String key_name = "train6.late.check";
        String config_value = TrainDBUtil.getDictConfigValue(config_name, key_name);
        // The button is made visible and wired only when the config value is empty or null. Any
        // non-empty value leaves the button in the state its layout defines.
        if (StringUtil.emptyOrNull(config_value)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripActionLogUtil.logCode("c_ck_late"); //车次时刻表晚点查询
                    // Opens a schedule page with the train code and the boarding and alighting
                    // station names as query parameters, in that order.
                    PubFun.jumpByUrl(String.format("train/index.html#home/trainschedule?trainnum=%s&departstation=%s&arrivestation=%s", trainCode, fromStation, toStation));
                }
            });
        }
    }

    /**
     * 获取本页面的请求信息
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String pageCode) {
        // Whatever pageCode is passed, only the loading layout is returned as this page's server
        // interface.
        ArrayList<BaseServerInterface> interfaceList = new ArrayList<BaseServerInterface>();
        interfaceList.add(loadingLayout);
        return interfaceList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PageCode = "train_stationinfo";
        // A non-empty list means stations kept from an earlier view of this same fragment
        // instance. In that case the list is redrawn and scrolled without reloading.
        if (stations.isEmpty()) {
            LogUtil.e("mCacheBean.mInfoDatas.isEmpty");
            loadStations();
        } else {
            loadingLayout.removeProcess();
            updateStationIndexes();
            adapter.notifyDataSetChanged();
            stationList.setSelection(departIndex > 0 ? (departIndex - 1) : departIndex);
            LogUtil.e("mCacheBean.mInfoDatas.not empty");
        }
    }

    /**
     * Renumbers the stops 1..n in list order, overwriting any stationSequence from the source,
     * then records the sequences of the stops named fromStation and toStation. For example, stops
     * A, B, C, D with from = B and to = D give departIndex 2 and arriveIndex 4. Because of the
     * else-if, a stop matching both names sets only departIndex. With repeated names the last
     * match wins, and an empty list leaves both indexes untouched.
     */
    private void updateStationIndexes() {
        if (!stations.isEmpty()) {
            for (int i = 0; i < stations.size(); i++) {
                stations.get(i).stationSequence = i + 1;
            }
            for (StopStation stopStation : stations) {
                if (stopStation.name.equals(fromStation)) {
                    departIndex = stopStation.stationSequence;
                } else if (stopStation.name.equals(toStation)) {
                    arriveIndex = stopStation.stationSequence;
                }
            }
        }
    }

    private void loadStations() {
        if (train != null) {
            // Progress is shown before the asynchronous call; each success path later removes it.
            loadingLayout.showProcess();
            HuocheService.getInstance().stationsByTrain(train,
                    new ZTCallbackBase<List<StopStation>>() {
                        @Override
                        public void onSuccess(Object t) {
                            // The untyped result is cast to a stop list before it is handled.
                            handleStations((List<StopStation>) t);
                        }

                        public void handleStations(List<StopStation> stops) {
                            // Once the fragment has lost its activity, all UI work is skipped and
                            // the list is left untouched.
                            if (checkActivity()) {
                                // A null or empty local result falls through to the network
                                // request. Progress stays visible until serverCallback resolves.
                                if (stops == null || stops.isEmpty()) {
                                    requestStations();
                                } else {
                                    // clear plus addAll keeps the same list object that the
                                    // adapter and the network request share.
                                    stations.clear();
                                    stations.addAll(stops);
                                    updateStationIndexes();
                                    adapter.notifyDataSetChanged();
                                    stationList.setSelection(departIndex > 0 ? (departIndex - 1) : departIndex);
                                    loadingLayout.removeProcess();
                                }
                            }
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        // The second of two taps in quick succession is ignored.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.train_station_titleview_btn_left) {
            CtripActionLogUtil.logCode("c_close"); //关闭
            // Closes the page by sending a back key press, with a null event, to the hosting
            // activity.
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    /**
     * The adapter reads the shared stations list directly, so notifyDataSetChanged must follow
     * every change to it. getView picks each row's icon, connector lines and text colors by
     * branch. The block after the branches then turns the boarding and alighting names and times
     * blue and greys every SYMBOL cell.
     */
    private class StationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stations.size();
        }

        @Override
        public Object getItem(int position) {
            return stations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child lookups happen once per inflated row and are reused when the list recycles the
            // view.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.train_station_info_item, null);
                viewHolder = new ViewHolder();
                viewHolder.topLine = view.findViewById(R.id.top_line);
                viewHolder.bottomLine = view.findViewById(R.id.bottom_line);
                viewHolder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
                viewHolder.stationName = (TextView) view.findViewById(R.id.station_name);
                viewHolder.arriveTime = (TextView) view.findViewById(R.id.arrive_time);
                viewHolder.departTime = (TextView) view.findViewById(R.id.depart_time);
                viewHolder.holdTime = (TextView) view.findViewById(R.id.hold_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            StopStation mInfo = stations.get(position);
            if (mInfo != null) {
                viewHolder.stationName.setText(mInfo.name);

                // Times are formatted first and then replaced with SYMBOL at the ends. The ends
                // are matched by name, not by position, so any stop sharing the origin's or the
                // terminus's name is treated the same way.
                String strArriveTime = PubFun.ConvertTimeFormat2(mInfo.arrival_time);
                String strDepartTime = PubFun.ConvertTimeFormat2(mInfo.departure_time);

                // 始发站，到达时刻显示为SYMBOL
                if (stations.get(0).name.equals(mInfo.name)) {
                    strArriveTime = SYMBOL;
                }

                // 终点站，出发时刻显示为SYMBOL
                if (stations.get(stations.size() - 1).name.equals(mInfo.name)) {
                    strDepartTime = SYMBOL;
                }

                viewHolder.arriveTime.setText(strArriveTime);
                viewHolder.departTime.setText(strDepartTime);

                // Stop duration is blanked at both ends, again by name match.
                String holdTime = mInfo.duration;
                if (stations.get(0).name.equals(mInfo.name)) {
                    holdTime = SYMBOL;
                }

                if (stations.get(stations.size() - 1).name.equals(mInfo.name)) {
                    holdTime = SYMBOL;
                }

                viewHolder.holdTime.setText(holdTime);

                viewHolder.holdTime.setText(holdTime);

                // Branches are tried in order: first row, boarding stop, alighting stop, stops
                // outside the segment, then the last row or a stop inside the segment. Each branch
                // sets both lines' visibility, the icon and all four text colors, so a recycled
                // row carries none of these over.
                if (position == 0) {
                    viewHolder.topLine.setVisibility(View.INVISIBLE);
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);

                    // The origin row gets a blue solid icon and a highlighted lower line only when
                    // boarding happens there; otherwise it is solid grey with neutral text.
                    boolean isSelected = mInfo.name.equals(fromStation);
                    TrainViewUtils.setViewBackground(getActivity(), viewHolder.statusIcon, isSelected ? R.drawable.train_circle_blue_solid_icon : R.drawable.train_circle_grey_solid_icon);
                    viewHolder.bottomLine.setBackgroundColor(isSelected ? dbf1f9 : greColor);
                    viewHolder.stationName.setTextColor(isSelected ? c3Colocr : c9Colocr);
                    viewHolder.departTime.setTextColor(isSelected ? c3Colocr : c9Colocr);
                    viewHolder.arriveTime.setTextColor(isSelected ? c3Colocr : c9Colocr);
                    viewHolder.holdTime.setTextColor(isSelected ? c3Colocr : c9Colocr);

                } else if (mInfo.stationSequence == departIndex && position != 0) {

                    // A boarding stop past the origin gets a neutral line above and a highlight
                    // line below, leading into the segment.
                    viewHolder.topLine.setVisibility(View.VISIBLE);
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    TrainViewUtils.setViewBackground(getActivity(), viewHolder.statusIcon, R.drawable.train_circle_blue_hollow_icon);
                    viewHolder.topLine.setBackgroundColor(greColor);
                    viewHolder.bottomLine.setBackgroundColor(dbf1f9);

                    viewHolder.stationName.setTextColor(c3Colocr);
                    viewHolder.departTime.setTextColor(c3Colocr);
                    viewHolder.arriveTime.setTextColor(c3Colocr);
                    viewHolder.holdTime.setTextColor(c3Colocr);

                } else if (mInfo.stationSequence == arriveIndex && position != stations.size() - 1) {
                    // This branch covers an alighting stop other than the terminus: highlight line
                    // above, neutral line below. With stops A..E and to = D, D (sequence 4,
                    // position 3) lands here; with to = E, E falls to the last-row branch instead.
                    viewHolder.topLine.setVisibility(View.VISIBLE);
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    TrainViewUtils.setViewBackground(getActivity(), viewHolder.statusIcon, R.drawable.train_circle_blue_hollow_icon);
                    viewHolder.topLine.setBackgroundColor(dbf1f9);
                    viewHolder.bottomLine.setBackgroundColor(greColor);

                    viewHolder.stationName.setTextColor(c3Colocr);
                    viewHolder.departTime.setTextColor(c3Colocr);
                    viewHolder.arriveTime.setTextColor(c3Colocr);
                    viewHolder.holdTime.setTextColor(c3Colocr);

                } else if ((mInfo.stationSequence < departIndex
                        || mInfo.stationSequence > arriveIndex) && position != 0
                        && position != stations.size() - 1) {
                    // Middle stops before boarding or after alighting are grey with neutral lines.
                    // If arriveIndex stayed -1 because no stop matched toStation, every middle
                    // stop except the boarding stop lands here, since any sequence is greater than
                    // -1.
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    viewHolder.topLine.setVisibility(View.VISIBLE);
                    viewHolder.topLine.setBackgroundColor(greColor);
                    viewHolder.bottomLine.setBackgroundColor(greColor);

                    viewHolder.stationName.setTextColor(c9Colocr);
                    viewHolder.departTime.setTextColor(c9Colocr);
                    viewHolder.arriveTime.setTextColor(c9Colocr);
                    viewHolder.holdTime.setTextColor(c9Colocr);
                    TrainViewUtils.setViewBackground(getActivity(), viewHolder.statusIcon, R.drawable.train_circle_grey_hollow_icon);
                } else {

                    // Reached by the terminus row and by stops inside the segment. The terminus
                    // hides its lower line and gets a solid icon, blue only when it is toStation.
                    if (position == stations.size() - 1) {
                        viewHolder.bottomLine.setVisibility(View.INVISIBLE);
                        viewHolder.topLine.setVisibility(View.VISIBLE);

                        boolean isSelected = mInfo.name.equals(toStation);
                        TrainViewUtils.setViewBackground(getActivity(), viewHolder.statusIcon, isSelected ? R.drawable.train_circle_blue_solid_icon : R.drawable.train_circle_grey_solid_icon);

                        viewHolder.topLine.setBackgroundColor(isSelected ? dbf1f9 : greColor);
                        viewHolder.stationName.setTextColor(isSelected ? c3Colocr : c9Colocr);
                        viewHolder.departTime.setTextColor(isSelected ? c3Colocr : c9Colocr);
                        viewHolder.arriveTime.setTextColor(isSelected ? c3Colocr : c9Colocr);
                        viewHolder.holdTime.setTextColor(isSelected ? c3Colocr : c9Colocr);

                    } else {
                        // Stops strictly between boarding and alighting get highlight lines on
                        // both sides and a hollow blue icon.
                        viewHolder.bottomLine.setVisibility(View.VISIBLE);
                        viewHolder.topLine.setVisibility(View.VISIBLE);
                        viewHolder.topLine.setBackgroundColor(dbf1f9);
                        viewHolder.bottomLine.setBackgroundColor(dbf1f9);
                        viewHolder.stationName.setTextColor(c3Colocr);

                        viewHolder.departTime.setTextColor(c3Colocr);
                        viewHolder.arriveTime.setTextColor(c3Colocr);
                        viewHolder.holdTime.setTextColor(c3Colocr);
                        TrainViewUtils.setViewBackground(getActivity(), viewHolder.statusIcon, R.drawable.train_circle_blue_hollow_icon);
                    }

                }

                // This block runs after the branches, so the boarding and alighting names always
                // end up blueColor. So do the boarding stop's departure time and the alighting
                // stop's arrival time.
                if (mInfo.name.equals(fromStation) || mInfo.name.equals(toStation)) {
                    viewHolder.stationName.setTextColor(blueColor);

                    if (mInfo.name.equals(fromStation)) {
                        viewHolder.departTime.setTextColor(blueColor);
                    }

                    if (mInfo.name.equals(toStation)) {
                        viewHolder.arriveTime.setTextColor(blueColor);
                    }
                }

                // Runs last, so SYMBOL cells are greyed even on highlighted rows. For example,
                // when boarding at the origin, its arrival cell holds SYMBOL and turns c9Colocr.
                applySymbolColor(viewHolder.departTime);
                applySymbolColor(viewHolder.arriveTime);
                applySymbolColor(viewHolder.holdTime);
            }
            return view;
        }

        private class ViewHolder {
            View topLine;
            View bottomLine;
            ImageView statusIcon;
            TextView stationName;
            TextView arriveTime;
            TextView departTime;
            TextView holdTime;
        }

        /**
         * The comparison ignores case. Cells holding real times keep the color set earlier.
         */
        private void applySymbolColor(TextView textView) {
            if (SYMBOL.equalsIgnoreCase(textView.getText().toString())) {
                textView.setTextColor(c9Colocr);
            }
        }

    }
}
