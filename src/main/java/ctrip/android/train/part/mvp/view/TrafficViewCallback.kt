package ctrip.android.train.part.mvp.view

import ctrip.android.train.part.base.ListEventListener
import ctrip.android.train.part.view.widget.TrainViewPagerIndicator
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean

/**
 * The traffic list screen (TrainTrafficFragmentKT) as TrafficPresenter sees it.
 */
interface TrafficViewCallback {

    /** The screen that holds the tabs: its tab bar, its search cache and what the presenter asks of it. */
    interface PresenterListener : ListEventListener {
        val mIndicator: TrainViewPagerIndicator
        var mCacheBean: TrainTrafficCacheBean?

        /** The condition request has answered (or failed): set the screen up from it, or close it. */
        fun dealServiceBackData()

        /** Shows the string resource as a toast. */
        fun showCommonToast(messageId: Int)

        /** Puts the three tabs (train, flight, bus) into the cache. */
        fun initTabs()

        /** Sends a member who is not logged in to the member login. */
        fun whetherJumpToMemberLogin()

        /** Opens the flight calendar between the two airports (city codes). */
        fun goChooseCalenderForFlight(departCode: String, arriveCode: String)

        /** Shows the coupon tag on the flight tab. */
        fun updateFlightCouponTag(tag: String)
    }
}
