package ctrip.android.view.svg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the host app's SVG image view (no SVG renderer here): an ImageView that draws nothing
 * for the SVG resource it is handed.
 */
public class SVGImageView extends ImageView {
    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The raw SVG resource to show: drawn as nothing. */
    public void setSvgSrc(int resId, Activity activity) {
    }
}
