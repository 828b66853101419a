package ctrip.base.component.dialog;

/**
 * Stand-in for the host app's progress dialog under its newer package name: the same dialog as
 * ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2 (dismissSelf closes it).
 */
public class CtripProcessDialogFragmentV2 extends ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2 {
}
