/*
 * Hosts the custom-ticket inquiry fragment and feeds date and city picks back into it. onCreate
 * always adds the fragment under its own tag name. onActivityResult looks the fragment up again by
 * the tag "TrainCustomInquireFragment" and hands over either a Calendar or a CityModelForCityList
 * extra, depending on the request code. Results other than RESULT_OK are dropped without logging.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainCustomInquireFragment;
import ctrip.business.viewmodel.CityModelForCityList;

import java.util.Calendar;

public class TrainCustomInquireActivity extends CtripBaseActivityV2 {

    /**
     * Package-private and assigned in onCreate. onActivityResult does not read it; it finds the
     * fragment through the fragment manager instead.
     */
    TrainCustomInquireFragment customInquireFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is passed straight to the factory, so the fragment is created again on
        // every onCreate.
        customInquireFragment = TrainCustomInquireFragment.newInstance(savedInstanceState);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), customInquireFragment, customInquireFragment.getTagName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Request code 12292 carries a Calendar in "key_calendar_single_date". If that extra
            // is missing, the fragment is not called and its date is unchanged.
            if (requestCode == 12292) {
                if (getSupportFragmentManager() != null) {
                    android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("TrainCustomInquireFragment");
                    if (fragment != null && fragment instanceof TrainCustomInquireFragment) {
                        Calendar currentTime = (Calendar) data.getSerializableExtra("key_calendar_single_date");
                        if (currentTime != null)
                            ((TrainCustomInquireFragment) fragment).getCalanderBack(currentTime);
                    }
                }
            } else if (requestCode == 4097) {
                if (getSupportFragmentManager() != null) {
                    android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("TrainCustomInquireFragment");
                    if (fragment != null && fragment instanceof TrainCustomInquireFragment) {
                        CityModelForCityList cityModel = (CityModelForCityList) data.getSerializableExtra("key_city_data");
                        if (cityModel != null) {
                            ((TrainCustomInquireFragment) fragment).getCityBack(cityModel);
                        }
                    }
                }
            }
        }
    }
}
