package ctrip.android.train.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Notice bar: an optional icon, the notice text and an optional button text on the right. A
 * notice set with a url opens that url when the bar is tapped.
 */
public class TrainNoticeLayout extends LinearLayout {

    private ImageView iconView;
    private TextView noticeView;
    private TextView rightButton;

    public TrainNoticeLayout(Context context) {
        this(context, null);
    }

    public TrainNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceInfoUtil.getPixelFromDip(10);
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(Color.parseColor("#FFF8E5"));

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        int iconSize = DeviceInfoUtil.getPixelFromDip(18);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding / 2;
        addView(iconView, iconParams);

        noticeView = new TextView(context);
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        noticeView.setTextColor(Color.parseColor("#FF7D13"));
        addView(noticeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightButton = new TextView(context);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rightButton.setTextColor(Color.parseColor("#0086F6"));
        rightButton.setPadding(padding / 2, 0, 0, 0);
        rightButton.setVisibility(View.GONE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the notice text; the bar is not tappable.
     */
    public void setNotice(CharSequence notice) {
        noticeView.setText(notice);
        setOnClickListener(null);
        setClickable(false);
    }

    /**
     * Shows the notice text; a tap on the bar (or its button) opens url.
     */
    public void setNotice(CharSequence notice, final String url) {
        noticeView.setText(notice);
        if (StringUtil.emptyOrNull(url)) {
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PubFun.jumpByUrl(url);
            }
        });
    }

    /**
     * Shows the button text on the right.
     */
    public void setRightBtnTx(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(StringUtil.emptyOrNull(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the icon loaded from url.
     */
    public void setIconUrl(String url) {
        if (StringUtil.emptyOrNull(url)) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        TrainViewUtils.displayImage(getContext(), iconView, url);
    }
}
