/*
 * Bottom dialog holding a two-column TrainTwoSlidePickerView, filled from the models and initial
 * values passed to the constructor. The set button reports the picker's selected string to the
 * OnTimeSelectedListener and closes the dialog. The cancel button and the area outside the sheet
 * only close it, each logging its own action code. A Handler message posted during setup tints and
 * fades in the backdrop 300 ms later, and dismiss clears that tint.
 */
package ctrip.android.train.part.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.view.model.TrainTwoLevelModel;
import ctrip.base.logical.util.CtripActionLogUtil;

import java.util.ArrayList;

public class TrainTimePickerDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Theme resource id passed to Dialog.
	 */
	private static int themeResId = 1359544380;

	// 滚轮
	private TrainTwoSlidePickerView picker;
	// 设置按钮
	private TextView setButton;
	// 取消按钮
	private TextView cancelButton;
	
	private RelativeLayout cancelLayout;
	
	private ArrayList<TrainTwoLevelModel> models = new ArrayList<TrainTwoLevelModel>();
	private String firstValue = "";
	private String secondValue = "";
	
	// 上下文
	private Context context;
	    
	// 设置监听
	private OnTimeSelectedListener listener;
	
	public TrainTimePickerDialog(Context context, OnTimeSelectedListener listener, ArrayList<TrainTwoLevelModel> models, String firstValue, String secondValue) {
		super(context, themeResId);
		this.listener = listener;
		this.context = context;
		// Field initializers, including selfDialog below, run before this constructor body, so
		// selfDialog already refers to this dialog here.
		selfDialog.setCanceledOnTouchOutside(true);        
		this.models = models;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		initViews();
	}
	
	
	private TrainTimePickerDialog selfDialog=this;
	
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.train_two_slide_picker_dialog, null);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
		setButton = (TextView) view.findViewById(R.id.txt_set);
		cancelButton = (TextView) view.findViewById(R.id.txt_cancel);
		
		picker = (TrainTwoSlidePickerView) view.findViewById(R.id.picker);
		// The picker needs models, firstValue and secondValue already assigned, which the
		// constructor does before calling initViews.
		picker.setData(models, firstValue, secondValue);
		
		setButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);				
		setCanceledOnTouchOutside(true);

		setContentView(view);
		adjustWidth();
		configureWindow();
		
		// Fade in the dimmed background shortly after the dialog is shown
		Message msg = new Message();
		handler.sendMessageDelayed(msg, 300);

	}
	
	/**
	 * This is also a field initializer, so it exists before initViews posts to it. Built without a
	 * looper argument, it binds to the looper of the thread that constructs the dialog, and that
	 * looper must exist.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Tints the backdrop semi-transparent black and fades it from invisible to opaque over
			// 200 ms.
			cancelLayout.setBackgroundColor(Color.parseColor("#99000000"));
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(200);
			cancelLayout.startAnimation(fadeIn);
		}
	};
	

	
	private void configureWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(1359544381);
	}

	
	public void adjustWidth() {
		// Requires an Activity context to read the display width.
		Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = display.getWidth();
		getWindow().setAttributes(params);
	}

	
	
	@Override
	public void dismiss() {
		cancelLayout.setBackgroundColor(Color.parseColor("#00000000"));
		super.dismiss();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_set://设置
				CtripActionLogUtil.logCode("c_robtime_sure");
				String timeString = picker.getSelectString();
				// The listener must be non-null. It receives the picker's selection before the
				// dialog closes.
				listener.onTimeSelected(timeString);
				dismiss();
				break;
			case R.id.txt_cancel:
				CtripActionLogUtil.logCode("c_robtime_cacel");
				dismiss();
				break;
			case R.id.cancel_layout:
				CtripActionLogUtil.logCode("c_robtime_space");
				dismiss();
				break;
		}
	}

    public interface OnTimeSelectedListener {
	       public abstract void onTimeSelected(String timeString);
	}

}
