/*
 * Hosts the order-list fragment, built from the saved state and installed under its tag, and tells
 * it when a login started from here returns OK.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOrderListFor12306Fragment;
import ctrip.android.train.view.util.TrainActivityHelper;

public class Train6OrderListActivity extends CtripBaseActivityV2 {
    TrainOrderListFor12306Fragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static isNeedRefresh flag is shared by every list fragment, so it is cleared before
        // a new one is created.
        TrainOrderListFor12306Fragment.isNeedRefresh = false;
        listFragment = TrainOrderListFor12306Fragment.newInstance(savedInstanceState);
        if (null != getSupportFragmentManager())
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    listFragment, listFragment.getTagName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Other request codes and non-OK results are ignored.
            if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE && listFragment != null){//返回登录触发的
                listFragment.onLoginSuccess();
            }
        }
    }
}
