/*
 * Hosts the passenger fragment and reloads its passenger list after any activity returns OK.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6PassengersFragment;
import ctrip.android.train.view.util.TrainActivityHelper;

public class Train6PassengersActivity extends CtripBaseActivityV2 {

    Train6PassengersFragment passengersFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other screens, the fragment is created with null rather than the saved state.
        passengersFragment=Train6PassengersFragment.newInstance(null);
        if (getSupportFragmentManager()!=null){
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), passengersFragment, passengersFragment.getTagName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Neither branch does anything, so every OK result, for any request code, leads to the
            // reload below; cancelled results change nothing.
            if (requestCode == Train6PassengersFragment.REQUEST_CODE){
            } else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE){
            }
            if(passengersFragment!=null)
            passengersFragment.getPassengerList();
        }
    }
}
