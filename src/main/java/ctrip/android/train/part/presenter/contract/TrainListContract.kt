package ctrip.android.train.part.presenter.contract

import ctrip.android.train.otsmobile.model.Train6TrainModel
import ctrip.android.train.part.view.contract.TrainTrafficView
import ctrip.android.train.view.model.TrainSeniorFilterModel

/**
 * The train page of the traffic list and its presenter (TrainTrafficTrainListPresenter).
 */
interface TrainListContract {

    /** The train page as its presenter sees it: the trains shown and the state of the search. */
    interface TrainListView : TrainTrafficView {
        /** The trains shown, filtered and sorted. */
        var mTrainModelList: ArrayList<Train6TrainModel>?
        var isFirstLoad: Boolean
        var isFromServer: Boolean
        var taskId: Long

        /** Shows the string resource as a toast. */
        fun showCommonToast(messageId: Int)

        /** Marks the filter button when an advanced filter is set. */
        fun refreshFilterBtnState(currentFilterModel: TrainSeniorFilterModel?)

        /** Names the sort in force on the bottom buttons. */
        fun refreshBottomText()
    }
}
