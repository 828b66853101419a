package ctrip.base.logical.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

/**
 * Stand-in for the host app's styled text helper.
 */
public class CtripSpannableUtil {
    private final Context context;

    public CtripSpannableUtil(Context context) {
        this.context = context;
    }

    /** first + second, each in its own text appearance style. */
    public SpannableString getSpannableString(String first, String second, int firstStyle, int secondStyle) {
        SpannableString text = new SpannableString(first + second);
        text.setSpan(new TextAppearanceSpan(context, firstStyle), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new TextAppearanceSpan(context, secondStyle), first.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
