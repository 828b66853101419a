/*
 * Shows one train journey: departure and arrival stations, times, dates and the train number. Each
 * bind method copies fields from a different model into string fields, works out the dates, and
 * calls updateViews to write them all to the text views at once. The two strategy icons look up
 * the tapped station's code and open a page for it. Taps on the station-info text go to the
 * StationClickListener set by the host.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderTicketInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class TrainCommonInfoView extends LinearLayout {
	
	CtripTextView fromStationView,fromTimeView,fromDateView,trainNameView,toStationView,toTimeView,toDateView;
	SVGImageView departStrategyIcon,arriveStrategyIcon;
	TextView stationInfoView;
	
	private View rootView = null;
	
	/**
	 * Filled by the bind methods and read by updateViews. The station names are also read by
	 * strategyClickListener, so the icons act on the last bound journey.
	 */
	String fromStation = "";
	String fromTime = "";
	String fromDate = "";
	String toStation = "";
	String toTime = "";
	String toDate = "";
	String trainNumber = "";
	
	private StationClickListener stationClickListener;
	public interface StationClickListener{
		void onStationInfoClick();
	}
	
	/**
	 * Both icons share this listener and are told apart by their tag. Any tag other than "from"
	 * uses the arrival station. A null tag becomes "null", which is not empty.
	 */
	private OnClickListener strategyClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (getContext()==null) {
				return;
			}
			
			String tagStr = String.valueOf(v.getTag());
			if (StringUtil.emptyOrNull(tagStr)) {
				return;
			}
			CtripActionLogUtil.logCode("c_station_strategy");
			String telCode = "";
			if (tagStr.equalsIgnoreCase("from")) {
				telCode = TrainDBUtil.getTrainTeleCodeByName(fromStation) ;
			}else {
				telCode = TrainDBUtil.getTrainTeleCodeByName(toStation) ;
			}
			// The name is turned into a station code through TrainDBUtil; if no code is found,
			// nothing opens.
			if (!StringUtil.emptyOrNull(telCode)) {
				String targetUrl = "http://m.travel.example/webapp/you/train/detail-{TrainId}.html";
				// The station code fills the {TrainId} placeholder in the page address.
				targetUrl = targetUrl.replace("{TrainId}", telCode);
				PubFun.jumpByUrl(targetUrl);
			}
		}
	};

	public TextView getStationInfoView() {
		return stationInfoView;
	}
	public TrainCommonInfoView(Context context) {
		this(context, null);
	}
	
	public TrainCommonInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();	
	}
	public TrainCommonInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		
		if (this.getContext()==null) {
			return;
		}
		
		// Inflated without a parent, so the layout's own root parameters are dropped; they are set
		// explicitly below.
		rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.train_info_view,null);
		fromStationView = (CtripTextView) rootView.findViewById(R.id.train_info_from_station);
		fromTimeView = (CtripTextView) rootView.findViewById(R.id.train_info_from_time);
		fromDateView = (CtripTextView) rootView.findViewById(R.id.train_info_from_date);
		trainNameView = (CtripTextView) rootView.findViewById(R.id.train_info_name);
		toStationView = (CtripTextView) rootView.findViewById(R.id.train_info_to_station);
		toTimeView = (CtripTextView) rootView.findViewById(R.id.train_info_to_time);
		toDateView = (CtripTextView) rootView.findViewById(R.id.train_info_to_date);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		departStrategyIcon = (SVGImageView) rootView.findViewById(R.id.train_info_station_strategy_depart);
		// These tags are what strategyClickListener reads to pick the station.
		departStrategyIcon.setTag("from");
		arriveStrategyIcon = (SVGImageView) rootView.findViewById(R.id.train_info_station_strategy_arrive);
		arriveStrategyIcon.setTag("to");
		departStrategyIcon.setOnClickListener(strategyClickListener);
		arriveStrategyIcon.setOnClickListener(strategyClickListener);
		
		stationInfoView = (TextView) rootView.findViewById(R.id.station_info);
		stationInfoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_waystation");
				if (stationClickListener!=null) {
					stationClickListener.onStationInfoClick();
				}
			}
		});
		
		this.addView(rootView);
	}
	
	
	public void setMainBackGround(final int backgroundId){
		if (rootView==null) {
			return;
		}
		// Does nothing if initViews returned early and rootView stayed null.
		rootView.setBackgroundResource(backgroundId);
	}
	
	public void setStationClick(StationClickListener stationClickListener) {
		this.stationClickListener = stationClickListener;
	}
	
	public void setStationClickable(boolean clickable){
		// Only toggles clickability; the listener attached in initViews stays in place.
		stationInfoView.setClickable(clickable);
	}
	
	private void updateViews(){
		// The departure name goes through PubFun.addNameOfStation only when shorter than 5
		// characters; the arrival name always does. A null departure name throws here.
		fromStationView.setText(fromStation.length() >=5?fromStation:PubFun.addNameOfStation(fromStation));
		toStationView.setText(PubFun.addNameOfStation(toStation));
		fromTimeView.setText(fromTime);
		toTimeView.setText(toTime);
		fromDateView.setText(fromDate);
		toDateView.setText(toDate);
		trainNameView.setText(trainNumber);
	}
	
	/**
	 * Returns with the view unchanged when model is null or sourceDateTime is empty.
	 * sourceDateTime gives the departure date.
	 */
	public void bindBookingInfo(final TrainBookingInfoV2Model model,String sourceDateTime) {
		if(model==null||StringUtil.emptyOrNull(sourceDateTime)) {
			LogUtil.e("the model for initData is null");
			return;
		}
		
		fromStation = model.departStation;
		toStation = model.arriveStation;
		fromTime = model.departTime;
		toTime = model.arriveTime;
		trainNumber = model.trainNumber;
		
		Calendar mCalendar = DateUtil.getCalendarByDateStr(sourceDateTime);
		// A null parse result falls back to the current date.
		mCalendar = mCalendar==null?DateUtil.getCurrentCalendar():mCalendar;
		// Pattern 7 of DateUtil is used for both dates, then passed through
		// Train6Util.getCalendarAndWeekStr for display.
		String mDate = DateUtil.getCalendarStrBySimpleDateFormat(mCalendar, 7);
		fromDate = Train6Util.getCalendarAndWeekStr(mDate);
		//到达时间
		if (model.takeDays>0) {
			Calendar toDateTime = DateUtil.calculateCalendar(mCalendar, Calendar.DATE, model.takeDays);
			this.toDate = Train6Util.getCalendarAndWeekStr(DateUtil.getCalendarStrBySimpleDateFormat(toDateTime, 7));
		}else {			
			this.toDate = Train6Util.getCalendarAndWeekStr(mDate);
		}
		updateViews();
	}
	
	/**
	 * The booking page's train (of the other version's name); binds like bindBookingInfo.
	 */
	public void bindTrainInfoV2(final TrainBookingInfoV2Model model, String sourceDateTime) {
		// Delegates unchanged to bindBookingInfo.
		bindBookingInfo(model, sourceDateTime);
	}

	/**
	 * Uses the model's own departure and arrival dates with no calculation. It also shows both
	 * strategy icons, which bindBookingInfo and bindTrainInfo leave as they are.
	 */
	public void bindOrderTicketInfo(final TrainOrderTicketInfoModel model) {
		if(model==null) {
			LogUtil.e("the model for initData is null");
			return;
		}
		
		departStrategyIcon.setVisibility(View.VISIBLE);
		arriveStrategyIcon.setVisibility(View.VISIBLE);
		
		fromStation = model.departStation;
		toStation = model.arriveStation;
		fromTime = model.departTime;
		toTime = model.arriveTime;
		trainNumber = model.trainNumber;
		
		fromDate  = Train6Util.getCalendarAndWeekStr(model.departDate);
		toDate  = Train6Util.getCalendarAndWeekStr(model.arriveDate);
		updateViews();
	}
	
	
	public void bindTrainInfo(final TrainInfoModel trainModel,String sourceDateTime) {
		if(trainModel==null||StringUtil.emptyOrNull(sourceDateTime)) {
			LogUtil.e("the model for initData is null");
			return;
		}
		
		fromStation = trainModel.departStation;
		toStation = trainModel.arriveStation;
		fromTime = trainModel.departTime;
		toTime = trainModel.arriveTime;
		trainNumber = trainModel.trainNumber;
		
		Calendar mCalendar = null;
		// Unlike bindBookingInfo, a NumberFormatException from parsing falls back to
		// Calendar.getInstance().
		try {
			mCalendar = DateUtil.getCalendarByDateStr(sourceDateTime);
		} catch (NumberFormatException e) {
			LogUtil.e("X initData NumberFormatException ");
			mCalendar = Calendar.getInstance();
		}
		if (mCalendar==null) {
			mCalendar = DateUtil.getCurrentCalendar();
		}
		String mDate = DateUtil.getCalendarStrBySimpleDateFormat(mCalendar,7);
		fromDate = Train6Util.getCalendarAndWeekStr(mDate);
		
		//到达时间
		if (trainModel.takeDays>0) {
			Calendar toDateTime = DateUtil.calculateCalendar(mCalendar, Calendar.DATE, trainModel.takeDays);
			this.toDate = Train6Util.getCalendarAndWeekStr(DateUtil.getCalendarStrBySimpleDateFormat(toDateTime, 7));
		}else {			
			this.toDate = Train6Util.getCalendarAndWeekStr(mDate);
		}
		
		updateViews();
	}
	
	public void bindTrain6Order(final Train6OrderModel order) {
		if(order==null) {
			LogUtil.e("the model for initData is null");
			return;
		}
		
		departStrategyIcon.setVisibility(View.VISIBLE);
		arriveStrategyIcon.setVisibility(View.VISIBLE);
		
		// Only the first ticket is shown; an order with no tickets throws here.
		fromStation = order.ticketInfos.get(0).fromStation;
		toStation = order.ticketInfos.get(0).toStation;
		fromTime = order.ticketInfos.get(0).fromTime;
		toTime = order.ticketInfos.get(0).toTime;
		trainNumber = order.ticketInfos.get(0).trainNo;
		
		fromDate  = Train6Util.getCalendarAndWeekStr(order.ticketInfos.get(0).fromDate);
		// The order number becomes the tag of the view returned by getStationInfoView, so callers
		// can read it from there.
		stationInfoView.setTag(order.ticketInfos.get(0).longOrderNo12306);
		// No arrival date is shown for these orders, so any earlier one is cleared.
		toDate = "";
		updateViews();
	}
	
}
