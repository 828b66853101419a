/*
 * Hosts the order-filling fragment and forwards activity results and the back key to it. Results
 * are dispatched by request code: a selected passenger list for code 2, a login return, and an
 * added child for code 1. A cancelled code 2 still makes the fragment recheck the account. Back
 * first closes the combo fragment's insurance panel, then the combo fragment, then asks the user
 * before leaving, and reaches the base class only when none of these applies.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6OrderFragment;
import ctrip.android.train.view.util.TrainActivityHelper;

import java.util.ArrayList;

public class Train6OrderActivity extends CtripBaseActivityV2 {
    Train6OrderFragment orderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderFragment = Train6OrderFragment.newInstance(savedInstanceState);
        if (null != getSupportFragmentManager())
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    orderFragment, orderFragment.getTagName());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // An OK result for code 2 must carry an intent, since data is read without a null
                // check; the list is cast to a raw ArrayList and handed over as is.
                ArrayList passengerModels = (ArrayList) data.getSerializableExtra("selected_passenger_list");
                orderFragment.selectTrainPassengerCallback(passengerModels);
            } else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE){//返回登录触发的
                orderFragment.onLoginSuccess();
            }else if(requestCode==1){
                orderFragment.getAddedChild(data);
            }

        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 2) {
                orderFragment.checkAccoutChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The combo fragment is a static field of Train6OrderFragment, so it may be null. Each
        // step returns true to consume the key, and the insurance check comes first so back hides
        // that panel before the combo view itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != Train6OrderFragment.trainOrderComboFragment && Train6OrderFragment.trainOrderComboFragment.isInsuranceShow()) {
                Train6OrderFragment.trainOrderComboFragment.dismissInsurance();
                return true;
            }
            if (null != Train6OrderFragment.trainOrderComboFragment && Train6OrderFragment.trainOrderComboFragment.isVisible()) {
                Train6OrderFragment.trainOrderComboFragment.dismissSelf();
                return true;
            }
            if(orderFragment != null && orderFragment.isVisible()){
                orderFragment.showLeaveDialog("Train_Order_Back");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
