/*
 * Shows a short countdown overlay. A CountDownTimer started in the constructor calls
 * setMonitorCounterImg on each tick, which steps through three number images, then a go layout,
 * and finally cancels the timer and notifies the OnFinishListener. The step shown depends on
 * remainingCount, which each call lowers by one, so the sequence moves forward per tick.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.train.part.R;

public class MonitorCounterView extends RelativeLayout {

	/**
	 * Step counter that setMonitorCounterImg reads and then lowers. It starts at 5, so the first
	 * tick shows the image named counter_3.
	 */
	private int remainingCount = 5;
	private Context context;
	private LinearLayout goLayout;
	private LinearLayout numberLayout;
	private ImageView numberImage;
	private CountDownTimer countdownTimer;


	public MonitorCounterView(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		LayoutInflater factory = LayoutInflater.from(this.context);
		View view = factory.inflate(R.layout.train_monitor_counter_layout, null);
		goLayout = (LinearLayout) view.findViewById(R.id.train_monitor_counter_go_layout);
		numberLayout = (LinearLayout) view.findViewById(R.id.train_monitor_counter_number_layout);
		numberImage = (ImageView) view.findViewById(R.id.train_monitor_counter_number);
		startCountdown();
		addView(view, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	private void startCountdown() {
		// Runs for 3000 ms with a tick every 500 ms. The fifth call to setMonitorCounterImg
		// reaches remainingCount 1 and ends the sequence.
		countdownTimer = new CountDownTimer(3 * 1000, 500) {
			public void onTick(long millisUntilFinished) {
				setMonitorCounterImg(millisUntilFinished / 500);
            }
            public void onFinish() {
            	if (countdownTimer != null) {
                	countdownTimer.cancel();
                }
            }
        }.start();
	}
	
	
	
	public void setMonitorCounterImg(long num) {

			// Values 5, 4 and 3 pick the three number images in that order. Value 2 swaps the
			// number layout for the go layout, and 1 stops the timer and calls the listener. Any
			// later call only lowers the counter.
			if (remainingCount == 3) {
				numberImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.train_monitor_counter_1));
			} else if (remainingCount == 4) {
				numberImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.train_monitor_counter_2));
			} else if (remainingCount == 5) {
				numberImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.train_monitor_counter_3));
			} else if (remainingCount == 2) {
				goLayout.setVisibility(View.VISIBLE);
				numberLayout.setVisibility(View.GONE);
			} else if (remainingCount == 1) {
				if (countdownTimer != null) {
                	countdownTimer.cancel();
                }
				// A listener must be set through setOnDialogDismissLisenter before the fifth tick.
				listener.onFinish();
			}
			remainingCount --;
	}
	
	
	public OnFinishListener listener;

	public void setOnDialogDismissLisenter(OnFinishListener listener) {
		this.listener = listener;
	}
	
	public interface OnFinishListener {
		public abstract void onFinish();
	}

}
