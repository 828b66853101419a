package ctrip.android.view.console;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the host app's server address debug page: the requests go to the in-process server
 * stand-ins, so there is no address to set; the page says so.
 */
public class SettingCtripIpConfigActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("服务地址：本机服务");
        setContentView(text);
    }
}
