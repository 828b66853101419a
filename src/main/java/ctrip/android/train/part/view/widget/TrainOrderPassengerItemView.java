/*
 * Shows one passenger's ticket in an order: ticket type, name, seat, ID number, ticket number,
 * status, and optional refund and resign buttons. The constructor inflates the layout and caches
 * its children through initViews. bindData fills the texts and decides which buttons to show from
 * the ticket model. Both buttons share one listener and carry the model as their tag, so the
 * listener can tell which ticket was tapped. The protected fields and the protected initViews let
 * a subclass reach and restyle the divider, the ID text and the status text.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class TrainOrderPassengerItemView extends LinearLayout{
	private TextView ticketTypeText;
	protected View divider;
	private TextView passengerNameText;
	private TextView seatNoText;
	protected TextView idNumberText;
	private TextView ticketNoText;
	protected TextView statusText;
	private LinearLayout seatTagContainer;
	private OnClickListener clickListener;
	private TextView refundButton ;
	private TextView resignButton;
	private TextView packageTagText;
	public TrainOrderPassengerItemView(Context context) {
        this(context, null);
    }
	
	public TrainOrderPassengerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	/**
	 * initViews runs inside this constructor. A subclass that overrides it runs before its own
	 * field initialisers, so the override must not depend on them.
	 */
	public TrainOrderPassengerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(1359151164, this, true);
        initViews();
	}
	
	protected void initViews(){
		ticketTypeText = (TextView)this.findViewById(R.id.train_order_passeger_ticket_type);
		passengerNameText = (TextView)this.findViewById(R.id.train_order_passeger_name);
		seatNoText = (TextView)this.findViewById(R.id.train_order_passeger_seatno);
		idNumberText = (TextView)this.findViewById(R.id.train_order_passeger_id_no);
		ticketNoText = (TextView)this.findViewById(R.id.train_order_passeger_ticket_no);
		statusText = (TextView)this.findViewById(R.id.train_order_passeger_status);
		seatTagContainer = (LinearLayout)this.findViewById(R.id.train_order_passenger_seat_tag_layout);
		refundButton = (TextView)this.findViewById(R.id.ticket_refund_btn);
		resignButton = (TextView)this.findViewById(R.id.ticket_signback_btn);
		divider = findViewById(R.id.item_divider);
		packageTagText = (TextView)findViewById(R.id.train_order_passeger_package_tag);
	}
	
	/**
	 * A null Boolean throws when it is unboxed by the ! check.
	 */
	public void setDivider(Boolean show){
		if(!show){
			divider.setVisibility(GONE);
		}else{
			divider.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * ticketInfoModel and seatNo must be non-null. A button is shown only when the model allows
	 * its action, and a hidden button keeps whatever listener it had before.
	 */
	public void bindData(final String passengerName, final String seatNo,final String idNumber, final String ticketNo, String ticketType, Train6TicketInfoModel ticketInfoModel,OnClickListener listener){
		passengerNameText.setText(passengerName);
		seatNoText.setText(seatNo);
		idNumberText.setText(idNumber);
		ticketNoText.setText(ticketNo);
		ticketTypeText.setText(ticketType);
		// Adult tickets ("成人票") are treated as the default and get no type label. The comparison
		// ignores case.
		if(StringUtil.emptyOrNull(ticketType) || ticketType.equalsIgnoreCase("成人票")){
			ticketTypeText.setVisibility(GONE);
		}
		statusText.setText(ticketInfoModel.status);
		clickListener = listener;
		if(ticketInfoModel.canRefund()){
			refundButton.setVisibility(VISIBLE);
			// The tag carries the ticket model to the shared listener, which can read it back with
			// getTag on the clicked view.
			refundButton.setTag(ticketInfoModel);
			refundButton.setOnClickListener(clickListener);
		}else{
			refundButton.setVisibility(GONE);
		}
		if(ticketInfoModel.canResign()){
			resignButton.setVisibility(VISIBLE);
			resignButton.setTag(ticketInfoModel);
			resignButton.setOnClickListener(clickListener);
		}else
			resignButton.setVisibility(GONE);
		// Any A or F anywhere in the seat string counts as a window seat, so a seat number such as
		// "12F" adds the tag.
		if(seatNo.contains("A") || seatNo.contains("F")){
			addWindowTag(ticketInfoModel);
		}
	}
	
	/**
	 * Converts the padding and left margin from dp to pixels, then appends a 10sp centred chip
	 * reading "靠窗" (by the window) to the seat tag row.
	 */
	private void addWindowTag(Train6TicketInfoModel ticketInfoModel) {
		int hPadding = DeviceInfoUtil.getPixelFromDip(2);
		int vPadding = DeviceInfoUtil.getPixelFromDip(1);
		int space = DeviceInfoUtil.getPixelFromDip(5);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(space, 0, 0, 0);
        TextView ticketTagTextView = new TextView(getContext());
		ticketTagTextView.setBackgroundResource(1359085651);
		ticketTagTextView.setTextColor(getResources().getColor(1359478809));
		ticketTagTextView.setLayoutParams(params);
		ticketTagTextView.setIncludeFontPadding(false);
		ticketTagTextView.setGravity(Gravity.CENTER);
		ticketTagTextView.setPadding(hPadding, vPadding, hPadding, vPadding);
		ticketTagTextView.setTextSize(10f);
		ticketTagTextView.setText("靠窗");
		seatTagContainer.addView(ticketTagTextView);
	}

	/**
	 * A null or empty tag leaves the current text in place, so it does not clear an earlier tag.
	 */
	public void setPackageTag(String packageTag){
		if(!StringUtil.emptyOrNull(packageTag)){
			packageTagText.setText(packageTag);
		}
	}
	
	/**
	 * bindData never restores the status visibility, so a row hidden here stays hidden.
	 */
	public void hideStatus(){
		statusText.setVisibility(GONE);
	}
}
