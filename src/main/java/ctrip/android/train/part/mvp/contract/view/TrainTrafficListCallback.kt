package ctrip.android.train.part.mvp.contract.view

import ctrip.android.train.business.basic.model.TrainBusInfoModel
import ctrip.android.train.part.view.contract.TrainTrafficView

/**
 * The bus page of the traffic list as BusListPresenter sees it: the buses shown (after the
 * filters) and the token of the search running.
 */
interface TrainTrafficListCallback : TrainTrafficView {
    var mBusModelList: ArrayList<TrainBusInfoModel>?
    var ctripToken: String?

    /** Shows the string resource as a toast. */
    fun showCommonToast(messageId: Int)

    /** Marks the filter buttons whose filter is set. */
    fun refreshFilterBtnState()
}
