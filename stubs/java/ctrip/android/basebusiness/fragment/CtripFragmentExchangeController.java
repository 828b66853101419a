package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the host app's fragment switcher under its newer package name: hands each call to
 * ctrip.android.fragment.helper.CtripFragmentExchangeController.
 */
public class CtripFragmentExchangeController {

    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        ctrip.android.fragment.helper.CtripFragmentExchangeController.initFragment(manager, fragment, tag);
    }

    /** Adds the fragment on top of the whole screen. */
    public static void addWithoutAnimFragment(FragmentManager manager, Fragment fragment, String tag) {
        ctrip.android.fragment.helper.CtripFragmentExchangeController.addFragment(manager, fragment, android.R.id.content, tag);
    }

    public static void removeFragment(FragmentManager manager, String tag) {
        ctrip.android.fragment.helper.CtripFragmentExchangeController.removeFragment(manager, tag);
    }
}
