package ctrip.android.train.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date bar with "前一天", the current date and "后一天". The arrows move the date by one day inside
 * the range given to initData and report the new date (in TrainDateUtil's format); a tap on the
 * date asks for the calendar.
 */
public class TrainCommonDateSwitchView extends LinearLayout implements View.OnClickListener {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private TextView preView;
    private TextView dateView;
    private TextView nextView;

    private Calendar selectedDate;
    private Calendar minDate;
    private Calendar maxDate;
    /** False while the page does not allow switching: every tap is ignored. */
    private boolean switchEnabled = true;

    private OnDateClickListener onDateClickListener;
    private OnPopUpDateClickListener onPopUpDateClickListener;

    /**
     * Told which day an arrow moved to.
     */
    public interface OnDateClickListener {
        void onPreviousDateClick(String preDate);

        void onNextDateClick(String nextDate);
    }

    /**
     * Told that the date itself was tapped: the range start, the range end, the index (always 0),
     * the selected day and the shown text.
     */
    public interface OnPopUpDateClickListener {
        void onPopUpDateClick(Calendar startCalendar, Calendar endCalendar, int index, Calendar selectedCalendar, String text);
    }

    public TrainCommonDateSwitchView(Context context) {
        this(context, null);
    }

    public TrainCommonDateSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceInfoUtil.getPixelFromDip(10);
        preView = buildText(context, "前一天", padding);
        dateView = buildText(context, "", padding);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dateView.setTextColor(Color.parseColor("#333333"));
        nextView = buildText(context, "后一天", padding);
        addView(preView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(dateView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(nextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        preView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    private TextView buildText(Context context, String text, int padding) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Blue, grey when the arrow cannot move.
        textView.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{Color.parseColor("#CCCCCC"), Color.parseColor("#0086F6")}));
        return textView;
    }

    /**
     * Sets the shown day and the range the arrows may move in (all in TrainDateUtil's format).
     */
    public void initData(String selected, String min, String max) {
        selectedDate = dayOf(TrainDateUtil.convertStrToCal(selected));
        minDate = dayOf(TrainDateUtil.convertStrToCal(min));
        maxDate = dayOf(TrainDateUtil.convertStrToCal(max));
        refreshViews();
    }

    /**
     * Shows another day (picked elsewhere, e.g. in the calendar) without telling the listeners.
     */
    public void onCurrentCalendarChanged(Calendar calendar) {
        selectedDate = dayOf(calendar);
        refreshViews();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
    }

    public void setOnPopUpDateClickListener(OnPopUpDateClickListener listener) {
        this.onPopUpDateClickListener = listener;
    }

    /**
     * Allows or blocks switching the date (arrows and calendar).
     */
    public void setSwitchViewEnabled(boolean enabled) {
        switchEnabled = enabled;
        refreshViews();
    }

    /**
     * Colours the two arrow texts with a colour (or colour state list) resource; a disabled arrow
     * takes the list's disabled colour.
     */
    public void setPreAndNextTextColor(int colorResId) {
        preView.setTextColor(getResources().getColorStateList(colorResId));
        nextView.setTextColor(getResources().getColorStateList(colorResId));
    }

    @Override
    public void onClick(View v) {
        if (!switchEnabled || selectedDate == null) {
            return;
        }
        if (v == preView) {
            if (canMove(-1)) {
                selectedDate.add(Calendar.DATE, -1);
                refreshViews();
                if (onDateClickListener != null) {
                    onDateClickListener.onPreviousDateClick(TrainDateUtil.convertCalToStr(selectedDate));
                }
            }
        } else if (v == nextView) {
            if (canMove(1)) {
                selectedDate.add(Calendar.DATE, 1);
                refreshViews();
                if (onDateClickListener != null) {
                    onDateClickListener.onNextDateClick(TrainDateUtil.convertCalToStr(selectedDate));
                }
            }
        } else if (v == dateView) {
            if (onPopUpDateClickListener != null) {
                onPopUpDateClickListener.onPopUpDateClick(copy(minDate), copy(maxDate), 0, copy(selectedDate),
                        dateView.getText().toString());
            }
        }
    }

    /** True when the day days away from the shown one lies inside the range. */
    private boolean canMove(int days) {
        if (selectedDate == null) {
            return false;
        }
        Calendar target = copy(selectedDate);
        target.add(Calendar.DATE, days);
        return (minDate == null || !target.before(minDate)) && (maxDate == null || !target.after(maxDate));
    }

    private void refreshViews() {
        if (selectedDate == null) {
            dateView.setText("");
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            dateView.setText(format.format(selectedDate.getTime()) + " "
                    + WEEK_DAYS[selectedDate.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        preView.setEnabled(switchEnabled && canMove(-1));
        nextView.setEnabled(switchEnabled && canMove(1));
        dateView.setEnabled(switchEnabled);
    }

    /** A copy of the calendar at midnight of its day, or null. */
    private static Calendar dayOf(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        return day;
    }

    private static Calendar copy(Calendar calendar) {
        return calendar == null ? null : (Calendar) calendar.clone();
    }
}
