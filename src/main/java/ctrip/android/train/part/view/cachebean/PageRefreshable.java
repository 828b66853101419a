package ctrip.android.train.part.view.cachebean;

/**
 * The train page cache under the name the train list page uses; it is the refreshable page cache
 * of {@link ctrip.android.train.part.view.cache.PageRefreshable}.
 */
public class PageRefreshable extends ctrip.android.train.part.view.cache.PageRefreshable {
}
