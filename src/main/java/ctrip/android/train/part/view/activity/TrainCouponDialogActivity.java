/*
 * Hosts the coupon dialog fragment, handing it this activity's intent extras, and plays a
 * slide-out animation when closed.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.train.R;
import ctrip.android.train.part.view.fragment.TrainCouponDialogFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;

/**
 * 优惠券弹框
 */
public class TrainCouponDialogActivity extends TrainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes on the whole extras bundle, which is null if the starting intent carried none.
        TrainCouponDialogFragment trainCouponDialogFragment = TrainCouponDialogFragment.newInstance(getIntent().getExtras());
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), trainCouponDialogFragment, trainCouponDialogFragment.getTagName());
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that the exit uses the slide-out animation instead of
        // the default transition.
        overridePendingTransition(R.anim.train_anim_slide_out_top_bottom, R.anim.train_anim_activity_none);
    }
}
