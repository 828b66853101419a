package ctrip.android.train.part.view.cache;

import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean;

/**
 * The cache of the flight page of the traffic list.
 */
public class FlightListCacheBean extends TrainTrafficBasePageCacheBean {
}
