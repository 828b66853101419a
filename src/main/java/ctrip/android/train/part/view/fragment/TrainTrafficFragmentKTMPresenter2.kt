/*
 * Creates a new TrafficPresenter each time this function object is called.
 */
package ctrip.android.train.part.view.fragment

import ctrip.android.train.part.mvp.presenter.TrafficPresenter

internal object TrainTrafficFragmentKTMPresenter2 : () -> TrafficPresenter {
    override fun invoke(): TrafficPresenter = TrafficPresenter()
}
