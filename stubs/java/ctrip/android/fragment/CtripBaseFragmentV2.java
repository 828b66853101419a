package ctrip.android.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;

/**
 * Stand-in for the host app's base Fragment (support library). On create it takes mViewData from
 * its arguments' "CtripBaseExchangeModel" (a CtripPageExchangeModel), else (unless it was added on
 * top with CtripFragmentExchangeController.addFragment) from its CtripBaseActivityV2, and mExtraData
 * from the Activity's Intent. onSaveUserRecord is called when the fragment stops. dismissSelf takes the fragment off (popping it if it was added with
 * CtripFragmentExchangeController.addFragment); a screen left without fragments closes.
 */
public class CtripBaseFragmentV2 extends Fragment {
    public String PageCode = "";
    public Object mViewData;
    public Bundle mExtraData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        Parcelable page = arguments == null ? null : arguments.getParcelable(CtripBaseActivityV2.PAGE_EXCHANGE_KEY);
        FragmentActivity activity = getActivity();
        if (page instanceof CtripPageExchangeModel) {
            mViewData = ((CtripPageExchangeModel) page).getViewData();
        } else if (activity instanceof CtripBaseActivityV2 && !CtripFragmentExchangeController.isAddedOnTop(this)) {
            mViewData = ((CtripBaseActivityV2) activity).mViewData;
        }
        if (activity != null && activity.getIntent() != null) {
            mExtraData = activity.getIntent().getExtras();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onSaveUserRecord();
    }

    /** Saves what the user entered; true when nothing is left for the subclass to save. */
    public boolean onSaveUserRecord() {
        return false;
    }

    public String getTagName() {
        return getClass().getSimpleName();
    }

    public void dismissSelf() {
        FragmentManager manager = getFragmentManager();
        FragmentActivity activity = getActivity();
        if (manager == null) {
            return;
        }
        boolean stacked = inBackStack(manager, getTag());
        CtripFragmentExchangeController.removeFragment(manager, this);
        if (stacked) {
            return;
        }
        try {
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            return;
        }
        if (activity != null && manager == activity.getSupportFragmentManager() && !hasScreenFragment(manager)) {
            activity.finish();
        }
    }

    /** Whether a back stack entry carries the tag (the fragment was added on top of the screen). */
    private static boolean inBackStack(FragmentManager manager, String tag) {
        if (tag == null) {
            return false;
        }
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (tag.equals(manager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a fragment other than a dialog is still on the screen. */
    private static boolean hasScreenFragment(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving() && !(fragment instanceof DialogFragment)) {
                return true;
            }
        }
        return false;
    }
}
