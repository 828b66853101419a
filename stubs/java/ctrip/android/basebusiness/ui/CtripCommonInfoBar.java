package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the host app's info bar under its newer package name: the same view as
 * ctrip.base.logical.component.widget.CtripCommonInfoBar.
 */
public class CtripCommonInfoBar extends ctrip.base.logical.component.widget.CtripCommonInfoBar {
    public CtripCommonInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
