/*
 * Hosts the value-added service (combo) fragment, built from the intent's extras. The back key
 * closes the fragment's insurance panel before the page itself is left. Missing extras become an
 * empty Bundle whenever an intent exists.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOrderComboFragment;

//增值服务权益Activity
public class TrainOrderComboActivity extends CtripBaseActivityV2 {
    private TrainOrderComboFragment orderComboFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent nowIntent = getIntent();
        Bundle ext = null;
        if (nowIntent != null) {
            ext = nowIntent.getExtras();
            if (ext == null) {
                ext = new Bundle();
            }
        }
        orderComboFragment = TrainOrderComboFragment.newInstance(ext);
        if (getSupportFragmentManager() != null) {
            // Unlike the other hosts, this one registers its fragment with a null tag.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), orderComboFragment, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the insurance panel shown closes only the panel and consumes the event. Any
        // other key, or back with the panel hidden, falls through to the base handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && orderComboFragment.isInsuranceShow()) {
            orderComboFragment.dismissInsurance();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
