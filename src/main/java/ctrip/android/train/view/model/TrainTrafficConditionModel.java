package ctrip.android.train.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTableTagInfoModel;

/**
 * The answer to the traffic search condition request: retCode 0 on success, the kinds of traffic
 * found ("Train", "Plane", "Bus"), the kind to open first, how often the transfer
 * recommendation may be reloaded and the tags of the tabs.
 */
public class TrainTrafficConditionModel implements Serializable {
    public int retCode = -1;
    public ArrayList<String> searchConditionResultsList = new ArrayList<>();
    public String defaultType = "";
    public int reLoadCount = 0;
    /** The tags of the tabs, by index (0 train, 1 plane, 2 bus). */
    public ArrayList<TrainTableTagInfoModel> tagList = new ArrayList<>();
}
