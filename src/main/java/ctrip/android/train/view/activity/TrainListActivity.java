package ctrip.android.train.view.activity;

import android.os.Bundle;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;

/**
 * The train list screen in its simplest form: it shows the search it was handed (the
 * TrainListCacheBean in mViewData: stations, date, options) and, once the search request that
 * opened it answered, the trains found.
 */
public class TrainListActivity extends TrainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "train_list";
        if (savedInstanceState == null) {
            TrainHandedDataFragment fragment = TrainHandedDataFragment.newInstance("车次列表");
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "TrainListActivity");
        }
    }
}
