package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;

/**
 * One-time guide over the booking page about booking with a 12306 account: a dimmed full-screen
 * layer with the tip in its middle. The page closes it on a tap.
 */
public class Train12306TipView extends LinearLayout {

    public Train12306TipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#B3000000"));
        int padding = DeviceInfoUtil.getPixelFromDip(30);
        setPadding(padding, padding, padding, padding);
        addView(buildText(context, "登录12306账号，直接购票", 18));
        addView(buildText(context, "车票由12306出票，可在12306网站或车站办理取票、改签和退票。", 14));
        addView(buildText(context, "点击任意位置关闭", 12));
    }

    private TextView buildText(Context context, String text, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int padding = DeviceInfoUtil.getPixelFromDip(8);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }
}
