package ctrip.android.train.view.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to the traffic search condition request: retCode 0 on success, the kinds of traffic
 * found ("Train", "Plane", "Bus"), the kind to open first and how often the transfer
 * recommendation may be reloaded.
 */
public class TrainTrafficConditionModel implements Serializable {
    public int retCode = -1;
    public ArrayList<String> searchConditionResultsList = new ArrayList<>();
    public String defaultType = "";
    public int reLoadCount = 0;
}
