package ctrip.android.train.part.view.interfaces;

import ctrip.android.train.part.view.callback.SelectCallback;

/**
 * Told which item a picker chose. Pickers call one of the two methods; a listener overrides the
 * one its picker calls, the other does nothing.
 */
public abstract class ItemSelectListener implements SelectCallback {

    /**
     * A picker that takes a SelectCallback hands the pick on to both methods.
     */
    @Override
    public void onSelect(Object data) {
        onItemSelect(data);
        onItemSelected(data);
    }

    /**
     * An item was picked (pickers of the monitor page).
     */
    public void onItemSelect(Object obj) {
    }

    /**
     * An item was picked (pickers of the cloud rob page).
     */
    public void onItemSelected(Object obj) {
    }
}
