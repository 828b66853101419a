package ctrip.android.train.part.mvp.contract.view

import ctrip.android.train.business.basic.model.TrainFlightInfoModel
import ctrip.android.train.part.view.contract.TrainTrafficView

/**
 * The flight page of the traffic list as FlightListPresenter sees it: the flights shown, in the
 * order chosen.
 */
interface TrainFlightListCallback : TrainTrafficView {
    var mFlightModelList: ArrayList<TrainFlightInfoModel>?

    /** Shows the string resource as a toast. */
    fun showCommonToast(messageId: Int)

    /** Shows which order (departure time or price) the list is in. */
    fun refreshSortText()
}
