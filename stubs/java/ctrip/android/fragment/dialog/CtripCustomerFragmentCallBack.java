package ctrip.android.fragment.dialog;

import android.view.View;

/**
 * Stand-in for the host app's custom dialog callback: gives the view that the CUSTOMER dialog with
 * the given tag shows.
 */
public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
