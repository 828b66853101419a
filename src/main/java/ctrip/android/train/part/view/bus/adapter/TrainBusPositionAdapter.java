package ctrip.android.train.part.view.bus.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.part.view.bus.model.TrainBusPositionModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the place search: each place's name, with the searched keyword in blue, and its
 * address below.
 */
public class TrainBusPositionAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<TrainBusPositionModel> data = new ArrayList<TrainBusPositionModel>();
    private String keyword = "";

    public TrainBusPositionAdapter(List<TrainBusPositionModel> models, Activity activity) {
        this.activity = activity;
        if (models != null) {
            data.addAll(models);
        }
    }

    /** The searched text, marked in the names. */
    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    /** Shows these places instead of the current ones. */
    public void setData(List<TrainBusPositionModel> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = DeviceInfoUtil.getPixelFromDip(12);
            row.setPadding(padding, padding, padding, padding);
            TextView nameView = new TextView(activity);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nameView.setTextColor(Color.parseColor("#333333"));
            row.addView(nameView);
            TextView tipsView = new TextView(activity);
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tipsView.setTextColor(Color.parseColor("#999999"));
            row.addView(tipsView);
        }
        TrainBusPositionModel model = data.get(position);
        ((TextView) row.getChildAt(0)).setText(markKeyword(model.getName()));
        TextView tipsView = (TextView) row.getChildAt(1);
        tipsView.setText(model.getTips());
        tipsView.setVisibility(StringUtil.emptyOrNull(model.getTips()) ? View.GONE : View.VISIBLE);
        return row;
    }

    /** The name with every occurrence of the keyword in blue. */
    private CharSequence markKeyword(String name) {
        if (name == null) {
            return "";
        }
        if (StringUtil.emptyOrNull(keyword)) {
            return name;
        }
        SpannableString marked = new SpannableString(name);
        int start = name.indexOf(keyword);
        while (start >= 0) {
            marked.setSpan(new ForegroundColorSpan(Color.parseColor("#0086F6")), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = name.indexOf(keyword, start + keyword.length());
        }
        return marked;
    }
}
