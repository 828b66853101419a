/*
 * Hosts the personal custom-ticket booking fragment and forwards results from launched screens to
 * it. onCreate creates the fragment only when the cached view data is a TrainBookCacheBean flagged
 * as a personal custom order. For any other data nothing is added and bookCustomFragment stays
 * null. onActivityResult dispatches on RESULT_OK the same way as the standard booking activity,
 * but it has no 12306 login branch, so that request code is ignored here.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainBookCustomFragment;
import ctrip.android.train.part.view.fragment.TrainBookFragment;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.foundation.util.LogUtil;

import java.util.Calendar;

/**
 * 定制票
 */

public class TrainBookCustomActivity extends CtripBaseActivityV2 {
    /**
     * Declared as TrainBookFragment so the shared callbacks can be called directly. When set, it
     * holds a TrainBookCustomFragment; it is null for non-custom orders.
     */
    private TrainBookFragment bookCustomFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mViewData != null
                && mViewData instanceof TrainBookCacheBean) {
            if (((TrainBookCacheBean) mViewData).isPersonalCustomOrder()) { //个人定制
                bookCustomFragment = TrainBookCustomFragment.newInstance(savedInstanceState);
            }
            // This guard matters because a cache bean that is not a personal custom order leaves
            // the field null, and initFragment must not receive it.
            if (bookCustomFragment != null) {
                CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), bookCustomFragment, bookCustomFragment.getTagName());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // As in the standard booking activity, the date goes to the fragment found by the tag
            // "TrainBookFragment", and only if the Calendar extra exists.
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
                // Each branch checks the field for null because it may never have been assigned.
                if (bookCustomFragment != null) {
                    bookCustomFragment.getLoginback();
                }
            } else if (requestCode == TrainBookFragment.COMBO_BACK_REQUEST_CODE) {// 12306
                if (bookCustomFragment != null && bookCustomFragment instanceof TrainBookFragment) {
                    bookCustomFragment.goTo12306Auto();
                }
            } else if (requestCode == 10086) {// 抢票填写返回
                if (bookCustomFragment != null && bookCustomFragment instanceof TrainBookFragment) {
                    bookCustomFragment.bookForRobTicket();
                }
            } else if (requestCode == TrainBookFragment.SUBSCRIBE_REQUEST_CODE) {// 订阅返回登录
                if (bookCustomFragment != null && bookCustomFragment instanceof TrainBookFragment) {
                    bookCustomFragment.trainBookLessTicketListener.onSubscribeLoginBack();
                }
            }
        } else {
            // Non-OK results are only logged; no fragment callback runs.
            LogUtil.e("onActivityResult REULT_FAIL" + requestCode);
        }
    }


}
