package ctrip.base.logical.component.widget.wheeldatepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Stand-in for the host app's wheel date picker: a spinner-style DatePickerDialog that starts at the
 * given date and reports the picked one (month 1-12) when the user confirms.
 */
public class CtripWheelDatePickDialog extends DatePickerDialog {
    public interface OnDateChangedListener {
        void birthDateChanged(int year, int month, int day);
    }

    public CtripWheelDatePickDialog(Activity activity, Calendar date, final OnDateChangedListener listener) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                listener.birthDateChanged(year, month + 1, dayOfMonth);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }
}
