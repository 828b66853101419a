package ctrip.android.train.part.view.helper;

import android.app.Activity;

/**
 * Payment-page helpers.
 */
public class pay {

    /**
     * Shows a product's description (title and text) in a dialog that the user closes.
     */
    public static void showDescriptionDialog(Activity activity, String title, String description) {
        TrainNoticeHelper.showNotice(activity, title, description);
    }
}
