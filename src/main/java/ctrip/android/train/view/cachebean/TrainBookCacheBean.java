package ctrip.android.train.view.cachebean;

/**
 * The booking page's cache under the name the traffic list uses; it is the booking cache of
 * {@link ctrip.android.train.sender.cachebean.TrainBookCacheBean}, so the booking page takes it as
 * it is.
 */
public class TrainBookCacheBean extends ctrip.android.train.sender.cachebean.TrainBookCacheBean {
}
