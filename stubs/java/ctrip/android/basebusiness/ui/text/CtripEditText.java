package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the host app's edit field under its newer package name: the same view as
 * ctrip.base.logical.component.widget.CtripEditText.
 */
public class CtripEditText extends ctrip.base.logical.component.widget.CtripEditText {
    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
