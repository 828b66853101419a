/*
 * Hosts the repair ticket request fragment built from the intent extras. A successful result for
 * the fragment's REQUEST_CODE goes to goBackRobClick, and back closes the whole activity while the
 * fragment is visible.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainRepairTicketFragment;

/**
 * <p>
 * 改签申请Activity
 *
 */
public class TrainRepairTicketActivity extends CtripBaseActivityV2 {
    private TrainRepairTicketFragment repairTicketFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle mBundle = null;
        if(intent != null){
            mBundle = getIntent().getExtras();
            // An empty bundle replaces missing extras, so the factory gets non-null arguments
            // whenever an intent exists, and mBundle stays null only if getIntent returns null.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
        }
        repairTicketFragment = TrainRepairTicketFragment.getInstance(mBundle);
        if (getSupportFragmentManager() != null) {
            // With a null tag the fragment cannot be found by findFragmentByTag, so the field is
            // the only handle to it.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), repairTicketFragment,
                    null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == TrainRepairTicketFragment.REQUEST_CODE && repairTicketFragment != null) {
                repairTicketFragment.goBackRobClick();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and the activity closed through finishCurrentActivity instead of the
        // default key handling, which runs only when the fragment is missing or hidden.
        if (KeyEvent.KEYCODE_BACK == keyCode && repairTicketFragment != null && repairTicketFragment.isVisible()) {
            finishCurrentActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
