/*
 * Full-page text screen that shows a title and description taken from the arguments under the
 * title and description keys. onCreate reads them, and in the fragment lifecycle that runs before
 * onCreateView fills the views. The title bar's logo logs a close event and dismisses the
 * fragment; its title and button taps do nothing.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.train.part.R;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

public class TrainCommonExplainFragment extends TrainServiceFragment {
	public final static String TAG = "TrainCommonExplainFragment";
	public final static String DES_TAG = "description";
	public final static String DES_TITLE = "title";

	/**
	 * The empty defaults remain when no arguments bundle is set. A bundle that lacks either key
	 * sets that field to null instead.
	 */
	private String description = "";
	private String title = "";

	CtripTitleView titleView;
	CtripTextView explainText;

	public static TrainCommonExplainFragment newInstance(Bundle data) {
		TrainCommonExplainFragment commonExplainFragment = new TrainCommonExplainFragment();
		commonExplainFragment.setArguments(data);
		return commonExplainFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		PageCode = "train_explain";

		View layout = inflater.inflate(R.layout.train_common_explain_layout,
				null);

		explainText = (CtripTextView) layout.findViewById(R.id.insurance_text);
		titleView = (CtripTitleView) layout
				.findViewById(R.id.train_explain_title);
		// A null or empty title is shown as empty title text.
		if (StringUtil.emptyOrNull(title)) {
			titleView.setTitleText("");
		} else {
			titleView.setTitleText(title);
		}
		explainText.setText(description);

		titleView
				.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
					@Override
					public void onTitleClick(View v) {

					}

					@Override
					public void onLogoClick(View v) {
						CtripActionLogUtil.logCode("c_close");
						dismissSelf();
					}

					@Override
					public void onButtonClick(View v) {

					}
				});


		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null) {
			Bundle data = this.getArguments();
			description = data.getString(DES_TAG);
			title = data.getString(DES_TITLE);
		}
	}

	@Override
	public String getTagName() {
		// Returns TAG as this fragment's tag name.
		return TAG;
	}
}
