package ctrip.android.train.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the train icons written as characters of an icon font. The font itself is not
 * shipped here, so the characters show in the default typeface.
 */
public class TrainIconFont extends TextView {

    public TrainIconFont(Context context) {
        super(context);
    }

    public TrainIconFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainIconFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
