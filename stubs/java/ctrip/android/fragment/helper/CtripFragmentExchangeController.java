package ctrip.android.fragment.helper;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the host app's fragment switcher: really adds and removes fragments. A screen's
 * first fragment fills the content view; fragments added later go on top of it (into a container)
 * with a back stack entry named by their tag, so that back or removeFragment takes them off again.
 */
public class CtripFragmentExchangeController {

    /**
     * Adds the fragment to the content view: the screen's first fragment fills it; one added later
     * lies over the fragments there (without a back stack entry) until it is taken off.
     */
    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        if (manager == null || fragment == null) {
            return;
        }
        manager.beginTransaction().add(android.R.id.content, fragment, tag).commitAllowingStateLoss();
    }

    /** Fragments added on top with addFragment: they carry their own view data, not the screen's. */
    private static final Map<Fragment, Boolean> ADDED_ON_TOP = new WeakHashMap<Fragment, Boolean>();

    /** Adds the fragment on top, in the container, when the main thread is next free. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        if (manager == null || fragment == null || manager.isDestroyed()) {
            return;
        }
        ADDED_ON_TOP.put(fragment, Boolean.TRUE);
        manager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** True for a fragment that addFragment put on top of a screen. */
    public static boolean isAddedOnTop(Fragment fragment) {
        return ADDED_ON_TOP.containsKey(fragment);
    }

    /** Adds the fragment on top, in the container, at once. */
    public static void addFragmentImmediately(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        addFragment(manager, fragment, containerId, tag);
        if (manager != null && !manager.isDestroyed()) {
            try {
                manager.executePendingTransactions();
            } catch (IllegalStateException e) {
                // Already inside a transaction: the fragment is added when that one ends.
            }
        }
    }

    /**
     * Takes the fragment off: a dialog is dismissed, a fragment added on top is popped with its back
     * stack entry, any other is removed.
     */
    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (manager == null || fragment == null || manager.isDestroyed()) {
            return;
        }
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
            return;
        }
        String tag = fragment.getTag();
        if (tag != null) {
            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                if (tag.equals(manager.getBackStackEntryAt(i).getName())) {
                    manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
            }
        }
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** Takes off the fragment shown under the tag, if any. */
    public static void removeFragment(FragmentManager manager, String tag) {
        if (manager == null || tag == null) {
            return;
        }
        removeFragment(manager, manager.findFragmentByTag(tag));
    }
}
