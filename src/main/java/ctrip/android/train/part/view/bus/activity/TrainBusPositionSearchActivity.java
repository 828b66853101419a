/*
 * Hosts the bus search fragment. It passes the intent extras straight through, which can be null
 * when none were sent, and installs the fragment through the shared fragment controller under the
 * fragment's tag name.
 */
package ctrip.android.train.part.view.bus.activity;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.bus.fragment.TrainBusPositionSearchFragment;

/**
 * 公车SC页面
 */
public class TrainBusPositionSearchActivity extends CtripBaseActivityV2 {

    private TrainBusPositionSearchFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = TrainBusPositionSearchFragment.getInstance(getIntent().getExtras());
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getTagName());
        }
    }
}
