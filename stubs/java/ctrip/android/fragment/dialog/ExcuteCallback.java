package ctrip.android.fragment.dialog;

/**
 * Stand-in for the host app's progress dialog callback: called when the user cancels the progress
 * dialog (CtripProcessDialogFragmentV2.singleClickCallBack).
 */
public interface ExcuteCallback {
    void callBack();
}
