package ctrip.android.train.utils;

import android.content.Context;

/**
 * Screen unit helpers.
 */
public class AppUtil {

    /** dp as pixels on the screen of the context (rounded). */
    public static int dip2px(Context context, double dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }
}
