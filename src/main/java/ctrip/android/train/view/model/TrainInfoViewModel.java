package ctrip.android.train.view.model;

import ctrip.android.train.business.basic.model.TrainInfoModel;

/**
 * A train of a train list as the list shows it: the train with its seats, plus whether the user
 * has ticked it.
 */
public class TrainInfoViewModel extends TrainInfoModel {
    public boolean isSelected = false;

    /**
     * Copies the train, tick included; the seat list is a new list holding the same seats.
     */
    @Override
    public TrainInfoViewModel clone() {
        return (TrainInfoViewModel) super.clone();
    }
}
