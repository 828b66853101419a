package ctrip.android.train.business.basic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A train of a search result, with its seat classes.
 */
public class TrainInfoModel implements Serializable, Cloneable {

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
    /** True when the train starts at departStation. */
    public boolean isStartStation = false;
    /** True when the train ends at arriveStation. */
    public boolean isEndStation = false;
    /** Run time in minutes. */
    public int runTime = 0;
    /** When the train goes on sale, as text ("" when on sale). */
    public String preSaleTime = "";
    /** Days between departure and arrival. */
    public int takeDays = 0;
    public boolean isBookable = false;
    public ArrayList<TrainSeatInfoModel> seatList = new ArrayList<TrainSeatInfoModel>();

    /**
     * A copy of this train (of the same class) with a list of its own holding the same seats, so
     * that adding or removing seats on the copy leaves this train alone.
     */
    @Override
    public TrainInfoModel clone() {
        try {
            TrainInfoModel copy = (TrainInfoModel) super.clone();
            copy.seatList = seatList == null ? null : new ArrayList<TrainSeatInfoModel>(seatList);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
