package ctrip.android.train.view.city;

import android.app.Activity;
import android.content.Intent;

import ctrip.business.viewmodel.CityModelForCityList;

/**
 * Opens the station picker; the picked station comes back to the Activity as the host's city list
 * answers: under request code 4097, as "key_city_data" (a CityModelForCityList), with the code the
 * caller asked with as "key_city_type".
 */
public class TrainCityManager {
    private static final int CITY_LIST_REQUEST = 4097;

    /** Opens the picker for the departure (isDepart) or arrival station, marking the current one. */
    public static void goCityList(Activity activity, int requestCode, CityModelForCityList current, boolean isDepart) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TrainCityListActivity.class);
        intent.putExtra(TrainCityListActivity.KEY_IS_DEPART, isDepart);
        if (current != null) {
            intent.putExtra(TrainCityListActivity.KEY_CURRENT, current);
        }
        intent.putExtra(TrainCityListActivity.KEY_CITY_TYPE, requestCode);
        activity.startActivityForResult(intent, CITY_LIST_REQUEST);
    }
}
