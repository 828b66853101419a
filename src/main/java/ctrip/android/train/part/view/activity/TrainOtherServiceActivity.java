/*
 * Hosts the customer service screen: onCreate creates TrainOtherServiceFragment with no arguments
 * and registers it with the fragment manager under the tag that the fragment itself reports
 * through getTagName(); no results or keys are handled here.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOtherServiceFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;

/**
 * 客户服务页面
 */
public class TrainOtherServiceActivity extends TrainBaseActivity
{

    /**
     * Package-private, unlike the private fragment fields of the sibling activities.
     */
    TrainOtherServiceFragment otherServiceFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        otherServiceFragment = TrainOtherServiceFragment.newInstance();
        if (this.getSupportFragmentManager() != null)
        {
            CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(), otherServiceFragment,
                    otherServiceFragment.getTagName());
        }
    }


}
