package ctrip.android.train.part.view.helper;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a notice (title and text) in a dialog that the user closes.
 */
public class TrainNoticeHelper {

    /**
     * Shows title and content in a dialog with one close button. Nothing is shown without a live
     * activity.
     */
    public static void showNotice(Activity activity, String title, String content) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .show();
    }
}
