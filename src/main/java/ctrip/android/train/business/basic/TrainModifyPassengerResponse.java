package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * Answer of TrainModifyPassengerRequest: the passenger's id and the list after the change.
 */
public class TrainModifyPassengerResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int passengerID = 0;
    public ArrayList<TrainPassengerViewModel> passengerList = new ArrayList<TrainPassengerViewModel>();
}
