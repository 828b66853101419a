package ctrip.android.basebusiness.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the host app's fragment switcher under its newer package name: the same switcher as
 * ctrip.android.fragment.helper.CtripFragmentExchangeController, whose calls it inherits.
 */
public class CtripFragmentExchangeController extends ctrip.android.fragment.helper.CtripFragmentExchangeController {
    /** Adds the fragment on top of the whole screen. */
    public static void addWithoutAnimFragment(FragmentManager manager, Fragment fragment, String tag) {
        addFragment(manager, fragment, android.R.id.content, tag);
    }
}
