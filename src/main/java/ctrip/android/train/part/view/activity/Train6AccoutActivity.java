/*
 * Hosts the 12306 account center screen: on creation it builds a fresh account fragment with no
 * arguments and installs it through CtripFragmentExchangeController under that fragment's own tag
 * name, so all screen behavior lives in the fragment.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6AccoutFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;

/**
 * 12306 账号中心
 */
public class Train6AccoutActivity extends TrainBaseActivity {
    private Train6AccoutFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = Train6AccoutFragment.newInstance(null);
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, fragment.getTagName());
        }
    }
}
