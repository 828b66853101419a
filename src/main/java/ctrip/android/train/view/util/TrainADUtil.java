package ctrip.android.train.view.util;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads the module's advertising slots. This build has no ad server, so a slot stays empty and
 * hidden.
 */
public class TrainADUtil {

    /**
     * Loads the ad of the type into the container (of the given id) on the fragment's page: with
     * no ad to serve, the container is emptied and hidden.
     */
    public void loadTrainAD(String adType, int containerId, int index, ViewGroup container, Fragment fragment,
                            boolean closable, String pageCode, Object listener) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
