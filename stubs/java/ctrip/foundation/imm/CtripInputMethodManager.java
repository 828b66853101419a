package ctrip.foundation.imm;

/**
 * Stand-in for the host app's soft keyboard helper under its newer package name: the same helper as
 * ctrip.android.activity.manager.CtripInputMethodManager.
 */
public class CtripInputMethodManager extends ctrip.android.activity.manager.CtripInputMethodManager {
}
