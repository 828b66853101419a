package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTableTagInfoModel;

/**
 * Answer of TrainTrafficConditionRequest: retCode 0 on success, the kinds of traffic searched
 * ("Train", "Plane", "Bus"), the kind to open first, how often the transfer recommendation may be
 * reloaded, and the tags of the tabs (the lowest fare of a kind, or that none runs).
 */
public class TrainTrafficConditionResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int retCode = -1;
    public ArrayList<String> searchConditionResultsList = new ArrayList<String>();
    public String defaultType = "";
    public int reLoadCount = 0;
    /** One tag per tab, by index (0 train, 1 plane, 2 bus). */
    public ArrayList<TrainTableTagInfoModel> tagList = new ArrayList<TrainTableTagInfoModel>();
}
