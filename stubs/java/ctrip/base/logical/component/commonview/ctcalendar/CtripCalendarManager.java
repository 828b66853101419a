package ctrip.base.logical.component.commonview.ctcalendar;

import android.app.Activity;
import android.content.Intent;

import ctrip.base.logical.model.exchangeModel.CtripCalendarModel;

/**
 * Stand-in for the host app's calendar entry: opens the host's calendar page for the model; the
 * picked date comes back to the activity's onActivityResult under the model's calendar type as
 * request code (see CtripCalendarActivity).
 */
public class CtripCalendarManager {
    public static void goCalendar(Activity activity, CtripCalendarModel model) {
        Intent intent = new Intent(activity, CtripCalendarActivity.class);
        intent.putExtra(CtripCalendarActivity.EXTRA_MODEL, model);
        activity.startActivityForResult(intent, model.getCalendarType());
    }
}
