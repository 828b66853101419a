/*
 * Shows the repair ticket result list fragment built from the intent extras, and closes the whole
 * activity when back is pressed while that fragment is visible; otherwise default key handling
 * applies.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainRepairTicketResultListFragment;

/**
 * <p>
 * 改签申请结果Activity
 *
 */
public class TrainRepairTicketResultListActivity extends CtripBaseActivityV2 {
    private TrainRepairTicketResultListFragment repairTicketResultListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle mBundle = null;
        if(intent !=  null){
            mBundle = getIntent().getExtras();
            // An empty bundle stands in for missing extras, so the factory sees null only when
            // there is no intent.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
        }
        repairTicketResultListFragment = TrainRepairTicketResultListFragment.getInstance(mBundle);
        if (getSupportFragmentManager() != null) {
            // The null tag leaves the field as the only reference, which is what onKeyDown checks.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), repairTicketResultListFragment,
                    null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The isVisible check lets default handling run while the fragment is hidden, and
        // otherwise the key is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode && repairTicketResultListFragment != null && repairTicketResultListFragment.isVisible()) {
            finishCurrentActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
