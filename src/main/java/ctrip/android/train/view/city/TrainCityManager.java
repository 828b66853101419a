package ctrip.android.train.view.city;

import android.app.Activity;
import android.content.Intent;

import ctrip.business.viewmodel.CityModelForCityList;

/**
 * Opens the station picker; the picked station comes back to the Activity under the request code
 * as "key_city_data" (a CityModelForCityList).
 */
public class TrainCityManager {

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
        activity.startActivityForResult(intent, requestCode);
    }
}
