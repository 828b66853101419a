package ctrip.android.train.view.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ctrip.android.fragment.CtripBaseFragmentV2;

/**
 * A placeholder that shows a spinning progress while a part of the screen loads.
 */
public class TrainCommonLoadingFragment extends CtripBaseFragmentV2 {

    public static CtripBaseFragmentV2 newInstance() {
        return new TrainCommonLoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(getActivity());
        progress.setIndeterminate(true);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
