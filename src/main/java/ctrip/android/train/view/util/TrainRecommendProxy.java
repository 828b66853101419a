package ctrip.android.train.view.util;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.train.view.model.TrainOrderRecommendViewModel;

/**
 * Builds the screen part that shows an order's recommendations (hotels, cars, ... offered after
 * booking).
 */
public class TrainRecommendProxy {

    /** A fragment listing the recommendation items of the model. */
    public static CtripBaseFragmentV2 getRecommendFragment(TrainOrderRecommendViewModel model) {
        RecommendListFragment fragment = new RecommendListFragment();
        if (model != null && model.recommendItemModels != null) {
            fragment.items.addAll(model.recommendItemModels);
        }
        return fragment;
    }

    /**
     * One card per recommendation item: the item's texts and numbers (its public fields), one per
     * line.
     */
    public static class RecommendListFragment extends CtripBaseFragmentV2 {
        final ArrayList<Object> items = new ArrayList<Object>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            for (Object item : items) {
                TextView card = new TextView(getActivity());
                card.setText(describe(item));
                card.setTextColor(Color.parseColor("#333333"));
                card.setBackgroundColor(Color.WHITE);
                card.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = padding / 2;
                list.addView(card, params);
            }
            return list;
        }

        private static String describe(Object item) {
            if (item == null) {
                return "";
            }
            if (item instanceof CharSequence || item instanceof Number) {
                return item.toString();
            }
            StringBuilder text = new StringBuilder();
            for (Field field : item.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value;
                try {
                    value = field.get(item);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value instanceof CharSequence && ((CharSequence) value).length() > 0 || value instanceof Number) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(value);
                }
            }
            return text.toString();
        }
    }
}
