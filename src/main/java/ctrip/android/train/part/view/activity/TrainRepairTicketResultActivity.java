/*
 * Shows the repair ticket submission result fragment, built from the intent extras or from an
 * empty bundle when the intent has none, and added with a null tag so the field is the only
 * reference to it.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainRepairTicketResultFragment;

/**
 * <p>
 * 改签申请提交Activity
 *
 */
public class TrainRepairTicketResultActivity extends CtripBaseActivityV2 {
    private TrainRepairTicketResultFragment repairTicketResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBundle stays null only when getIntent returns null, and in that case the factory
        // receives null arguments.
        Intent intent = getIntent();
        Bundle mBundle = null;
        if(intent !=  null){
            mBundle = getIntent().getExtras();
            if (mBundle == null) {
                mBundle = new Bundle();
            }
        }
        repairTicketResultFragment = TrainRepairTicketResultFragment.getInstance(mBundle);
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), repairTicketResultFragment,
                    null);
        }
    }
}
