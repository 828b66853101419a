package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * Answer of TrainOftenPassengerListRequest.
 */
public class TrainOftenPassengerListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainPassengerViewModel> passengerList = new ArrayList<TrainPassengerViewModel>();
}
