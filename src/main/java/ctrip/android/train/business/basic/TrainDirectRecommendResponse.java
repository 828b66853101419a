package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of the direct-route (e.g. flight) recommendation of the traffic list.
 */
public class TrainDirectRecommendResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
