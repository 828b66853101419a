package ctrip.android.train.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Block of the order detail page listing the order's extra services (the cache bean's
 * expansionList), one row per entry, each shown by its text.
 */
public class TrainTransitionFloatLayer extends LinearLayout {

    public TrainTransitionFloatLayer(Activity activity, TrainOrderDetailCacheBean orderDetailCache) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DeviceInfoUtil.getPixelFromDip(12);
        if (orderDetailCache == null || orderDetailCache.expansionList == null) {
            return;
        }
        for (Object item : orderDetailCache.expansionList) {
            if (item == null) {
                continue;
            }
            if (getChildCount() > 0) {
                View divider = new View(activity);
                divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = new TextView(activity);
            row.setText(String.valueOf(item));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(Color.parseColor("#333333"));
            row.setPadding(padding, padding, padding, padding);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
