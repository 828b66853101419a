package ctrip.android.train.utils;

/**
 * The newer name of the module's dialogs (ctrip.android.train.view.util.TrainDialogUtil), which the
 * Kotlin screens use.
 */
public class TrainDialogUtil extends ctrip.android.train.view.util.TrainDialogUtil {
}
