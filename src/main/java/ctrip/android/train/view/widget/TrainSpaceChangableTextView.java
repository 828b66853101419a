package ctrip.android.train.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose space between characters can be set in pixels.
 */
public class TrainSpaceChangableTextView extends TextView {

    public TrainSpaceChangableTextView(Context context) {
        super(context);
    }

    public TrainSpaceChangableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainSpaceChangableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Puts spacing pixels between characters (letter spacing is kept in ems of the text size).
     */
    public void setSpacing(float spacing) {
        setLetterSpacing(spacing / getTextSize());
    }
}
