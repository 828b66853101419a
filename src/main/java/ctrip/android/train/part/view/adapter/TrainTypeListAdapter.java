/*
 * Lists train-type titles with a checkbox each, taking the titles from a map keyed by index
 * strings and the checkbox states from a public static map. The constructor builds both, and
 * getView only reads them. Ticks therefore change on screen when other code updates checkedStates
 * and refreshes the list.
 */
package ctrip.android.train.part.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.part.view.fragment.TrainRobTicketTrainTypeListViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本类描述：抢票车次类型选择列表Adapter
 */
public class TrainTypeListAdapter extends BaseAdapter {

  /**
   * Static, so each new adapter replaces this map and resets every entry to false for all readers.
   */
  public static Map<Integer, Boolean> checkedStates;
  private LayoutInflater inflater;
  private List<Map<String, String>> items;

  public TrainTypeListAdapter(TrainRobTicketTrainTypeListViewFragment fragment,
                              Map<String, String> titles) {
    inflater = LayoutInflater.from(fragment.getActivity());
    loadItems(titles);
  }

  private void loadItems(Map<String, String> titles) {
    items = new ArrayList<Map<String, String>>();
    // Titles are read by the keys "0" to size-1, so every such key must be present; three titles,
    // for example, need "0", "1" and "2".
    for (int i = 0; i < titles.size(); i++) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("title", titles.get("" + i));
      items.add(map);
    }
    checkedStates = new HashMap<Integer, Boolean>();
    for (int i = 0; i < items.size(); i++) {
      checkedStates.put(i, false);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    TrainTypeViewHolder viewHolder = null;
    if (view == null) {
      viewHolder = new TrainTypeViewHolder();
      view = inflater.inflate(R.layout.train_fragment_train_rob_ticket_choose_train_type_listview, null);
      viewHolder.titleView = (TextView) view.findViewById(R.id.train_train_type_textview);
      viewHolder.checkBox = (ImageView) view.findViewById(R.id.train_checkbox);
      view.setTag(viewHolder);
    } else {
      viewHolder = (TrainTypeViewHolder) view.getTag();
    }

    viewHolder.titleView.setText(items.get(position).get("title").toString());
    // Unboxing needs an entry for each position, which loadItems puts in.
    viewHolder.checkBox.setSelected(checkedStates.get(position));
    return view;
  }

}
