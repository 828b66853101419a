/*
 * Hosts the bus-position fragment for a commute trip. It hands the fragment the intent extras, or
 * an empty Bundle when there are none, and installs it through the shared fragment controller
 * under the fragment's own tag name.
 */
package ctrip.android.train.part.view.bus.activity;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.bus.fragment.TrainBusPoisitionFragment;

/**
 * 公车出行，查询公车位置
 */
public class TrainBusPositionActivity extends CtripBaseActivityV2 {

    private TrainBusPoisitionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        fragment = TrainBusPoisitionFragment.getInstance(bundle == null ? new Bundle() : bundle);
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getTagName());
        }
    }

}
