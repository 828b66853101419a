/*
 * File-private function object that creates a new TrainTrafficBasePresenter on each invocation.
 */
package ctrip.android.train.part.view.fragment

import ctrip.android.train.part.mvp.presenter.TrainTrafficBasePresenter

private object TrainTrafficItemBasePresenterFactory : () -> TrainTrafficBasePresenter {
    override fun invoke() = TrainTrafficBasePresenter()
}
