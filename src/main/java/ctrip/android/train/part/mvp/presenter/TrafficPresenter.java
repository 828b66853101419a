package ctrip.android.train.part.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTableTagInfoModel;
import ctrip.android.train.part.base.ListEventListener;
import ctrip.android.train.part.mvp.view.TrafficViewCallback;
import ctrip.android.train.part.view.activity.TrainCloudRobTicketEditActivity;
import ctrip.android.train.sender.TrainTrafficSender;
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean;
import ctrip.android.train.view.city.model.CityModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.base.core.util.CommonUtil;
import ctrip.business.cache.ApplicationCache;
import ctrip.foundation.util.StringUtil;

/**
 * Presenter of the traffic list screen (TrainTrafficFragmentKT): asks the booking service which
 * kinds of traffic run between the two cities (the condition request, which decides the tab to
 * open and blocks the flight tab when no flight runs), tags the tabs with their lowest fares, and
 * starts a rob-ticket task for the route.
 */
public class TrafficPresenter {

    private TrafficViewCallback.PresenterListener view;
    /** True once the condition request was sent for this screen. */
    private boolean conditionSent = false;
    /** The date the condition answer (and so the tab tags) is for. */
    private String conditionDate = "";

    public void attachView(ListEventListener listener) {
        view = (TrafficViewCallback.PresenterListener) listener;
    }

    public void detachView() {
        view = null;
    }

    /** The screen's activity exists; nothing is asked of it before the search. */
    public void onActivityCreated() {
    }

    /**
     * The screen is set up: a search cache that came with its condition answer is shown at once;
     * otherwise the condition request is sent if the screen has not sent it.
     */
    public void start() {
        if (view == null) {
            return;
        }
        TrainTrafficCacheBean cacheBean = view.getMCacheBean();
        if (cacheBean != null && cacheBean.conditionResponse != null) {
            conditionDate = cacheBean.departDate;
            view.dealServiceBackData();
        } else if (!conditionSent) {
            sendConditionRequest();
        }
    }

    /**
     * Asks which kinds of traffic run between the cache's cities on its date; the screen then sets
     * itself up from the answer, or closes (with the service's message) when there is none.
     */
    public void sendConditionRequest() {
        if (view == null) {
            return;
        }
        conditionSent = true;
        final TrainTrafficCacheBean cacheBean = view.getMCacheBean() == null ? new TrainTrafficCacheBean() : view.getMCacheBean();
        final String date = cacheBean.departDate;
        TrafficRequest.run(TrainTrafficSender.getInstance().sendTrafficCondition(cacheBean), activity(), new TrafficRequest() {
            @Override
            public void onAnswer(boolean success, String errorInfo) {
                if (view == null) {
                    return;
                }
                if (!success && !StringUtil.emptyOrNull(errorInfo)) {
                    CommonUtil.showToast(errorInfo);
                }
                conditionDate = date;
                view.dealServiceBackData();
            }
        });
    }

    /**
     * Tags the tabs from the condition answer of the current date; after the date changed, the
     * condition is asked again for the new date first (its answer also decides whether the flight
     * tab is blocked).
     */
    public void requestTabTags() {
        if (view == null || view.getMCacheBean() == null || view.getMCacheBean().conditionResponse == null) {
            return;
        }
        final TrainTrafficCacheBean cacheBean = view.getMCacheBean();
        if (StringUtil.emptyOrNull(cacheBean.departDate) || cacheBean.departDate.equals(conditionDate)) {
            applyTags(cacheBean.conditionResponse.tagList);
            return;
        }
        final TrainTrafficCacheBean probe = new TrainTrafficCacheBean();
        probe.departStationModel = cacheBean.departStationModel;
        probe.arriveStationModel = cacheBean.arriveStationModel;
        probe.departDate = cacheBean.departDate;
        TrafficRequest.run(TrainTrafficSender.getInstance().sendTrafficCondition(probe), activity(), new TrafficRequest() {
            @Override
            public void onAnswer(boolean success, String errorInfo) {
                // An answer for a date the screen has left again is dropped.
                if (view == null || !success || probe.conditionResponse == null || !probe.departDate.equals(cacheBean.departDate)) {
                    return;
                }
                cacheBean.conditionResponse = probe.conditionResponse;
                conditionDate = probe.departDate;
                applyTags(cacheBean.conditionResponse.tagList);
            }
        });
    }

    /** Clears the tags of the tabs (the date changed, they no longer hold). */
    public void resetTabTags() {
        if (view == null || view.getMCacheBean() == null) {
            return;
        }
        for (TrainTableTagInfoModel tab : view.getMCacheBean().mTopTabs) {
            tab.tag = "";
            tab.tagColor = "0";
        }
        view.getMIndicator().setTabs(view.getMCacheBean().mTopTabs);
    }

    private void applyTags(ArrayList<TrainTableTagInfoModel> tags) {
        ArrayList<TrainTableTagInfoModel> tabs = view.getMCacheBean().mTopTabs;
        for (TrainTableTagInfoModel tab : tabs) {
            for (TrainTableTagInfoModel tag : tags) {
                if (tag.index == tab.index) {
                    tab.tag = tag.tag;
                    tab.tagColor = tag.tagColor;
                }
            }
        }
        view.getMIndicator().setTabs(tabs);
    }

    /** True when the condition answer says that no flight runs between the cities on the date. */
    public boolean isFlightTabBlocked() {
        if (view == null || view.getMCacheBean() == null || view.getMCacheBean().conditionResponse == null) {
            return false;
        }
        return !view.getMCacheBean().conditionResponse.searchConditionResultsList.contains("Plane");
    }

    public void showFlightTabBlockedTip() {
        CommonUtil.showToast("该线路当日暂无直达航班");
    }

    /**
     * Starts a cloud rob-ticket task for the route and date; a member who is not logged in is sent
     * to the login first (the screen asks again once the login succeeded).
     */
    public void goRobTicket() {
        if (view == null || view.getMCacheBean() == null) {
            return;
        }
        if (ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin) {
            view.whetherJumpToMemberLogin();
            return;
        }
        FragmentActivity activity = activity();
        if (activity == null) {
            return;
        }
        TrainTrafficCacheBean cacheBean = view.getMCacheBean();
        TrainTicketMonitorModel monitorModel = new TrainTicketMonitorModel();
        monitorModel.fromStationName = cacheBean.departStationModel.cityName;
        monitorModel.toStationName = cacheBean.arriveStationModel.cityName;
        monitorModel.fromDate = cacheBean.departDate;
        Bundle bundle = new Bundle();
        bundle.putSerializable("default_monitor_info", monitorModel);
        bundle.putBoolean("monitor_from_home", true);
        Intent intent = new Intent(activity, TrainCloudRobTicketEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** Opens the flight calendar between the two cities (their airport codes when known). */
    public void chooseFlightCalendar() {
        if (view == null || view.getMCacheBean() == null) {
            return;
        }
        view.goChooseCalenderForFlight(codeOf(view.getMCacheBean().departStationModel), codeOf(view.getMCacheBean().arriveStationModel));
    }

    private static String codeOf(CityModel city) {
        return StringUtil.emptyOrNull(city.airportName) ? city.cityName : city.airportName;
    }

    private FragmentActivity activity() {
        return view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }
}
