package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the host app's info bar: label, value and arrow (CtripBaseInfoBar).
 */
public class CtripInfoBar extends CtripBaseInfoBar {
    public CtripInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The TextView that shows the value. */
    public TextView getmValueText() {
        return valueText;
    }
}
