/*
 * Hosts the passenger list in one of two fragments, chosen by the is_often_passenger_list extra,
 * and remembers the choice in isOftenPassengerList so returned results reach the matching
 * fragment. A result with request code 1 hands its data to the active list's getPassengerList, and
 * a login result calls onLoginSuccess on whichever list exists. Back sets RESULT_CANCELED before
 * default handling, and finish resets the list background and applies a custom exit transition.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6PassengerListFragment;
import ctrip.android.train.part.view.fragment.TrainOftenPassengerListFragment;
import ctrip.android.train.view.util.TrainActivityHelper;

/**
 * <p>
 * 乘车人页Activity
 *
 */
public class TrainPassengerListActivity extends CtripBaseActivityV2 {
    Train6PassengerListFragment passenger6ListFragment;
    TrainOftenPassengerListFragment oftenPassengerListFragment;
    /**
     * Stays false when the intent has no extras, which makes the non-often list the target.
     */
    boolean isOftenPassengerList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null){
            // A missing key reads as false, so the non-often list is created.
            isOftenPassengerList = mBundle.getBoolean("is_often_passenger_list");
            if (isOftenPassengerList) {
                oftenPassengerListFragment = TrainOftenPassengerListFragment.newInstance(mBundle);
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                            oftenPassengerListFragment, oftenPassengerListFragment.getTagName());
                }
            } else {
                passenger6ListFragment = Train6PassengerListFragment.newInstance(mBundle);
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), passenger6ListFragment,
                            passenger6ListFragment.getTagName());
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (passenger6ListFragment != null) {
            passenger6ListFragment.setBackgroundColor();
        }
        if (oftenPassengerListFragment != null) {
            oftenPassengerListFragment.setBackgroundColor();
        }
        // Applied after super.finish so the custom animation replaces the default exit.
        overridePendingTransition(2130968644, 2130968643);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Both the field and the flag are checked so the data reaches only the list that is
            // shown. For example, with the flag true, passenger6ListFragment is null and
            // oftenPassengerListFragment receives the data.
            if (requestCode == 1) {
                if (passenger6ListFragment != null && !isOftenPassengerList) {
                    passenger6ListFragment.getPassengerList(data);
                } else if (oftenPassengerListFragment != null && isOftenPassengerList) {
                    oftenPassengerListFragment.getPassengerList(data);
                }
            } else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE) {
                // Here only the null checks pick the target, since at most one list was created.
                if (passenger6ListFragment != null) {
                    passenger6ListFragment.onLoginSuccess();
                } else if (oftenPassengerListFragment != null) {
                    oftenPassengerListFragment.onLoginSuccess();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Replaces any result set earlier, so a back press reports cancellation to the caller
            // before the default key handling runs.
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
