package ctrip.android.train.part.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.Train6LoginFragment;

/*************************
 * 功能：登录界面
 **************************/
public class Train6LoginActivity extends CtripBaseActivityV2 {
    Train6LoginFragment loginFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's extras (the login model) are passed to newInstance, then the fragment is
        // added under its own tag name.
        loginFragment = Train6LoginFragment.newInstance(getIntent().getExtras());
        if (getSupportFragmentManager() != null)
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    loginFragment, loginFragment.getTagName());
    }

    /**
     * Every key, back included, goes to the base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



}
