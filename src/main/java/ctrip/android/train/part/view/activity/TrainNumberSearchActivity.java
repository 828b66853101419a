/*
 * Hosts the train-number search screen. onCreate builds TrainNumberSearchFragment from the launch
 * intent's extras, using an empty Bundle when there are none, and registers it under the tag
 * "train_number_search_fragment". onActivityResult reacts only to a RESULT_OK reply with request
 * code 12292, reading a Calendar from "key_calendar_single_date" and passing it to the fragment
 * found by that same tag.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainNumberSearchFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;

import java.util.Calendar;

public class TrainNumberSearchActivity extends TrainBaseActivity
{
    private TrainNumberSearchFragment numberSearchFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle viewData = null;
        Intent srcIntent = getIntent();
        if (null != srcIntent)
        {
            viewData = srcIntent.getExtras();
            if (null == viewData)
            {
                viewData = new Bundle();
            }
        }
        numberSearchFragment = TrainNumberSearchFragment.getInstance(viewData);
        if (this.getSupportFragmentManager() != null)
        {
            // This tag must match the one findFragmentByTag uses in onActivityResult, or the
            // returned date never reaches the fragment.
            CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(), numberSearchFragment,
                    "train_number_search_fragment");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // 日历回调
            if (requestCode == 12292)
            {
                if (this.getSupportFragmentManager() != null)
                {
                    Fragment pFragment = this.getSupportFragmentManager().findFragmentByTag(
                            "train_number_search_fragment");
                    // The instanceof check guards the cast in case some other fragment is
                    // registered under the same tag.
                    if (pFragment != null && pFragment instanceof TrainNumberSearchFragment)
                    {
                        // A reply without the date extra gives null, and getCalendarBack is then
                        // skipped.
                        Calendar cal = (Calendar) data.getSerializableExtra("key_calendar_single_date");
                        if (cal != null)
                        {
                            ((TrainNumberSearchFragment) pFragment).getCalendarBack(cal);
                        }
                    }
                }
            }
        }
    }

}
