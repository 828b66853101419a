/*
 * Hosts the ticket-grab list in a TrainTicketMonitorFragment built from the launching intent's
 * extras, with an empty Bundle standing in when the intent has no extras. Activity results, the
 * back key, resume and destroy are all forwarded to that fragment, which holds the list state, its
 * timer and the isSendService flag.
 */
package ctrip.android.train.part.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainTicketMonitorFragment;
import ctrip.android.train.view.activity.TrainInquireActivity;
import ctrip.android.train.view.util.TrainActivityHelper;

/**
 * 
 * 抢票列表页
 * 
 */
public class TrainTicketMonitorActivity extends CtripBaseActivityV2 {

	private TrainTicketMonitorFragment monitorFragment = null;
	/**
	 * False until the first onResume, which tells the resume that follows onCreate apart from
	 * later returns.
	 */
	private boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = null;
		// When there is no intent at all, bundle stays null and is passed as null.
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
		}
		monitorFragment = TrainTicketMonitorFragment.getInstance(bundle);
		if (getSupportFragmentManager() != null) {
			CtripFragmentExchangeController.initFragment(
					getSupportFragmentManager(),
					monitorFragment,
					"TrainTicketMonitorFragment");
		}
	}

	// activity回调
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is acted on; a login request calls onLoginSuccess, and any other request
		// code reloads the monitor list from the database.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TrainActivityHelper.LOGIN_REQUEST_CODE) {
				monitorFragment.onLoginSuccess();
			} else {
				monitorFragment.getMonitorDB();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && monitorFragment != null
				&& monitorFragment.isVisible()) {
			// The back key is consumed whenever the fragment is visible; isFromHome, a static flag
			// of the fragment, decides between finishing and opening TrainInquireActivity with
			// IS_FROM_ORDER_RESULT set, and that second branch leaves this activity running.
			if (TrainTicketMonitorFragment.isFromHome) {
				this.finishCurrentActivity();
			} else {
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putBoolean("IS_FROM_ORDER_RESULT", true);
				intent.putExtras(extras);
				intent.setClass(this, TrainInquireActivity.class);
				startActivity(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cloud list is refreshed only on returning to the screen and only when the fragment's
		// isSendService is set.
		if (resumed && monitorFragment != null&& monitorFragment.isSendService) {
			monitorFragment.getCloudRobListData();
		}
		resumed = true;
	}

	@Override
	protected void onDestroy() {
		if (monitorFragment != null) {
			// Stops the fragment's timer before the base class tears the activity down.
			monitorFragment.cancelTimer();
		}
		super.onDestroy();
	}

}
