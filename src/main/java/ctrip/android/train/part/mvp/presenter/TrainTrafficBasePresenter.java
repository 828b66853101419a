package ctrip.android.train.part.mvp.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTransferLineRecommendInfoModel;
import ctrip.android.train.part.view.cache.FlightListCacheBean;
import ctrip.android.train.part.view.contract.TrainTrafficView;
import ctrip.android.train.part.view.fragment.TrainTrafficItemBaseFragmentKT;
import ctrip.android.train.part.view.model.TrainTrafficBuPiaoDataModel;
import ctrip.android.train.part.view.model.TrainTrafficNearByModel;
import ctrip.android.train.part.view.model.TrainTransferMoreView;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.utils.TrainUrlUtil;
import ctrip.android.train.view.cachebean.TrainGetRecommendListCacheBean;
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean;
import ctrip.foundation.util.StringUtil;

/**
 * Presenter of what every page of the traffic list (train, flight, bus) shows besides its own
 * rows: the other way to travel recommended by the booking service, the extra recommendations
 * (tickets on part of the route, nearby stations) and the transfer plans, folded to a few rows
 * until "more" is tapped.
 */
public class TrainTrafficBasePresenter {
    /** Transfer plans shown before "more transfer plans" is tapped. */
    private static final int FOLDED_TRANSFERS = 3;

    private TrainTrafficView view;
    private boolean transferExpanded = false;

    public void attachView(TrainTrafficView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** The tickets-on-part-of-the-route recommendations to show. */
    public ArrayList<TrainTrafficBuPiaoDataModel> getBuPiaoShowData() {
        if (view == null || view.getRecommendBuPiaoDataList() == null) {
            return new ArrayList<TrainTrafficBuPiaoDataModel>();
        }
        return new ArrayList<TrainTrafficBuPiaoDataModel>(view.getRecommendBuPiaoDataList());
    }

    /** The nearby-station recommendations to show. */
    public ArrayList<TrainTrafficNearByModel> getNearByShowData() {
        if (view == null || view.getRecommendNearByDataList() == null) {
            return new ArrayList<TrainTrafficNearByModel>();
        }
        return new ArrayList<TrainTrafficNearByModel>(view.getRecommendNearByDataList());
    }

    /** With nothing direct found, every transfer plan is shown. */
    public ArrayList<TrainTransferLineRecommendInfoModel> getNoCommonTransferShowData() {
        if (view == null || view.getRecommendTransferResponse() == null) {
            return new ArrayList<TrainTransferLineRecommendInfoModel>();
        }
        return new ArrayList<TrainTransferLineRecommendInfoModel>(view.getRecommendTransferResponse().transferLinesList);
    }

    /** Folds or unfolds the transfer plans. */
    public void onTransferMoreClick() {
        transferExpanded = !transferExpanded;
        if (view != null) {
            view.onDataChange(false);
        }
    }

    /**
     * A recommendation row was tapped: the other way to travel opens its page, a transfer plan
     * opens the transfer list through its city; the other rows do nothing.
     */
    public void onItemClick(Object item) {
        if (view == null) {
            return;
        }
        if (item instanceof TrainGetRecommendListCacheBean) {
            String url = ((TrainGetRecommendListCacheBean) item).urlSchema;
            if (!StringUtil.emptyOrNull(url)) {
                TrainUrlUtil.jumpByUrl(url);
            }
        } else if (item instanceof TrainTransferLineRecommendInfoModel) {
            view.getMOnTrafficAdapterAction().onTransferCityClick(((TrainTransferLineRecommendInfoModel) item).transferCity);
        }
    }

    /**
     * The transfer plans of the search. The booking service here plans no transfers, so none is
     * asked for: the page goes on as after an answer without plans (filter bar, list or empty
     * state). isReload tells that the page asked again.
     */
    public void requestTransferRecommend(boolean isReload) {
        if (view == null) {
            return;
        }
        view.setMTransferRecommendSuccessTime(System.currentTimeMillis());
        view.checkShowTransferFilter();
        view.onDataChange(true);
    }

    /**
     * Asks the booking service for another way to travel between the page's cities on its date (a
     * flight, else a bus; a bus only on the flight page) and shows it under the page's rows.
     */
    public void requestOtherRouteRecommend() {
        if (view == null || view.getCacheBean() == null) {
            return;
        }
        final TrainTrafficView page = view;
        final TrainTrafficBasePageCacheBean cacheBean = view.getCacheBean();
        final String date = cacheBean.departDate;
        final TrainGetRecommendListCacheBean recommend = new TrainGetRecommendListCacheBean();
        String type = cacheBean instanceof FlightListCacheBean ? "B" : "";
        TrafficRequest.run(TrainListSender.getInstance().sendTrainGetRecommendList(recommend,
                cacheBean.departModelForTrafficRecommend.cityName, cacheBean.arriveModelForTrafficRecommend.cityName, date, 1, type),
                activity(), new TrafficRequest() {
                    @Override
                    public void onAnswer(boolean success, String errorInfo) {
                        // An answer for a date the page has left is dropped.
                        if (view != page || !success || !date.equals(cacheBean.departDate)) {
                            return;
                        }
                        page.setGetRecommendListCacheBean(recommend);
                        if (page instanceof TrainTrafficItemBaseFragmentKT) {
                            ((TrainTrafficItemBaseFragmentKT) page).setMOtherRouteRecommendSuccessTime(System.currentTimeMillis());
                        }
                        page.onDataChange(false);
                    }
                });
    }

    /** Adds the other way to travel, when the service offered one. */
    public void addCommonRecommendData() {
        if (view == null) {
            return;
        }
        TrainGetRecommendListCacheBean recommend = view.getGetRecommendListCacheBean();
        if (recommend != null && !StringUtil.emptyOrNull(recommend.title)) {
            view.getDataSource().add(recommend);
        }
    }

    /** Adds the tickets-on-part-of-the-route and nearby-station recommendations. */
    public void addExtraRecommendData() {
        if (view == null) {
            return;
        }
        ArrayList<TrainTrafficBuPiaoDataModel> buPiao = view.getAllBuPiaoShowData();
        if (buPiao != null) {
            view.getDataSource().addAll(buPiao);
        }
        ArrayList<TrainTrafficNearByModel> nearBy = view.getAllNearByShowData();
        if (nearBy != null) {
            view.getDataSource().addAll(nearBy);
        }
    }

    /** Adds the transfer plans, folded to the first few and a "more" row until unfolded. */
    public void addTransferRecommendData() {
        if (view == null) {
            return;
        }
        ArrayList<TrainTransferLineRecommendInfoModel> transfers = view.getRecommendTransferShowData();
        if (transfers == null || transfers.isEmpty()) {
            return;
        }
        if (!transferExpanded && transfers.size() > FOLDED_TRANSFERS) {
            view.getDataSource().addAll(transfers.subList(0, FOLDED_TRANSFERS));
            view.getDataSource().add(new TrainTransferMoreView());
        } else {
            view.getDataSource().addAll(transfers);
        }
    }

    /** The rows above a page's own rows: the pages of the traffic list show none of their own. */
    public void loadTopData() {
    }

    private FragmentActivity activity() {
        return view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }
}
