package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainAccountPassengerModel;

/**
 * Binds a railway-site account (and its passengers) to the user.
 */
public class Train6AccountBindRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userName = "";
    public String mobileNo = "";
    /** "A" checked, "N" not. */
    public String checkStatus = "";
    public ArrayList<TrainAccountPassengerModel> passengerList = new ArrayList<TrainAccountPassengerModel>();
}
