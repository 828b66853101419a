/*
 * Hosts the ticket monitor editing fragment and relays child-screen results to it. onCreate builds
 * TrainTicketMonitorEditFragment from the launch extras, using an empty Bundle when there are
 * none, and registers it under "TrainTicketMonitorEditFragment". onActivityResult handles only
 * RESULT_OK replies: date and city replies reach the fragment found by that tag, while
 * passenger-selection, added-passenger and login replies go to the fragment held in the field.
 * Back closes the activity through finishCurrentActivity while the fragment is visible.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainTicketMonitorEditFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.business.viewmodel.CityModelForCityList;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 实时余票编辑界面
 */

public class TrainTicketMonitorEditActivity extends TrainBaseActivity {
    /**
     * Set in onCreate; the passenger and login branches call it directly instead of looking the
     * fragment up by tag.
     */
    private TrainTicketMonitorEditFragment ticketMonitorEditFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle viewData = null;
        Intent srcIntent = getIntent();
        if (null != srcIntent) {
            viewData = srcIntent.getExtras();
            if (null == viewData) {
                // An empty Bundle stands in for missing extras, so the fragment never gets null
                // from an intent that exists.
                viewData = new Bundle();
            }
        }
        ticketMonitorEditFragment = TrainTicketMonitorEditFragment.getInstance(viewData);
        if (this.getSupportFragmentManager() != null) {
            // This tag must match the one used by findFragmentByTag in the date and city branches
            // below.
            CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(), ticketMonitorEditFragment,
                    "TrainTicketMonitorEditFragment");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below runs only for RESULT_OK; a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            // 日历回调
            if (requestCode == 12292) {
                if (this.getSupportFragmentManager() != null) {
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "TrainTicketMonitorEditFragment");
                    if (pFragment != null && pFragment instanceof TrainTicketMonitorEditFragment) {
                        // The date arrives as a serialized Calendar under
                        // "key_calendar_single_date"; null skips getCalanderBack.
                        Calendar cal = (Calendar) data.getSerializableExtra("key_calendar_single_date");
                        if (cal != null) {
                            ((TrainTicketMonitorEditFragment) pFragment).getCalanderBack(cal);
                        }
                    }
                }
            }
            // 城市回调
            else if (requestCode == 4097) {
                if (this.getSupportFragmentManager() != null) {
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "TrainTicketMonitorEditFragment");
                    if (pFragment != null && pFragment instanceof TrainTicketMonitorEditFragment) {
                        // The city arrives under "key_city_data"; a null model skips getCityBack.
                        CityModelForCityList cityModel = (CityModelForCityList) data.getSerializableExtra("key_city_data");
                        if (cityModel != null) {
                            ((TrainTicketMonitorEditFragment) pFragment).getCityBack(cityModel);
                        }
                    }
                }

            }
            // 乘车人数量回调
            else if (requestCode == 2) {
                // The selected passengers arrive as a raw ArrayList under
                // "selected_passenger_list"; the list and the literal true are passed unchanged to
                // selectTrainPassengerCallback.
                ArrayList passengers = (ArrayList) data.getSerializableExtra("selected_passenger_list");
                ticketMonitorEditFragment.selectTrainPassengerCallback(passengers, true);
            }
            // 新增乘车人
            else if (requestCode == 1) {
                // The whole result Intent is handed over, so the fragment reads the extras it
                // needs itself.
                ticketMonitorEditFragment.getAddedChild(data);
            }
            // 登录回调
            else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE) {
                // Only a successful login reply reaches onLogin12306Success; a cancelled login is
                // ignored like any other non-OK result.
                if (ticketMonitorEditFragment != null) {
                    ticketMonitorEditFragment.onLogin12306Success();
                }
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only while the fragment is visible; otherwise, and for every
                // other key, the base class decides.
                if (ticketMonitorEditFragment != null && ticketMonitorEditFragment.isVisible()) {
                    finishCurrentActivity();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }
}
