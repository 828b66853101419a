package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainCheckCodeFragment;
import ctrip.android.train.sender.cachebean.TrainCheckCodeCacheBean;

/**
 * 验证码Activity: hosts TrainCheckCodeFragment for the TrainCheckCodeCacheBean handed on as mViewData;
 * the fragment sets the result (the accepted code under "resultCacheBean") and finishes.
 */
public class TrainCheckCodeActivity extends CtripBaseActivityV2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created only when the view data is a TrainCheckCodeCacheBean.
        if (mViewData != null && mViewData instanceof TrainCheckCodeCacheBean) {
            TrainCheckCodeFragment checkCodeFragment = TrainCheckCodeFragment.newInstance(getIntent().getExtras());
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), checkCodeFragment, checkCodeFragment.getTagName());
        }
    }
}
