package ctrip.android.train.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;

/**
 * A list of choices at the bottom of the screen, over a dimmed page (shown on top of the screen
 * under the tag "TrainDropdownListFragment"). A tap on a choice tells the listener and closes the
 * list; a tap beside it closes it.
 */
public class TrainDropdownListFragment extends CtripBaseFragmentV2 {

    /** The tag the list is shown under. */
    static final String TAG = "TrainDropdownListFragment";

    private static final String KEY_ITEMS = "dropdown_items";
    private static final String KEY_SELECTED = "dropdown_selected";

    /** Told which choice was tapped: its position and the choice itself. */
    public interface OnDropdownItemClickListener {
        void onDropdownItemClick(int position, Object object);
    }

    private OnDropdownItemClickListener listener;

    /** A list of the items, the selected one marked. */
    public static TrainDropdownListFragment newInstance(String[] items, String selected) {
        TrainDropdownListFragment fragment = new TrainDropdownListFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArray(KEY_ITEMS, items);
        arguments.putString(KEY_SELECTED, selected);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        final String[] items = arguments == null || arguments.getStringArray(KEY_ITEMS) == null
                ? new String[0] : arguments.getStringArray(KEY_ITEMS);
        String selected = arguments == null ? null : arguments.getString(KEY_SELECTED);

        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.parseColor("#80000000"));
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissM();
            }
        });

        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView row = new TextView(getActivity());
            row.setText(items[i]);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            boolean isSelected = items[i] != null && items[i].equals(selected);
            row.setTextColor(isSelected ? Color.parseColor("#099fde") : Color.parseColor("#333333"));
            row.setSelected(isSelected);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnDropdownItemClickListener clickListener = listener;
                    dismissM();
                    if (clickListener != null) {
                        clickListener.onDropdownItemClick(position, items[position]);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            if (i < items.length - 1) {
                View divider = new View(getActivity());
                divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(scroll, params);
        return root;
    }

    /** Closes the list. */
    public void dismissM() {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
        }
    }
}
