/*
 * Loads an order recommendation into a container view and tells an optional listener whether one
 * was shown. A subclass calls loadRecommend with a container id, the container view and the page
 * cache, which are stored in fields. requestRecommend then places a loading fragment in the
 * container and sends the recommend-list request with mRecommendServerCallback attached. On
 * success with items, the callback shows the container, adds the fragment picked by
 * TrainRecommendProxy and calls onShow. With no items, or on failure, it hides the container and
 * calls onHide.
 */
package ctrip.android.train.part.view.fragment;

import android.view.View;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.view.fragment.TrainCommonLoadingFragment;
import ctrip.android.train.view.model.TrainOrderRecommendViewModel;
import ctrip.android.train.view.util.TrainRecommendProxy;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;
import ctrip.viewdata.PageCacheBean;

import java.util.List;

public class TrainRecommendFragment extends Train6ServiceFragment {
    //订单推荐业务组件
    protected TrainOrderRecommendViewModel trainOrderRecommendViewModel = new TrainOrderRecommendViewModel();
    //订单推荐网络请求回调类
    protected CtripServerInterfaceNormal mRecommendServerCallback = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String url, ResponseModel responseModel, boolean hasCache) {
            // A response can arrive after the fragment is detached; in that case the UI work is
            // skipped.
            if (getActivity() == null) {
                return;
            }
            CtripActionLogUtil.logCode("c_hotel_expand");
            //根据推荐数据加载推荐页面
            List recommendItemModels = trainOrderRecommendViewModel.recommendItemModels;
            if (recommendItemModels != null && recommendItemModels.size() > 0) {
                setContainerVisibility(View.VISIBLE);
                CtripBaseFragmentV2 targetFragment = TrainRecommendProxy.getRecommendFragment(trainOrderRecommendViewModel);
                // Added under containerId, the same container that received the loading fragment
                // in requestRecommend.
                CtripFragmentExchangeController.addFragment(getChildFragmentManager(), targetFragment, containerId, targetFragment.getTag());
                if (null != listener) {
                    listener.onShow();
                }
            } else {
                setContainerVisibility(View.GONE);
                if (null != listener) {
                    listener.onHide();
                }
            }
        }

        @Override
        public void bussinessFail(String url, ResponseModel responseModel, boolean hasCache) {
            // A failed request is handled like an empty result: the container is hidden and onHide
            // is called.
            setContainerVisibility(View.GONE);
            if (null != listener) {
                listener.onHide();
            }
        }
    };

    public interface RecommendListener {
        void onShow();

        void onHide();
    }

    /**
     * RecommendListener under the names of the other version: loaded when shown, empty when
     * hidden (no recommendation or a failed request).
     */
    public static abstract class RecommendLoadListener implements RecommendListener {
        public abstract void onRecommendLoaded();

        public abstract void onRecommendEmpty();

        @Override
        public void onShow() {
            onRecommendLoaded();
        }

        @Override
        public void onHide() {
            onRecommendEmpty();
        }
    }

    /**
     * Replaced on every loadRecommend call; null means no one is told the outcome.
     */
    private RecommendListener listener = null;


    /**
     * Set by loadRecommend and read by requestRecommend and the callback, so loadRecommend must
     * run before a response is handled.
     */
    PageCacheBean pageCache;
    View containerView;
    int containerId;

    private void requestRecommend() {
        // The loading fragment occupies the container until the callback adds the result fragment
        // or hides the container.
        CtripBaseFragmentV2 fragment = TrainCommonLoadingFragment.newInstance();
        CtripFragmentExchangeController.addFragment(getChildFragmentManager(), fragment, containerId, fragment.getTag());
        SenderResultModel senderResultModel = TrainOrderSender.getInstance().sendTrainOrderRecommendList(trainOrderRecommendViewModel, pageCache);
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
        bussinessSendModelBuilder.addServerInterface(mRecommendServerCallback);
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        // The cast assumes the host activity is a CtripBaseActivityV2.
        CtripServerManager.getTargetNow(bussinessSendModel, this, (CtripBaseActivityV2) getActivity());
    }

    protected void loadRecommend(int containerId, View containerView, PageCacheBean pageCache) {
        // Same as the four-argument form with no listener.
        loadRecommend(containerId, containerView, pageCache, null);
    }

    /**
     * The fields are stored before the request is sent because the callback reads containerView,
     * containerId and listener when the response arrives.
     */
    protected void loadRecommend(int containerId, View containerView, PageCacheBean pageCache, RecommendListener listener) {
        this.containerView = containerView;
        this.containerId = containerId;
        this.pageCache = pageCache;
        this.listener = listener;
        requestRecommend();
    }

    /**
     * Does nothing when no container view was given, so a null view only skips the visibility
     * changes.
     */
    private void setContainerVisibility(int visibility) {
        if (containerView != null) {
            containerView.setVisibility(visibility);
        }
    }
}
