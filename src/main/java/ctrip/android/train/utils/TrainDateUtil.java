package ctrip.android.train.utils;

import java.util.Calendar;

/**
 * The newer name of the module's date helpers (ctrip.android.train.view.util.TrainDateUtil), with
 * the calls that the Kotlin screens use.
 */
public class TrainDateUtil extends ctrip.android.train.view.util.TrainDateUtil {

    /** The day of a "yyyyMMdd" text, or null when it is not a date. */
    public static Calendar convertStrToCal(String date) {
        return ctrip.android.train.view.util.TrainDateUtil.convertStrToCal(date);
    }

    /** The day as "yyyyMMdd". */
    public static String convertCalToStr(Calendar calendar) {
        return ctrip.android.train.view.util.TrainDateUtil.convertCalToStr(calendar);
    }
}
