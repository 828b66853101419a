/*
 * One row in a ticket-monitor list. It inflates its layout into itself, shows route and date
 * through plain setters, and renders a monitor task's state from a TrainTicketMonitorModel.
 * bindModel writes the hint line through setMonitorLog, restyles the action button, flag and
 * progress icon through setTaskStatus, then stores the model for getOrderModel. Each of the two
 * state methods tests the model's predicates in its own order and acts on the first match only.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

public class TrainMonitorItemView extends RelativeLayout {
	/**
	 * Held per row: getOrderModel returns the model bound last on this instance.
	 */
	private TrainTicketMonitorModel currentModel = new TrainTicketMonitorModel();
	private TextView departText;
	private TextView arriveText;
	private TextView timeText;
	private TextView actionText;
	private TextView hint1Text;
	private TextView hint2Text;
	private TextView numText;
	private ImageView goIcon;
	private ImageView actionProgressIcon;
	private ImageView flagView;
	private Context context;
	private LinearLayout ingHintLayout;
	private RelativeLayout actionLayout;

	public TrainMonitorItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Passing this as root attaches the layout to the row, so the lookups below search the
		// row's own subtree.
		View v = inflater.inflate(R.layout.train_item_ticket_monitor_layout,
				this);
		departText = (TextView) v
				.findViewById(R.id.train_monitor_item_depart);
		arriveText = (TextView) v.findViewById(R.id.train_monitor_item_arrive);
		timeText = (TextView) v.findViewById(R.id.train_monitor_item_time);
		actionText = (TextView) v
				.findViewById(R.id.train_monitor_item_action);
		hint1Text = (TextView) v.findViewById(R.id.train_monitor_item_hint1);
		hint2Text = (TextView) v.findViewById(R.id.train_monitor_item_hint2);
		numText = (TextView) v.findViewById(R.id.train_monitor_num);
		goIcon = (ImageView) v.findViewById(R.id.train_monitor_go_icon);
		actionProgressIcon = (ImageView) v
				.findViewById(R.id.train_monitor_item_action_progress);
		flagView = (ImageView) v.findViewById(R.id.train_minitor_flag);
		ingHintLayout = (LinearLayout) v.findViewById(R.id.train_monitor_ing_hint);
		actionLayout = (RelativeLayout) v.findViewById(R.id.train_monitor_item_action_layout);
	}

	public void setmMonitorDepartName(String departName) {
		departText.setText(departName);
	}

	public void setmMonitorArriveName(String arriveName) {
		arriveText.setText(arriveName);
	}

	public void setDepartDate(String departDate) {
		timeText.setText(DateUtil.CalendarStrBySimpleDateFormat(departDate, 11));
	}
	
	/**
	 * Exposes the action area so the owner can attach click handling for the state shown.
	 */
	public View getStstusClickView() {
		return actionLayout;
	}

	/**
	 * Calls setMonitorLog first, then restyles by the first matching state in the order
	 * monitoring, success, expiry, wait, auto order. A model matching none of them keeps the
	 * previous styling.
	 */
	public void setTaskStatus(TrainTicketMonitorModel model) {
		setMonitorLog(model);
		if (model.isMonitoring()) {
			// 监控中
			actionText.setText("暂停");
			actionText.setBackgroundDrawable(getResources().getDrawable(
					1359085844));
			flagView.setBackgroundColor(Color.parseColor("#ff9a16"));
			actionProgressIcon.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.train_chart_fill));
			// Only the monitoring state spins the progress icon. Every other branch clears the
			// animation.
			setAnimation(actionProgressIcon);//动画设置
		} else if (model.isMonitorSuccess()) {
			// 监控成功
			actionProgressIcon.clearAnimation();
			actionText.setText("预订");
			actionText.setBackgroundDrawable(getResources().getDrawable(
					1359085843));
			flagView.setBackgroundColor(Color.parseColor("#23c23f"));
			actionProgressIcon.setBackgroundDrawable(getResources().getDrawable(
					1359085845));
		} else if (model.isMonitorExpiry()) {
			// 监控过期
			actionProgressIcon.clearAnimation();
			actionText.setText("删除");
			actionText.setBackgroundDrawable(getResources().getDrawable(
					1359085842));
			flagView.setBackgroundColor(Color.parseColor("#4cbbea"));
			actionProgressIcon.setBackgroundColor(getResources().getColor(
					1359478798));
			// Only the expiry branch greys these texts and swaps the go icon. The other branches
			// here do not set these colors.
			departText.setTextColor(Color.parseColor("#999999"));
			arriveText.setTextColor(Color.parseColor("#999999"));
			hint1Text.setTextColor(Color.parseColor("#999999"));
			timeText.setTextColor(Color.parseColor("#999999"));
			goIcon.setImageDrawable(getResources().getDrawable(
					1359085579));
		} else if (model.isMonitorWait()) {
			// 监控停止(暂停)
			actionProgressIcon.clearAnimation();
			actionText.setText("开启");
			actionText.setBackgroundDrawable(getResources().getDrawable(
					1359085842));
			flagView.setBackgroundColor(Color.parseColor("#4cbbea"));
			actionProgressIcon.setBackgroundColor(getResources().getColor(
					1359478798));
		} else if (model.isMonitorAutoOrder()) {
			// 自动下单
			actionProgressIcon.clearAnimation();
			actionText.setText("查看");
			actionText.setBackgroundDrawable(getResources().getDrawable(
					1359085843));
			flagView.setBackgroundColor(Color.parseColor("#23c23f"));
			actionProgressIcon.setBackgroundDrawable(getResources().getDrawable(
					1359085845));
		}
	}

	private void setAnimation(View v) {
		// Makes a full turn about the icon's centre every 1000 ms, repeating until clearAnimation
		// is called.
		RotateAnimation rotateAnimation=new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());//为了匀速效果的设置
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		v.startAnimation(rotateAnimation);	
	}
	
	  private void setModel(TrainTicketMonitorModel model){
		currentModel = model;
	}

	  public TrainTicketMonitorModel getOrderModel() {
		return currentModel;
	}
	  
	/**
	 * The hint is written here and again inside setTaskStatus with the same model. The model is
	 * stored only after both, for getOrderModel.
	 */
	public void bindModel(TrainTicketMonitorModel model) {
		setMonitorLog(model);

		setTaskStatus(model);
		setModel(model);
	}

	public void setMonitorLog(TrainTicketMonitorModel model) {
		// The in-progress layout is hidden first, so only the monitoring state shows it.
		ingHintLayout.setVisibility(View.GONE);
		if (model.isMonitoring()) {
			ingHintLayout.setVisibility(View.VISIBLE);
			hint1Text.setText("正在进行第");
			// Shows the next round number: monitorCount 2 displays 3.
			numText.setText((model.monitorCount + 1) + "");
		} else if (model.isMonitorWait()) {
			// An empty resultJson, or one starting with "{", shows the default stopped text. Any
			// other value is shown as is.
			if (StringUtil.emptyOrNull(model.resultJson)
					|| model.resultJson.startsWith("{")) {
				hint1Text.setText("监控已停止");
			} else {
				hint1Text.setText(model.resultJson);
			}
		} else if (model.isMonitorExpiry()) {
			hint1Text.setText("监控信息已过期");
		} else if (model.isMonitorSuccess()) {
			// isAutoCreateOrder 1 shows the auto-order text that isNotAutoOrdering later matches
			// against.
			if (model.isAutoCreateOrder == 1) {
				hint1Text.setText("正在尝试自动下单...");
			} else {
				// A null monitor result leaves whatever hint text was already shown.
				if (model.getMonitorResult() == null) {
					
				} else {
					String trainNumber = model.getMonitorResult().getStationTrainCode();
					// Only the first seat is read, so a non-null result needs a non-empty seat
					// list. Its seatName and yupiao fill the second and third placeholders.
					String seatName = model.getMonitorResult().getSeats().get(0).seatName;
				int ticketCount = model.getMonitorResult().getSeats().get(0).yupiao;
				hint1Text.setText(String.format("发现%s次%s%d张,快去预订吧", trainNumber, seatName,
						ticketCount));
				}
			}
		} else if (model.isMonitorAutoOrder()) {
			if (model.getMonitorResult() == null) {
				
			} else {
				String trainNumber = model.getMonitorResult().getStationTrainCode();
				String seatName = model.getMonitorResult().getSeats().get(0).seatName;
				// The ticket count in this message is fixed at 1 and is not read from the seat.
				hint1Text.setText(String.format("抢到票啦，%s次%s1张，快去看看吧！",
						trainNumber, seatName));
			}
		}
	}

	public boolean isNotAutoOrdering() {
		// Judges state by the text on screen. It returns false only while the hint holds exactly
		// the success-with-auto-order string set in setMonitorLog, so changing either string
		// breaks the match.
		if (hint1Text.getText().toString().equals("正在尝试自动下单...")) {
			return false;
		}
		return true;
	}

}
