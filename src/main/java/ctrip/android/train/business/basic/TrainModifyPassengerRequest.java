package ctrip.android.train.business.basic;

import java.io.Serializable;

import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * Adds (passengerID 0) or changes a frequent passenger.
 */
public class TrainModifyPassengerRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public TrainPassengerViewModel passenger = new TrainPassengerViewModel();
}
