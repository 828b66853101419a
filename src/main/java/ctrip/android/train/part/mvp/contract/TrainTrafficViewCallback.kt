package ctrip.android.train.part.mvp.contract

/**
 * What the presenters of the traffic list pages (train, flight, bus) ask of a page besides its
 * list (TrainTrafficView).
 */
interface TrainTrafficViewCallback {

    /** A page of the traffic list, told by its presenter. */
    interface Listener {
        /** Shows the string resource as a toast. */
        fun showCommonToast(messageId: Int)
    }
}
