/*
 * Screen shown when the chosen train has too few tickets. It offers three choices, and each one
 * reports to the TrainBookLessTicketListener and then closes the activity. When the activity is
 * created, it builds a token from the cached train, station, seat and date, and posts it to the
 * remaining-ticket trend gateway. If the reply carries BigDataUrl, a handler adds a title button
 * that opens that URL. A local broadcast for page "train_book_less" can also queue one of the
 * actions, which runs on the next onResume. The fragment needs setTrainBookLessTicketListener to
 * supply its callback and cache bean.
 */
package ctrip.android.train.part.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainRobLessTicketGuideActivity;
import ctrip.android.train.part.view.listener.TrainBookLessTicketListener;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train.help.TrainGatewayUrl;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 无票窗口
 */

public class TrainBookLessTicketFragment extends TrainServiceFragment implements View.OnClickListener {
    public static final String TAG = "TrainBookLessTicketFragment";
    private CtripTitleView titleView;
    private TextView zhongtuTicketView;
    private TextView robTicketView;
    private TextView ticketMonitorView;
    /**
     * TrainDBUtil key that marks the rob-ticket guide as already shown. Any non-empty stored value
     * skips the guide.
     */
    private final String robLessFlagKey = "robless.flag";
    private TrainBookLessTicketListener callback;
    private TrainBookCacheBean cacheBean = null;
    /**
     * Request code for launching TrainRobLessTicketGuideActivity. It is public, static and not
     * final.
     */
    public static int REQUEST_CODE = 10086;
    String trendButtonText = "";
    /**
     * Set by trendCallback from the gateway reply. It is read again by handler and by the title
     * button before use.
     */
    String bigDataUrl = "";

    public TrainBookLessTicketFragment() {
        super();
    }

    /**
     * Must be called before onActivityCreated. Otherwise queryTrend finds no cacheBean and sends
     * nothing, and onClick ignores every click while callback is null.
     */
    public void setTrainBookLessTicketListener(TrainBookLessTicketListener callback, TrainBookCacheBean cacheBean) {
        this.callback = callback;
        this.cacheBean = cacheBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This PageCode value is the same pageName that updateReceiver matches.
        PageCode = "train_book_less";
        // With a null parent, the root element's layout_* attributes are not applied.
        View contentView = inflater.inflate(R.layout.train_book_less_ticket_v2, null);
        initView(contentView);
        return contentView;
    }


    private void initView(View contectView) {
        titleView = (CtripTitleView) contectView.findViewById(R.id.ctrip_title_view);

        zhongtuTicketView = (TextView) contectView.findViewById(R.id.zhongtu_ticket);
        robTicketView = (TextView) contectView.findViewById(R.id.rob_ticket);
        ticketMonitorView = (TextView) contectView.findViewById(R.id.ticket_monitor);
        zhongtuTicketView.setOnClickListener(this);
        robTicketView.setOnClickListener(this);
        ticketMonitorView.setOnClickListener(this);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The trend query runs first, then the receiver is registered. Both rely on the activity
        // being attached at this point.
        queryTrend();
        registerUpdateReceiver();
    }

    /**
     * Example: stations A and B, train G1, seat S and departTime 08:00 give "A_B_G1_S_<formatted
     * departDate> 08:00:00". That string goes through PubFun.encrypt and is sent as the token.
     */
    private void queryTrend() {
        if (cacheBean != null) {
            String start = cacheBean.trainItemModelV2.departStation;
            String end = cacheBean.trainItemModelV2.arriveStation;
            String travelBeginDate = "";

            // An empty departDate leaves travelBeginDate empty. The check below then fails, so no
            // request is sent and no trend button appears.
            if (!StringUtil.emptyOrNull(cacheBean.departDate)) {
                travelBeginDate = DateUtil.CalendarStrBySimpleDateFormat(cacheBean.departDate, 7);
            }

            String trainCode = cacheBean.trainItemModelV2.trainNumber;
            String seatName = cacheBean.seatNameForTrend;
            String departTime = cacheBean.trainItemModelV2.departTime;
            // Every one of the six parts must be non-empty. A single missing part skips the
            // request without notice.
            if (!StringUtil.emptyOrNull(start) && !StringUtil.emptyOrNull(end) && !StringUtil.emptyOrNull(travelBeginDate)
                    && !StringUtil.emptyOrNull(trainCode) && !StringUtil.emptyOrNull(seatName) && !StringUtil.emptyOrNull(departTime)) {
                String trendInfo = start + "_" + end + "_" + trainCode + "_" + seatName + "_" + travelBeginDate + " " + departTime + ":00";
                String Token = PubFun.encrypt(trendInfo);
                doYupiaoTrend(Token, trendCallback);
            }
        }
    }

    /**
     * Builds a JSON body holding Token and the gateway head, then posts it asynchronously. The
     * method returns before any reply, and the reply arrives only at responseHandler.
     */
    public void doYupiaoTrend(String Token, CtripHTTPCallback responseHandler) {
        String httpUrl = TrainGatewayUrl.getUrl(TrainGatewayUrl.TrainGatewayRequestType.Train_YupiaoTrend);

        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.clear();
        httpParams.put("Token", Token);
        // If building the head throws, the request is still sent, just without "head".
        try {
            httpParams.put("head", PubFun.getGatewayRequestHead(null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = PubFun.mapObjectToJsonObject(httpParams);
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        client.asyncPost(httpUrl, jsonObject.toString(), responseHandler);
    }

    /**
     * A failed request does nothing, so the title button stays hidden.
     */
    private CtripHTTPCallback trendCallback = new CtripHTTPCallback() {

        @Override
        public void onFailure(Request request, IOException exception) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            if (null != response) {
                ResponseBody body = response.body();
                // The body is decoded as UTF-8. Text that is not JSON is caught below, and no
                // message is sent.
                String result = new String(body.bytes(), "utf-8");
                if (!StringUtil.emptyOrNull(result)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // A missing BigDataUrl makes optString return "", which stops the message.
                        bigDataUrl = jsonObject.optString("BigDataUrl");
                        if (!StringUtil.emptyOrNull(bigDataUrl)) {
                            // Title changes are left to handler rather than made in this callback.
                            // Message what=1 is the only case handler acts on.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Created without a Looper argument, so it handles messages on the looper of the thread that
     * builds the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // bigDataUrl is checked again here before the title button is set up.
                    if (!StringUtil.emptyOrNull(bigDataUrl)) {
                        trendButtonText = "余票趋势";
                        titleView.setTitleButtonText(trendButtonText);
                        titleView.setTitleBtnVisibleIfNull(true);
                        titleView.setOnTitleClickListener(titleClickListener);
                    }
                    break;
            }
        }
    };

    /**
     * The logo closes the activity only when checkActivity passes. The button logs c_trend and
     * opens bigDataUrl.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onLogoClick(View arg0) {
            if (checkActivity()) getActivity().finish();
        }

        @Override
        public void onTitleClick(View arg0) {

        }

        @Override
        public void onButtonClick(View arg0) {
            CtripActionLogUtil.logCode("c_trend");
            if (!StringUtil.emptyOrNull(bigDataUrl)) {
                PubFun.jumpByUrl(bigDataUrl, "余票趋势");
            }
        }
    };


    /**
     * Only sets the arguments bundle. The callback and cache bean still have to come from
     * setTrainBookLessTicketListener.
     */
    public static TrainBookLessTicketFragment newInstance(Bundle bundle) {
        TrainBookLessTicketFragment moreCarFragment = new TrainBookLessTicketFragment();
        moreCarFragment.setArguments(bundle);
        return moreCarFragment;
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when there is no activity, when it is a fast double click, or when no
        // callback is set.
        if (getActivity() == null || CheckDoubleClick.isFastDoubleClick() || callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.zhongtu_ticket) {
            CtripActionLogUtil.logCode("c_less_ticket");
            callback.onLessTicketClick();
            getActivity().finish();
        } else if (id == R.id.rob_ticket) {
            CtripActionLogUtil.logCode("c_rob_ticket");
            // Example: on the first tap the key is empty, so "true" is saved and the guide opens
            // instead of the rob action. On any later tap the value is "true", so goBackRobClick
            // runs at once.
            if (StringUtil.emptyOrNull(TrainDBUtil.getValueByKey(robLessFlagKey))) {
                TrainDBUtil.saveKeyValue(robLessFlagKey, "true");
                Intent intent = new Intent(getActivity(), TrainRobLessTicketGuideActivity.class);
                // The guide is started from the activity, not the fragment, so its result goes to
                // the activity's onActivityResult.
                getActivity().startActivityForResult(intent,REQUEST_CODE);
            } else {
                goBackRobClick();
            }
        } else if (id == R.id.ticket_monitor) {
            CtripActionLogUtil.logCode("c_ticket_monitor");
            callback.onTicketMonitorClick();
            getActivity().finish();
        }
    }

    /**
     * Checks callback and activity itself because onResume also calls it for pending action type
     * 1, without onClick's guard.
     */
    public void goBackRobClick() {
        if (callback != null) {
            callback.onRobTicketClick();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated. It also looks up the manager through
        // getActivity().
        unregisterUpdateReceiver();
    }

    /**
     * Both fields are written by updateReceiver and read by onResume. Only action types 1 and 2 do
     * anything.
     */
    private int pendingActionType = 0;
    private boolean hasPendingAction = false;

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
        // Registered on the process-local LocalBroadcastManager, so only broadcasts sent through
        // it in this app arrive.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(updateReceiver, intentFilter);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(updateReceiver);
    }

    /**
     * Expects an "info" extra such as
     * {"pageName":"train_book_less","jsonStr":"{\"actionType\":1}"}. That example sets
     * hasPendingAction to true and pendingActionType to 1.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("TAG_UPDATE_NATIVE_PAGE".equals(intentAction)) {
                String infoStr = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(infoStr)) {
                    try {
                        JSONObject infoObj = new JSONObject(infoStr);
                        String pageName = infoObj.optString("pageName");
                        if (!StringUtil.emptyOrNull(pageName) && pageName.equalsIgnoreCase("train_book_less")) {
                            // The flag is set before jsonStr is parsed. If jsonStr is missing or
                            // invalid, parsing throws and is caught, but the flag stays true and
                            // pendingActionType keeps its earlier value. That value is 0 at first,
                            // which runs nothing.
                            hasPendingAction = true;
                            String jsonStr = infoObj.optString("jsonStr");
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            pendingActionType = jsonObj.optInt("actionType");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The queued action runs here, not in the receiver, and clearing the flag first means it
        // runs once.
        if (hasPendingAction) {
            hasPendingAction = false; //避免重复操作
            // Type 1 follows the confirmed rob path. Type 2 matches the zhongtu choice but logs
            // c_h5_bookless. Any other type only clears the flag.
            if (pendingActionType == 1) { //抢票
                CtripActionLogUtil.logCode("c_h5_qiangpiao");
                goBackRobClick();
            } else if (pendingActionType == 2) {
                CtripActionLogUtil.logCode("c_h5_bookless");
                if (callback != null) {
                    callback.onLessTicketClick();
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }
}
