/*
 * Shows or hides a view by moving its LinearLayout bottom margin from its current value to either
 * zero or minus the view's height. The direction is fixed when the object is built, so it must be
 * created after the view is laid out, and the view's params must be LinearLayout.LayoutParams.
 */
package ctrip.android.train.part.view.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Expands or collapses a view by animating its bottom margin.
 */
public class TrainViewExpandAnimation extends Animation {

    private LinearLayout.LayoutParams layoutParams = null;
    private View animatedView = null;
    private int startBottomMargin = 0, endBottomMargin = 0;

    public TrainViewExpandAnimation(View view) {
        initAnimation(view, 300);
    }

    public TrainViewExpandAnimation(View view, int intDuration) {
        initAnimation(view, intDuration);
    }

    private void initAnimation(View view, int intDuration) {
        this.setDuration(intDuration);
        animatedView = view;
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        startBottomMargin = layoutParams.bottomMargin;
        // For example, margin 0 and height 120 give an end of -120, a collapse; margin -120 gives
        // an end of 0, an expand. A view not yet measured has height 0, so nothing moves.
        endBottomMargin = startBottomMargin == 0 ? 0 - view.getHeight() : 0;
        // Made visible up front so an expanding view can be drawn while its margin grows.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // With start 0 and end -120, time 0.5 gives -60; the int cast truncates toward zero.
            layoutParams.bottomMargin = startBottomMargin + (int) ((endBottomMargin - startBottomMargin) * interpolatedTime);
            animatedView.requestLayout();
        } else {
            // The final frame sets the exact end value, and only a collapse ends with the view
            // GONE.
            layoutParams.bottomMargin = endBottomMargin;
            animatedView.requestLayout();
            if (endBottomMargin != 0) {
                animatedView.setVisibility(View.GONE);
            }
        }
    }
}
