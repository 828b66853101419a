package ctrip.android.train.view.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class TrainImageUtil {

    /** The bitmap scaled to width x height pixels (null stays null). */
    public static Bitmap zoomBitmap(Bitmap bitmap, float width, float height) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(width));
        int h = Math.max(1, Math.round(height));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
