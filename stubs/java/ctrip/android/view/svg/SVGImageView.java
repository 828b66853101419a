package ctrip.android.view.svg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the host app's SVG image view (no SVG renderer here): an ImageView that records the
 * SVG resource it was handed and draws nothing for it.
 */
public class SVGImageView extends ImageView {
    private int svgResId;

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The raw SVG resource to show. */
    public void setSvgSrc(int resId, Activity activity) {
        svgResId = resId;
    }

    /** The SVG resource last handed to setSvgSrc (0 for none). */
    public int getSvgSrc() {
        return svgResId;
    }
}
