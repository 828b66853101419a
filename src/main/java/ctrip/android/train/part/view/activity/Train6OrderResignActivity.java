/*
 * Hosts the resign fragment, created from the saved state and installed under its tag, and
 * notifies it when a login started here returns OK.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6OrderResignFragment;
import ctrip.android.train.view.util.TrainActivityHelper;

public class Train6OrderResignActivity extends CtripBaseActivityV2 {
    Train6OrderResignFragment resignFragment =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resignFragment = Train6OrderResignFragment.newInstance(savedInstanceState);
        if (null != getSupportFragmentManager())
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    resignFragment, resignFragment.getTagName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only an OK result for the login request code reaches the fragment, and only while
            // the field is set; other results are dropped.
            if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE && resignFragment != null){//返回登录触发的
                resignFragment.onLoginSuccess();
            }
        }
    }
}
