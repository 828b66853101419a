package ctrip.android.train.part.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainCheckCodeFragment;
import ctrip.android.train.sender.cachebean.TrainCheckCodeCacheBean;

/**
 * 验证码Activity: hosts TrainCheckCodeFragment for the TrainCheckCodeCacheBean handed on as mViewData
 * (the image to pick from). The fragment sets the result (RESULT_OK with the accepted code under
 * "resultCacheBean") and finishes; back leaves without a result.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (also the page's own back button) closes the page without a code.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
