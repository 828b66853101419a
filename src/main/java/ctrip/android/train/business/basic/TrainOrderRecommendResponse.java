package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of TrainOrderRecommendRequest: one text per recommendation.
 */
public class TrainOrderRecommendResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<String> itemList = new ArrayList<String>();
}
