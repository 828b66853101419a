package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the host app's text view under its newer package name: the same view as
 * ctrip.base.logical.component.widget.CtripTextView.
 */
public class CtripTextView extends ctrip.base.logical.component.widget.CtripTextView {
    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
