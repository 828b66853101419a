package ctrip.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class CtripBaseActivityV2 extends FragmentActivity {
    public String PageCode = "";
    public Object mViewData;
    public Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    public void finishCurrentActivity() {
        finish();
    }
}
