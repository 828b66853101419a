package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.business.handle.PriceType;

/**
 * Registers an order placed on the railway site, to be paid through the host.
 */
public class TrainOrderCreateBy12306Request implements Serializable {

    private static final long serialVersionUID = 1L;

    public String electronicOrderNo = "";
    public String userName12306 = "";
    /** Train number shown to the user, e.g. "G1". */
    public String trainNumber = "";
    /** Departure station name (or city). */
    public String departStation = "";
    /** Arrival station name (or city). */
    public String arriveStation = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
    /** Seat class, e.g. "二等座". */
    public String seatName = "";
    public PriceType seatPrice = new PriceType(0);
    public ArrayList<TrainPassengerViewModel> passengers = new ArrayList<TrainPassengerViewModel>();
}
