package ctrip.android.train.view.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View helpers of the module's screens: backgrounds, texts, images and the captcha view's size
 * (the image helpers come from ctrip.android.train.utils.TrainViewUtils).
 */
public class TrainViewUtils extends ctrip.android.train.utils.TrainViewUtils {

    /** Height above the captcha image that the captcha view keeps, in image pixels. */
    private static final int CAPTCHA_TOP_SPACE = 30;

    /** Sets the drawable as the view's background. */
    public static void setViewBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** Sets the drawable resource as the view's background. */
    public static void setViewBackground(Context context, View view, int drawableResId) {
        if (view == null || context == null) {
            return;
        }
        view.setBackground(context.getResources().getDrawable(drawableResId));
    }

    /** Shows the text in the view, or hides the view when the text is empty. */
    public static void fillTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The size of the captcha view for an image of width x height: the image is scaled to the
     * screen's width, with the refresh row above it.
     */
    public static LinearLayout.LayoutParams getRefreshCodeParams(Activity activity, int width, int height) {
        int screenWidth = getDisplayWidth(activity);
        float scale = width > 0 ? (float) screenWidth / width : 1f;
        return new LinearLayout.LayoutParams(screenWidth, (int) ((height + CAPTCHA_TOP_SPACE) * scale));
    }
}
