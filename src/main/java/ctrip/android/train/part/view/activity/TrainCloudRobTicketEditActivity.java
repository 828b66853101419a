/*
 * Hosts the cloud ticket-grab editing screen by wrapping TrainCloudRobTicketEditFragment and
 * relaying child-screen results to it. onCreate builds the fragment from the launch intent's
 * extras and registers it under the tag "TrainCloudRobTicketEditFragment". Each onActivityResult
 * branch finds the fragment again by that same tag, so the tag string in onCreate and in every
 * branch must stay identical. Replies whose result code is not RESULT_OK are ignored. The Back key
 * closes the activity through finishCurrentActivity while the fragment is visible.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainCloudRobTicketEditFragment;
import ctrip.android.train.part.view.fragment.TrainListFromServiceFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;
import ctrip.business.viewmodel.CityModelForCityList;

import java.util.ArrayList;
import java.util.Calendar;

public class TrainCloudRobTicketEditActivity extends TrainBaseActivity
{
    /**
     * Kept so onKeyDown can check the fragment's visibility; onActivityResult looks the fragment
     * up by tag instead of using this field.
     */
    private TrainCloudRobTicketEditFragment cloudRobTicketEditFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An intent without extras gets an empty Bundle, so the fragment receives a non-null
        // Bundle in that case; only a missing intent leaves viewData null.
        Bundle viewData = null;
        Intent srcIntent = getIntent();
        if (srcIntent != null)
        {
            viewData = srcIntent.getExtras();
            if (viewData == null)
            {
                viewData = new Bundle();
            }
        }
        cloudRobTicketEditFragment = TrainCloudRobTicketEditFragment.getInstance(viewData);
        if (this.getSupportFragmentManager() != null)
        {
            // Registers the fragment under the tag that every branch of onActivityResult passes to
            // findFragmentByTag.
            CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(), cloudRobTicketEditFragment,
                    "TrainCloudRobTicketEditFragment");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens fall through here and leave the fragment untouched.
        if (resultCode == RESULT_OK)
        {
            // 日历回调
            if (requestCode == 12292)
            {
                if (this.getSupportFragmentManager() != null)
                {
                    // The lookup by tag reaches whichever instance the fragment manager currently
                    // holds under that tag, not necessarily the one stored in the field.
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "TrainCloudRobTicketEditFragment");
                    if (pFragment != null && pFragment instanceof TrainCloudRobTicketEditFragment)
                    {
                        // The date comes back as a serialized Calendar under
                        // "key_calendar_single_date"; if the extra is absent the cast yields null
                        // and the fragment is not called.
                        Calendar cal = (Calendar) data.getSerializableExtra("key_calendar_single_date");
                        if (cal != null)
                        {
                            ((TrainCloudRobTicketEditFragment) pFragment).getCalanderBack(cal);
                        }
                    }
                }
            }
            // 城市回调
            else if (requestCode == 4097)
            {
                if (this.getSupportFragmentManager() != null)
                {
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "TrainCloudRobTicketEditFragment");
                    if (pFragment != null && pFragment instanceof TrainCloudRobTicketEditFragment)
                    {
                        // The chosen city comes back as a CityModelForCityList under
                        // "key_city_data"; a null model skips getCityBack.
                        CityModelForCityList cityModel = (CityModelForCityList) data.getSerializableExtra("key_city_data");
                        if (cityModel != null)
                        {
                            ((TrainCloudRobTicketEditFragment) pFragment).getCityBack(cityModel);
                        }
                    }
                }

            }
            // 排序页面返回
            else if (requestCode == TrainListFromServiceFragment.TRAINSENIOR_TAG)
            {
                if (this.getSupportFragmentManager() != null)
                {
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "TrainCloudRobTicketEditFragment");
                    // Both sort extras are passed on as plain Serializable values, null when
                    // absent, and the fragment decides how to read them.
                    if (pFragment != null && pFragment instanceof TrainCloudRobTicketEditFragment)
                    {
                        ((TrainCloudRobTicketEditFragment) pFragment).onSortBack(
                                data.getSerializableExtra("train_senior_time_data"),
                                data.getSerializableExtra("train_senior_train_data"));
                    }
                }
            }
            else if (requestCode == TrainCloudRobTicketEditFragment.CLOUD_INTRODUCE_CODE)
            {// 云抢票指南回调
                if (this.getSupportFragmentManager() != null)
                {
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "TrainCloudRobTicketEditFragment");
                    // An OK reply from the guide screen carries no data; it only makes the
                    // fragment continue through editEndToNext.
                    if (pFragment != null && pFragment instanceof TrainCloudRobTicketEditFragment)
                    {
                        ((TrainCloudRobTicketEditFragment) pFragment).editEndToNext();
                    }
                }
            }
            else if (requestCode == 10008){
                if (this.getSupportFragmentManager() != null)
                {
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "TrainCloudRobTicketEditFragment");
                    // The "selectorSeat" extra is cast to a raw ArrayList and handed on as it is,
                    // null included.
                    if (pFragment != null && pFragment instanceof TrainCloudRobTicketEditFragment)
                    {
                        ((TrainCloudRobTicketEditFragment) pFragment).dealSelectorSeatData((ArrayList)data.getSerializableExtra("selectorSeat"));
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed only while the edit fragment is visible; otherwise, and for every
            // other key, the base class decides.
            if (cloudRobTicketEditFragment != null && cloudRobTicketEditFragment.isVisible())
            {
                finishCurrentActivity();
                result = true;
            }
            else
            {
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
