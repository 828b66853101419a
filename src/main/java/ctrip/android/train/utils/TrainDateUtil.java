package ctrip.android.train.utils;

/**
 * The newer name of the module's date helpers (ctrip.android.train.view.util.TrainDateUtil), which
 * the Kotlin screens use.
 */
public class TrainDateUtil extends ctrip.android.train.view.util.TrainDateUtil {
}
