package ctrip.android.train.utils;

import android.support.v4.app.Fragment;

/**
 * The newer name of the module's dialogs (ctrip.android.train.view.util.TrainDialogUtil), with the
 * calls that the Kotlin screens use.
 */
public class TrainDialogUtil extends ctrip.android.train.view.util.TrainDialogUtil {

    /** A dialog showing the fragment's own view (its getCustomerView(tag)). */
    public static void showCustomDialog(Fragment fragment, String tag) {
        ctrip.android.train.view.util.TrainDialogUtil.showCustomDialog(fragment, tag);
    }

    /** A two-button dialog; the buttons answer the fragment with the tag. */
    public static void showCommonExcuteDialog(Fragment fragment, String message, String positiveText, String negativeText, String tag) {
        ctrip.android.train.view.util.TrainDialogUtil.showCommonExcuteDialog(fragment, message, positiveText, negativeText, tag);
    }
}
