package ctrip.base.component.dialog;

/**
 * Stand-in for the host app's dialog event: called back when the dialog's action happens.
 */
public interface CtripDialogHandleEvent {
    void callBack();
}
