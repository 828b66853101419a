package ctrip.android.train.sender.train6.model;

import java.io.Serializable;

/**
 * One ticket of a 12306 order: train, passenger, seat and status.
 */
public class Train6TicketInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Status of a paid ticket that was never changed. */
    public static final String STATUS_PAID = "已支付";
    /** Status of the new ticket of a resign. */
    public static final String STATUS_RESIGNED_TICKET = "改签票";
    /** Status of the new ticket of an arrival change. */
    public static final String STATUS_CHANGE_ARRIVE_TICKET = "变更到站票";

    /** 12306 number of this ticket. */
    public String longOrderNo12306 = "";
    /** Train number shown to the user, e.g. "G101". */
    public String trainNo = "";
    public String fromStation = "";
    public String toStation = "";
    /** Departure date, yyyy-MM-dd. */
    public String fromDate = "";
    /** Departure time, HH:mm. */
    public String fromTime = "";
    /** Arrival time, HH:mm. */
    public String toTime = "";
    public String seatName = "";
    /** Coach, e.g. "05车". */
    public String chexiang = "";
    /** Seat number, e.g. "12A号". */
    public String zuoxihao = "";
    /** Passenger name. */
    public String name = "";
    /** Document type, e.g. "身份证". */
    public String passportName = "";
    /** Document number. */
    public String passportValue = "";
    /** Ticket type, e.g. "成人票" or "儿童票". */
    public String ticketType = "";
    /** Price in yuan. */
    public double price = 0;
    /** Ticket status, e.g. "待支付", "已支付", "改签票", "已改签", "已退票". */
    public String status = "";

    /** A paid ticket (also one already resigned or changed) can be refunded. */
    public boolean canRefund() {
        return STATUS_PAID.equals(status) || STATUS_RESIGNED_TICKET.equals(status)
                || STATUS_CHANGE_ARRIVE_TICKET.equals(status);
    }

    /** A ticket can be changed once: only a paid ticket never changed can be resigned. */
    public boolean canResign() {
        return STATUS_PAID.equals(status);
    }

    /** Like resign, only a paid ticket never changed can change its arrival station. */
    public boolean canChangeArrive() {
        return STATUS_PAID.equals(status);
    }
}
