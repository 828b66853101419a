package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainConfigItemModel;

/**
 * Answer of TrainAppInitConfigListRequest: the dictionary entries and their version.
 */
public class TrainAppInitConfigListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainConfigItemModel> configList = new ArrayList<TrainConfigItemModel>();
    public String version = "";
}
