/*
 * Shows the order result screen through TrainOrderResultFragment and, on Back, returns the user to
 * TrainInquireActivity. Unlike the sibling activities, it keeps the fragment in a field and uses
 * that field directly in onActivityResult, and it registers the fragment under the tag the
 * fragment reports through getTagName().
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOrderResultFragment;
import ctrip.android.train.view.activity.TrainBaseActivity;
import ctrip.android.train.view.activity.TrainInquireActivity;

import java.util.Calendar;

/**
 * 订单预览
 */
public class TrainOrderResultActivity extends TrainBaseActivity {

	private TrainOrderResultFragment orderResultFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are passed straight through, so the fragment receives null when the intent
		// carries none.
		orderResultFragment = TrainOrderResultFragment.newInstance(getIntent().getExtras());
		if(this.getSupportFragmentManager() != null ) {
			CtripFragmentExchangeController.initFragment(this.getSupportFragmentManager(),orderResultFragment,orderResultFragment.getTagName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (orderResultFragment != null)
			{
				// 返回查询列表页
				Intent intent = new Intent(this, TrainInquireActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing TrainInquireActivity to the front and
				// removes the activities above it; this activity then finishes itself as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("TAG_ISFINISH_GOHOME", true);
				this.startActivity(intent);
				this.finish();
			}
			// Back is reported as handled even when the field is null and nothing was started.
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// 日历回调
			if (requestCode == 12292)
			{
				// A returned date under request code 12292 is handed to goBuyBackTrackTicket,
				// provided the fragment field is set.
				Calendar cal = (Calendar) data.getSerializableExtra("key_calendar_single_date");
				if (cal != null && orderResultFragment != null)
					orderResultFragment.goBuyBackTrackTicket(cal);
			}
		}
	}
}
