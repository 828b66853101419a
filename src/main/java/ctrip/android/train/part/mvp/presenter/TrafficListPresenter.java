package ctrip.android.train.part.mvp.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ctrip.android.train.part.view.contract.TrainTrafficView;
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean;
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean;

/**
 * What the presenters of the traffic list's pages (train, flight, bus) share: the page they serve,
 * its cache, and the search of the traffic list taken into it.
 */
public abstract class TrafficListPresenter<V extends TrainTrafficView, C extends TrainTrafficBasePageCacheBean> {

    protected V view;
    private final Class<C> cacheType;

    protected TrafficListPresenter(Class<C> cacheType) {
        this.cacheType = cacheType;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** The page's cache, or null without a page. */
    protected C cache() {
        return view != null && cacheType.isInstance(view.getCacheBean()) ? cacheType.cast(view.getCacheBean()) : null;
    }

    /** Takes the search of the traffic list (cities and date) into the page's cache. */
    public void initCacheBean(TrainTrafficCacheBean cacheBean) {
        C cache = cache();
        if (cache == null || cacheBean == null) {
            return;
        }
        cache.departModelForTrafficRecommend = cacheBean.departStationModel;
        cache.arriveModelForTrafficRecommend = cacheBean.arriveStationModel;
        cache.departDate = cacheBean.departDate;
        takeSearch(cache, cacheBean);
    }

    /** Takes the rest of the search (the page's own fields) into the cache. */
    protected abstract void takeSearch(C cache, TrainTrafficCacheBean cacheBean);

    /** A search starts: until it answers, an empty list keeps the spinner rather than the empty state. */
    public void showLoading() {
        if (view != null) {
            view.setReloading(true);
        }
    }

    protected FragmentActivity activity() {
        return view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }
}
