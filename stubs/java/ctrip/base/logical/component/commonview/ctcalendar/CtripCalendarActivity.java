package ctrip.base.logical.component.commonview.ctcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;

/**
 * Stand-in for the host app's calendar page: its title (the model's depart text) above a month
 * calendar between the model's first and last dates, starting at the selected date. Picking a day
 * ends the page with RESULT_OK and the day (a Calendar at midnight) under "key_calendar_single_date";
 * back ends it with RESULT_CANCELED. The host draws its own month view: the model's calendar
 * fragment class and holiday bar are not used.
 */
public class CtripCalendarActivity extends Activity {
    static final String EXTRA_MODEL = "ctrip_calendar_model";
    private static final String KEY_SINGLE_DATE = "key_calendar_single_date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtripCalendarModel model = (CtripCalendarModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        title.setText(model.getDepartText());
        DatePicker picker = new DatePicker(this);
        if (model.getMinDate() != null) {
            picker.setMinDate(model.getMinDate().getTimeInMillis());
        }
        if (model.getMaxDate() != null) {
            picker.setMaxDate(model.getMaxDate().getTimeInMillis());
        }
        Calendar selected = model.getSelectedDate() != null ? model.getSelectedDate() : Calendar.getInstance();
        picker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        Calendar date = Calendar.getInstance();
                        date.clear();
                        date.set(year, month, day);
                        setResult(RESULT_OK, new Intent().putExtra(KEY_SINGLE_DATE, date));
                        finish();
                    }
                });
        root.addView(title);
        root.addView(picker);
        setContentView(root);
    }
}
