package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the host app's text view: a plain TextView.
 */
public class CtripTextView extends TextView {
    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
