package ctrip.android.train.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Settings row: a label, optional tags after it and an on/off switch at the right end.
 */
public class TrainSettingSwitchBar extends LinearLayout {

    private TextView labelView;
    private LinearLayout tagContainer;
    private Switch switchView;

    public TrainSettingSwitchBar(Context context) {
        this(context, null);
    }

    public TrainSettingSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        if (attrs != null) {
            // A label given in the layout (android:text).
            android.content.res.TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence label = array.getText(0);
            array.recycle();
            if (label != null) {
                labelView.setText(label);
            }
        }
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        setPadding(padding, padding, padding, padding);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTextColor(Color.parseColor("#333333"));
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tagContainer = new LinearLayout(context);
        tagContainer.setOrientation(HORIZONTAL);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tagContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        switchView = new Switch(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Turns the switch on or off; the change listener hears it. */
    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    /** Told each time the switch changes, by the user or by setSwitchChecked. */
    public void setOnCheckdChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setLabelText(CharSequence text) {
        labelView.setText(text);
    }

    /** Fixes the label's width (pixels). */
    public void setLabelWidth(int width) {
        LayoutParams params = (LayoutParams) labelView.getLayoutParams();
        params.width = width;
        labelView.setLayoutParams(params);
    }

    /** Shows or hides only the switch, the label stays. */
    public void setSwitchBarVisibility(int visibility) {
        switchView.setVisibility(visibility);
    }

    /** Adds a small tag with text after the label; empty text adds nothing. */
    public void addTagView(String text) {
        if (StringUtil.emptyOrNull(text)) {
            return;
        }
        TextView tagView = new TextView(getContext());
        tagView.setText(text);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagView.setTextColor(Color.parseColor("#FF7D13"));
        int padding = DeviceInfoUtil.getPixelFromDip(3);
        tagView.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(5);
        tagContainer.addView(tagView, params);
    }
}
