/*
 * Shows a guide screen before ticket grabbing and reports back when the user taps start. onCreate
 * reads the "isSubscribe" flag from the extras and, when it is true, replaces the three text lines
 * and the title with fixed subscription-specific strings; otherwise the texts from the layout stay
 * as they are. Tapping the start button logs an action code, returns RESULT_OK with no data to the
 * caller and closes the screen.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.view.activity.TrainBaseActivity;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * 抢票引导页面
 */
public class TrainRobLessTicketGuideActivity extends TrainBaseActivity
	implements View.OnClickListener
{
	/**
	 * Stays false when the intent has no extras or lacks the "isSubscribe" key.
	 */
	private boolean isSubscribe = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PageCode = "train_robless_ticket_guider";
		setContentView(R.layout.train_roblessticket_guide_activity);
		// The new Bundle is overwritten at once by getExtras(), which is null when nothing was
		// passed; the null check below covers that.
		Bundle data = new Bundle();
		Intent intent = getIntent();
		data = intent.getExtras();
		if (data != null)
		{
			isSubscribe = data.getBoolean("isSubscribe", false);
		}
		CtripTitleView title = (CtripTitleView) this
			.findViewById(R.id.rob_lessticket_title);
		TextView txv1 = (TextView) this.findViewById(R.id.txv1);
		TextView txv2 = (TextView) this.findViewById(R.id.txv2);
		TextView txv3 = (TextView) this.findViewById(R.id.txv3);
		TextView start = (TextView) this.findViewById(R.id.rob_lessticket_start);
		start.setOnClickListener(this);
		if (isSubscribe)
		{
			txv1.setText("\u60a8\u9700\u8981\u9884\u4ed8\u6b3e\u624d\u80fd\u9884\u7ea6\u62a2\u7968\u3002\u6e38\u6e38\u4f1a\u5728\u9884\u552e\u671f\u524d\u4e94\u5206\u949f\u4e3a\u60a8\u5f00\u59cb\u62a2\u7968");
			txv2.setText("\u62a2\u5230\u7968\uff0c\u60a8\u5c06\u7acb\u5373\u6536\u5230\u6210\u529f\u77ed\u4fe1");
			txv3.setText("\u89c4\u5b9a\u65f6\u95f4\u5185\u62a2\u7968\u5931\u8d25\uff0c\u6211\u4eec\u4f1a\u7acb\u5373\u7ed9\u60a8\u5168\u989d\u9000\u6b3e");
			title.setTitleText("\u9884\u7ea6\u4e91\u62a2\u7968\uff08\u6361\u6f0f\u7968\uff09");
		}
	}

	@Override
	public void onClick(View v)
	{
		// Rapid repeat taps are dropped, so the result is set and finish is called only once per
		// burst.
		if (CheckDoubleClick.isFastDoubleClick())
		{
			return;
		}
		int id = v.getId();
		switch (id)
		{
			case R.id.rob_lessticket_start:
				// The action code is logged before the result is set and the screen finishes.
				CtripActionLogUtil.logCode("c_rob_guider_ticket");
				setResult(RESULT_OK, null);
				finish();
				break;
		}

	}

}
