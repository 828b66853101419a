/*
 * Hosts passenger editing with one of two fragments, chosen by the is_often_passenger_list extra:
 * the often-passenger editor when it is true, the other editor otherwise. Only the chosen field is
 * non-null, so finish and onActivityResult check each one for null. Back first dismisses an open
 * dropdown list fragment, and a successful login result goes to the non-often editor.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6PassengerEditFragment;
import ctrip.android.train.part.view.fragment.TrainOftenPassengerEditFragment;
import ctrip.android.train.view.fragment.TrainDropdownListFragment;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.foundation.util.LogUtil;

/**
 * <p>
 * 乘客编辑页Activity
 *
 */
public class TrainPassengerEditActivity extends CtripBaseActivityV2 {
    /**
     * onCreate sets only one of these two, or neither when the intent has no extras.
     */
    TrainOftenPassengerEditFragment oftenPassengerEditFragment;
    Train6PassengerEditFragment passenger6EditFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mbundle = getIntent().getExtras();
        if(mbundle !=  null){
            // getBoolean returns false for a missing key, so the non-often editor is the default.
            if (mbundle.getBoolean("is_often_passenger_list")) {
                oftenPassengerEditFragment = TrainOftenPassengerEditFragment.getNewInstance(mbundle);
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), oftenPassengerEditFragment,
                            oftenPassengerEditFragment.getTagName());
                }
            } else {
                passenger6EditFragment = Train6PassengerEditFragment.getNewInstance(mbundle);
                if (getSupportFragmentManager() != null) {
                    CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), passenger6EditFragment,
                            passenger6EditFragment.getTagName());
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Both checks are needed because only one editor exists, and its input method is hidden
        // before the exit transition is set.
        if (oftenPassengerEditFragment != null) {
            oftenPassengerEditFragment.hideInputMethod();
        }
        if (passenger6EditFragment != null) {
            passenger6EditFragment.hideInputMethod();
        }
        overridePendingTransition(2130968644, 2130968643);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = this.getSupportFragmentManager();

        if (KeyEvent.KEYCODE_BACK == keyCode && fm != null) {
            // The lookup uses the literal tag "TrainDropdownListFragment", and a found dropdown is
            // dismissed while the key is consumed so the editor stays open.
            Fragment dropdown = fm.findFragmentByTag("TrainDropdownListFragment");
            if(dropdown != null && dropdown instanceof TrainDropdownListFragment){
                ((TrainDropdownListFragment)dropdown).dismissM();
                LogUtil.e("TrainDropdownListFragment");
                return true;

            }
        }
        LogUtil.e("TrainDropdownListFragment  -------");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the non-often editor receives login success, so with the often editor showing
            // the result is ignored.
            if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE && passenger6EditFragment != null) {
                passenger6EditFragment.onLoginSuccess();
            }
        }
    }
}
