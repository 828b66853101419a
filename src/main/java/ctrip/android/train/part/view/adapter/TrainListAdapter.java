/*
 * Adapts a list of Train6TrainModel trains into rows showing departure and arrival times, the from
 * and to stations, the travel duration, the train number and a selection icon. getView inflates or
 * recycles a row through a ViewHolder and hands it to bindView, which reads only from the trains
 * list, while getCount and getItem read trainInfos when showTrainInfos is true. Selection comes
 * from the selectable flag and the selectedCodes list. updateStationMarkers picks the start and
 * end marker images from each train's station tags and highlight flag.
 */
package ctrip.android.train.part.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 列车list适配器
 *
 */
public class TrainListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Train6TrainModel> trains = new ArrayList<Train6TrainModel>();
	private ArrayList<TrainInfoModel> trainInfos = new ArrayList<TrainInfoModel>();
	private LayoutInflater inflater;
	/**
	 * Train codes compared against getStationTrainCode() when selection is turned off.
	 */
	private ArrayList<String> selectedCodes = new ArrayList<String>();

	private boolean selectable = true;
	private String currencySymbol;
	/**
	 * Switches getCount and getItem to trainInfos; it starts false and the constructor sets it to
	 * false again.
	 */
	private boolean showTrainInfos = false; // 是否使用trainInfos作为数据源显示在页面上

	public TrainListAdapter(Context context, ArrayList<Train6TrainModel> trains) {
		this.trains = trains;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		currencySymbol = StringUtil.getFormatCurrency("RMB");
		showTrainInfos = false;
	}

	/**
	 * Only replaces the reference, so the caller must call notifyDataSetChanged for visible rows
	 * to refresh; the same holds for setSelectedCodes and setSelectable.
	 */
	public void setTrains(ArrayList<Train6TrainModel> trains) {
		this.trains = trains;
	}

	public void setSelectedCodes(ArrayList<String> selectedCodes) {
		this.selectedCodes = selectedCodes;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	@Override
	public int getCount() {
		return showTrainInfos ? this.trainInfos.size() : this.trains.size();
	}

	@Override
	public Object getItem(int position) {
		return showTrainInfos ? this.trainInfos.get(position) : this.trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.train_rob_ticket_train_list_single_item, null);
			holder = new ViewHolder();
			holder.startTimeText = (CtripTextView) convertView.findViewById(R.id.train_list_start_time);
			holder.arriveTimeText = (CtripTextView) convertView.findViewById(R.id.train_list_end_time);
			holder.stationText = (CtripTextView) convertView.findViewById(R.id.train_list_station_name);
			holder.startMarker = (ImageView) convertView.findViewById(R.id.tr_train_refine_start_marker);
			holder.endMarker = (ImageView) convertView.findViewById(R.id.tr_train_refine_end_marker);
			holder.trainMarker = (ImageView) convertView.findViewById(R.id.tr_train_refine_train_img);
			holder.durationText = (CtripTextView) convertView.findViewById(R.id.train_list_during_time);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.train_select_icon);
			holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.layout_train_list_select);
			holder.seatInfoText = (TextView) convertView.findViewById(R.id.train_list_seat_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		return this.bindView(convertView, holder, position);
	}

	public View bindView(View view, ViewHolder holder, int position) {
		// Positions past the end of trains return the view unchanged, so a recycled row keeps its
		// previous content.
		if (this.trains != null && this.trains.size() > position) {
			holder.selectLayout.setVisibility(View.VISIBLE);
			holder.selectIcon.setEnabled(true);
			Train6TrainModel train = this.trains.get(position);
			if (train != null) {
				// The icon is shown selected unless selection is off and the train code is absent
				// from selectedCodes: with selectable true every row is selected, and with it
				// false only rows whose code is listed are.
				if(!selectable && !this.selectedCodes.contains(train.getStationTrainCode()))
					holder.selectIcon.setSelected(false);
				else
					holder.selectIcon.setSelected(true);
				String fromTime = train.getStartTime();
				String toTime = train.getArriveTime();
				int addDays = train.getTakeDays();
				String addDaysStr = "";
				// A two-day trip gives the suffix "+2"; same-day trains get an empty suffix.
				if (addDays > 0) {
					addDaysStr = "+" + addDays;
				}
				String trainNumber = train.getStationTrainCode();
				holder.stationText.setText(PubFun.addNameOfStation(train.getFromStationName()) + "\n" + PubFun.addNameOfStation(train.getToStationName()));
				String takeTime = train.getLishiDesc();;
				// Shortens the duration text, e.g. "2小时30分" becomes "2时30分".
				holder.durationText.setText(takeTime.replace("小时", "时"));
				// Passes the start time with a trailing line break, the arrival time and the day
				// suffix to PubFun.getShortDateString; the arrival-time view is given the train
				// number instead.
				holder.startTimeText.setText(PubFun.getShortDateString(context,fromTime+"\n", toTime, addDaysStr, 1359544360,
						2131166046, 2131165776));
				holder.arriveTimeText.setText(PubFun.getShortDateString(context,"", trainNumber, 2131165762,
						1359544358));
				holder.stationText.setTextAppearance(context, 2131166164);
				holder.durationText.setTextAppearance(context, 2131166046);
				
				updateStationMarkers(train, holder);
			}

			// Stores the position as the row's view id, so code holding the view can read its
			// index back with getId().
			view.setId(position);
		}

		return view;
	}


	private void updateStationMarkers(Train6TrainModel train,ViewHolder holder){
		// Each marker picks an image by two tests: whether the station tag equals "start" (or
		// "end" below), ignoring case, and whether the train is highlighted. Both markers use the
		// same four images.
		if(train.getFromStationTarg().equalsIgnoreCase("start"))//出发站
		{
			if(!train.isHighLight()){
				holder.startMarker.setBackgroundResource(1359085670);
			}else{
				holder.startMarker.setBackgroundResource(1359085675);
			}
		}
		else{
			if(!train.isHighLight()){
				holder.startMarker.setBackgroundResource(1359085669);
			}else{
				holder.startMarker.setBackgroundResource(1359085674);
			}
		}
		
		if(train.getToStationTarg().equalsIgnoreCase("end"))//目的站
		{
			if(!train.isHighLight()){
				holder.endMarker.setBackgroundResource(1359085670);
			}else{
				holder.endMarker.setBackgroundResource(1359085675);
			}
		}else{
			if(!train.isHighLight()){
				holder.endMarker.setBackgroundResource(1359085669);
			}else{
				holder.endMarker.setBackgroundResource(1359085674);
			}
		}
		
	}
	
	
	class ViewHolder {
		CtripTextView startTimeText;
		CtripTextView arriveTimeText;
		CtripTextView stationText;
		CtripTextView durationText;
		TextView seatInfoText;
		ImageView startMarker;
		ImageView trainMarker;
		ImageView endMarker;
		ImageView selectIcon;
		RelativeLayout selectLayout;
	}
}
