package ctrip.android.train.business.basic.model;

import java.util.ArrayList;

/**
 * A train of a cloud rob-ticket order. It is a TrainBookingInfoV2Model so that the order cache
 * bean can hold either; the editor that builds it gives the V2 seat list the same seats.
 */
public class TrainBookingInfoV3Model extends TrainBookingInfoV2Model {

    private static final long serialVersionUID = 1L;

    public boolean isStartStation = false;
    public boolean isEndStation = false;
    /** When the train goes on sale, as text. */
    public String preSaleTime = "";
    public boolean isBookable = false;
    /** Seat classes of the rob order. */
    public ArrayList<TrainSeatInfoV3Model> seatList = new ArrayList<TrainSeatInfoV3Model>();
}
