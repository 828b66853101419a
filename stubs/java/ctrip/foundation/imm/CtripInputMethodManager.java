package ctrip.foundation.imm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the host app's soft keyboard helper: asks the system input method manager.
 */
public class CtripInputMethodManager {
    /** Hides the keyboard shown for the view's window; nothing for null. */
    public static void hideSoftInput(View view) {
        if (view != null) {
            manager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the view and shows the keyboard for it; nothing for null. */
    public static void showSoftInput(View view) {
        if (view != null) {
            view.requestFocus();
            manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
