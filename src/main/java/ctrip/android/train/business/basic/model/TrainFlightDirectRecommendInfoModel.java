package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A direct flight recommended on the traffic list.
 */
public class TrainFlightDirectRecommendInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
