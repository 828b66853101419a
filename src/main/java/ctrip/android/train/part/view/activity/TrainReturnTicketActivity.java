/*
 * Shows the ticket refund fragment, built from this activity's intent extras and added under the
 * tag "TrainOrderReturnTicketFragment", and makes the back key close the activity directly.
 */
package ctrip.android.train.part.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOrderReturnTicketFragment;

/**
 * 退票页
 */
public class TrainReturnTicketActivity extends CtripBaseActivityV2{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrainOrderReturnTicketFragment ticketFragment  = TrainOrderReturnTicketFragment.newInstance(getIntent().getExtras());
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), ticketFragment, "TrainOrderReturnTicketFragment");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity and consumes the key, so it never reaches the base
        // class's back handling; other keys go to the base class.
        if (KeyEvent.KEYCODE_BACK==keyCode) {
            finishCurrentActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
