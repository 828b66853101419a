package ctrip.android.train.sender.cachebean;

import ctrip.viewdata.PageCacheBean;

/**
 * The cache of the frequent passenger list request; the passengers fetched are kept in
 * {@link TrainSessionCache}.
 */
public class TrainPassengerListCacheBean extends PageCacheBean {
}
