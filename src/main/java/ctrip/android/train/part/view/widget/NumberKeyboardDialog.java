/*
 * Full-width dialog pinned to the bottom of the screen that acts as a keypad for six letter
 * prefixes, ten digits, delete and close. Every button routes to the dialog's own onClick, which
 * turns the pressed view's id into a (prefix, num, action) triple. That triple goes to the
 * OnKeyClickListener given at construction. Only one part of the triple carries the key, and the
 * others keep their empty or -1 defaults.
 */
package ctrip.android.train.part.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ctrip.android.train.part.R;

public class NumberKeyboardDialog extends Dialog implements View.OnClickListener{
	
	private Context context = null;
	
	private OnKeyClickListener listener = null;
	
	
	/**
	 * Receives each key press. num is -1 unless a digit was pressed, and prefix and action are
	 * empty unless their own key was pressed.
	 */
	public interface OnKeyClickListener {

		abstract void onKey(String prefix,int num, String action);
	}

	/**
	 * OnKeyClickListener under the name of the other version: each key press arrives as onKeyInput.
	 */
	public static abstract class KeyboardListener implements OnKeyClickListener {
		public abstract void onKeyInput(String prefix, int num, String action);

		@Override
		public void onKey(String prefix, int num, String action) {
			onKeyInput(prefix, num, action);
		}
	}

	public NumberKeyboardDialog(Context context, OnKeyClickListener listener) {
		// The int is the theme resource id handed to Dialog.
		super(context, 1359544380);
		this.context = context;
		this.listener = listener;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(1359151157, null);
		
		view.findViewById(R.id.g).setOnClickListener(this);
		view.findViewById(R.id.d).setOnClickListener(this);
		view.findViewById(R.id.c).setOnClickListener(this);
		view.findViewById(R.id.z).setOnClickListener(this);
		view.findViewById(R.id.t).setOnClickListener(this);
		view.findViewById(R.id.k).setOnClickListener(this);

		view.findViewById(R.id.one).setOnClickListener(this);
		view.findViewById(R.id.two).setOnClickListener(this);
		view.findViewById(R.id.three).setOnClickListener(this);
		view.findViewById(R.id.four).setOnClickListener(this);
		view.findViewById(R.id.five).setOnClickListener(this);
		view.findViewById(R.id.six).setOnClickListener(this);
		view.findViewById(R.id.seven).setOnClickListener(this);
		view.findViewById(R.id.eight).setOnClickListener(this);
		view.findViewById(R.id.nine).setOnClickListener(this);
		view.findViewById(R.id.zero).setOnClickListener(this);

		view.findViewById(R.id.ic_delete).setOnClickListener(this);
		view.findViewById(R.id.ic_close).setOnClickListener(this);
		
		setCanceledOnTouchOutside(true);

		// Content is set before adjustWidth and configureWindow change the attributes of the
		// window that shows it.
		setContentView(view);
		adjustWidth();
		configureWindow();
	}
	
	private void configureWindow() {
		Window window = getWindow();
		// Pins the keypad to the bottom edge and applies a window animation style given by
		// resource id.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(1359544381);
	}

	
	public void adjustWidth() {
		// The context must be an Activity, or this cast fails. The window width is set to the
		// display width so the keypad spans the screen.
		Display display = ((Activity)this.context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = display.getWidth();
		getWindow().setAttributes(params);
	}

	

	@Override
	public void onClick(View v) {
		// Defaults mark the parts not pressed. Pressing five gives ("", 5, ""), and delete gives
		// ("", -1, "delete"). An id not listed below yields ("", -1, "").
		String prefix = "";
		int num = -1;
		String action = "";
		switch (v.getId()) {
		case R.id.g:
			prefix = "G";
			break;
		case R.id.d:
			prefix = "D";
			break;
		case R.id.c:
			prefix = "C";
			break;
		case R.id.z:
			prefix = "Z";
			break;
		case R.id.t:
			prefix = "T";
			break;
		case R.id.k:
			prefix = "K";
			break;
		case R.id.one:
			num = 1;
			break;
		case R.id.two:
			num = 2;
			break;
		case R.id.three:
			num = 3;
			break;
		case R.id.four:
			num = 4;
			break;
		case R.id.five:
			num = 5;
			break;
		case R.id.six:
			num = 6;
			break;
		case R.id.seven:
			num = 7;
			break;
		case R.id.eight:
			num = 8;
			break;
		case R.id.nine:
			num = 9;
			break;
		case R.id.zero:
			num = 0;
			break;
		case R.id.ic_delete:
			action = "delete";
			break;
		case R.id.ic_close:
			action = "close";
			break;
		}
		// Without a listener, presses are dropped. onClick never dismisses the dialog, not even
		// for close, so that is left to the listener.
		if (listener != null) {
			listener.onKey(prefix, num, action);
		}
	}


}
