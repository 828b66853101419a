package ctrip.base.logical.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host app's drop-down list (shown in a dialog by the caller): a title above a
 * single-choice ListView of the given items; a tap reports the position and the item.
 */
public class CtripDropdownListView extends LinearLayout {
    public interface OnDropdownItemClickListener {
        void onDropdownItemClick(int position, Object data);
    }

    private final TextView titleText;
    private final ListView listView;
    private final Set<Integer> disabledPositions = new HashSet<Integer>();
    private List<Object> datas = new ArrayList<Object>();
    private ArrayAdapter<Object> adapter;
    private int selectedPosition = -1;
    private OnDropdownItemClickListener listener;

    public CtripDropdownListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, 24, 0, 24);
        titleText.setVisibility(GONE);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDropdownItemClick(position, datas.get(position));
                }
            }
        });
    }

    /** The title; an empty one hides it. */
    public void setTitleText(String text) {
        titleText.setText(text);
        titleText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** The items, each shown through its toString(). */
    public void setDatas(List<?> items) {
        datas = new ArrayList<Object>(items);
        adapter = new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_single_choice, datas) {
            @Override
            public boolean areAllItemsEnabled() {
                return disabledPositions.isEmpty();
            }

            @Override
            public boolean isEnabled(int position) {
                return !disabledPositions.contains(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setEnabled(isEnabled(position));
                return view;
            }
        };
        listView.setAdapter(adapter);
        checkSelected();
    }

    /** Marks the item at position as the current choice. */
    public void setSelected(int position) {
        selectedPosition = position;
        checkSelected();
    }

    /** The items at these positions are greyed out and take no taps. */
    public void setEnabledItemPos(int[] positions) {
        disabledPositions.clear();
        for (int position : positions) {
            disabledPositions.add(position);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        this.listener = listener;
    }

    private void checkSelected() {
        if (adapter != null && selectedPosition >= 0 && selectedPosition < datas.size()) {
            listView.setItemChecked(selectedPosition, true);
        }
    }
}
