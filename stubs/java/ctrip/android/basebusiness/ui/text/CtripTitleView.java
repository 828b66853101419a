package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the host app's title bar under its newer package name: the same view as
 * ctrip.base.logical.component.widget.CtripTitleView.
 */
public class CtripTitleView extends ctrip.base.logical.component.widget.CtripTitleView {
    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
