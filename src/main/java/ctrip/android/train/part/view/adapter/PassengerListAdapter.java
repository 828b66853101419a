/*
 * Fills a list of passenger rows for a train booking screen. Each row shows the booking name,
 * either the document type and number or a child-ticket label, and a buy-status text whose color
 * depends on buyFlag. The divider is hidden on the last row. setPassengers swaps the data and
 * triggers a redraw, and getView reuses row views through a ViewHolder.
 */
package ctrip.android.train.part.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.view.model.TrainPassengerViewModel;

import java.util.ArrayList;

public class PassengerListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<TrainPassengerViewModel> passengers = new ArrayList<TrainPassengerViewModel>();

	public PassengerListAdapter(Context context, ArrayList<TrainPassengerViewModel> passengers) {
		this.context = context;
		// Keeps the caller's list itself, not a copy, so later changes to it show after the next
		// notify.
		this.passengers = passengers;
	}

	public void setPassengers(ArrayList<TrainPassengerViewModel> passengers) {
		this.passengers = passengers;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.passengers.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including any position on an empty list, yield null rather than
		// throwing.
		if (position < 0 || position >= this.passengers.size()) {
			return null;
		}
		return this.passengers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.train6_passengers_listitem, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			holder.typeText = (TextView) convertView.findViewById(R.id.item_type);
			holder.msgText = (TextView) convertView.findViewById(R.id.item_msg);
			holder.statusText = (TextView) convertView.findViewById(R.id.item_sts);
			holder.dividerView = convertView.findViewById(R.id.item_divider);
			convertView.setTag(holder);
		}else{
			// Recycled rows carry their holder in the tag, so each branch below sets visibility
			// explicitly to clear the previous row's state.
			holder = (ViewHolder)convertView.getTag();
		}
		
		TrainPassengerViewModel passenger = this.passengers.get(position);
		
		holder.nameText.setText(passenger.getBookName());
		StringBuffer infoStr = new StringBuffer();
		String typeString = passenger.passportType;
		if(passenger.passportType.equalsIgnoreCase("身份证")){
			// Example: passportType "身份证" with passportValue "X" shows "二代身份证 X".
			typeString = "二代身份证";
		}
		infoStr.append(typeString).append(" ").append(passenger.passportValue);
		holder.msgText.setText(infoStr.toString());
		// Child tickets replace the document line with the ticket type label.
		if(passenger.ticketType.equalsIgnoreCase("儿童票")){
			holder.msgText.setVisibility(View.GONE);
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(passenger.ticketType);
		}
		else{
			holder.typeText.setVisibility(View.GONE);
			holder.msgText.setVisibility(View.VISIBLE);
		}
		
		holder.statusText.setText(passenger.buyFlagDesc);
		
		if(passenger.buyFlag.equals("1")){
			holder.statusText.setTextColor(this.context.getResources().getColor(1359478809));
		}else{
			holder.statusText.setTextColor(this.context.getResources().getColor(1359478808));
		}
		
		// With 3 passengers only position 2 hides its divider; the else branch restores dividers
		// on recycled rows.
		if(position == this.passengers.size() - 1){
			holder.dividerView.setVisibility(View.GONE);
		}else{
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameText;
		TextView typeText;
		TextView statusText;
		TextView msgText;
		View dividerView;
	}

}
