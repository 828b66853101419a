package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTransferLineRecommendInfoModel;

/**
 * Answer of the transfer-route recommendation of the traffic list.
 */
public class TrainTransferRouteRecommendResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The recommended transfer routes. */
    public ArrayList<TrainTransferLineRecommendInfoModel> transferLinesList = new ArrayList<TrainTransferLineRecommendInfoModel>();
    /** 0 shows the filter bar under the routes. */
    public int bottomShowType = 0;
    /** Text shown when the list is empty. */
    public String tips = "";
}
