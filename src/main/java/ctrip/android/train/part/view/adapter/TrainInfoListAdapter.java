/*
 * Binds a list of trains to rows that show times, stations, run time, optional seat availability
 * and station flags, and lets the user pick trains. In select mode a row click toggles its
 * checkbox and adds a clone of the train to a shared selected list, or removes it from that list,
 * with the list capped at eight. With the select layout hidden, a click instead reports the train
 * to a callback and dismisses the hosting list fragment. Rows are recycled through a holder kept
 * in the view tag.
 */
package ctrip.android.train.part.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.callback.SelectCallback;
import ctrip.android.train.part.view.fragment.TrainListFromServiceFragment;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.model.TrainInfoViewModel;
import ctrip.android.train.view.util.TrainInfoModelHelper;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class TrainInfoListAdapter extends BaseAdapter {

  /**
   * Backing rows. getCount calls size on this list, so it must be non-null while the adapter is
   * attached.
   */
  private ArrayList<TrainInfoViewModel> trainInfos = null;
  private LayoutInflater inflater;
  private Context context = null;
  /**
   * True turns each row into a single pick that goes to selectListener; false shows the checkbox
   * for multi-select.
   */
  private boolean hideSelectLayout = false;
  private boolean showSeatInfo = false;
  /**
   * Holds clones of the picked trains, at most eight. The setters store the caller's list itself,
   * so additions and removals here change that list.
   */
  private ArrayList<TrainInfoModel> selectedTrains = new ArrayList<>();
  /**
   * Called only when hideSelectLayout is true, so it must be set through setSelectionCallbacks
   * before rows are clicked in that mode.
   */
  private SelectCallback selectListener = null;
  private TrainListFromServiceFragment fragment = null;
  private String currency;

  public TrainInfoListAdapter(Context context, ArrayList<TrainInfoViewModel> trainInfos,boolean hideSelectLayout,boolean isShowSeatInfo) {
    this.trainInfos = trainInfos;
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.currency = StringUtil.getFormatCurrency("RMB");
    this.hideSelectLayout = hideSelectLayout;
    showSeatInfo = isShowSeatInfo;
  }

  /**
   * Only the reference is swapped; the list view shows the new data after notifyDataSetChanged is
   * called.
   */
  public void setTrainInfos(ArrayList<TrainInfoViewModel> trainInfos) {
    this.trainInfos = trainInfos;
  }

  public void setSelectedTrains(ArrayList<TrainInfoModel> selectTrains){
    selectedTrains = selectTrains;
  }

  public void setSelectionCallbacks(ArrayList<TrainInfoModel> selectTrains, SelectCallback select, TrainListFromServiceFragment trainListFromServiceFragment){
    selectedTrains = selectTrains;
    selectListener = select;
    fragment = trainListFromServiceFragment;
  }

  public int getCount() {
    return trainInfos.size();
  }

  public Object getItem(int position) {
    return trainInfos.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * Inflates a row and looks up its views only when no recycled view is offered; otherwise the
   * holder stored in the tag is reused.
   */
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder = null;
    if (view == null) {
      view = inflater.inflate(R.layout.train_rob_ticket_train_list_single_item, null);
      viewHolder = new ViewHolder();
      viewHolder.timeText = (CtripTextView) view.findViewById(R.id.item_train_time_start_time);
      viewHolder.trainNumberText = (CtripTextView) view.findViewById(R.id.item_train_time_fx_date);
      viewHolder.stationText = (CtripTextView) view.findViewById(R.id.item_train_time_from_station);
      viewHolder.startFlagImage = (ImageView) view.findViewById(R.id.item_train_time_flag_start_image);
      viewHolder.endFlagImage = (ImageView) view.findViewById(R.id.item_train_time_flag_end_image);
      viewHolder.invoiceImage = (ImageView) view.findViewById(R.id.item_train_time_fapiao_image);
      viewHolder.runTimeText = (CtripTextView) view.findViewById(R.id.item_train_time_total_date);
      viewHolder.selectCheckbox = (ImageView) view.findViewById(R.id.train_selected_checkbox);
      viewHolder.selectLayout = (RelativeLayout) view.findViewById(R.id.layout_train_list_select);
      viewHolder.seatInfoText = (TextView) view.findViewById(R.id.train_list_seat_info);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    return bindView(view, viewHolder, position);
  }

  public View bindView(View view, ViewHolder holder, final int position) {
    // An out-of-range position or a null list leaves the recycled row untouched, including any
    // click listener it already had.
    if (trainInfos != null && trainInfos.size() > position) {
      if(hideSelectLayout){
        holder.selectLayout.setVisibility(View.GONE);
      }else{
        holder.selectLayout.setVisibility(View.VISIBLE);
      }
      // The checkbox is cleared first so a recycled row never keeps a previous train's tick, even
      // when trainInfo is null.
      holder.selectCheckbox.setSelected(false);
      final TrainInfoViewModel trainInfo = trainInfos.get(position);
      if (null != trainInfo) {
        if (trainInfo.isSelected) {
          holder.selectCheckbox.setSelected(true);
        } else {
          holder.selectCheckbox.setSelected(false);
        }
        int takeDays = trainInfo.takeDays;
        String strTime = "";
        // Days taken become a suffix on the arrival time: takeDays 1 gives "+1", and zero or less
        // gives no suffix.
        if (takeDays > 0) {
          strTime += "+" + takeDays;
        }
        String rightTopString = trainInfo.trainNumber;
        holder.stationText.setText(PubFun.addNameOfStation(trainInfo.departStation) + "\n" + PubFun.addNameOfStation(trainInfo.arriveStation));
        int runTime = trainInfo.runTime;
        // Run time is in minutes and zero parts are dropped: 135 gives 2时15分, 60 gives 1时, and 0
        // gives an empty string.
        int hh = runTime / 60;
        int mm = runTime % 60;

        String strRunTime = (hh > 0 ? hh + "时" : "") + (mm > 0 ? mm + "分" : "");
        holder.runTimeText.setText(strRunTime);
        holder.timeText.setText(PubFun.getShortDateString(context,trainInfo.departTime + "\n",
        trainInfo.arriveTime, strTime, R.color.text_color_gray_theme_1,R.style.text_14_999999,R.style.text_12_666666));
        holder.trainNumberText.setText(PubFun.getShortDateString(context,"",rightTopString,
        R.color.text_color_orange_1,R.color.text_color_gray_theme_2));
        holder.stationText.setTextAppearance(context, R.style.text_16_333333);
        holder.runTimeText.setTextAppearance(context, R.style.text_14_999999);

        // When showSeatInfo is false, the seat text's visibility is left as the layout or an
        // earlier bind set it.
        if(showSeatInfo){
          ArrayList<TrainSeatInfoModel> seatList = trainInfo.seatList;
          String resultString = "";
          if (null != seatList && seatList.size()>0){

            for (TrainSeatInfoModel model : seatList){
              // A seat whose display text contains 起售 replaces everything built so far with that
              // text alone in red, and ends the loop.
              if(model.seatQtyShow.indexOf("起售") >= 0){
                resultString = "<font color=#ff4646>" + model.seatQtyShow + "</font>";
                break;
              }else if(model.seatName.equals("高级软卧") || model.seatName.equals("无座")){
                //这两种座位不显示余票
                continue;
              }

              // Counts under 11 are shown in red and higher counts in grey, so 5 gives a red 5张
              // and 20 stays grey. Each entry ends with six non-breaking spaces as a separator.
              if(model.seatInventory < 11){
                resultString += "<font color=#999999>" + model.seatName + "&nbsp;" + "</font>";
                resultString += "<font color=#ff4646>" + model.seatInventory + "张" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</font>";
              }else{
                resultString += "<font color=#999999>" + model.seatName + "&nbsp;" + model.seatInventory
                    + "张" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "</font>";
              }
            }
          }
          if(!StringUtil.emptyOrNull(resultString)){
            holder.seatInfoText.setVisibility(View.VISIBLE);
            holder.seatInfoText.setText(Html.fromHtml(resultString));
          }else{
            holder.seatInfoText.setVisibility(View.GONE);
          }
        }
        // The seat chosen by the helper decides whether the flag and invoice icons look bookable.
        TrainSeatInfoModel model = TrainInfoModelHelper.getShowSeatModel(trainInfo);
        updateStationIcons(trainInfo, holder, model);
      }
      view.setId(position);
      // A new listener is set on every bind, capturing this row's train and holder, so a recycled
      // view never acts on an earlier train.
      view.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (trainInfo == null) {
            return;
          }
          CtripActionLogUtil.logCode("c_item");
          if(hideSelectLayout){
            selectListener.onSelect(trainInfo);
            if(fragment != null && fragment instanceof TrainListFromServiceFragment){
              fragment.dismissSelf();
            }
            return;
          }
          if (trainInfo.isSelected){
            trainInfo.isSelected = false;
            holder.selectCheckbox.setSelected(false);
            removeSelectedTrain(trainInfo);
          }else{
            // The cap counts selectedTrains, not ticked rows. With eight entries, a ninth pick
            // shows a toast and leaves the row unticked.
            if(selectedTrains.size() >= 8){
              CommonUtil.showToast("最多选择8个备选车次");
              return;
            }
            trainInfo.isSelected = true;
            holder.selectCheckbox.setSelected(true);
            // A clone is stored, so the row model and the selected entry are separate objects;
            // removal therefore matches by train number and trainNo.
            selectedTrains.add(trainInfo.clone());
          }
        }
      });
    }

    return view;
  }

  private void removeSelectedTrain(TrainInfoViewModel trainInfo) {
    // Removes only the first entry whose trainNumber and trainNo both match. It returns at once,
    // so the for-each loop never advances after the list has changed, which would throw
    // ConcurrentModificationException.
    for (TrainInfoModel trainModel : selectedTrains){
      if(trainModel.trainNumber.equals(trainInfo.trainNumber) && trainModel.trainNo.equals(trainInfo.trainNo)){
        selectedTrains.remove(trainModel);
        return;
      }
    }
  }

  /**
   * Each flag picks a drawable from two facts: whether the train starts or ends at that station,
   * and whether the shown seat is bookable. The end flag reuses the start flag's drawables.
   */
  private void updateStationIcons(TrainInfoModel trainInfo, ViewHolder viewHolder, TrainSeatInfoModel model) {
    if (trainInfo.isStartStation) {
      if (!TrainInfoModelHelper.isBookable(model)) {
        viewHolder.startFlagImage.setBackgroundResource(R.drawable.train_flag_start_time_no_info);
      } else {
        viewHolder.startFlagImage.setBackgroundResource(R.drawable.train_flag_start_time);
      }
    } else {
      if (!TrainInfoModelHelper.isBookable(model)) {
        viewHolder.startFlagImage.setBackgroundResource(R.drawable.train_flag_start_grey);
      } else {
        viewHolder.startFlagImage.setBackgroundResource(R.drawable.train_flag_start);
      }
    }

    if (trainInfo.isEndStation) {
      if (!TrainInfoModelHelper.isBookable(model)) {
        viewHolder.endFlagImage.setBackgroundResource(R.drawable.train_flag_start_time_no_info);
      } else {
        viewHolder.endFlagImage.setBackgroundResource(R.drawable.train_flag_start_time);
      }
    } else {
      if (!TrainInfoModelHelper.isBookable(model)) {
        viewHolder.endFlagImage.setBackgroundResource(R.drawable.train_flag_start_grey);
      } else {
        viewHolder.endFlagImage.setBackgroundResource(R.drawable.train_flag_start);
      }
    }
    if (!TrainInfoModelHelper.isBookable(model)) {
        viewHolder.invoiceImage.setBackgroundResource(R.drawable.train_seat_fapiao_icon_no_info);
    } else {
        viewHolder.invoiceImage.setBackgroundResource(R.drawable.train_seat_fapiao_icon);
    }
  }

  /**
   * Caches one row's views so recycled rows skip findViewById.
   */
  class ViewHolder {
    ImageView selectCheckbox;
    RelativeLayout selectLayout;
    CtripTextView timeText;
    CtripTextView trainNumberText;
    CtripTextView stationText;
    CtripTextView runTimeText;
    TextView seatInfoText;
    ImageView startFlagImage;
    ImageView invoiceImage;
    ImageView endFlagImage;
  }
}
