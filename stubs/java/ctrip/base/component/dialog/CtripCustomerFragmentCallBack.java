package ctrip.base.component.dialog;

/**
 * Stand-in for the host app's custom dialog callback under its newer package name: the same
 * callback (getCustomerView) as ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack, so the
 * dialogs find the view of either kind.
 */
public interface CtripCustomerFragmentCallBack extends ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack {
}
