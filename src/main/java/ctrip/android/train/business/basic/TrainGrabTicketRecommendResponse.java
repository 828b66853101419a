package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of TrainGrabTicketRecommendRequest.
 */
public class TrainGrabTicketRecommendResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 = has recommendations. */
    public int recommendCode = 0;
    public ArrayList<String> recommendTrainTypeModel = new ArrayList<String>();
    public ArrayList<String> recommendSeatTypeModel = new ArrayList<String>();
    public String smartRecommendTitle = "";
    public String smartRecommendSubTitle = "";
    public String minRate = "";
    public String maxRate = "";
}
