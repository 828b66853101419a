package ctrip.android.activity.model;

/**
 * Stand-in for the host app's dialog kinds: one button, two buttons, progress, or a view of the
 * screen's own (CtripCustomerFragmentCallBack.getCustomerView).
 */
public enum CtripDialogType {
    SINGLE, EXCUTE, PROGRESS, CUSTOMER
}
