package ctrip.android.train.business.basic.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * A seat class of a train in a search result.
 */
public class TrainSeatInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Seat class, e.g. "二等座". */
    public String seatName = "";
    /** Price in cents. */
    public PriceType seatPrice = new PriceType(0);
    public boolean seatBookable = false;
    /** Tickets left. */
    public int seatInventory = 0;
    /** Order of the seat in the list. */
    public int seatPriority = 0;
    /** Tickets left as text. */
    public String seatQtyShow = "";
    /** Display style (2 orange, 3 disabled, 4 rob, 6 gray, 7 subscribe-rob). */
    public int seatShowStyle = 0;
}
