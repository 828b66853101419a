package ctrip.base.logical.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;

/**
 * Stand-in for the host app's common info bar: label, value and arrow (CtripBaseInfoBar); the value
 * may be several lines.
 */
public class CtripCommonInfoBar extends CtripBaseInfoBar {
    public CtripCommonInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the values one per line. */
    public void setValueText(String[] lines) {
        setValueText(TextUtils.join("\n", lines));
    }

    /** The value as shown. */
    public String getmValueText() {
        return valueText.getText().toString();
    }

    /** Keeps the value on one line, cut with an ellipsis. */
    public void setValueSingleLine(boolean singleLine) {
        valueText.setSingleLine(singleLine);
        valueText.setEllipsize(singleLine ? TruncateAt.END : null);
    }

    public void setValueGravity(int gravity) {
        valueText.setGravity(gravity);
    }
}
