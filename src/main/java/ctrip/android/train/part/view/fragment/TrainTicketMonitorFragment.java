/*
 * Shows a screen listing two kinds of ticket tasks. Server-side tasks are fetched through
 * TrainOrderSender into robTicketCache and drawn in cloudRobListView by MonitorItemAdapter. Local
 * monitor tasks come from TrainTicketMonitorUtil and are drawn as TrainMonitorItemView rows in
 * monitorListLayout. The success, failure and cancel callbacks of the server query all end in
 * getMonitorDB, so the local rows are built only after the server reply, and updateListVisibility
 * then picks the visible sections from both lists. While server tasks run, a Timer posts message 1
 * to refreshHandler every two seconds to re-estimate attempt counts, and taps or long-press menus
 * pause, start, delete, open or book tasks.
 */
package ctrip.android.train.part.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainJLTaskInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.Train6OrderActivity;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainCloudRobTicketEditActivity;
import ctrip.android.train.part.view.activity.TrainTicketMonitorEditActivity;
import ctrip.android.train.part.view.commonview.TrainCanNotSlideListView;
import ctrip.android.train.part.view.widget.TrainMonitorItemView;
import ctrip.android.train.sender.TrainBookSender;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.sender.cachebean.TrainInquireCacheBean;
import ctrip.android.train.sender.cachebean.TrainRobTicketCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.json.JsonUtil;
import ctrip.android.train.sender.train6.model.Train6SeatModel;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.service.TrainTicketMonitorService;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.base.logical.component.widget.CtripDropdownListView;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.controller.BusinessController;
import ctrip.business.handle.PriceType;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TrainTicketMonitorFragment extends TrainServiceFragment implements View.OnClickListener, CtripCustomerFragmentCallBack ,CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {
    public static final String TAG = "TrainTicketMonitorFragment";
    /**
     * Dialog tag shared by both long-press menus, so disMissDlg(CLICK_TAG) closes whichever of the
     * two menus is currently shown.
     */
    public static final String CLICK_TAG = "click_tag";
    public static final String ROB_TYPE_CHOOSE_TAG = "rob_type_choose_tag";
    public static final String OUT_OF_12306_TIME = "out_of_12306_time";
    /**
     * Request code used for every launch of an edit screen from this fragment, whether through the
     * activity or through the fragment itself.
     */
    public static final int EDIT_MONITOR_CODE = 100;
    private View rootView;
    /**
     * Holds the view for the next custom dialog. Each show method assigns it just before
     * showCustomeDialog, and getCustomerView returns it, so it must be set before every show.
     */
    private View dialogView;
    private ScrollView monitorScrollView;
    private RelativeLayout noMonitorLayout;
    private TextView addMonitorButton;
    private CtripCommonInfoBar ticketStrategyBar;
    private LinearLayout ticketStrategyLayout;
    private TextView ticketStrategyButton;
    private LinearLayout monitorListLayout;
    /**
     * Local tasks as last loaded by getMonitorDB. deleteMonitorTask2 removes entries in place, and
     * startMonitorEdit and removeCallback use its size.
     */
    private ArrayList<TrainTicketMonitorModel> monitorModels = new ArrayList<>();
    /**
     * Task currently being booked. scheduleMonitorBooking sets it, continueMonitorBooking reads
     * its stored train and passenger JSON, and onLoginSuccess writes fresh encrypted credentials
     * into it.
     */
    private TrainTicketMonitorModel selectedMonitorModel = new TrainTicketMonitorModel();
    /**
     * Prefill handed to both edit screens. It comes from the fragment arguments, or from
     * initDefaultMonitorModel when the arguments carry none.
     */
    private TrainTicketMonitorModel defaultMonitorModel = new TrainTicketMonitorModel();
    private TrainCanNotSlideListView cloudRobListView = null;
    private LinearLayout cloudRobLayout = null;
    private RelativeLayout cloudRobTitleLayout = null;
    private ImageView cloudRobArrow = null;
    private LinearLayout localRobLayout = null;
    private LayoutInflater inflater = null;
    private MonitorItemAdapter monitorAdapter = null;
    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;
    public boolean isSendService = false;
    /**
     * Passed to sendTrainCloudJLListService. queryCallback later reads its jLTaskList after a
     * successful reply.
     */
    private TrainRobTicketCacheBean robTicketCache = new TrainRobTicketCacheBean();
    Intent serviceIntent;
    /**
     * Backing list of MonitorItemAdapter. refreshHandler also walks it and updates jLTimes in
     * place, so the timer and the adapter share these models.
     */
    ArrayList<TrainJLTaskInfoModel> jlTaskList = new ArrayList<>();
    private BaseServerInterface queryCallback = new BaseServerInterface() {
        @Override
        public void bussinessSuccess(String token, ResponseModel result, boolean isCacheData) {
            // Only the reference is copied, so the adapter, the timer handler and the cache all
            // work on the same list object from here on.
            jlTaskList = robTicketCache.jLTaskList;
            if (robTicketCache != null && !jlTaskList.isEmpty()) {
                refreshJlTaskList();
            } else {
                // No server tasks: the cloud section is hidden before getMonitorDB decides the
                // remaining visibility.
                cloudRobLayout.setVisibility(View.GONE);
            }
            // Runs after jlTaskList is updated, because updateListVisibility, called from
            // getMonitorDB, checks jlTaskList to choose the layout.
            getMonitorDB();
        }

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
            isSendService = true;
        }

        @Override
        public void bussinessFail(String token, ResponseModel result, boolean isCacheData) {
            // On failure or cancel the local list still loads, and jlTaskList keeps whatever it
            // held before.
            getMonitorDB();
        }

        @Override
        public void bussinessCancel(String token, ResponseModel result) {
            getMonitorDB();
        }
    };
    /**
     * Moment the jLTimes snapshot was taken. refreshHandler measures elapsed seconds from it.
     * Being static, it is shared by all instances of this fragment.
     */
    private static Calendar refreshStartCalendar = null;
    /**
     * Snapshot of each server task's jLTimes, keyed by orderId as a string. It is the baseline
     * that refreshHandler adds elapsed attempts to. If two tasks share an orderId, the later one's
     * value wins.
     */
    private HashMap<String, String> jlTimesByOrderId = null;

    /**
     * Receives progress broadcasts for local tasks and redraws only the matching row, without
     * reloading the whole list.
     */
    private BroadcastReceiver monitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!checkActivity() || intent == null)
                return;
            Serializable serializable = intent
                    .getSerializableExtra("trainTicketMonitorModel");
            // The extra defaults to true, so a broadcast that lacks it does not show the error
            // dialog.
            boolean isIPCanUse = intent.getBooleanExtra("isIPCanUse", true);
            if (serializable != null
                    && serializable instanceof TrainTicketMonitorModel) {
                TrainTicketMonitorModel trainTicketMonitorModel = (TrainTicketMonitorModel) serializable;
                // getMonitorDB tags each row as "trainMonitorList_" plus taskId, so this lookup
                // finds the row for the broadcast task. When no such row exists, nothing is
                // rebound.
                View itemView = rootView.findViewWithTag("trainMonitorList_"
                        + trainTicketMonitorModel.taskId);
                if (itemView != null && itemView instanceof TrainMonitorItemView) {
                    ((TrainMonitorItemView) itemView)
                            .bindModel(trainTicketMonitorModel);
                }
                if(trainTicketMonitorModel.isMonitorSuccess()){
                    CtripActionLogUtil.logCode("c_monitor_success");
                }
            }

            if (!isIPCanUse) {
                TrainDialogUtil.showErrorDialog(TrainTicketMonitorFragment.this, 1359413814);
            }
        }


    };
    /**
     * The timer fires on its own background thread, and this Handler runs the count update and
     * notifyDataSetChanged on the thread whose Looper it was bound to when the fragment was built.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // estimate the current attempt count from the elapsed seconds and the task rate
                    for (TrainJLTaskInfoModel jlModel : jlTaskList) {
                        // Only tasks in the running status "持续捡漏中" are advanced. Other tasks keep
                        // the count the server sent.
                        if (jlModel.statusName.equals("持续捡漏中")) {
                            int rate = jlModel.jLRate;
                            // The baseline comes from the snapshot. It is 0 when the orderId has
                            // no entry or an empty value.
                            int baseTimes = StringUtil.emptyOrNull(jlTimesByOrderId.get("" + jlModel.orderId)) ? 0 : Integer.parseInt(jlTimesByOrderId.get("" + jlModel.orderId));
                            // getTime parses yyyyMMddHHmmss, so both the format-1 string of the
                            // start calendar and DateUtil.getCurrentTime must arrive in that
                            // shape, or parseInt receives null.
                            int startSeconds = Integer.parseInt(getTime(DateUtil.getCalendarStrBySimpleDateFormat(refreshStartCalendar, 1)));
                            // Count is the baseline plus the elapsed seconds divided by the task's
                            // jLRate, using integer division. Example: baseline 40, 103 seconds
                            // elapsed, rate 5 gives 40 + 103 / 5 = 60. A rate of 0 would throw
                            // ArithmeticException.
                            jlModel.jLTimes = baseTimes
                                    + (Integer.parseInt(getTime(DateUtil.getCurrentTime()))
                                    - startSeconds) / rate;
                        }
                    }
                    monitorAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    public String getTime(String dateTime) {
        String epochSeconds = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Date date;
        try {
            date = sdf.parse(dateTime);
            epochSeconds = String.valueOf(date.getTime()).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return epochSeconds;
    }

    /**
     * Caches the views of one server-task row. getView stores it in the row's tag so that recycled
     * rows skip the findViewById calls.
     */
    class MonitorItemViewHolder {
        public TextView departText;
        public TextView arriveText;
        public TextView timeText;
        public TextView actionText;
        public TextView hint1Text;
        public TextView hint2Text;
        public TextView numText;
        public ImageView goIcon;
        public ImageView progressIcon;
        public ImageView flagIcon;
        public LinearLayout ingHintLayout;
        public RelativeLayout actionLayout;

    }

    /**
     * A long press on a server-task row opens the action menu for the task at that adapter
     * position. Returning true consumes the event, so no click follows.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position <= jlTaskList.size()) {
                showJlTaskDropdown(jlTaskList.get(position));
            }
            return true;
        }

    };

    /**
     * Builds the server-task menu. The remove entry is added only when the task reports
     * isCanRemove, and the view entry is always added.
     */
    private void showJlTaskDropdown(final TrainJLTaskInfoModel model) {

        ArrayList<Object> datas = new ArrayList<>();

        if (model.isCanRemove) {
            datas.add("删除");
        }
        datas.add("查看");

        CtripDropdownListView.OnDropdownItemClickListener itemClickListener = new CtripDropdownListView.OnDropdownItemClickListener() {

            @Override
            public void onDropdownItemClick(int position, Object item) {
                // The menu is closed first, so a remove request's progress cover or a jump does
                // not sit beneath the open menu.
                disMissDlg(CLICK_TAG);
                if (item.toString().equals("删除")) {
                    CtripActionLogUtil.logCode("c_cloud_delete");
                    removeJlTask(model);
                } else if (item.toString().equals("查看")) {
                    CtripActionLogUtil.logCode("c_cloud_order2");
                    // An orderId of 0 means there is no order to open, so the view entry then only
                    // closes the menu.
                    if (model.orderId != 0) {
                        IntentHandlerUtil.jumpByUrl("ctrip://wireless/train_orderdetail?orderId=" + model.orderId);
                    }

                }
            }
        };

        CtripDropdownListView listView = new CtripDropdownListView(getActivity());

        listView.setDatas(datas);
        listView.setTitleText(null);

        // Hides every child of the dropdown that is not a ListView, such as its title area, so the
        // dialog shows only the bare item list.
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (!(listView.getChildAt(i) instanceof ListView)) {
                listView.getChildAt(i).setVisibility(View.GONE);
            }
        }

        listView.setOnDropdownItemClickListener(itemClickListener);
        listView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Assigned right before showCustomeDialog because getCustomerView returns dialogView for
        // whatever tag is shown.
        dialogView = listView;
        showCustomeDialog(CLICK_TAG);
    }

    /**
     * removeJlTask puts the target task under "model" and hands this map to
     * sendRemoveOrderService. removeCallback then reads the "result" and "model" keys from it.
     */
    private HashMap removeParams = new HashMap();
    private BaseServerInterface removeCallback = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void bussinessSuccess(String token, ResponseModel result,
                                     boolean isCacheData) {

            // A result of 0 removes the task locally. Any other value shows the map's result
            // string as a toast. parseInt throws if the key is missing or not numeric.
            int res = Integer.parseInt((String) removeParams.get("result"));
            String msg = (String) removeParams.get("result");
            TrainJLTaskInfoModel model = (TrainJLTaskInfoModel) removeParams.get("model");

            if (res == 0) {
                // Removes by equals. The adapter is reset and notified so the shortened list draws
                // at once.
                jlTaskList.remove(model);
                cloudRobListView.setAdapter(monitorAdapter);
                monitorAdapter.notifyDataSetChanged();
                // The local list decides the branch. updateListVisibility then checks jlTaskList
                // again to decide whether the cloud section stays visible.
                if (monitorModels == null || monitorModels.size() == 0) {
                    updateListVisibility(false);

                } else {
                    updateListVisibility(true);

                }
            } else {
                CommonUtil.showToast(msg);
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel result, boolean isCacheData) {
        }

        @Override
        public void bussinessCancel(String token, ResponseModel result) {
        }

    };


    /**
     * Static, so the value read in onActivityCreated is shared by all instances. A missing
     * argument reads as true.
     */
    public static boolean isFromHome = true;

    @Override
    public void onClick(View v) {
        // Taps arriving in quick succession are dropped, so a double tap cannot open two dialogs
        // or two screens.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }

        int clickId = v.getId();

        if (clickId == R.id.common_monitor_titleview_btn_left) {
            CtripActionLogUtil.logCode("c_back");
            // Back is routed through the activity's key handling, as if the hardware back key had
            // been pressed.
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        } else if (clickId == R.id.common_monitor_titleview_btn_right) {//navigation bar right
            CtripActionLogUtil.logCode("c_add_title");
            showRobTypeDialog();
        } else if (clickId == R.id.train_monitor_add_monitor_bt) {
            CtripActionLogUtil.logCode("c_add_btn");
            showRobTypeDialog();
        } else if (clickId == R.id.train_monitor_ticket_strategy || clickId == R.id.train_monitor_ticket_strategy_bt) {
            CtripActionLogUtil.logCode("c_rob_strategy");
            PubFun.jumpByUrl("http://m.train.example/webapp/train/common/ticketstrategy");
        } else if (clickId == R.id.train_cloud_rob_ticket_title_layout) {
            toggleCloudRobList();
        }
    }

    /**
     * Reads the "tickets.monitor" config switch. Only the value "close", in any letter case, skips
     * the choice dialog and goes straight to the server-task editor. An empty or missing value
     * shows the dialog.
     */
    private void showRobTypeDialog() {
        boolean useCloudTicketCacheBean = true;
        String switchValue = TrainDBUtil.getDictConfigValue("ctrip.config.train", "tickets.monitor");
        if (!StringUtil.emptyOrNull(switchValue)
                && switchValue.equalsIgnoreCase("close")) {
            useCloudTicketCacheBean = false;
        } else {
            useCloudTicketCacheBean = true;
        }
        if (useCloudTicketCacheBean) {
            if (getActivity() != null && getResources() != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.train_rob_ticket_type_choose_view, null);
                TextView cloudRobButton = (TextView) view.findViewById(R.id.train_cloud_rob_ticket);
                TextView condRobButton = (TextView) view.findViewById(R.id.train_local_rob_ticket);
                cloudRobButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_cloud");
                        // Each choice closes the choice dialog before starting the matching edit
                        // screen.
                        disMissDlg(ROB_TYPE_CHOOSE_TAG);
                        startCloudRobEdit();
                    }
                });
                condRobButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_monitor");
                        disMissDlg(ROB_TYPE_CHOOSE_TAG);
                        startMonitorEdit();
                    }
                });
                view.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER));
                dialogView = view;
                showCustomeDialog(ROB_TYPE_CHOOSE_TAG);
            }
        } else {
            startCloudRobEdit();
        }
    }

    /**
     * Opens the server-task editor prefilled with defaultMonitorModel. It is launched through the
     * activity, so the result goes to the activity's onActivityResult rather than to this
     * fragment.
     */
    private void startCloudRobEdit() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("default_monitor_info", defaultMonitorModel);
        bundle.putBoolean("monitor_from_home", true);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), TrainCloudRobTicketEditActivity.class);
        getActivity().startActivityForResult(intent, EDIT_MONITOR_CODE);
    }

    private void startMonitorEdit() {
        // Blocks a new local task only when more than five already exist. With five tasks a sixth
        // can still be added, and with six the error dialog shows instead.
        if (monitorModels != null && monitorModels.size() > 5) {
            TrainDialogUtil.showErrorDialog(this, 1359413794);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("default_monitor_info", defaultMonitorModel);
            bundle.putBoolean("monitor_from_home", true);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), TrainTicketMonitorEditActivity.class);
            getActivity().startActivityForResult(intent, EDIT_MONITOR_CODE);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Page code of this screen, set before the view is built.
        PageCode = "train_monitorlist";
        View rootView = inflater.inflate(R.layout.train_fragment_train_ticket_monitor, null);
        View leftBtn = rootView.findViewById(R.id.common_monitor_titleview_btn_left);
        View rightBtn = rootView.findViewById(R.id.common_monitor_titleview_btn_right);
        monitorScrollView = (ScrollView) rootView.findViewById(R.id.train_monitor_list_parent);
        noMonitorLayout = (RelativeLayout) rootView.findViewById(R.id.train_monitor_no_monitor_layout);
        addMonitorButton = (TextView) rootView.findViewById(R.id.train_monitor_add_monitor_bt);
        ticketStrategyBar = (CtripCommonInfoBar) rootView.findViewById(R.id.train_monitor_ticket_strategy);
        ticketStrategyLayout = (LinearLayout) rootView.findViewById(R.id.train_monitor_ticket_strategy_layout);
        ticketStrategyButton = (TextView) rootView.findViewById(R.id.train_monitor_ticket_strategy_bt);
        monitorListLayout = (LinearLayout) rootView.findViewById(R.id.train_monitor_ticket_list_layout);
        cloudRobListView = (TrainCanNotSlideListView) rootView.findViewById(R.id.train_cloud_rob_ticket_listview);
        // Only the server-task list has a long-press menu here. Local rows get their own
        // long-click listeners in getMonitorDB.
        cloudRobListView.setOnItemLongClickListener(itemLongClickListener);
        cloudRobLayout = (LinearLayout) rootView.findViewById(R.id.train_cloud_rob_ticket_layout);
        cloudRobTitleLayout = (RelativeLayout) rootView.findViewById(R.id.train_cloud_rob_ticket_title_layout);
        cloudRobArrow = (ImageView) rootView.findViewById(R.id.train_cloud_rob_ticket_show_arrow);
        localRobLayout = (LinearLayout) rootView.findViewById(R.id.train_local_rob_ticket_layout);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        cloudRobTitleLayout.setOnClickListener(this);
        addMonitorButton.setOnClickListener(this);
        ticketStrategyBar.setOnClickListener(this);
        ticketStrategyButton.setOnClickListener(this);
        serviceIntent = new Intent(getActivity(), TrainTicketMonitorService.class);
        // Kept because monitorReceiver searches this root for tagged rows.
        this.rootView = rootView;
        // The adapter is created here but attached in onActivityCreated, just before the first
        // query.
        monitorAdapter = new MonitorItemAdapter(getActivity());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared on each return to this screen. continueMonitorBooking sets it again
        // before going to the booking page.
        TrainTicketMonitorUtil.isCompleteOrderActionFromMonitor = false;
        // The monitor service is started on every resume, not only the first one.
        TrainTicketMonitorUtil.getInstance().startMonitorService();

    }


    @Override
    public void onStop() {
        super.onStop();
        // Persists the in-memory task state whenever the screen stops, so pause, start and delete
        // changes survive leaving it.
        TrainTicketMonitorUtil.getInstance().updateMonitorTaskToDB();
    }

    /**
     * Factory that attaches the arguments. onActivityCreated reads getArguments without a null
     * check, so the fragment expects to be built through here.
     */
    public static TrainTicketMonitorFragment getInstance(Bundle arguments) {
        TrainTicketMonitorFragment trainTicketMonitorFragment = new TrainTicketMonitorFragment();
        trainTicketMonitorFragment.setArguments(arguments);
        return trainTicketMonitorFragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        isFromHome = bundle.getBoolean("monitorlist_from_home", true);
        // A missing "monitor_default_info" leaves null, which triggers initDefaultMonitorModel
        // below.
        this.defaultMonitorModel = (TrainTicketMonitorModel) bundle.getSerializable("monitor_default_info");
        if (this.defaultMonitorModel == null) {
            initDefaultMonitorModel();
        }
        // An empty "monitor.strategy" config counts as "0", which shows the strategy bar. Any
        // other value hides it.
        String switchValue = TrainDBUtil.getDictConfigValue("ctrip.config.train", "monitor.strategy");
        if (StringUtil.emptyOrNull(switchValue)) {
            switchValue = "0";
        }
        if (switchValue.equals("0")) {
            ticketStrategyBar.setVisibility(View.VISIBLE);
        } else {
            ticketStrategyBar.setVisibility(View.GONE);
        }
        // Order matters: the receiver is registered and the adapter attached before the query, so
        // the reply can fill both lists.
        registerMonitorReceiver();
        cloudRobListView.setAdapter(monitorAdapter);
        getCloudRobListData();
    }

    /**
     * Builds the prefill from the last saved inquiry record: first the date, then the station
     * pair.
     */
    private void initDefaultMonitorModel() {
        this.defaultMonitorModel = new TrainTicketMonitorModel();
        TrainInquireCacheBean trainInquireCacheBean = new TrainInquireCacheBean();
        HashMap<String, Object> hashMap = trainInquireCacheBean.getAllRecordData();
        fillDateFromMap(hashMap);
        fillStationsFromMap(hashMap);
    }

    @SuppressWarnings("unchecked")
    private void fillDateFromMap(HashMap<String, Object> hashMap) {
        String temp = "";
        if (hashMap.containsKey("departDate")) {
            temp = (String) hashMap.get("departDate");
        }
        Calendar currentCalendar = DateUtil.getCurrentCalendar();
        Calendar minCalendar = DateUtil.calculateCalendar(currentCalendar, Calendar.DATE, 1);
        Calendar maxCalendar = DateUtil.calculateCalendar(currentCalendar, Calendar.DATE, -1);
        if (StringUtil.emptyOrNull(temp)) {
            temp = DateUtil.getCalendarStrBySimpleDateFormat(minCalendar, 6);
        } else {
            Calendar calendar = DateUtil.getCalendarByDateStr(temp);
            if (!DateUtil.firstCalendarAfterSecondCalendar(calendar, maxCalendar, 2)) {
                temp = DateUtil.getCalendarStrBySimpleDateFormat(minCalendar, 6);
            }
        }
        this.defaultMonitorModel.fromDate = temp;
    }

    @SuppressWarnings("unchecked")
    private void fillStationsFromMap(HashMap<String, Object> hashMap) {
        CityModel departCityModel = null;
        CityModel arriveCityModel = null;
        if (hashMap.containsKey("departStationId")) {
            departCityModel = (CityModel) hashMap.get("departStationId");
        }
        if (hashMap.containsKey("arriveStationId")) {
            arriveCityModel = (CityModel) hashMap.get("arriveStationId");
        }
        String departStationId = "11";
        String arriveStationId = "3";
        CityModel locationalCityModel = BusinessController.getLocationCity("trainLocation");
        if (departCityModel == null || arriveCityModel == null) {
            departStationId = locationalCityModel == null ? "11" : String.valueOf(locationalCityModel.stationID);
            arriveStationId = departStationId.equals("3") ? "11" : "3";
            departCityModel = TrainDBUtil.getRailwayCityByID(departStationId);
            arriveCityModel = TrainDBUtil.getRailwayCityByID(arriveStationId);
        }

        // If either station lookup returns null, fixed station names are used so the prefill never
        // has empty names.
        if (departCityModel != null && arriveCityModel != null) {
            this.defaultMonitorModel.fromStationName = departCityModel.cityName;
            this.defaultMonitorModel.toStationName = arriveCityModel.cityName;
        } else {
            this.defaultMonitorModel.fromStationName = "北京";
            this.defaultMonitorModel.toStationName = "上海";
        }
    }

    /**
     * Cancels the refresh timer before each query, so a successful reply always starts counting on
     * a fresh Timer. The request shows a cancelable progress cover, and queryCallback handles the
     * reply.
     */
    public void getCloudRobListData() {
        cancelTimer();
        SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendTrainCloudJLListService(robTicketCache);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        CtripBussinessExchangeModel ctripBussinessExchangeModel = builder.setJumpFirst(false).setbShowProcess(true).setProcessText("查询中...").setbShowCover(true).setbIsCancleable(true).create();
        ctripBussinessExchangeModel.addServerInterface(queryCallback);
        // The request is sent only while the fragment is attached. A detached fragment gets no
        // reply, and so no getMonitorDB run.
        if (getActivity() != null) {
            CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Takes a fresh snapshot of every task's count before the timer starts, so each tick adds
     * elapsed attempts to the values the server sent.
     */
    private void refreshJlTaskList() {
        jlTimesByOrderId = new HashMap<String, String>();
        for (TrainJLTaskInfoModel model : jlTaskList) {
            jlTimesByOrderId.put("" + model.orderId, "" + model.jLTimes);
        }
        cloudRobLayout.setVisibility(View.VISIBLE);
        cloudRobListView.setAdapter(monitorAdapter);
        monitorAdapter.notifyDataSetChanged();

        // The start time is recorded before the timer is scheduled, so the first tick, one second
        // later, measures from this point.
        refreshStartCalendar = DateUtil.getCurrentCalendar();
        startRefreshTimer();
    }

    /**
     * Rebuilds all local rows from scratch: every existing row is removed, then one
     * TrainMonitorItemView is added per task held by TrainTicketMonitorUtil.
     */
    public void getMonitorDB() {
        if (!checkActivity()) {
            return;
        }
        monitorListLayout.removeAllViews();
        monitorModels = TrainTicketMonitorUtil.getInstance().getMonitorTaskList();
        if (monitorModels != null && monitorModels.size() > 0) {
            updateListVisibility(true);

            for (final TrainTicketMonitorModel monitorModel : monitorModels) {
                final TrainMonitorItemView itemView = new TrainMonitorItemView(getActivity());
                itemView.setmMonitorDepartName(monitorModel.fromStationName);
                itemView.setmMonitorArriveName(monitorModel.toStationName);
                itemView.setDepartDate(monitorModel.fromDate);
                itemView.setTaskStatus(monitorModel);
                // This tag is the key that monitorReceiver uses to find the row for a broadcast
                // task.
                itemView.setTag("trainMonitorList_" + monitorModel.taskId);
                // The status area acts on the task's current state, looked up again at tap time by
                // onMonitorItemAction.
                itemView.getStstusClickView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onMonitorItemAction(itemView, monitorModel);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_detail");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selector_monitor", monitorModel);
                        bundle.putBoolean("monitor_from_home", true);
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), TrainTicketMonitorEditActivity.class);
                        // Opens the local editor for this task through the fragment, unlike the
                        // add flows, which launch through the activity.
                        startActivityForResult(intent, EDIT_MONITOR_CODE);
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The menu is built from the task as stored in the database, not from the
                        // model captured when the row was built.
                        TrainTicketMonitorModel model = TrainDBUtil.getTicketMonitorListWithTaskId(monitorModel.taskId);
                        showMonitorItemDropdown(itemView, model);
                        return true;
                    }
                });
                monitorListLayout.addView(itemView);
            }
        } else {
            updateListVisibility(false);

        }
    }

    /**
     * Looks the task up again by taskId so the action matches its latest state. The states are
     * tested in a fixed order and only the first match acts. A task missing from the util does
     * nothing.
     */
    private void onMonitorItemAction(TrainMonitorItemView itemView, TrainTicketMonitorModel monitorModel) {
        TrainTicketMonitorModel currentItemModel = TrainTicketMonitorUtil.getInstance().getMonitorTaskModel(monitorModel.taskId);
        if (currentItemModel == null) {
            return;
        }
        if (currentItemModel.isMonitoring()) {
            CtripActionLogUtil.logCode("c_stop_btn");
            pauseMonitorTask(itemView, currentItemModel);
        } else if (currentItemModel.isMonitorExpiry()) {
            CtripActionLogUtil.logCode("c_delete_btn");
            deleteMonitorTask2(itemView, currentItemModel);
        } else if (currentItemModel.isMonitorSuccess()) {
            CtripActionLogUtil.logCode("c_schedule_btn");
            scheduleMonitorBooking(itemView, currentItemModel);
        } else if (currentItemModel.isMonitorWait()) {
            CtripActionLogUtil.logCode("c_start_btn");
            startMonitorTask(itemView, currentItemModel);
        } else if (currentItemModel.isMonitorAutoOrder()) {
            CtripActionLogUtil.logCode("c_auto_btn");
            // If the row's order model has no stored password, the current task model supplies the
            // order data. Otherwise the row's order model is used.
            if (StringUtil.emptyOrNull(itemView.getOrderModel().t6Password)) {
                openOrderDetail(itemView, currentItemModel);
            } else {
                openOrderDetail(itemView, itemView.getOrderModel());
            }
        }
    }

    /**
     * Listens for the action the monitor service broadcasts. unregisterMonitorReceiver must run on
     * the same activity to undo it.
     */
    private void registerMonitorReceiver() {
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction("ctrip.android.train.train.ticket.monitor.service");
            getActivity().registerReceiver(monitorReceiver, intentFilter);
        }
    }

    private void unregisterMonitorReceiver() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(monitorReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop receiving broadcasts, stop the timer, then drop any tick already
        // queued, so no update reaches a destroyed view.
        unregisterMonitorReceiver();
        cancelTimer();
        refreshHandler.removeMessages(1);
    }

    /**
     * This is the booking path for a task whose monitor found tickets. Outside the direct-booking
     * window only the hint dialog is shown. Any exception ends the flow with an error dialog.
     */
    private void continueMonitorBooking() {
        if (!Train6Util.canDirectBook2()) {
            showOut12306TimeDialog();
        } else {
            try {
                // Stored credentials are encrypted and decrypted here. A task without stored
                // values keeps empty strings.
                String t6UserName = "";
                String t6Password = "";
                if (!StringUtil.emptyOrNull(selectedMonitorModel.t6UserName)) {
                    t6UserName = EncryptUtil.decrypt(selectedMonitorModel.t6UserName);
                }
                if (!StringUtil.emptyOrNull(selectedMonitorModel.t6Password)) {
                    t6Password = EncryptUtil.decrypt(selectedMonitorModel.t6Password);
                }

                // Direct ordering needs a username and password, either stored on the task or from
                // the current login. Without either pair, the flow falls back to the booking query
                // path further down.
                if ((!StringUtil.emptyOrNull(t6UserName) && !StringUtil.emptyOrNull(t6Password)) ||
                        (!StringUtil.emptyOrNull(Train6Util.getLogin12306UserName()) && !StringUtil.emptyOrNull(Train6Util.getLogin12306UserPass()))) {
                    // When the task's stored user differs, ignoring case, from the logged-in user,
                    // the flow goes to login instead. onLoginSuccess, when called, stores the new
                    // login on the task and re-enters this method.
                    if (!StringUtil.emptyOrNull(t6UserName) && !StringUtil.emptyOrNull(Train6Util.getLogin12306UserName()) && !t6UserName.equalsIgnoreCase(Train6Util.getLogin12306UserName())) {
                        Train6LoginViewModel loginViewModel = new Train6LoginViewModel();
                        loginViewModel.userName = t6UserName;
                        loginViewModel.isEditUserAccount = false;
                        goto12306LoginActivity();
                    } else {
                        // Rebuilds the train from the task's stored result JSON.
                        // getTrain6OrderCacheBean returns null when the train has no seats, which
                        // leads to the error dialog below.
                        Train6TrainModel train6TrainModel = (Train6TrainModel) JsonUtil.toObject(selectedMonitorModel.resultJson, Train6TrainModel.class);
                        Train6OrderCacheBean train6OrderCacheBean = getTrain6OrderCacheBean(selectedMonitorModel.passengerJson, train6TrainModel, selectedMonitorModel.fromDate);
                        if (train6OrderCacheBean != null) {
                            SenderResultModel senderResultModel = new SenderResultModel();
                            // The exchange model carries no request here; it only jumps to the
                            // order activity with the prepared cache bean as view data.
                            senderResultModel.setCanSender(false);
                            if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                                CtripActionLogUtil.logCode("c_go_order_edit");
                                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
                                builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(Train6OrderActivity.class)).setJumpFirst(true).setViewData(train6OrderCacheBean);
                                CtripBussinessExchangeModel trainBookOrderBusinessModel = builder.create();
                                TrainActivityHelper.goNext(ActivityInfoConfig.getInstance().getActivityCode(Train6OrderActivity.class),
                                        train6OrderCacheBean, trainBookOrderBusinessModel, this, (CtripBaseActivityV2) getActivity());
                            }
                        } else {
                            TrainDialogUtil.showErrorDialog(this, "出错啦,请重试");
                        }
                    }
                } else {
                    // Marks that ordering started from this screen. onResume clears the mark when
                    // the user comes back.
                    TrainTicketMonitorUtil.isCompleteOrderActionFromMonitor = true;
                    Train6TrainModel train6TrainModel = (Train6TrainModel) JsonUtil.toObject(selectedMonitorModel.resultJson, Train6TrainModel.class);
                    TrainBookCacheBean trainBookCacheBean = getTrainBookCacheBean(train6TrainModel, selectedMonitorModel.fromDate);
                    // Sends a booking query by train name. On its reply the exchange model jumps
                    // to TrainBookActivity with trainBookCacheBean.
                    SenderResultModel senderResultModel = TrainBookSender.getInstance().sendGetTrainBookingByTrainName(trainBookCacheBean);
                    if (getActivity() != null && getActivity() instanceof CtripBaseActivityV2) {
                        CtripActionLogUtil.logCode("c_go_book");
                        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
                        builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainBookActivity.class)).setJumpFirst(true).setViewData(trainBookCacheBean);
                        CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivityV2) getActivity());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                TrainDialogUtil.showErrorDialog(this, "出错啦,请重试");
            }
        }
    }

    /**
     * Encrypts the current login into the selected task, saves it to the database and retries
     * booking. If encryption throws, the old values stay, but the task is still saved and booking
     * still retried.
     */
    public void onLoginSuccess() {
        isLoginSuccess = true;
        if (selectedMonitorModel != null) {
            String userName = Train6Util.getLogin12306UserName();
            String userPass = Train6Util.getLogin12306UserPass();
            try {
                selectedMonitorModel.t6UserName = EncryptUtil.encrypt(userName);
                selectedMonitorModel.t6Password = EncryptUtil.encrypt(userPass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TrainDBUtil.modifyTicketMonitor(selectedMonitorModel);
            continueMonitorBooking();
        }
    }

    /**
     * Builds the order-page bean from a stored train and passenger JSON. The first seat becomes
     * the selected seat. Returns null when the train has no seats, so callers must check for null.
     */
    public static Train6OrderCacheBean getTrain6OrderCacheBean(String passengerJson, Train6TrainModel train6TrainModel, String selectedDate) {
        Train6OrderCacheBean train6OrderCacheBean = new Train6OrderCacheBean();
        TrainBookingInfoV2Model trainBookingInfoV2Model = buildBookingInfoModel(train6TrainModel);
        if (trainBookingInfoV2Model != null && trainBookingInfoV2Model.seatList != null && trainBookingInfoV2Model.seatList.size() != 0) {
            train6OrderCacheBean.trainItemModel = trainBookingInfoV2Model;
            train6OrderCacheBean.departStationModel = TrainDBUtil.getTrainStationByStationName(train6TrainModel.getFromStationName());
            train6OrderCacheBean.arriveStationModel = TrainDBUtil.getTrainStationByStationName(train6TrainModel.getToStationName());
            train6OrderCacheBean.departDate = selectedDate;
            train6OrderCacheBean.seatItemModel = train6OrderCacheBean.trainItemModel.seatList.get(0);
            train6OrderCacheBean.newSelectPassengerList = TrainPassengerViewModel.readPersons(passengerJson);
            train6OrderCacheBean.isFromMonitorList = true;
        } else {
            train6OrderCacheBean = null;
        }
        return train6OrderCacheBean;
    }

    /**
     * Builds the booking-page bean. The date loses its hyphens, so "yyyy-MM-dd" becomes
     * "yyyyMMdd". A train with no seats makes buildTrainInfoModel throw, which
     * continueMonitorBooking turns into its error dialog.
     */
    public static TrainBookCacheBean getTrainBookCacheBean(Train6TrainModel train6TrainModel, String selectedDate) {
        TrainBookCacheBean trainBookCacheBean = new TrainBookCacheBean();
        TrainBookingInfoV2Model trainItemModel = buildBookingInfoModel(train6TrainModel);
        trainBookCacheBean.departStationModel = TrainDBUtil.getTrainStationByStationName(train6TrainModel.getFromStationName());
        trainBookCacheBean.arriveStationModel = TrainDBUtil.getTrainStationByStationName(train6TrainModel.getToStationName());
        trainBookCacheBean.departDate = selectedDate.replace("-", "");
        trainBookCacheBean.trainItemModel = buildTrainInfoModel(trainItemModel, selectedDate);

        trainBookCacheBean.train6OrderResignInfoModel = null;
        trainBookCacheBean.personalCustomOrderType = null;
        trainBookCacheBean.isChangeArrive = false;
        return trainBookCacheBean;
    }

    /**
     * Minimal train model for the booking query: times blank, both end-station flags true, and
     * only the first seat's name carried over.
     */
    private static TrainInfoModel buildTrainInfoModel(TrainBookingInfoV2Model trainBookingInfoV2Model, String selectedDate) {
        TrainInfoModel trainInfoModel = new TrainInfoModel();
        trainInfoModel.arriveStation = trainBookingInfoV2Model.arriveStation;
        trainInfoModel.departTime = "";
        trainInfoModel.departStation = trainBookingInfoV2Model.departStation;
        trainInfoModel.arriveTime = "";
        trainInfoModel.isBookable = true;
        trainInfoModel.isEndStation = true;
        trainInfoModel.isStartStation = true;
        trainInfoModel.preSaleTime = "";
        trainInfoModel.runTime = 0;
        TrainSeatInfoModel trainSeatInfoModel = new TrainSeatInfoModel();
        trainSeatInfoModel.seatName = trainBookingInfoV2Model.seatList.get(0).seatName;
        trainInfoModel.seatList.add(trainSeatInfoModel);
        trainInfoModel.takeDays = 0;
        trainInfoModel.trainNo = trainBookingInfoV2Model.trainNo;
        trainInfoModel.trainNumber = trainBookingInfoV2Model.trainNumber;
        return trainInfoModel;
    }

    @SuppressWarnings("unchecked")
    private static TrainBookingInfoV2Model buildBookingInfoModel(Train6TrainModel train6TrainModel) {
        TrainBookingInfoV2Model trainBookingInfoV2Model = new TrainBookingInfoV2Model();
        trainBookingInfoV2Model.trainNo = train6TrainModel.getTrainNo();
        trainBookingInfoV2Model.trainNumber = train6TrainModel.getStationTrainCode();
        trainBookingInfoV2Model.departTime = train6TrainModel.getStartTime();
        trainBookingInfoV2Model.arriveTime = train6TrainModel.getArriveTime();
        trainBookingInfoV2Model.departStation = train6TrainModel.getFromStationName();
        trainBookingInfoV2Model.arriveStation = train6TrainModel.getToStationName();
        trainBookingInfoV2Model.runTime = train6TrainModel.getLishiValue();
        ArrayList<TrainSeatInfoV2Model> seatList = new ArrayList<>();
        // The seat list is cast through a raw ArrayList. A list holding anything other than
        // Train6SeatModel fails with ClassCastException inside the loop.
        for (Train6SeatModel train6SeatModel : (ArrayList<Train6SeatModel>) (ArrayList) train6TrainModel.getSeats()) {
            TrainSeatInfoV2Model trainSeatInfoV2Model = new TrainSeatInfoV2Model();
            trainSeatInfoV2Model.seatBookable = train6SeatModel.getCanBook();
            trainSeatInfoV2Model.seatName = train6SeatModel.seatName;
            trainSeatInfoV2Model.seatInventory = train6SeatModel.yupiao;
            trainSeatInfoV2Model.seatQtyShow = train6SeatModel.yupiaoDesc;
            if (train6SeatModel.canZT()) {
                trainSeatInfoV2Model.seatShowStyle = 4;
            }

            if (train6SeatModel.getCanBook()) {
                trainSeatInfoV2Model.seatShowStyle = 4;
            }
            // The price is stored in hundredths, so 12.5 becomes 1250, rounded to the nearest cent.
            trainSeatInfoV2Model.seatPrice = new PriceType(Math.round(train6SeatModel.price * 100));
            seatList.add(trainSeatInfoV2Model);
        }
        trainBookingInfoV2Model.seatList = seatList;
        return trainBookingInfoV2Model;
    }

    /**
     * Full-screen hint shown when direct booking is not allowed. Its message text comes from
     * Train6Util.get12306WorkTimeHint2.
     */
    private void showOut12306TimeDialog() {
        if (getActivity() != null && getResources() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(1359151177, null);
            TextView message = (TextView) view.findViewById(R.id.train_out_work_time_failure_hint);
            message.setText(Train6Util.get12306WorkTimeHint2());
            view.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER_HORIZONTAL));
            view.setOnTouchListener(new View.OnTouchListener() {
                float touchX = 0.0f;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch removes the dialog fragment by tag. Returning false lets the touch
                    // continue to other handlers.
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            OUT_OF_12306_TIME);
                    return false;
                }
            });

            dialogView = view;
            showCustomeDialog(OUT_OF_12306_TIME);
        }
    }

    /**
     * Both button callbacks only pass through to the superclass, and the single-button callback
     * does nothing.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        super.onPositiveBtnClick(tag);
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        super.onNegtiveBtnClick(tag);
    }

    @Override
    public void onSingleBtnClick(String tag) {
    }

    /**
     * Builds the local-task menu. At most one state action is added, tested in the same order as
     * onMonitorItemAction, and the delete entry is always last. An expired task therefore gets
     * only delete.
     */
    private void showMonitorItemDropdown(final TrainMonitorItemView itemView, final TrainTicketMonitorModel ticketMonitorModel) {

        ArrayList<Object> datas = new ArrayList<>();

        if (ticketMonitorModel.isMonitoring()) {
            datas.add("暂停");
        } else if (ticketMonitorModel.isMonitorExpiry()) {
        } else if (ticketMonitorModel.isMonitorSuccess()) {
            datas.add("预订");
        } else if (ticketMonitorModel.isMonitorWait()) {
            datas.add("开启");
        } else if (ticketMonitorModel.isMonitorAutoOrder()) {
            datas.add("查看");
        }

        datas.add("删除");

        CtripDropdownListView.OnDropdownItemClickListener itemClickListener = new CtripDropdownListView.OnDropdownItemClickListener() {

            @Override
            public void onDropdownItemClick(int position, Object item) {

                disMissDlg(CLICK_TAG);

                if (item.toString().equals("暂停")) {
                    CtripActionLogUtil.logCode("c_stop_dialog");
                    pauseMonitorTask(itemView, ticketMonitorModel);
                } else if (item.toString().equals("预订")) {
                    CtripActionLogUtil.logCode("c_schedule_dialog");
                    scheduleMonitorBooking(itemView, ticketMonitorModel);
                } else if (item.toString().equals("开启")) {
                    CtripActionLogUtil.logCode("c_start_dialog");
                    startMonitorTask(itemView, ticketMonitorModel);
                } else if (item.toString().equals("删除")) {
                    CtripActionLogUtil.logCode("c_delete_dialog");
                    deleteMonitorTask2(itemView, ticketMonitorModel);
                } else if (item.toString().equals("查看")) {
                    CtripActionLogUtil.logCode("c_auto_dialog");
                    // Same rule as onMonitorItemAction: the row's order model is used only when it
                    // holds a password.
                    if (StringUtil.emptyOrNull(itemView.getOrderModel().t6Password)) {
                        openOrderDetail(itemView, ticketMonitorModel);
                    } else {
                        openOrderDetail(itemView, itemView.getOrderModel());
                    }
                }

            }
        };

        CtripDropdownListView listView = new CtripDropdownListView(getActivity());

        listView.setDatas(datas);
        listView.setTitleText(null);

        for (int i = 0; i < listView.getChildCount(); i++) {
            if (!(listView.getChildAt(i) instanceof ListView)) {
                listView.getChildAt(i).setVisibility(View.GONE);
            }
        }

        listView.setOnDropdownItemClickListener(itemClickListener);
        listView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialogView = listView;
        showCustomeDialog(CLICK_TAG);
    }

    /**
     * The same dialogView is returned for every tag, so only the most recently assigned dialog
     * view can be shown.
     */
    @Override
    public View getCustomerView(String tag) {
        return dialogView;
    }

    /**
     * Sets the paused status text, redraws the row at once, then saves the change through
     * TrainTicketMonitorUtil.
     */
    private void pauseMonitorTask(TrainMonitorItemView itemView, TrainTicketMonitorModel trainTicketMonitorModel) {
        if (itemView == null || trainTicketMonitorModel == null || !(itemView instanceof TrainMonitorItemView)) {
            return;
        }
        trainTicketMonitorModel.taskStatus = "已暂停";
        itemView.bindModel(trainTicketMonitorModel);
        TrainTicketMonitorUtil.getInstance().modifyMonitorTask(trainTicketMonitorModel);
    }

    /**
     * Removes the row first, then deletes the task through the util, then drops the first model
     * with the same taskId from monitorModels. The empty state is shown only once no local task
     * remains.
     */
    private void deleteMonitorTask2(TrainMonitorItemView itemView, TrainTicketMonitorModel trainTicketMonitorModel) {
        if (itemView == null || trainTicketMonitorModel == null || !(itemView instanceof TrainMonitorItemView)) {
            return;
        }
        monitorListLayout.removeView(itemView);

        TrainTicketMonitorUtil.getInstance().deleteMonitorTask(trainTicketMonitorModel);
        for (int i = 0; i < monitorModels.size(); i++) {
            TrainTicketMonitorModel m = monitorModels.get(i);
            if (m.taskId == trainTicketMonitorModel.taskId) {
                monitorModels.remove(m);
                break;
            }
        }
        if (monitorModels == null || monitorModels.size() == 0) {
            updateListVisibility(false);
        }
    }

    /**
     * Does nothing while the row reports an automatic order in progress. Otherwise it records the
     * task as selected before booking, since continueMonitorBooking reads selectedMonitorModel.
     */
    private void scheduleMonitorBooking(TrainMonitorItemView itemView, TrainTicketMonitorModel trainTicketMonitorModel) {
        if (itemView == null || trainTicketMonitorModel == null || !(itemView instanceof TrainMonitorItemView) || !itemView.isNotAutoOrdering()) {
            return;
        }
        selectedMonitorModel = trainTicketMonitorModel;
        continueMonitorBooking();
    }

    /**
     * Mirror of pauseMonitorTask: sets the monitoring status, redraws the row, and saves the
     * change.
     */
    private void startMonitorTask(TrainMonitorItemView itemView, TrainTicketMonitorModel trainTicketMonitorModel) {
        if (itemView == null || trainTicketMonitorModel == null || !(itemView instanceof TrainMonitorItemView)) {
            return;
        }
        trainTicketMonitorModel.taskStatus = "正在监控";
        itemView.bindModel(trainTicketMonitorModel);
        TrainTicketMonitorUtil.getInstance().modifyMonitorTask(trainTicketMonitorModel);
    }

    /**
     * Opens the order detail page with the task's order number and decrypted username. If
     * decryption throws, the jump is skipped and only the stack trace is printed.
     */
    private void openOrderDetail(TrainMonitorItemView itemView, TrainTicketMonitorModel trainTicketMonitorModel) {
        if (itemView == null || trainTicketMonitorModel == null || !(itemView instanceof TrainMonitorItemView)) {
            return;
        }
        try {
            PubFun.jumpByUrl("ctrip://wireless/train_orderdetail6?enumber=" + trainTicketMonitorModel.orderNo + "&eaccount=" + EncryptUtil.decrypt(trainTicketMonitorModel.t6UserName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Four layouts. Local tasks without server tasks show the scroll area, local rows and
     * strategy. Both kinds show everything. Neither kind shows only the empty layout. Server tasks
     * alone show the scroll area, cloud section and strategy, with local rows hidden.
     */
    private void updateListVisibility(boolean hasTicketMonitor) {
        if (hasTicketMonitor) {
            if (this.robTicketCache == null || jlTaskList.isEmpty()) {
                monitorScrollView.setVisibility(View.VISIBLE);
                localRobLayout.setVisibility(View.VISIBLE);
                cloudRobLayout.setVisibility(View.GONE);
                noMonitorLayout.setVisibility(View.GONE);
                ticketStrategyLayout.setVisibility(View.VISIBLE);
            } else {
                monitorScrollView.setVisibility(View.VISIBLE);
                localRobLayout.setVisibility(View.VISIBLE);
                cloudRobLayout.setVisibility(View.VISIBLE);
                noMonitorLayout.setVisibility(View.GONE);
                ticketStrategyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.robTicketCache == null || jlTaskList.isEmpty()) {
                localRobLayout.setVisibility(View.GONE);
                monitorScrollView.setVisibility(View.GONE);
                cloudRobLayout.setVisibility(View.GONE);
                noMonitorLayout.setVisibility(View.VISIBLE);
                ticketStrategyLayout.setVisibility(View.GONE);
            } else {
                localRobLayout.setVisibility(View.GONE);
                monitorScrollView.setVisibility(View.VISIBLE);
                cloudRobLayout.setVisibility(View.VISIBLE);
                noMonitorLayout.setVisibility(View.GONE);
                ticketStrategyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Switches the server list between VISIBLE and GONE and swaps the arrow drawable to match. A
     * list in INVISIBLE state is left as it is.
     */
    private void toggleCloudRobList() {
        if (cloudRobListView.getVisibility() == View.VISIBLE) {
            CtripActionLogUtil.logCode("c_cloud_close");
            cloudRobListView.setVisibility(View.GONE);
            cloudRobArrow.setBackgroundResource(1359085725);
        } else if (cloudRobListView.getVisibility() == View.GONE) {
            CtripActionLogUtil.logCode("c_cloud_open");
            cloudRobListView.setVisibility(View.VISIBLE);
            cloudRobArrow.setBackgroundResource(1359085726);
        }
    }

    /**
     * Reuses an existing Timer or creates one, then schedules a new task: first tick after 1000
     * ms, then every 2000 ms.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTask = new TimerTask() {

            @Override
            public void run() {
                // Only posts message 1. The count update itself runs in refreshHandler, not on the
                // timer thread.
                Message message = new Message();
                message.what = 1;
                refreshHandler.sendMessage(message);
            }

        };

        refreshTimer.schedule(refreshTask, 1000, 2000);
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and startRefreshTimer
     * creates a new one next time.
     */
    public void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Adapter over jlTaskList. Rows show the stations, the date and a status hint, and the running
     * count is refreshed by refreshHandler.
     */
    class MonitorItemAdapter extends BaseAdapter {

        @SuppressWarnings("static-access")
        public MonitorItemAdapter(Context context) {
            // The inflater is a fragment field set only once, so later adapters reuse the first
            // one.
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getCount() {
            return jlTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return jlTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change when a task is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parant) {
            MonitorItemViewHolder viewHolder = null;
            // New rows are inflated and their holder cached in the tag. Recycled rows take the
            // holder from their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.train_item_ticket_monitor_layout, null);
                viewHolder = new MonitorItemViewHolder();
                viewHolder.departText = (TextView) convertView.findViewById(R.id.train_monitor_item_depart);
                viewHolder.arriveText = (TextView) convertView.findViewById(R.id.train_monitor_item_arrive);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.train_monitor_item_time);
                viewHolder.actionText = (TextView) convertView.findViewById(R.id.train_monitor_item_action);
                viewHolder.hint1Text = (TextView) convertView.findViewById(R.id.train_monitor_item_hint1);
                viewHolder.hint2Text = (TextView) convertView.findViewById(R.id.train_monitor_item_hint2);
                viewHolder.numText = (TextView) convertView.findViewById(R.id.train_monitor_num);
                viewHolder.goIcon = (ImageView) convertView.findViewById(R.id.train_monitor_go_icon);
                viewHolder.progressIcon = (ImageView) convertView.findViewById(R.id.train_monitor_item_action_progress);
                viewHolder.flagIcon = (ImageView) convertView.findViewById(R.id.train_minitor_flag);
                viewHolder.ingHintLayout = (LinearLayout) convertView.findViewById(R.id.train_monitor_ing_hint);
                viewHolder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.train_monitor_item_action_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MonitorItemViewHolder) convertView.getTag();
            }
            bindView(viewHolder, position);
            return convertView;
        }

        private void bindView(MonitorItemViewHolder viewHolder, final int position) {

            // Skips binding when the position is past the end of the list, which can happen right
            // after a removal.
            if (jlTaskList.isEmpty() || position >= jlTaskList.size()) {
                return;
            }
            final TrainJLTaskInfoModel model = jlTaskList.get(position);
            viewHolder.departText.setText(model.departStation);
            viewHolder.arriveText.setText(model.arriveStation);
            viewHolder.timeText.setText(model.departDate);
            // Action text, colors and icons are reset on every bind, so recycled rows do not keep
            // another task's look.
            viewHolder.actionText.setText("查看");
            viewHolder.actionText.setBackgroundDrawable(getResources().getDrawable(1359085843));
            viewHolder.flagIcon.setBackgroundColor(Color.parseColor("#23c23f"));
            viewHolder.progressIcon.setBackgroundDrawable(getResources().getDrawable(1359085845));
            viewHolder.ingHintLayout.setVisibility(View.GONE);

            // The hint text depends on the status name. The count layout is shown only for the
            // running status, and it was hidden above for all others.
            if (model.statusName.equals("待支付")) {
                viewHolder.hint1Text.setText("只差一步就可以抢票啦，快去支付吧~");
            } else if (model.statusName.equals("捡漏成功")) {
                viewHolder.hint1Text.setText("恭喜，抢票成功！快去看看吧~");
            } else if (model.statusName.equals("捡漏失败")) {
                viewHolder.hint1Text.setText("抢票已取消");
            } else if (model.statusName.equals("持续捡漏中")) {
                viewHolder.ingHintLayout.setVisibility(View.VISIBLE);
                viewHolder.hint1Text.setText("正在进行第");
                // Shows jLTimes, which refreshHandler raises every tick for running tasks.
                viewHolder.numText.setText(model.jLTimes + "");
            }


            // The action area opens the order page only when the task has a non-zero orderId.
            viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_cloud_order");
                    if (model.orderId != 0) {
                        PubFun.jumpByUrl("ctrip://wireless/train_orderdetail?orderId=" + model.orderId);
                    }
                }
            });
        }


    }

    /**
     * A fresh map is created for each request. It holds the target task under "model", so
     * removeCallback knows which entry to drop once the server replies.
     */
    private void removeJlTask(TrainJLTaskInfoModel model) {

        removeParams = new HashMap();
        removeParams.put("model", model);
        SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendRemoveOrderService(removeParams, model);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        // The progress cover shows the "删除中..." text while the remove request runs.
        CtripBussinessExchangeModel ctripBussinessExchangeModel = builder.setJumpFirst(false).setbShowProcess(true).setProcessText("删除中...").setbShowCover(true).create();
        ctripBussinessExchangeModel.addServerInterface(removeCallback);

        if (getActivity() != null) {
            CtripServerManager.getTargetNow(ctripBussinessExchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

}
