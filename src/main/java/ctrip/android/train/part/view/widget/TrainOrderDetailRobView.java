/*
 * Builds the order-detail panel for a ticket-grabbing task and picks one of two layouts from the
 * order status. For status N it shows a waiting layout with a once-per-second countdown to the
 * begin time and a reminder button. For any other status it shows a running layout with rotating
 * and fading images, plus either a rolling progress log or a hint panel. countDownHandler drives
 * the countdown, or in the running layout's first phase a one-second elapsed-time poll.
 * progressHandler appends progress lines on a delay and redraws them. Transitions are reported to
 * the RobStatusListener as strings, and removeNowView removes pending posts on both handlers
 * before removing the child views.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainJLDetailInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.callback.RobStatusListener;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.util.TrainAlarmTimerUtil;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrainOrderDetailRobView extends LinearLayout {
    private Context context;
    /**
     * Replaced by the constructor argument. Its begin and expiry fields are parsed below as
     * yyyyMMddHHmmss strings.
     */
    private TrainJLDetailInfoModel detailInfo = new TrainJLDetailInfoModel();
    /**
     * Concatenated directly with the begin-time string to form the TrainDBUtil key under which a
     * stored reminder is flagged.
     */
    private long orderId = 0;

    private TextView addClockText;
    private TextView countDownText;
    private TextView courseText;
    private TextView waitTipsText;
    private ImageView startTimeImage;
    private ImageView endTimeImage;
    private TextView startTimeText;
    private TextView endTimeText;

    private ImageView outsideCircleImage;
    private ImageView insideCircleImage;
    private ImageView flashImage;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private TextView countText;
    private RelativeLayout hintLayout;
    private LinearLayout progressLayout;
    private TextView moreText;
    private TextView hintText;

    /**
     * Shared by the countdown chain and the getRobStatus poll, and both reassign it.
     * cancelCountDown nulls it so that the countdown chain stops rescheduling.
     */
    private Handler countDownHandler = new Handler();
    private View.OnClickListener courseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_rob_n_course");
            String rushUrl = TrainDBUtil.getDictConfigValue("ctrip.config.train", "train.cloud.before.course", "http://m.travel.example/webapp/train/common/ticketstrategy");
            PubFun.jumpByUrl(rushUrl);
        }
    };
    private View.OnClickListener addClockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_add_clock");
            // Characters 0 to 8 of the yyyyMMddHHmmss begin time are the date. The whole date is
            // compared with today's date. A string shorter than 8
            // characters throws here.
            String beginDay = detailInfo.jLBeginDateTime.substring(0, 8);
            if(beginDay.equals(DateUtil.getCurrentTime().substring(0, 8))){
                addClockAction();
            }else{
                // When the task does not start today, no alarm is set here; the listener receives
                // APPLY_PERMISSION instead.
                if(listener != null){
                    listener.onRobStatusChanged("APPLY_PERMISSION");
                }
            }
        }
    };

    /**
     * Grows for as long as the progress chain runs. refreshProgress draws only the last three
     * entries, with the newest first.
     */
    public ArrayList<String> progressList = new ArrayList<>();
    private RobStatusListener listener;
    private Handler progressHandler = new Handler();
    /**
     * Indexes progressDelays, so only 0 and 1 give a delay. Any other value makes the lookup in
     * refreshProgress throw, and its catch then leaves no further tick posted.
     */
    private int robStatus = 0;
    /**
     * Tick interval in milliseconds: 10 s while robStatus is 0 and 15 s while it is 1.
     */
    private int[] progressDelays = new int[]{10000, 15000};
    /**
     * Makes N_LOOP go to the listener at most once per view.
     */
    private boolean loopWarned = false;

    public TrainOrderDetailRobView(Context context, TrainJLDetailInfoModel detailInfoModel, long orderId, RobStatusListener listener) {
        super(context);
        this.context = context;
        this.detailInfo = detailInfoModel;
        this.orderId = orderId;
        this.listener = listener;

        initView();
    }

    private void initView() {
        View view = null;
        // Status N selects the waiting layout and every other status the running layout.
        // jLOrderStatus must be non-null.
        if (detailInfo.jLOrderStatus.equalsIgnoreCase("N")) {
            CtripActionLogUtil.logCode("c_rob_n");

            // Inflated without a parent and attached later by addView, so the child views exist
            // before the setup calls use them.
            view = LayoutInflater.from(context).inflate(R.layout.train_order_detail_rob_wait_view, null);
            addClockText = view.findViewById(R.id.train_order_detail_rob_wait_add_clock);
            countDownText = view.findViewById(R.id.train_order_detail_rob_wait_time);
            courseText = view.findViewById(R.id.train_order_detail_rob_wait_course);
            waitTipsText = view.findViewById(R.id.train_order_detail_rob_wait_tips);
            startTimeImage = view.findViewById(R.id.train_order_detail_rob_wait_starttime_img);
            endTimeImage = view.findViewById(R.id.train_order_detail_rob_wait_endtime_img);
            startTimeText = view.findViewById(R.id.train_order_detail_rob_wait_starttime_txv);
            endTimeText = view.findViewById(R.id.train_order_detail_rob_wait_endtime_txv);

            setupWaitView();

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.train_order_detail_rob_start_view, null);
            outsideCircleImage = view.findViewById(R.id.train_order_detail_rob_start_outside_circle);
            insideCircleImage = view.findViewById(R.id.train_order_detail_rob_start_inside_circle);
            flashImage = view.findViewById(R.id.train_order_detail_rob_start_flash);
            firstLayout = view.findViewById(R.id.train_order_detail_rob_start_first_layout);
            secondLayout = view.findViewById(R.id.train_order_detail_rob_start_second_layout);
            countText = view.findViewById(R.id.train_order_detail_rob_start_count);
            hintLayout = view.findViewById(R.id.train_order_detail_rob_start_hint_layout);
            progressLayout = view.findViewById(R.id.train_order_detail_rob_start_progress_layout);
            moreText = view.findViewById(R.id.train_order_detail_rob_start_more_view);
            hintText = view.findViewById(R.id.train_order_detail_rob_start_tips_view);
            startTimeImage = view.findViewById(R.id.train_order_detail_rob_start_starttime_img);
            endTimeImage = view.findViewById(R.id.train_order_detail_rob_start_endtime_img);
            startTimeText = view.findViewById(R.id.train_order_detail_rob_start_starttime_txv);
            endTimeText = view.findViewById(R.id.train_order_detail_rob_start_endtime_txv);

            startAnimations(outsideCircleImage, insideCircleImage, flashImage);

            // Both times must be present for the time texts and the completed-step icons to be
            // set; otherwise the inflated defaults stay.
            if(!StringUtil.emptyOrNull(detailInfo.jLBeginDateTime) && !StringUtil.emptyOrNull(detailInfo.jLExpiredTime)){
                updateTimeTexts();
                startTimeImage.setBackgroundResource(R.drawable.train_order_detail_rob_wait_finset);
                endTimeImage.setBackgroundResource(R.drawable.train_order_detail_rob_wait_finset);
            }

            // Inside the first five minutes of a reserve-type O or L order, the progress log is
            // shown. Otherwise the hint panel is shown.
            if(isRobingAtFirst()){
                CtripActionLogUtil.logCode("c_rob_o1");
                showFirstRobLayout();
            }else{
                CtripActionLogUtil.logCode("c_rob_o2");
                showSecondRobLayout();
            }
        }

        if (view != null) {
            this.addView(view);
        }
    }

    /**
     * 等待
     */
    private void setupWaitView(){
        // When either time is empty, the reminder state, time texts, listeners and countdown are
        // all skipped.
        if (!StringUtil.emptyOrNull(detailInfo.jLBeginDateTime) && !StringUtil.emptyOrNull(detailInfo.jLExpiredTime)) {
            String value = TrainDBUtil.getValueByKey(orderId + detailInfo.jLBeginDateTime);
            // "exist" is the flag addClockAction stores after a successful alarm, so a reminder
            // added earlier keeps the button disabled when the view is rebuilt.
            if (!StringUtil.emptyOrNull(value) && value.equalsIgnoreCase("exist")) {
                addClockText.setClickable(false);
                addClockText.setText("已添加提醒");
                addClockText.setTextColor(Color.parseColor("#999999"));
            }

            updateTimeTexts();

            startTimeImage.setBackgroundResource(R.drawable.train_order_detail_rob_wait_new);
            endTimeImage.setBackgroundResource(R.drawable.train_order_detail_rob_wait_finset);

            courseText.setOnClickListener(courseClickListener);
            addClockText.setOnClickListener(addClockClickListener);

            // scheduleCountDown posts only while this field is non-null. cancelCountDown removes
            // the pending tick and clears it, so the chain ends.
            countDownHandler = new Handler();
            scheduleCountDown();
        }
    }

    public void addClockAction(){
        TrainAlarmTimerUtil.InStance();
        if (TrainAlarmTimerUtil.addAlertAutoType(context, detailInfo.jLBeginDateTime,
                "打开携程，开始抢票", "打开携程，开始抢票",
                "您有一个携程抢票任务即将开始", "0")) {
            CommonUtil.showToast("添加提醒成功");

            // Storing the flag has two effects. setupWaitView restores the disabled button, and
            // getCountDownTime does not hide the button in the final five minutes.
            TrainDBUtil.saveKeyValue(orderId + detailInfo.jLBeginDateTime, "exist");

            addClockText.setClickable(false);
            addClockText.setText("已添加提醒");
            addClockText.setTextColor(Color.parseColor("#999999"));
        } else {
            CommonUtil.showToast("添加提醒失败");
        }
    }

    /**
     * 抢票中，开始前五分钟
     */
    private void showFirstRobLayout(){
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);

        //Ticket robbing has started
        progressList.add(String.format("%s 智能抢票引擎开启！", DateUtil.CalendarStrBySimpleDateFormat(detailInfo.jLBeginDateTime, 12)));
        // Draws the first line and starts the delayed progress chain. getRobStatus then polls
        // every second until five minutes after the begin time.
        refreshProgress();
        getRobStatus();
    }

    /**
     * 抢票中，开始前五分钟外
     */
    private void showSecondRobLayout(){
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);

        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_rob_o_course");
                PubFun.jumpByUrl("http://m.travel.example/webapp/train/common/ticketstrategy");
            }
        });
    }

    /**
     * Cancels the pending progress tick before redrawing, so that only one chain runs.
     * refreshProgress then posts the next tick with the delay for the new status, and status 1
     * also adds a timestamped line first.
     */
    public void setRobProgressStatus(int status){
        robStatus = status;
        if(progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
        }
        progressHandler = null;
        if(status == 1){
            progressList.add(String.format("%s 抢票中，请耐心等待…", DateUtil.CalendarStrBySimpleDateFormat(DateUtil.getCurrentTime(), 12)));
        }
        refreshProgress();
    }

    private void refreshProgress(){
        try{
            progressHandler = new Handler();
            int position = 0;
            progressLayout.removeAllViews();
            // With 5 entries, position is 2 and the loop runs i = 5, 4, 3, showing indices 4, 3
            // and 2. With 2 entries, position is 0 and both are shown.
            if(progressList.size() > 3){
                position = progressList.size() - 3;
            }
            for(int i = progressList.size(); i > position; i--){
                String text = progressList.get(i - 1);

                View progressView = LayoutInflater.from(context).inflate(R.layout.train_order_detail_rob_start_progress_item, null);
                ImageView imageView = progressView.findViewById(R.id.train_order_detail_rob_start_progress_img);
                TextView textView = progressView.findViewById(R.id.train_order_detail_rob_start_progress_txv);
                // Only the first item drawn, the newest entry, gets the highlighted icon.
                if(i == progressList.size()){
                    imageView.setBackgroundResource(R.drawable.train_order_detail_rob_wait_new);
                }

                textView.setText(text);

                progressLayout.addView(progressView);
            }

            if(progressHandler != null){
                // Each tick appends a line chosen by robStatus and calls refreshProgress, which
                // posts the next tick. The chain continues until removeCallbacksAndMessages clears
                // it.
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(robStatus == 0){
                            progressList.add(String.format("%s 正在光速抢票…", DateUtil.CalendarStrBySimpleDateFormat(DateUtil.getCurrentTime(), 12)));
                        }else if(robStatus == 1){
                            progressList.add("拼命占座中，请耐心等待…");
                        }
                        refreshProgress();
                    }
                }, progressDelays[robStatus]);
            }
        }catch (Exception e){
            // An exception before postDelayed means no next tick is posted, so the progress chain
            // ends here.
            progressHandler = null;
        }
    }

    /**
     * For each of the begin and expiry times, the prefix is 今天 when DateUtil's five-day label
     * contains it. Otherwise the prefix is the date in pattern 11. The time in pattern 13 and the
     * start or stop suffix are appended after the prefix.
     */
    private void updateTimeTexts(){
        String startDateStr = DateUtil.getFiveDateStrCompareToDay(detailInfo.jLBeginDateTime);
        if(StringUtil.emptyOrNull(startDateStr) || !DateUtil.getFiveDateStrCompareToDay(detailInfo.jLBeginDateTime).contains("今天")){
            startDateStr = DateUtil.CalendarStrBySimpleDateFormat(detailInfo.jLBeginDateTime, 11);
        }else{
            startDateStr = "今天";
        }
        String startText = String.format("%s%s开抢", startDateStr, DateUtil.CalendarStrBySimpleDateFormat(detailInfo.jLBeginDateTime, 13));
        startTimeText.setText(startText);

        String endDateStr = DateUtil.getFiveDateStrCompareToDay(detailInfo.jLExpiredTime);
        if(StringUtil.emptyOrNull(endDateStr) || !DateUtil.getFiveDateStrCompareToDay(detailInfo.jLExpiredTime).contains("今天")){
            endDateStr = DateUtil.CalendarStrBySimpleDateFormat(detailInfo.jLExpiredTime, 11);
        }else{
            endDateStr = "今天";
        }
        String endText = String.format("%s%s停止", endDateStr, DateUtil.CalendarStrBySimpleDateFormat(detailInfo.jLExpiredTime, 13));
        endTimeText.setText(endText);
    }

    private void startAnimations(View ouView, View inView, View flashView){
        // The outer ring turns four full turns clockwise in 4 s about its centre, then reverses,
        // repeating without end.
        RotateAnimation rotateAnimation1 = new RotateAnimation(0f, 1440f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation1.setDuration(4000);
        rotateAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation1.setRepeatMode(Animation.REVERSE);
        rotateAnimation1.setRepeatCount(Animation.INFINITE);
        ouView.startAnimation(rotateAnimation1);

        // The inner ring mirrors the outer one with four turns counter-clockwise.
        RotateAnimation rotateAnimation2 = new RotateAnimation(0f, -1440f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(4000);
        rotateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation2.setRepeatMode(Animation.REVERSE);
        rotateAnimation2.setRepeatCount(Animation.INFINITE);
        inView.startAnimation(rotateAnimation2);

        // The flash fades from full to 20% opacity over one second and back, repeating.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        flashView.startAnimation(alphaAnimation);
    }

    /**
     * Called from outside to tear the panel down. The rotations are cleared, the progress tick is
     * removed, and the countdown handler is cancelled and nulled before the children are removed.
     */
    public void removeNowView(){
        if(insideCircleImage != null){
            insideCircleImage.clearAnimation();
        }
        if(outsideCircleImage != null){
            outsideCircleImage.clearAnimation();
        }
        if(progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
        }
        cancelCountDown();
        this.removeAllViews();
    }

    //Counts down to the start of ticket robbing, once per second
    private void getCountDownTime(){
        try{
            // The current time is parsed with the same pattern. A parse failure falls to the
            // catch, which shows a waiting text and posts no further tick.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date beginDate = sdf.parse(detailInfo.jLBeginDateTime);
            Date now = sdf.parse(DateUtil.getCurrentTime());
            long diff = 0;
            long endTime = beginDate.getTime();
            long startTime = now.getTime();
            // A begin time already reached or passed clamps to 0.
            if (endTime - startTime > 0){
                diff = endTime - startTime;
            }else{
                diff = 0;
            }
            // At zero the listener gets N_OVER and no further tick is scheduled, which ends the
            // countdown.
            if(diff == 0){
                if(listener != null){
                    listener.onRobStatusChanged("N_OVER");
                }
            }else{
                // diff is in milliseconds. N_LOOP is raised once, when it is positive but under
                // 10.
                if(diff < 10 && !loopWarned){
                    loopWarned = true;
                    if(listener != null){
                        listener.onRobStatusChanged("N_LOOP");
                    }
                }

                // Example: diff 3,725,000 ms gives 1 hour, a remainder of 125,000 ms, 2 minutes
                // and 5 seconds, so "01:02:05". Hours are not split into days, so 100 hours print
                // as "100".
                long hourMillis = 3600 * 1000;
                long hours = diff / hourMillis;
                String hh = hours > 9 ? "" + hours : "0" + hours;
                long minutes = (diff % hourMillis) / 60000;
                String mm = minutes > 9 ? "" + minutes : "0" + minutes;
                long seconds = (diff % hourMillis) % 60000 / 1000;
                String ss = seconds > 9 ? "" + seconds : "0" + seconds;

                String countDownStr = String.format("%s:%s:%s", hh, mm, ss);
                // Tests the hours and minutes fields. The button is hidden unless a reminder is already
                // stored.
                if(hours == 0 && minutes < 5){
                    // addClockText exists only in the waiting layout.
                    if(addClockText != null && addClockText.getVisibility() != GONE){
                        String value = TrainDBUtil.getValueByKey(orderId + detailInfo.jLBeginDateTime);
                        if(StringUtil.emptyOrNull(value)){
                            addClockText.setVisibility(View.GONE);
                        }
                    }
                }
                countDownText.setText(countDownStr);
                // Rescheduling happens only while diff is positive, so each tick posts the next
                // one.
                scheduleCountDown();
            }
        }catch (Exception e){
            countDownText.setText("等待抢票开始");
        }
    }

    /**
     * Posts a single tick one second later. It does nothing once cancelCountDown has nulled the
     * handler.
     */
    private void scheduleCountDown(){
        if(countDownHandler != null){
            countDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCountDownTime();
                }
            }, 1000);
        }
    }

    private void cancelCountDown(){
        if(countDownHandler != null){
            countDownHandler.removeCallbacksAndMessages(null);
        }
        countDownHandler = null;
    }

    /**
     * countText exists only in the running layout, hence the null check.
     */
    public void setRobCount(int count){
        if(countText != null){
            countText.setText(count + "");
        }
    }

    /**
     * 获取抢票已开始的毫秒数，isfromNow 为 true 时结果不小于 0
     */
    public long getStartedTime(boolean isfromNow) {
        // A parse failure leaves 0. With isfromNow false the result is negative before the begin
        // time, for example -60,000 one minute early.
        long elapsed = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date beginDate = sdf.parse(detailInfo.jLBeginDateTime);
            Date now = sdf.parse(DateUtil.getCurrentTime());
            long endTime = beginDate.getTime();
            long startTime = now.getTime();
            if (isfromNow) {
                if (startTime - endTime > 0) {
                    elapsed = startTime - endTime;
                } else {
                    elapsed = 0;
                }
            } else {
                elapsed = startTime - endTime;
            }
        } catch (Exception e) {
        }
        return elapsed;
    }

    /**
     * 是否已经抢票开始5分钟内
     */
    public boolean isRobingAtFirst() {
        // Example: 200,000 ms after the begin time gives true for a reserve-type O or L order. At
        // 360,000 ms, or at exactly 0 before the start, it gives false.
        long rob = getStartedTime(true);
        return ((detailInfo.jLOrderStatus.equalsIgnoreCase("O")
                || detailInfo.jLOrderStatus.equalsIgnoreCase("L"))
                && detailInfo.isReserveJL
                && rob > 0 && rob < (5 * 60 * 1000));
    }

    private void getRobStatus(){
        // Replaces countDownHandler with a new one on every poll, so cancelCountDown removes the
        // pending poll. Once elapsed time passes 300,000 ms, the listener gets O_BEFORE_OVER and
        // polling stops.
        countDownHandler = new Handler();
        countDownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getStartedTime(true) > (5 * 60 * 1000)) {
                    if(listener != null){
                        listener.onRobStatusChanged("O_BEFORE_OVER");
                    }
                } else {
                    getRobStatus();
                }
            }
        }, 1000);
    }
}
