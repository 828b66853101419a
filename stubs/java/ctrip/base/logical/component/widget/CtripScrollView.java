package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for the host app's scroll view: a plain ScrollView.
 */
public class CtripScrollView extends ScrollView {
    public CtripScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
