package ctrip.android.train.part.view.fragment

import ctrip.android.train.utils.TrainUBTLogUtil
import ctrip.android.train.view.widget.TrainPullToRefreshView

internal class TrainTrafficItemBaseFragmentKT {
    class HeaderRefreshListener(private val refreshView:TrainPullToRefreshView,private
    val fragment:TrainTrafficItemBaseFragmentKT):TrainPullToRefreshView.OnHeaderRefreshListener{
        override fun onHeaderRefresh(view: TrainPullToRefreshView?) {
            TrainUBTLogUtil.logTrace("c_refresh_"+fragment.actionCodeStufix)
            fragment.headRefresh()
            // Completion and unlock run as soon as headRefresh returns, so the pull header never
            // waits for its result.
            refreshView.onHeaderRefreshComplete()
            refreshView.unlock()
        }

    }

}
