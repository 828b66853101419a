package ctrip.android.train.view.activity;

import android.os.Bundle;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;

/**
 * The train home (search) screen in its simplest form: it shows what it was handed (its Intent's
 * extras, e.g. IS_FROM_ORDER_RESULT or TAG_ISFINISH_GOHOME).
 */
public class TrainInquireActivity extends TrainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "train_inquire";
        if (savedInstanceState == null) {
            TrainHandedDataFragment fragment = TrainHandedDataFragment.newInstance("火车票");
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "TrainInquireActivity");
        }
    }
}
