/*
 * Supplies a new FlightListPresenter each time this function object is called.
 */
package ctrip.android.train.part.view.fragment

import ctrip.android.train.part.mvp.presenter.FlightListPresenter

internal object TrainTrafficFlightListFragmentKTMPresenter2 : () -> FlightListPresenter {
    override fun invoke(): FlightListPresenter = FlightListPresenter()
}
