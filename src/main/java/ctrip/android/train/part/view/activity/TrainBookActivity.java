/*
 * Hosts the train booking form as one fragment and routes results from screens it launched back
 * into that fragment. onCreate reads the cached view data to choose between the resign variant and
 * the standard booking fragment, and keeps the choice in bookFragment. onActivityResult dispatches
 * on the request code to the matching fragment callback, but only for RESULT_OK. Every other
 * result is only logged with its code.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainBookFragment;
import ctrip.android.train.part.view.fragment.TrainBookResignFragment;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.foundation.util.LogUtil;

import java.util.Calendar;

/**
 * 填写预定信息Activity
 */
public class TrainBookActivity extends CtripBaseActivityV2 {

    /**
     * Set only in onCreate, and only when the view data is a TrainBookCacheBean. Otherwise it
     * stays null, which is why each result branch checks it before calling in. When set, it holds
     * either a TrainBookResignFragment or a plain TrainBookFragment.
     */
    private TrainBookFragment bookFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without booking cache data no fragment is created or added, so later results find
        // bookFragment null and are skipped.
        if (mViewData != null
                && mViewData instanceof TrainBookCacheBean) {
            // The resign flag on the cached bean picks the subclass. Both kinds share the
            // TrainBookFragment callbacks used in onActivityResult.
            if (((TrainBookCacheBean) mViewData).is12306OrderResign()) {
                bookFragment = TrainBookResignFragment.newInstance(savedInstanceState);
            } else {
                bookFragment = TrainBookFragment.newInstance(savedInstanceState);
            }
            // The fragment is registered under the tag it reports itself, not under a fixed
            // string.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), bookFragment, bookFragment.getTagName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // The calendar result goes to the fragment found by the tag "TrainBookFragment", not
            // through bookFragment. It is delivered only when the Calendar extra
            // "key_calendar_single_date" is present.
            if (requestCode == 12292) {
                if (getSupportFragmentManager() != null) {
                    android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("TrainBookFragment");
                    if (fragment != null && fragment instanceof TrainBookFragment) {
                        Calendar currentTime = (Calendar) data.getSerializableExtra("key_calendar_single_date");
                        if (currentTime != null)
                            ((TrainBookFragment) fragment).getCalanderBack(currentTime);
                    }
                }
            } else if (requestCode == 16385) {
                if (bookFragment != null && bookFragment instanceof TrainBookFragment) {
                    ((TrainBookFragment) bookFragment).getLoginback();
                }
            } else if (requestCode == TrainBookFragment.COMBO_BACK_REQUEST_CODE) {// 12306
                if (bookFragment != null && bookFragment instanceof TrainBookFragment) {
                    ((TrainBookFragment) bookFragment).goTo12306Auto();
                }
            } else if (requestCode == 10086) {// 抢票填写返回
                if (bookFragment != null && bookFragment instanceof TrainBookFragment) {
                    ((TrainBookFragment) bookFragment).bookForRobTicket();
                }
            } else if (requestCode == TrainBookFragment.SUBSCRIBE_REQUEST_CODE) {// 订阅返回登录
                if (bookFragment != null && bookFragment instanceof TrainBookFragment) {
                    ((TrainBookFragment) bookFragment).trainBookLessTicketListener.onSubscribeLoginBack();
                }
            } else if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE) {// 12306登录返回
                LogUtil.e("Login success---" + requestCode);
                // No instanceof check is needed here, since the field's declared type is already
                // TrainBookFragment.
                if (bookFragment != null) {
                    ((TrainBookFragment) bookFragment).onLogin12306Success();
                }
            }
        } else {
            // Failed or cancelled results only produce a log line with the request code; the
            // fragment gets no callback.
            LogUtil.e("onActivityResult REULT_FAIL" + requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
