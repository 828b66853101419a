/*
 * Shows one ticket order as a card: a top row with the pickup number, entrance number and ticket
 * tags, the train info, one row per passenger, and a resign flag. bindOrder stores the model and
 * the resign flag, then refreshViews rebuilds every part from them. Every tap on the card is
 * forwarded to the single TicketActionListener together with the stored orderModel. Because the
 * model is read when a tap happens, each callback sees the order bound most recently.
 * setmRootFragment must be called before bindOrder, because each refresh passes the fragment on to
 * the new passenger rows.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainOrderTicketInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketTagInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.callback.TicketActionListener;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class TrainSimpleOrderItemView extends LinearLayout{

	private LinearLayout tagContainer;
	private ImageView resignFlag;
	private TextView ticketEntranceText;
	private TextView electronicNumberText;
	private LinearLayout topInfoLayout;
	private LinearLayout passengerContainer;
	private TrainOrderTicketInfoModel orderModel;
	private TrainCommonInfoView trainInfoView;
	private boolean isResign;
	private TicketActionListener actionListener;
	private Fragment rootFragment;

	/**
	 * Only passenger rows created after this call receive the fragment.
	 */
	public void setmRootFragment(Fragment rootFragment) {
		this.rootFragment = rootFragment;
	}

	public TrainSimpleOrderItemView(Context context) {
        this(context, null);
    }
	
	public TrainSimpleOrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	public TrainSimpleOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.train_order_simple_item, this, true);
        initViews();
	}

	/**
	 * Replaces the bound order and rebuilds the whole card at once.
	 */
	public void bindOrder(final TrainOrderTicketInfoModel model, final boolean isResign){
		orderModel = model;
		this.isResign = isResign;
		refreshViews();
	}
	
	private void initViews(){
		topInfoLayout = (LinearLayout)findViewById(R.id.infos_top);
		electronicNumberText = (TextView)findViewById(R.id.electronic_number);
		ticketEntranceText = (TextView)findViewById(R.id.ticket_entrance_no);
		trainInfoView = (TrainCommonInfoView)findViewById(R.id.train_info_view);
		trainInfoView.setMainBackGround(1359085601);
		// A tap on the station info forwards the current order to onTicketRemoved, if a listener
		// is set.
		trainInfoView.setStationClick(new TrainCommonInfoView.StationClickListener() {
			@Override
			public void onStationInfoClick() {
				if(actionListener != null){
					actionListener.onTicketRemoved(orderModel);
				}
			}
		});
		resignFlag = (ImageView)findViewById(R.id.order_resign_flag);
		passengerContainer = (LinearLayout)findViewById(R.id.passager_container);
		tagContainer = (LinearLayout)findViewById(R.id.ticket_tag_container);
	}

	public void setActionListener(TicketActionListener listener){
		this.actionListener = listener;
	}
	
	/**
	 * Needs at least one passenger, because getEnterTranceNo reads the first one. For a null model
	 * or an empty passenger list, it only logs and leaves the old content on screen.
	 */
	private void refreshViews(){
		if(orderModel == null || orderModel.passengerInfoList == null || orderModel.passengerInfoList.size() == 0){
			LogUtil.e("the model for use cannot be null or have no passenger");
			return;
		}
		if (!StringUtil.emptyOrNull(orderModel.electronicNumber)) {
			electronicNumberText.setVisibility(View.VISIBLE);
			StringBuilder electronicBuilder = new StringBuilder();
			// Prefixes the number with "取票号:", the pickup number label. For example, "E123"
			// becomes "取票号:E123".
			electronicBuilder.append("取票号:").append(orderModel.electronicNumber);
			electronicNumberText.setText(electronicBuilder.toString());
		} else {
			electronicNumberText.setVisibility(View.GONE);
		}

		String ticketEntranceNo = getEnterTranceNo();

		if (StringUtil.emptyOrNull(ticketEntranceNo)) {
			ticketEntranceText.setVisibility(View.GONE);
		} else {
			ticketEntranceText.setVisibility(View.VISIBLE);
			ticketEntranceText.setText(ticketEntranceNo);
			// Logs the display event on every refresh that shows an entrance number.
			CtripActionLogUtil.logCode("c_enterno_show");
		}

		// The top block is hidden only when there is no pickup number, no entrance number and no
		// tags. ticketTagsList must be non-null here.
		if (StringUtil.emptyOrNull(orderModel.electronicNumber)
				&& StringUtil.emptyOrNull(getEnterTranceNo())
				&& orderModel.ticketTagsList.isEmpty()) {
			topInfoLayout.setVisibility(View.GONE);
		} else {
			topInfoLayout.setVisibility(View.VISIBLE);
		}

		trainInfoView.bindOrderTicketInfo(orderModel);
		ArrayList<TrainTicketPassengerInfoModel> passengerInfoModels = orderModel.passengerInfoList;
		int passengerNum = passengerInfoModels.size();
		// Clears the old passenger rows so a rebind does not duplicate them.
		passengerContainer.removeAllViews();
		if(passengerNum == 0){
			passengerContainer.setVisibility(View.GONE);
			return;
		}
		for(int i = 0; i < passengerNum; ++i){
			TrainTicketPassengerInfoModel passengerInfoModel = passengerInfoModels.get(i);
			SimplePassengerItemView passengerView = new SimplePassengerItemView(getContext());
			passengerView.setmRootFragment(rootFragment);
			// The return button is reported as onPassengerSelected and the change button as
			// onPassengerRemoved, each with the order and that passenger.
			passengerView.setTicketActionListener(new SimplePassengerItemView.TicketActionListener() {
				@Override
				public void onReturnClick(TrainTicketPassengerInfoModel passengerInfoModel) {
					if(actionListener != null){
						actionListener.onPassengerSelected(orderModel, passengerInfoModel);
					}
				}

				@Override
				public void onChangeClick(TrainTicketPassengerInfoModel passengerInfoModel) {
					if(actionListener != null){
						actionListener.onPassengerRemoved(orderModel, passengerInfoModel);
					}
				}
			});
			// Child tickets ("儿童票") get a hint saying whose ID to use to collect the ticket. Other
			// tickets get an empty hint. ticketTypeName must be non-null.
			if(passengerInfoModel.ticketTypeName.equalsIgnoreCase("儿童票")){
				passengerView.bindData(passengerInfoModel, true,getCertTicketHint(passengerInfoModel));
			}else{
				passengerView.bindData(passengerInfoModel, false,"");
			}
			// Every row except the last one shows a divider.
			if(i == passengerNum - 1){
				passengerView.setDivider(false);
			}else{
				passengerView.setDivider(true);
			}
			passengerContainer.addView(passengerView);
		}
		if(isResign){
			resignFlag.setVisibility(VISIBLE);
		}else{
			resignFlag.setVisibility(GONE);
		}

		// A fresh listener is set on each refresh, replacing the previous one.
		ticketEntranceText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (actionListener != null) {
					actionListener.onTicketSelected(orderModel);
				}
			}
		});

		// The tags are cleared before they are rebuilt, so a rebind does not pile up chips.
		tagContainer.removeAllViews();
		if(orderModel.ticketTagsList != null && orderModel.ticketTagsList.size() > 0){
			int hPadding = DeviceInfoUtil.getPixelFromDip(2);
			int vPadding = DeviceInfoUtil.getPixelFromDip(1);
			int space = DeviceInfoUtil.getPixelFromDip(5);
			// The colour and sizes are resolved once. The single params object is shared by every
			// chip.
			int color = getResources().getColor(1359478809);
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(space, 0, 0, 0);
			for(int index = 0; index < orderModel.ticketTagsList.size(); ++index){
				final TrainTicketTagInfoModel tagInfoModel = orderModel.ticketTagsList.get(index);
				TextView ticketTagTextView = new TextView(getContext());
				ticketTagTextView.setText(tagInfoModel.ticketTag);
				ticketTagTextView.setBackgroundResource(1359085651);
				ticketTagTextView.setTextColor(color);
				ticketTagTextView.setLayoutParams(params);
				ticketTagTextView.setGravity(Gravity.CENTER);
				ticketTagTextView.setPadding(hPadding, vPadding, hPadding, vPadding);
				ticketTagTextView.setTextSize(10f);
				tagContainer.addView(ticketTagTextView);

				// Each chip captures its own tag model, so a tap reports the tag that was tapped.
				ticketTagTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(actionListener != null){
							actionListener.onTagSelected(orderModel, tagInfoModel);
						}
					}
				});
			}

		}
	}

	/**
	 * Uses only the first passenger's entrance number, and returns "" when it is null or empty.
	 */
	private String getEnterTranceNo(){
		return  StringUtil.emptyOrNull(orderModel.passengerInfoList.get(0).ticketEntrance)
				?"":orderModel.passengerInfoList.get(0).ticketEntrance;
	}

	/**
	 * Scans every passenger for an adult ticket whose ID type and ID number match this child's,
	 * ignoring case. If several match, the last one wins. For example, a child sharing card X with
	 * adult "B" gets "使用B的证件取票", meaning collect the ticket with B's ID. With no match, the
	 * child's own name is used. The compared fields must be non-null.
	 */
	private String getCertTicketHint(TrainTicketPassengerInfoModel passengerInfoModel){
		String hint = "";
		ArrayList<TrainTicketPassengerInfoModel> passengerInfoListModels = orderModel.passengerInfoList;
		for(TrainTicketPassengerInfoModel infoModel : passengerInfoListModels){
			if(infoModel.ticketTypeName.equalsIgnoreCase("成人票") && infoModel.iDCardName.equalsIgnoreCase(passengerInfoModel.iDCardName)
					&& infoModel.iDCardNumber.equalsIgnoreCase(passengerInfoModel.iDCardNumber)){
				hint = ("使用"+infoModel.passengerName+"的证件取票");
			}
		}
		if(StringUtil.emptyOrNull(hint)){
			hint = ("使用"+passengerInfoModel.passengerName+"的证件取票");
		}
		return hint;
	}
}
