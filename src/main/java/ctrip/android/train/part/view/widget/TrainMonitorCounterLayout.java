/*
 * Shows a full-size overlay that counts 3, 2, 1 with images, then a go panel, then tells a
 * listener to dismiss it. The constructor starts a CountDownTimer whose ticks call
 * setMonitorCounterImg, which steps the shared counter field. The fifth tick cancels the timer and
 * calls onDismiss, so the listener must be set by then.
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

/**
 * 
 * @Description: 倒计时图层 
 */
public class TrainMonitorCounterLayout extends RelativeLayout {
	public DialogDismissListener onDialogDismissLisenter;
	private Context context;
	private ImageView numberImage;
	private LinearLayout numberLayout;
	private LinearLayout goLayout;
	private CountDownTimer countDownTimer;
	private int counter=5;
	  public interface DialogDismissListener {

	        void onDismiss();

	    }

	public TrainMonitorCounterLayout(Context context) {
		super(context);
		this.context=context;
		this.setFocusable(true); 
		this.setFocusableInTouchMode(true); 
		// Inflated without a parent, so the params given to addView below are what make it fill
		// this layout.
		View rootView = LayoutInflater.from(this.context).inflate(R.layout.train_monitor_counter_layout, null);
		goLayout = (LinearLayout)rootView.findViewById(R.id.train_monitor_counter_go_layout);
		numberLayout = (LinearLayout)rootView.findViewById(R.id.train_monitor_counter_number_layout);
		numberImage = (ImageView)rootView.findViewById(R.id.train_monitor_counter_number);
		startCountDown();
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(rootView,params);
	}
	
	private void startCountDown() {
		// Ticks come about every 500 ms from the start, so counter values 5 down to 1 play out in
		// roughly two seconds.
		countDownTimer = new CountDownTimer(3000, 500) {
		    public void onTick(long millisUntilFinished) {
		    	 setMonitorCounterImg(millisUntilFinished/500);
		    }
		    public void onFinish() {
		        if(countDownTimer!=null){
		        	countDownTimer.cancel();
		        }
		    }
		}.start();
	}
	
	/**
	 * The branch is picked by counter, which starts at 5 and drops after each call. At 5, 4 and 3
	 * it shows drawables _3, _2 and _1, at 2 it swaps in the go panel, and at 1 it stops the timer
	 * and calls the listener.
	 */
	public void setMonitorCounterImg(long millisUntilFinished){
		if(counter==3){
			numberImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.train_monitor_counter_1));
		}else if(counter==4){
			numberImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.train_monitor_counter_2));
		}else if(counter==5){
			numberImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.train_monitor_counter_3));
		}else if(counter==2){    
			goLayout.setVisibility(View.VISIBLE);
			numberLayout.setVisibility(View.GONE);
		}else if(counter==1){
			if(countDownTimer!=null){
	        	countDownTimer.cancel();}
			onDialogDismissLisenter.onDismiss();
		}
		counter--;
	}

	public void setOnDialogDismissLisenter(DialogDismissListener dialogDismissLisenter) {
		this.onDialogDismissLisenter = dialogDismissLisenter;
	}
	
}
