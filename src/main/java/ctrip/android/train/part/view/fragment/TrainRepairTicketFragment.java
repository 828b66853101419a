/*
 * Shows a waiting screen with animated rings and a sliding city label while a repair-ticket query
 * runs, then opens a result page or a dialog. getInstance stores the arguments. onCreateView binds
 * the views and starts the ring animations. onActivityCreated reads "isFromXPage" and
 * "repairTicketInfo", lays out the station labels and sends the query with mode 1 or 0.
 * senderCallback feeds each progress message into the city slide and, on completion, opens the
 * best-solution page or the full list, or shows a dialog whose buttons are handled by the dialog
 * callbacks below.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainRepairTicketResultActivity;
import ctrip.android.train.part.view.activity.TrainRepairTicketResultListActivity;
import ctrip.android.train.part.view.activity.TrainRobLessTicketGuideActivity;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.model.TrainRepairTicketModel;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 维修票查询界面
 */
public class TrainRepairTicketFragment extends Train6ServiceFragment implements View.OnClickListener,
        CtripExcuteDialogFragmentCallBack,
        CtripSingleDialogFragmentCallBack {
    /* 抢票引导页的请求码 */
    public static int REQUEST_CODE = 10086;
    // 退出按钮
    private FrameLayout exitButton;
    // 外圆环图片控件
    private ImageView outerCircleImg;
    // 中圆环图片控件
    private ImageView middleCircleImg;
    // 内圆环图片控件
    private ImageView innerCircleImg;
    // 下一次的城市
    private TextView nextCityTxv;
    // 最后一次动画城市
    private TextView lastCityTxv;
    // 起点站出发站文本控件
    private TextView fromStationTxv;
    // 到达站终到站文本控件
    private TextView toStationTxv;
    //起点站文本
    private TextView startStationTxv;
    //终点站文本
    private TextView endStationTxv;
    // 镂空的圆点
    private ImageView hollowCircle1;
    /**
     * Made invisible, not gone, when the end station equals the arrival name, so its space stays
     * in the layout.
     */
    private ImageView hollowCircle2;
    // 空心圆点2的竖线
    private ImageView hollowCircle2Line;
    // 实心的圆点
    private ImageView solidCircle1;
    private ImageView solidCircle2;
    // 起点站
    private String startStationName = "";
    // 终点站
    private String endStationName = "";
    // 维修票请求model
    private TrainRepairTicketModel repairTicketInfo = new TrainRepairTicketModel();
    // 是否从 XPage 过来的请求
    private boolean fromXPage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PageCode is an inherited field; it is set before the layout is built.
        PageCode = "train_repair";
        View view = inflater.inflate(R.layout.train_fragment_train_repair_ticket, null);
        exitButton = (FrameLayout) view.findViewById(R.id.train_repair_exit_bt);
        outerCircleImg = (ImageView) view.findViewById(R.id.train_repair_out_circle_img);
        middleCircleImg = (ImageView) view.findViewById(R.id.train_repair_middle_circle_img);
        innerCircleImg = (ImageView) view.findViewById(R.id.train_repair_in_circle_img);
        nextCityTxv = (TextView) view.findViewById(R.id.train_repair_next_city_txv);
        lastCityTxv = (TextView) view.findViewById(R.id.train_repair_last_city_txv);
        fromStationTxv = (TextView) view.findViewById(R.id.train_repair_from_station_txv);
        toStationTxv = (TextView) view.findViewById(R.id.train_repair_to_station_txv);
        startStationTxv = (TextView) view.findViewById(R.id.train_repair_start_station_txv);
        endStationTxv = (TextView) view.findViewById(R.id.train_repair_end_station_txv);
        hollowCircle1 = (ImageView) view.findViewById(R.id.hollow_circle1);
        hollowCircle2 = (ImageView) view.findViewById(R.id.hollow_circle2);
        hollowCircle2Line = (ImageView) view.findViewById(R.id.hollow_circle2_line);
        solidCircle1 = (ImageView) view.findViewById(R.id.solid_circle1);
        solidCircle2 = (ImageView) view.findViewById(R.id.solid_circle2);

        // Only the exit button gets this listener, which is why onClick checks just that one id.
        exitButton.setOnClickListener(this);

        // 开启动画
        startCircleAnimations(outerCircleImg, middleCircleImg, innerCircleImg);
        // The rings are already spinning here, before onActivityCreated sends the request.
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.train_repair_exit_bt) {
            CtripActionLogUtil.logCode("c_exit");
            // Sends a synthetic back key with a null event to the host activity instead of
            // finishing directly, so the host's own back handling decides what happens.
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    /**
     * 获取实例
     */
    public static TrainRepairTicketFragment getInstance(Bundle bundle) {
        // The bundle must carry "isFromXPage" and "repairTicketInfo", which onActivityCreated
        // reads.
        TrainRepairTicketFragment fragment = new TrainRepairTicketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getBoolean returns false when the key is missing, which overrides the field's
        // default of true and selects the list mode.
        fromXPage = bundle.getBoolean("isFromXPage");
        TrainRepairTicketModel serializable = (TrainRepairTicketModel) bundle.getSerializable("repairTicketInfo");
        // Kept so the completion callback can pass the original request on as
        // "useToAllRepairSolution"; showStations reads its fields directly, so this argument must
        // be present.
        repairTicketInfo = serializable;
        // 起点站、始发站及到达站、终到站均一致时，不显示”经过城市”项
        showStations(serializable);

        // 网络请求获取车票信息
        requestRepairTicket(serializable);

    }

    /**
     * 显示起点站、始发站
     */
    private void showStations(TrainRepairTicketModel ticketModel) {
        // Stored in fields because the completion callback copies them onto the best-solution
        // model.
        startStationName = ticketModel.startStationName;
        endStationName = ticketModel.endStationName;
        String fromName = ticketModel.fromName;
        String toName = ticketModel.toName;
        // equals is called on startStationName, so it must be non-null; a null fromName just
        // compares unequal. Example: start "A", from "A" hides the hollow dot and the from label
        // and shows only "A"; start "A", from "B" shows both.
        if (startStationName.equals(fromName)) {
            hollowCircle1.setVisibility(View.GONE);
            fromStationTxv.setVisibility(View.INVISIBLE);
            startStationTxv.setText(startStationName);
        } else {
            hollowCircle1.setVisibility(View.VISIBLE);
            fromStationTxv.setVisibility(View.VISIBLE);
            startStationTxv.setText(startStationName);
            fromStationTxv.setText(fromName);
        }

        // The end side keeps hollowCircle2's space (INVISIBLE) and shows the connecting line when
        // the names match, unlike the start side, which removes its dot with GONE.
        if (endStationName.equals(toName)) {
            hollowCircle2.setVisibility(View.INVISIBLE);
            hollowCircle2Line.setVisibility(View.VISIBLE);
            toStationTxv.setVisibility(View.INVISIBLE);
            endStationTxv.setText(endStationName);
        } else {
            hollowCircle2.setVisibility(View.VISIBLE);
            hollowCircle2Line.setVisibility(View.GONE);
            toStationTxv.setVisibility(View.VISIBLE);
            endStationTxv.setText(endStationName);
            toStationTxv.setText(toName);
        }
    }

    /**
     * 网络请求获取车票信息
     */
    private void requestRepairTicket(TrainRepairTicketModel ticketModel) {
        try {
            // Both modes share one callback; only the mode argument differs, 1 for the XPage
            // request and 0 otherwise.
            if (fromXPage) {
                TrainLuaTrainSender.getInstance(this).getRepairTicket(ticketModel, 1, senderCallback);
            } else {
                TrainLuaTrainSender.getInstance(this).getRepairTicket(ticketModel, 0, senderCallback);
            }
        } catch (Exception e) {
            // Exceptions thrown while sending are printed and not rethrown, so the screen keeps
            // animating with no result.
            e.printStackTrace();
        }
    }

    /**
     * 所有圆圈动画
     *
     * @param outerView
     * @param middleView
     * @param innerView
     */
    private void startCircleAnimations(View outerView, View middleView, View innerView) {
        // From 0 to 1440 degrees (four turns) about the view's centre in 4 s, then REVERSE plays
        // it back, with no end.
        RotateAnimation outerRotation = new RotateAnimation(0, 720 * 2, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        outerRotation.setDuration(4 * 1000);
        outerRotation.setInterpolator(new AccelerateDecelerateInterpolator());
        outerRotation.setRepeatMode(Animation.REVERSE);
        outerRotation.setRepeatCount(Animation.INFINITE);
        outerView.startAnimation(outerRotation);

        // Same as the outer ring but with a negative end angle, so it turns the other way.
        RotateAnimation middleRotation = new RotateAnimation(0, -720 * 2, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        middleRotation.setDuration(4 * 1000);
        middleRotation.setInterpolator(new AccelerateDecelerateInterpolator());
        middleRotation.setRepeatMode(Animation.REVERSE);
        middleRotation.setRepeatCount(Animation.INFINITE);
        middleView.startAnimation(middleRotation);

        // Fades from fully opaque to 0.2 alpha in 1 s and back, forever.
        AlphaAnimation innerFade = new AlphaAnimation(1, 0.2f);
        innerFade.setDuration(1 * 1000);
        innerFade.setInterpolator(new AccelerateDecelerateInterpolator());
        innerFade.setRepeatMode(Animation.REVERSE);
        innerFade.setRepeatCount(Animation.INFINITE);
        innerView.startAnimation(innerFade);
    }

    // 动画次数，前两次进度消息不播放城市文本动画
    private int animationStep = 0;

    /**
     * 城市文本动画
     *
     * @param object
     */
    private void animateCityText(final Object object) {
        // The first two progress messages only advance the counter; the third and every later one
        // run the slide.
        if (animationStep < 2) {
            animationStep++;
            return;
        }
        // Clearing first lets a quick new message restart both labels from their start position.
        nextCityTxv.clearAnimation();
        lastCityTxv.clearAnimation();
        // Each label moves right by half the screen less half its own width, which centres it.
        // Example: screen 1080 px and label 200 px gives 540 - 100 = 440 px; the last label stops
        // 10 px shorter, at 430 px.
        int screenWidth = DeviceInfoUtil.getScreenSize(getActivity().getResources().getDisplayMetrics())[0];
        int nextCityTxvWidth = nextCityTxv.getWidth();
        int lastCityTxvWidth = lastCityTxv.getWidth();
        TranslateAnimation nextCityAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE,
                (screenWidth / 2 - nextCityTxvWidth / 2),
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        nextCityAnim.setDuration(250);
        nextCityAnim.setInterpolator(new LinearInterpolator());
        nextCityAnim.setRepeatCount(0);

        TranslateAnimation lastCityAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE,
                (screenWidth / 2 - lastCityTxvWidth / 2 - 10),
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        lastCityAnim.setDuration(250);
        lastCityAnim.setInterpolator(new LinearInterpolator());
        lastCityAnim.setRepeatCount(0);
        // Only the last-city animation has a listener; both run 250 ms, so it marks the end of the
        // pair.
        lastCityAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                nextCityTxv.setVisibility(View.VISIBLE);
                // The new name shows on the moving next label; progress data must be non-null for
                // toString.
                nextCityTxv.setText(object.toString());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nextCityTxv.setVisibility(View.GONE);
                // At the end the next label is hidden and the same name is left on the last label.
                lastCityTxv.setText(object.toString());
            }
        });
        nextCityTxv.startAnimation(nextCityAnim);
        lastCityTxv.startAnimation(lastCityAnim);

    }

    // 单按钮对话框点击回调
    @Override
    public void onSingleBtnClick(String tag) {
        // Only the no-result dialog tag finishes the activity; other tags are ignored here.
        if (tag.equals("no_repair_ticket_tag")) {
            getActivity().finish();
        }
    }

    /**
     * 对话框点击返回按钮
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        // The superclass handles the tag first; then the no-result dialog's cancel closes the
        // activity.
        super.onNegtiveBtnClick(tag);
        if (tag.equals("no_repair_ticket_tag")) {
            getActivity().finish();
        }
    }

    /**
     * 对话框点击确定按钮
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        super.onPositiveBtnClick(tag);
        if (tag.equals("no_repair_ticket_tag")) {
            // On the first confirm no "robless.flag" is stored, so it is saved as "true" and the
            // guide opens through the activity with REQUEST_CODE; later confirms skip the guide
            // and go back. An empty stored value counts as unset.
            String flagLocalDB = TrainDBUtil.getValueByKey("robless.flag");
            if (StringUtil.emptyOrNull(flagLocalDB)) {
                TrainDBUtil.saveKeyValue("robless.flag", "true");
                getActivity().startActivityForResult(
                        new Intent(getActivity(), TrainRobLessTicketGuideActivity.class), REQUEST_CODE);
            } else {
                goBackRobClick();
            }
        } else if (tag.equalsIgnoreCase("tag_ip_change_network_dialog")) {
            getActivity().finish();
        }
    }

    //返回首页
    public void goBackRobClick() {
        // RESULT_OK with no data tells the caller to return.
        getActivity().setResult(Activity.RESULT_OK, null);
        getActivity().finish();
    }

    /**
     * onStart and onError do nothing, so an error leaves the rings spinning with no message from
     * this fragment.
     */
    private TrainLuaSenderCallback senderCallback = new TrainLuaSenderCallback() {

        @Override
        public void onStart(Object sender) {

        }

        @Override
        public void onComplete(Object data) {
            // Returns early when the fragment is no longer attached, since every step below needs
            // the activity.
            if (getActivity() == null) {
                return;
            }
            try {
                // Anything that is not a list is treated as no result: a two-button dialog tagged
                // "no_repair_ticket_tag" whose confirm and cancel are handled by
                // onPositiveBtnClick and onNegtiveBtnClick.
                if (data == null || !(data instanceof ArrayList<?>)) {
                    // 若可用方案为空则弹出无方案对话框
                    TrainDialogUtil.showCommonExcuteDialog(TrainRepairTicketFragment.this,
                            getMyString(R.string.train_repair_ticket_no_result), "\u62a2\u7968",
                            getMyString(R.string.train_cancel), "no_repair_ticket_tag");
                } else {
                    // Unchecked cast; an empty list makes get(0) throw, which the empty catch
                    // absorbs, leaving the screen unchanged.
                    ArrayList<TrainRepairTicketModel> list = (ArrayList<TrainRepairTicketModel>) data;
                    // Only the first element's resultCode is checked; -91 there shows the IP
                    // change dialog instead of any result page.
                    if (list.get(0).resultCode == -91) {
                        showIPChangeNetworkDialog();
                    } else {
                        if (fromXPage) {
                            // 最优方案页面
                            TrainRepairTicketModel bestSolutionModel = list.get(0);
                            // The first solution's station names are replaced with the ones stored
                            // by showStations.
                            bestSolutionModel.startStationName = startStationName;
                            bestSolutionModel.endStationName = endStationName;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bestRepairSolution", bestSolutionModel);
                            // The original request is passed on under "useToAllRepairSolution" in
                            // both branches.
                            bundle.putSerializable("useToAllRepairSolution", repairTicketInfo);
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), TrainRepairTicketResultActivity.class);
                            startActivity(intent);
                            // After the result page starts, a synthetic back key leaves this
                            // waiting screen.
                            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                        } else {
                            // 全部方案列表页面
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The whole list is passed, unlike the XPage branch, which passes only
                            // the first element.
                            bundle.putSerializable("allRepairSolutions", list);
                            bundle.putSerializable("useToAllRepairSolution", repairTicketInfo);
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), TrainRepairTicketResultListActivity.class);
                            startActivity(intent);
                            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(Object data) {

        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object data) {
            if (getActivity() == null) {
                return;
            }
            // Each progress message drives one step of the city label slide.
            animateCityText(data);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // changeNetworkBack is an inherited flag; it is cleared before finishing so it is not
        // acted on twice.
        if (changeNetworkBack) {
            //如果从改变网络页面返回，则关闭页面
            changeNetworkBack = false;
            getActivity().finish();
        }
    }
}
