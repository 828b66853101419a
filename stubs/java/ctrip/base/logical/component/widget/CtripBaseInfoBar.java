package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the host app's info bar row shared by CtripInfoBar and CtripCommonInfoBar: a label,
 * the value and an arrow. In a layout, android:text gives the label and android:hint the value's
 * hint.
 */
public abstract class CtripBaseInfoBar extends LinearLayout {
    protected final TextView labelText;
    protected final TextView valueText;
    private final TextView arrow;

    public CtripBaseInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelText = new TextView(context);
        valueText = new TextView(context);
        valueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        arrow = new TextView(context);
        arrow.setText(">");
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text, android.R.attr.hint});
        labelText.setText(a.getText(0));
        valueText.setHint(a.getText(1));
        a.recycle();
        addView(labelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabelText(CharSequence text) {
        labelText.setText(text);
    }

    public void setValueText(CharSequence text) {
        valueText.setText(text);
    }

    /** The label's width in pixels. */
    public void setLabelWidth(int width) {
        labelText.getLayoutParams().width = width;
        labelText.requestLayout();
    }

    /** Shows or hides the arrow at the end of the row. */
    public void setHasArrow(boolean hasArrow) {
        arrow.setVisibility(hasArrow ? VISIBLE : GONE);
    }
}
