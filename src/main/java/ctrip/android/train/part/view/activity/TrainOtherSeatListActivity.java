/*
 * Shows the seat list fragment built from the intent extras, resets the fragment background on
 * finish and applies a custom exit animation. Without extras no fragment is created.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOtherSeatListFragment;

/**
 * <p>
 * 席位列表页Activity
 *
 */
public class TrainOtherSeatListActivity extends CtripBaseActivityV2 {
    private TrainOtherSeatListFragment otherSeatListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null){
            otherSeatListFragment = TrainOtherSeatListFragment.newInstance(getIntent().getExtras());
            if (getSupportFragmentManager() != null) {
                CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), otherSeatListFragment,
                        otherSeatListFragment.getTagName());
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish the background is reset, and overridePendingTransition has to come
        // after finish() to replace the exit animation.
        if (otherSeatListFragment != null) {
            otherSeatListFragment.setBackgroundColor();
        }
        overridePendingTransition(2130968644, 2130968643);
    }
}
