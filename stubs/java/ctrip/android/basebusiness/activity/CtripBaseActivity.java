package ctrip.android.basebusiness.activity;

import ctrip.android.activity.CtripBaseActivityV2;

/**
 * Stand-in for the host app's base Activity under its newer package name: the same Activity as
 * ctrip.android.activity.CtripBaseActivityV2, so screens of either name cast to both.
 */
public class CtripBaseActivity extends CtripBaseActivityV2 {
}
