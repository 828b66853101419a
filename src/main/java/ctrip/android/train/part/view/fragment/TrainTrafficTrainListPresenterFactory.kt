/*
 * File-private function object that returns a new TrainTrafficTrainListPresenter on every call,
 * for use as a presenter factory.
 */
package ctrip.android.train.part.view.fragment

import ctrip.android.train.part.presenter.impl.TrainTrafficTrainListPresenter

private object TrainTrafficTrainListPresenterFactory : () -> TrainTrafficTrainListPresenter {
    override fun invoke(): TrainTrafficTrainListPresenter = TrainTrafficTrainListPresenter()
}
