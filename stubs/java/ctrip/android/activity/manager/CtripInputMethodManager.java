package ctrip.android.activity.manager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the host app's soft keyboard helper: shows and hides the keyboard through the
 * system's InputMethodManager.
 */
public class CtripInputMethodManager {

    /** Focuses the view and asks for the keyboard. */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard shown for the view's window. */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the fragment's screen. */
    public static void hideSoftInput(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        View focused = fragment.getActivity().getCurrentFocus();
        hideSoftInput(focused != null ? focused : fragment.getView());
    }
}
