package ctrip.android.train.view.activity;

import ctrip.android.activity.CtripBaseActivityV2;

/**
 * Base of the train module's own Activities: the host's base Activity (fragments, PageCode, the
 * view data handed on in mViewData).
 */
public class TrainBaseActivity extends CtripBaseActivityV2 {
}
