/*
 * Lets the user pick several train types from a list, where row 0 means "all". The check states
 * live in the static TrainTypeListAdapter.checkedStates map, which is shared with the adapter and
 * any other instance. initChecked fills that map in onCreateView, before the list is drawn. Row
 * clicks update the map and redraw the list. Confirm passes the checked labels to the
 * SelectCallback given by setListener, then removes the fragment, so setListener must be called
 * before confirm is pressed.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.adapter.TrainTypeListAdapter;
import ctrip.android.train.part.view.adapter.TrainTypeViewHolder;
import ctrip.android.train.part.view.callback.SelectCallback;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class TrainRobTicketTrainTypeListViewFragment extends CtripBaseFragmentV2
{
  private ListView trainTypeListView;
  private TrainTypeListAdapter adapter;
  private SelectCallback listener;
  /**
   * Keys are decimal index strings ("0", "1", …) that match list positions and are looked up as j
   * + "". Index 0 is the select-all entry.
   */
  private Map<String, String> trainTypeMap = new HashMap();
  /**
   * Either a comma-separated list of labels or one of the catch-all labels that initChecked
   * recognises.
   */
  private String checkedValue;
  /**
   * Used both as the screen title and as the text after "请" in the error dialog.
   */
  private String emptyHint = "";
  private TextView titleText;
  private FrameLayout closeLayout;

  /** For the system, when it makes the fragment again: an empty list with no listener. */
  public TrainRobTicketTrainTypeListViewFragment()
  {
    this(new HashMap<String, String>(), "", "");
  }

  public TrainRobTicketTrainTypeListViewFragment(Map<String, String> trainTypeMap, String checkedValue, String emptyHint)
  {
    // The map is stored as given, without a copy, so later changes by the caller show in the list.
    this.trainTypeMap = trainTypeMap;
    this.checkedValue = checkedValue;
    this.emptyHint = emptyHint;
  }

  public void dismissSelf()
  {
    CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.PageCode = "train_robticket_condition";
    View view = inflater.inflate(R.layout.train_fragment_train_rob_ticket_choose_train_type, null);

    this.titleText = ((TextView)view.findViewById(R.id.train_title_view));
    TextView confirmText = (TextView)view.findViewById(R.id.train_right_view);

    confirmText.setText("确定");

    this.closeLayout = ((FrameLayout)view.findViewById(R.id.train_left_view));

    this.closeLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView) {
        TrainRobTicketTrainTypeListViewFragment.this.dismissSelf();
      }
    });
    this.trainTypeListView = ((ListView)view.findViewById(R.id.train_rob_ticket_choose_train_type_lv));
    this.adapter = new TrainTypeListAdapter(this, this.trainTypeMap);

    this.trainTypeListView.setAdapter(this.adapter);

    this.trainTypeListView.setItemsCanFocus(false);

    // Checks are not read back from the ListView. The selected state of each row's checkbox and
    // checkedStates drive the display.
    this.trainTypeListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

    this.trainTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Position 0 is the "select all" entry; the others toggle a single type
        if (position != 0) {
          // Flips the row's checkbox and records the new state under its position.
          TrainTypeViewHolder holder = (TrainTypeViewHolder)itemView.getTag();
          holder.checkBox.setSelected(!holder.checkBox.isSelected());
          TrainTypeListAdapter.checkedStates.put(position, Boolean.valueOf(holder.checkBox.isSelected()));

          boolean allChecked = true;
          // Checks only indexes 1 to size−1. For example, with 4 entries and 1, 2 and 3 all
          // checked, index 0 becomes checked; unchecking any one of them clears index 0.
          for (int j = 1; j < TrainRobTicketTrainTypeListViewFragment.this.trainTypeMap.size(); j++) {
            if (!TrainTypeListAdapter.checkedStates.get(j).booleanValue()) {
              allChecked = false;
              break;
            }
          }
          if (allChecked)
            TrainTypeListAdapter.checkedStates.put(0, Boolean.valueOf(true));
          else
            TrainTypeListAdapter.checkedStates.put(0, Boolean.valueOf(false)); 
        }
        else {
          int j;
          // Clicking select-all sets every index, including itself, to the opposite of
          // select-all's current state.
          if (TrainTypeListAdapter.checkedStates.get(position).booleanValue())
            for (j = 0; j < TrainRobTicketTrainTypeListViewFragment.this.trainTypeMap.size(); j++) TrainTypeListAdapter.checkedStates.put(j, Boolean.valueOf(false));
          else {
            for (j = 0; j < TrainRobTicketTrainTypeListViewFragment.this.trainTypeMap.size(); j++) TrainTypeListAdapter.checkedStates.put(j, Boolean.valueOf(true));
          }
        }

        TrainRobTicketTrainTypeListViewFragment.this.refreshAdapter();
      }
    });
    confirmText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView) {
        if (TrainTypeListAdapter.checkedStates.size() != 0) {
          StringBuilder builder = new StringBuilder();
          // Each checked label is passed to onSelect on its own here, and the joined string is
          // passed again after the loop. The loop stops as soon as the text built so far contains
          // a catch-all label. For example, with index 0 checked and labelled "全部类型", the result
          // is just "全部类型".
          for (int i = 0; i < TrainTypeListAdapter.checkedStates.size(); i++) {
            if (TrainTypeListAdapter.checkedStates.get(i).booleanValue())
            {
              TrainRobTicketTrainTypeListViewFragment.this.listener.onSelect(TrainRobTicketTrainTypeListViewFragment.this.trainTypeMap.get(i + ""));

              builder.append(TrainRobTicketTrainTypeListViewFragment.this.trainTypeMap.get(i + "") + ",");
            }
            if ((builder.toString().contains("不限时段")) || (builder.toString().contains("不限类型")) || (builder.toString().contains("全部类型")))
            {
              break;
            }
          }
          String str = builder.toString();
          // When nothing is checked, an error dialog is shown and the fragment stays open.
          if (StringUtil.emptyOrNull(str))
          {
            TrainDialogUtil.showErrorDialog(TrainRobTicketTrainTypeListViewFragment.this, "请" + TrainRobTicketTrainTypeListViewFragment.this.emptyHint);

            return;
          }
          // The trailing comma from the last append is dropped, so "A,B," becomes "A,B".
          if (str.endsWith(","))
            str = str.substring(0, str.length() - 1);
          TrainRobTicketTrainTypeListViewFragment.this.listener.onSelect(str);
          TrainRobTicketTrainTypeListViewFragment.this.dismissSelf();
        }
        else {
          TrainDialogUtil.showErrorDialog(TrainRobTicketTrainTypeListViewFragment.this, "请" + TrainRobTicketTrainTypeListViewFragment.this.emptyHint);
        }
      }
    });

    // Marks the preset choices in the shared map before the list is first drawn.
    initChecked(this.checkedValue);

    return view;
  }

  public void setListener(SelectCallback listener) {
    this.listener = listener;
  }

  private void refreshAdapter() {
    this.adapter.notifyDataSetChanged();
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // The title is set here, after onCreateView has found titleText.
    this.titleText.setText(this.emptyHint);
  }

  public void initChecked(String checked)
  {
    // A catch-all value checks every index. Otherwise each comma-separated value checks the index
    // whose label equals it. Entries are only ever set to true here, so states already true in the
    // shared map stay true.
    if ((checked.equals("不限类型")) || (checked.equals("不限时段")) || (checked.equals("全部类型")) || (checked.equals("全部车次"))) {
      for (int j = 0; j < this.trainTypeMap.size(); j++) TrainTypeListAdapter.checkedStates.put(j, Boolean.valueOf(true));
    }
    else {
      String[] values = checked.split(",");
      for (int j = 0; j < this.trainTypeMap.size(); j++)
        for (int k = 0; k < values.length; k++)
          if (values[k].equals(this.trainTypeMap.get(j + "")))
            TrainTypeListAdapter.checkedStates.put(j, Boolean.valueOf(true));
    }
    refreshAdapter();
  }

  public String getTagName()
  {
    return "TrainRobTicketTrainTypeListViewFragment";
  }
}
