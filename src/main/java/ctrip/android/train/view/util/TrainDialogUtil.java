package ctrip.android.train.view.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;

/**
 * Shows the module's dialogs through the host's dialog manager. The fragment handed in is the
 * dialog's callback target: its onPositiveBtnClick / onNegtiveBtnClick / onSingleBtnClick (or
 * getCustomerView for custom dialogs) receive the dialog's tag.
 */
public class TrainDialogUtil {

    private static final String TEXT_OK = "确定";
    private static final String TEXT_CANCEL = "取消";
    private static final String TEXT_I_KNOW = "知道了";
    private static final String TEXT_LOADING = "加载中...";

    /** Shows the built dialog on the fragment's screen; null when the fragment has no such screen. */
    private static Object show(Fragment fragment, CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder) {
        if (fragment == null) {
            return null;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), fragment, activity);
    }

    private static String text(Fragment fragment, int resId) {
        return fragment != null && fragment.getActivity() != null ? fragment.getActivity().getString(resId) : "";
    }

    private static String tagOf(String tag) {
        return tag == null ? "" : tag;
    }

    /** A one-button error dialog with the message. */
    public static void showErrorDialog(Fragment fragment, String message) {
        showErrorDialog(fragment, message, "");
    }

    /** A one-button error dialog with the string resource. */
    public static void showErrorDialog(Fragment fragment, int messageResId) {
        showErrorDialog(fragment, text(fragment, messageResId), "");
    }

    /** A one-button error dialog with the string resource; the button answers with the tag. */
    public static void showErrorDialog(Fragment fragment, int messageResId, String tag) {
        showErrorDialog(fragment, text(fragment, messageResId), tag);
    }

    /** A one-button error dialog with the message; the button answers with the tag. */
    public static void showErrorDialog(Fragment fragment, String message, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tagOf(tag));
        builder.setDialogContext(message == null ? "" : message);
        builder.setSingleText(TEXT_OK);
        builder.setBackable(true);
        builder.setSpaceable(true);
        show(fragment, builder);
    }

    /** A one-button "知道了" dialog with the message. */
    public static void showIKnowDialog(Fragment fragment, String message, String tag) {
        showIKnowDialog(fragment, "", message, tag);
    }

    /** A one-button "知道了" dialog with a title and the message. */
    public static void showIKnowDialog(Fragment fragment, String title, String message, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tagOf(tag));
        builder.setDialogTitle(title == null ? "" : title);
        builder.setDialogContext(message == null ? "" : message);
        builder.setSingleText(TEXT_I_KNOW);
        builder.setBackable(true);
        builder.setSpaceable(true);
        show(fragment, builder);
    }

    /** A one-button dialog with the message and the button text. */
    public static void showCommonSingleDialog(Fragment fragment, String message, String buttonText, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tagOf(tag));
        builder.setDialogContext(message == null ? "" : message);
        builder.setSingleText(buttonText);
        builder.setBackable(true);
        builder.setSpaceable(true);
        show(fragment, builder);
    }

    /** A two-button dialog: positive and negative texts; the buttons answer with the tag. */
    public static void showCommonExcuteDialog(Fragment fragment, String message, String positiveText, String negativeText, String tag) {
        showCommonExcuteDialog(fragment, "", message, positiveText, negativeText, tag);
    }

    /** A two-button dialog with a title. */
    public static void showCommonExcuteDialog(Fragment fragment, String title, String message, String positiveText,
                                              String negativeText, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tagOf(tag));
        builder.setDialogTitle(title == null ? "" : title);
        builder.setDialogContext(message == null ? "" : message);
        builder.setPostiveText(positiveText);
        builder.setNegativeText(negativeText);
        builder.setBackable(false);
        builder.setSpaceable(false);
        show(fragment, builder);
    }

    /** A "确定"/"取消" dialog with the message. */
    public static void showConfirmCancleDialog(Fragment fragment, String message, String tag) {
        showCommonExcuteDialog(fragment, message, TEXT_OK, TEXT_CANCEL, tag);
    }

    /** A dialog showing the fragment's own view: getCustomerView(tag) of the fragment supplies it. */
    public static void showCustomDialog(Fragment fragment, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tagOf(tag));
        builder.setBackable(true);
        builder.setSpaceable(true);
        show(fragment, builder);
    }

    /** A progress dialog ("加载中..."), which the user can cancel. */
    public static CtripProcessDialogFragmentV2 buildDialog(Fragment fragment) {
        return buildDialog(fragment, true, TEXT_LOADING);
    }

    /** A progress dialog ("加载中..."); cancelable says whether the user can cancel it. */
    public static CtripProcessDialogFragmentV2 buildDialog(Fragment fragment, boolean cancelable) {
        return buildDialog(fragment, cancelable, TEXT_LOADING);
    }

    /** A progress dialog with the text; cancelable says whether the user can cancel it. */
    public static CtripProcessDialogFragmentV2 buildDialog(Fragment fragment, boolean cancelable, String text) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "train_process_dialog");
        builder.setBussinessCancleable(cancelable);
        builder.setDialogContext(text == null ? TEXT_LOADING : text);
        Object dialog = show(fragment, builder);
        return dialog instanceof CtripProcessDialogFragmentV2 ? (CtripProcessDialogFragmentV2) dialog : null;
    }
}
