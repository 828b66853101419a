package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A transfer route recommended on the traffic list.
 */
public class TrainTransferLineRecommendInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String departStation = "";
    public String arriveStation = "";
    public String transferCity = "";
}
