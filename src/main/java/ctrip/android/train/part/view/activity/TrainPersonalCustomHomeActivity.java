/*
 * Shows the personal custom home fragment as the whole screen, built from the saved-state bundle
 * and registered under the fragment's own tag name.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainPersonalCustomHomeFragment;

/**
 * <p>
 * 个人定制首页Activity
 *
 */
public class TrainPersonalCustomHomeActivity extends CtripBaseActivityV2 {
    private TrainPersonalCustomHomeFragment personalCustomHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory receives the saved-state bundle, which is null on a first launch, and the
        // intent extras are not passed.
        personalCustomHomeFragment = TrainPersonalCustomHomeFragment.newInstance(savedInstanceState);
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), personalCustomHomeFragment,
                    personalCustomHomeFragment.getTagName());
        }
    }
}
