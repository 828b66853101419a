package ctrip.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import ctrip.android.activity.manager.CtripServerManager;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;

/**
 * Stand-in for the host app's base Activity: a support FragmentActivity that hosts the module's
 * fragments. mViewData is the bean that the screen before handed on (CtripServerManager puts it in
 * the Intent as a CtripPageExchangeModel under "CtripBaseExchangeModel"). When the screen starts,
 * the request that opened it (jump first) reaches its fragments' getServerInterfaces.
 */
public class CtripBaseActivityV2 extends FragmentActivity {
    /** Intent and argument key of the CtripPageExchangeModel that carries the view data. */
    public static final String PAGE_EXCHANGE_KEY = "CtripBaseExchangeModel";

    public String PageCode = "";
    public Object mViewData;
    public Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mViewData = viewDataOf(getIntent());
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CtripServerManager.onScreenStarted(this);
    }

    public void finishCurrentActivity() {
        finish();
    }

    /** The view data that the Intent carries, or null. */
    private static Object viewDataOf(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        Parcelable page = extras.getParcelable(PAGE_EXCHANGE_KEY);
        return page instanceof CtripPageExchangeModel ? ((CtripPageExchangeModel) page).getViewData() : null;
    }
}
