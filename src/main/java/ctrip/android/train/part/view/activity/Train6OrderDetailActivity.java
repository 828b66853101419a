/*
 * Hosts the order-detail fragment, passes it a picked calendar date or a login return, and decides
 * how the back key is handled. Back is first routed to the fragment's resign or page-back logic,
 * and the base class sees it only when that logic does not consume it.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6OrderDetailFragment;
import ctrip.android.train.view.util.TrainActivityHelper;

import java.util.Calendar;

public class Train6OrderDetailActivity extends CtripBaseActivityV2 {
    Train6OrderDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = Train6OrderDetailFragment.newInstance(savedInstanceState);
        if (null != getSupportFragmentManager())
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    detailFragment, detailFragment.getTagName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 12292) {
                FragmentManager fm = getSupportFragmentManager();
                if (null != fm) {
                    // For the calendar request (12292) the fragment is looked up by the tag
                    // "TrainOrderDetailFor12306Fragment" instead of through the field. The date is
                    // applied only when that fragment exists, is a detail fragment and the
                    // "key_calendar_single_date" extra is non-null.
                    Fragment fragment = fm.findFragmentByTag("TrainOrderDetailFor12306Fragment");
                    if (null != fragment && fragment instanceof Train6OrderDetailFragment) {
                        Calendar selectedCalendar = (Calendar) data.getSerializableExtra(
                                "key_calendar_single_date");
                        if (null != selectedCalendar) {
                            ((Train6OrderDetailFragment) fragment).getCalanderBack(selectedCalendar);
                        }
                    }
                }
            } else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE){//返回登录触发的
                detailFragment.onLoginSuccess();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In resign mode the fragment's result is used as is. Otherwise processPageBack is
        // inverted, so true from it lets the base class handle back and false consumes the key.
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (detailFragment.isTrain6OrderResign()) {
                result = detailFragment.processResignBack();
            } else {
                result = !detailFragment.processPageBack(true);
            }
            if (result) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
