package ctrip.android.train.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.business.util.DeviceInfoUtil;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Calendar page body for picking one departure day, named by the train pages through
 * CalendarSelectExchangeModelBuilder.setCalendarFragment. It reads from its arguments the first
 * and last day that may be picked (KEY_MIN_DATE, KEY_MAX_DATE, Calendars), the day shown as
 * picked (KEY_SELECTED_DATE) and a title (KEY_TITLE), and shows the months from the first to the
 * last day. Tapping a day in the range finishes the calendar activity with RESULT_OK and the day
 * as the Calendar extra "key_calendar_single_date".
 */
public class TrainCalendarViewCommon extends CtripBaseFragmentV2 {

    public static final String KEY_MIN_DATE = "key_calendar_min_date";
    public static final String KEY_MAX_DATE = "key_calendar_max_date";
    public static final String KEY_SELECTED_DATE = "key_calendar_single_date";
    public static final String KEY_TITLE = "key_calendar_title";

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    protected Calendar minDate;
    protected Calendar maxDate;
    protected Calendar selectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        minDate = dayOf(readCalendar(arguments, KEY_MIN_DATE));
        maxDate = dayOf(readCalendar(arguments, KEY_MAX_DATE));
        selectedDate = dayOf(readCalendar(arguments, KEY_SELECTED_DATE));
        if (minDate == null) {
            minDate = dayOf(Calendar.getInstance());
        }
        if (maxDate == null || maxDate.before(minDate)) {
            maxDate = (Calendar) minDate.clone();
        }

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        String title = arguments == null ? null : arguments.getString(KEY_TITLE);
        if (title != null && title.length() > 0) {
            content.addView(buildText(title, 17, Color.parseColor("#333333")));
        }
        Calendar month = (Calendar) minDate.clone();
        month.set(Calendar.DATE, 1);
        while (!month.after(maxDate)) {
            content.addView(buildMonth(month));
            month.add(Calendar.MONTH, 1);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(content);
        return scrollView;
    }

    /**
     * Text shown under a day's number; null shows none. The rob-ticket calendar marks its days.
     */
    protected String getDayLabel(Calendar day) {
        return null;
    }

    /** A month: its title, the week day names and one row of 7 cells per week. */
    private View buildMonth(Calendar firstDay) {
        LinearLayout monthLayout = new LinearLayout(getActivity());
        monthLayout.setOrientation(LinearLayout.VERTICAL);
        monthLayout.addView(buildText(firstDay.get(Calendar.YEAR) + "年" + (firstDay.get(Calendar.MONTH) + 1) + "月",
                16, Color.parseColor("#333333")));
        LinearLayout weekRow = newRow();
        for (String weekDay : WEEK_DAYS) {
            weekRow.addView(buildText(weekDay, 12, Color.parseColor("#999999")), cellParams());
        }
        monthLayout.addView(weekRow);

        int daysInMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);
        int offset = firstDay.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        LinearLayout row = newRow();
        for (int i = 0; i < offset; i++) {
            row.addView(new View(getActivity()), cellParams());
        }
        for (int date = 1; date <= daysInMonth; date++) {
            Calendar day = (Calendar) firstDay.clone();
            day.set(Calendar.DATE, date);
            row.addView(buildDay(day), cellParams());
            if (row.getChildCount() == 7) {
                monthLayout.addView(row);
                row = newRow();
            }
        }
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) {
                row.addView(new View(getActivity()), cellParams());
            }
            monthLayout.addView(row);
        }
        return monthLayout;
    }

    /** A day cell: its number (and label); in the range it can be picked, the picked day is blue. */
    private View buildDay(final Calendar day) {
        boolean inRange = !day.before(minDate) && !day.after(maxDate);
        boolean selected = selectedDate != null && selectedDate.getTimeInMillis() == day.getTimeInMillis();
        String text = String.valueOf(day.get(Calendar.DATE));
        String label = inRange ? getDayLabel(day) : null;
        if (label != null) {
            text = text + "\n" + label;
        }
        TextView dayView = buildText(text, 15, inRange ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
        if (selected) {
            dayView.setBackgroundColor(Color.parseColor("#0086F6"));
            dayView.setTextColor(Color.WHITE);
        }
        if (inRange) {
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayPicked(day);
                }
            });
        }
        return dayView;
    }

    /** Returns the picked day to the calendar's caller and closes the calendar. */
    private void onDayPicked(Calendar day) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_SELECTED_DATE, (Calendar) day.clone());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, DeviceInfoUtil.getPixelFromDip(48), 1);
    }

    private TextView buildText(String text, int sizeSp, int color) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        int padding = DeviceInfoUtil.getPixelFromDip(6);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    private static Calendar readCalendar(Bundle arguments, String key) {
        if (arguments == null) {
            return null;
        }
        Serializable value = arguments.getSerializable(key);
        return value instanceof Calendar ? (Calendar) value : null;
    }

    /** A copy of the calendar at midnight of its day, or null. */
    protected static Calendar dayOf(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        return day;
    }
}
