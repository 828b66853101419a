package ctrip.android.train.sender.train6.model;

import java.io.Serializable;

/**
 * One seat class of a train in a 12306 search: its name, price and tickets left.
 */
public class Train6SeatModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Seat class, e.g. "二等座". */
    public String seatName = "";

    /** Price in yuan. */
    public double price = 0;

    /** Tickets left. */
    public int yupiao = 0;

    /** Tickets left as 12306 shows them, e.g. "有", "无" or "12张". */
    public String yupiaoDesc = "";

    /** True when tickets are left, so the seat can be booked. */
    public boolean getCanBook() {
        return yupiao > 0;
    }

    /** True when the seat is sold out, so only a rob-ticket task can get it. */
    public boolean canZT() {
        return yupiao <= 0;
    }
}
