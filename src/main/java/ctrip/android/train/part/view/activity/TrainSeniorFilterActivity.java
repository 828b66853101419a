/*
 * Shows the senior filter fragment built from the intent extras and applies a custom exit
 * transition after finishing.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainSeniorFilterFragment;

/**
 * <p>
 * 高级筛选Activity
 *
 */
public class TrainSeniorFilterActivity extends CtripBaseActivityV2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept only in a local variable, so after it is registered under its tag
        // name the activity holds no reference to it.
        TrainSeniorFilterFragment seniorFilterFragment = TrainSeniorFilterFragment.newInstance(getIntent().getExtras());
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), seniorFilterFragment,
                seniorFilterFragment.getTagName());

    }


    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so this transition replaces the default exit animation.
        overridePendingTransition(2130968644, 2130968643);
    }
}
