/*
 * Shows station details only when the launch intent carries a "viewData" Bundle. That Bundle is
 * handed to TrainStationInfoFragment, which is registered under its own getTagName(); without it
 * the activity finishes at once.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainStationInfoFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;

/**
 * 车站详情activity
 */
public class TrainStationInfoActivity extends TrainBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getBundleExtra("viewData") != null) {
            TrainStationInfoFragment stationInfoFragment = TrainStationInfoFragment.newInstance(getIntent().getBundleExtra("viewData"));
            if (getSupportFragmentManager() != null) {
                CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), stationInfoFragment,
                        stationInfoFragment.getTagName());
            }
        } else {
            // With no view data there is nothing to show, so the activity closes immediately and
            // still gets the transition from finish below.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the early one in onCreate, applies a custom enter and exit
        // animation given as literal resource ids rather than R constants.
        overridePendingTransition(2130968637,
                2130968636);
    }
}
