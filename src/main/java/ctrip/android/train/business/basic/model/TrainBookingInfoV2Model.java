package ctrip.android.train.business.basic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A train on the booking and order pages, with its seat classes.
 */
public class TrainBookingInfoV2Model implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Train number shown to the user, e.g. "G101". */
    public String trainNumber = "";
    /** Internal 12306 train number. */
    public String trainNo = "";
    public String departStation = "";
    public String arriveStation = "";
    /** HH:mm. */
    public String departTime = "";
    /** HH:mm. */
    public String arriveTime = "";
    /** Days between departure and arrival. */
    public int takeDays = 0;
    /** Run time in minutes. */
    public int runTime = 0;
    public ArrayList<TrainSeatInfoV2Model> seatList = new ArrayList<TrainSeatInfoV2Model>();
}
