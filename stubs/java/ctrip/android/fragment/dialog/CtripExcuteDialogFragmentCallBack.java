package ctrip.android.fragment.dialog;

/**
 * Stand-in for the host app's two-button dialog callback: told which button of the dialog with the
 * given tag was pressed.
 */
public interface CtripExcuteDialogFragmentCallBack {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
