package ctrip.android.activity.manager;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.logical.model.exchangeModel.H5JumpModel;

/**
 * Stand-in for the host app's H5 container (web pages are not served here): it records what it was
 * handed, in order: each H5JumpModel of goToH5Container and each JSONObject of notifyHTML5.
 */
public class CtripH5Manager {
    private static final List<Object> HANDED = new ArrayList<Object>();

    public static synchronized void goToH5Container(Activity activity, H5JumpModel jumpModel) {
        HANDED.add(jumpModel);
    }

    public static synchronized void notifyHTML5(Activity activity, JSONObject message) {
        HANDED.add(message);
    }

    /** What was handed so far, oldest first. */
    public static synchronized List<Object> getHanded() {
        return new ArrayList<Object>(HANDED);
    }
}
