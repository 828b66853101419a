package ctrip.android.fragment.dialog;

/**
 * Stand-in for the host app's one-button dialog callback: told that the button of the dialog with
 * the given tag was pressed.
 */
public interface CtripSingleDialogFragmentCallBack {
    void onSingleBtnClick(String tag);

    /** Told that the login that the screen asked for succeeded. */
    default void onLoginSuccess() {
    }
}
