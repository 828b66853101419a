/*
 * List view that measures itself against an almost unbounded height limit rather than its
 * parent's, so it can be as tall as its content asks.
 */
package ctrip.android.train.part.view.commonview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import ctrip.base.logical.component.widget.CtripBaseCommonListView;

public class TrainCanNotSlideListView extends CtripBaseCommonListView {
    public TrainCanNotSlideListView(Context context) {
        super(context);
    }

    public TrainCanNotSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainCanNotSlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TrainCanNotSlideListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 bits a MeasureSpec keeps
        // for size, because its top two bits hold the mode; the width spec passes through
        // unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
