package ctrip.android.train.view.cachebean;

/**
 * The recommendation cache under the name the traffic list uses; it is the recommendation of
 * {@link ctrip.android.train.sender.cachebean.TrainGetRecommendListCacheBean}, so the recommend
 * request fills it as it is.
 */
public class TrainGetRecommendListCacheBean extends ctrip.android.train.sender.cachebean.TrainGetRecommendListCacheBean {
}
