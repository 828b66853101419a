package ctrip.android.train.part.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.part.view.interfaces.ItemSelectListener;
import ctrip.android.train.sender.cachebean.TrainRobTicketHomeCacheBean;
import ctrip.android.train.view.model.TrainTwoLevelModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Row of the cloud rob page for the rob deadline. A tap opens a day/hour picker over the hours
 * from the bean's trainRobBeginDateTime to trainRobEndDateTime (yyyyMMddHHmmss); the picked
 * hour becomes the bean's jLExpireDateTime, is shown, and is passed to the listener's
 * onItemSelected.
 */
public class TrainRobCheckTimeView extends LinearLayout {

    private static final long HOUR = 60 * 60 * 1000L;

    private final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.CHINA);

    private final Activity activity;
    private final TrainRobTicketHomeCacheBean homeCacheBean;
    private final ItemSelectListener listener;
    private TextView valueView;
    /** Day and hour choices, and each choice's text ("03月05日14:00") mapped to its full time. */
    private final ArrayList<TrainTwoLevelModel> dayHours = new ArrayList<TrainTwoLevelModel>();
    private final HashMap<String, String> fullTimes = new HashMap<String, String>();

    /**
     * type says which page builds the row (0: cloud rob edit page, the only one); it does not
     * change the row.
     */
    public TrainRobCheckTimeView(Activity activity, TrainRobTicketHomeCacheBean homeCacheBean, ItemSelectListener listener, int type) {
        super(activity);
        this.activity = activity;
        this.homeCacheBean = homeCacheBean;
        this.listener = listener;
        initViews();
        buildChoices();
        showValue();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        setPadding(padding, padding, padding, padding);
        TextView labelView = new TextView(activity);
        labelView.setText("抢票截止时间");
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTextColor(Color.parseColor("#333333"));
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(activity);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        valueView.setTextColor(Color.parseColor("#0086F6"));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    /** One choice per whole hour from the begin time to the end time, grouped by day. */
    private void buildChoices() {
        Date begin = parse(homeCacheBean.trainRobBeginDateTime);
        Date end = parse(homeCacheBean.trainRobEndDateTime);
        if (begin == null || end == null) {
            return;
        }
        for (long time = begin.getTime(); time <= end.getTime(); time += HOUR) {
            Date date = new Date(time);
            String day = monthDayFormat.format(date);
            String hour = hourFormat.format(date) + ":00";
            TrainTwoLevelModel model = dayHours.isEmpty() ? null : dayHours.get(dayHours.size() - 1);
            if (model == null || !day.equals(model.firstLevel)) {
                model = new TrainTwoLevelModel();
                model.firstLevel = day;
                dayHours.add(model);
            }
            model.secondLevel.add(hour);
            fullTimes.put(day + hour, fullDateTimeFormat.format(date));
        }
    }

    private void showPicker() {
        if (dayHours.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        String firstValue = "";
        String secondValue = "";
        Date current = parse(homeCacheBean.jLExpireDateTime);
        if (current != null) {
            firstValue = monthDayFormat.format(current);
            secondValue = hourFormat.format(current) + ":00";
        }
        new TrainTimePickerDialog(activity, new TrainTimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String timeString) {
                String fullTime = fullTimes.get(timeString);
                if (fullTime == null) {
                    return;
                }
                homeCacheBean.jLExpireDateTime = fullTime;
                showValue();
                if (listener != null) {
                    listener.onItemSelected(fullTime);
                }
            }
        }, dayHours, firstValue, secondValue).show();
    }

    private void showValue() {
        Date current = parse(homeCacheBean.jLExpireDateTime);
        if (current == null) {
            valueView.setText("请选择");
        } else {
            valueView.setText(monthDayFormat.format(current) + hourFormat.format(current) + ":00");
        }
    }

    private Date parse(String dateTime) {
        if (StringUtil.emptyOrNull(dateTime)) {
            return null;
        }
        try {
            return fullDateTimeFormat.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
