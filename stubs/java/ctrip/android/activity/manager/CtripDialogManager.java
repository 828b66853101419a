package ctrip.android.activity.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import ctrip.android.activity.CtripServerActivity;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.viewmodel.ResponseModel;

/**
 * Stand-in for the host app's dialog manager: really shows the dialog that a
 * CtripDialogExchangeModel describes (a CtripProcessDialogFragmentV2 for PROGRESS, else a
 * CtripBaseDialogFragmentV2), whose buttons call back the fragment, else the Activity.
 */
public class CtripDialogManager {
    /** Tag of the dialogs that processErrorDialog shows. */
    public static final String ERROR_DIALOG_TAG = "tag_ctrip_server_error";

    /**
     * Shows the dialog in the fragment manager (the Activity's when null) under the model's tag,
     * replacing a dialog shown under the same tag, and returns it. A CtripServerActivity keeps the
     * tag in dialogFragmentTags.
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               Fragment fragment, FragmentActivity activity) {
        if (model == null) {
            return null;
        }
        FragmentManager manager = fragmentManager;
        if (manager == null && activity != null) {
            manager = activity.getSupportFragmentManager();
        }
        CtripBaseDialogFragmentV2 dialog = model.getDialogType() == CtripDialogType.PROGRESS
                ? new ctrip.base.component.dialog.CtripProcessDialogFragmentV2() : new CtripBaseDialogFragmentV2();
        dialog.setDialogModel(model, fragment, activity);
        if (manager == null || manager.isDestroyed()) {
            return dialog;
        }
        Fragment shown = model.getTag() == null ? null : manager.findFragmentByTag(model.getTag());
        if (shown instanceof CtripBaseDialogFragmentV2) {
            ((CtripBaseDialogFragmentV2) shown).dismissSelf();
        }
        manager.beginTransaction().add(dialog, model.getTag()).commitAllowingStateLoss();
        try {
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already inside a transaction: the dialog shows when that one ends.
        }
        if (activity instanceof CtripServerActivity && model.getTag() != null) {
            ((CtripServerActivity) activity).dialogFragmentTags.add(model.getTag());
        }
        return dialog;
    }

    /**
     * Shows a failed request's error text (or a general one) in a one-button dialog tagged
     * ERROR_DIALOG_TAG; isBackable says whether back closes it.
     */
    public static void processErrorDialog(ResponseModel responseModel, Fragment fragment, FragmentActivity activity, boolean isBackable) {
        String text = responseModel == null ? null : responseModel.getErrorInfo();
        if (TextUtils.isEmpty(text)) {
            text = "请求失败，请稍后重试";
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, ERROR_DIALOG_TAG);
        builder.setDialogContext(text).setBackable(isBackable);
        showDialogFragment(null, builder.creat(), fragment, activity);
    }
}
