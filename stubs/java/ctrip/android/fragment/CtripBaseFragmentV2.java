package ctrip.android.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class CtripBaseFragmentV2 extends Fragment {
    public String PageCode = "";

    public String getTagName() {
        return getClass().getSimpleName();
    }

    public void dismissSelf() {
        FragmentManager manager = getFragmentManager();
        FragmentActivity activity = getActivity();
        if (manager == null) {
            return;
        }
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
        manager.executePendingTransactions();
        if (activity != null && manager.getFragments().isEmpty()) {
            activity.finish();
        }
    }
}
