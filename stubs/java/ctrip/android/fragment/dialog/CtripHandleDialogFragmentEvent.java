package ctrip.android.fragment.dialog;

/**
 * Stand-in for the host app's mark of a screen that handles its dialogs' events itself; it asks
 * nothing of the screen.
 */
public interface CtripHandleDialogFragmentEvent {
}
