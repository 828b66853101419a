package ctrip.android.train.business.basic.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * A passenger's ticket within an order's ticket.
 */
public class TrainTicketPassengerInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String passengerName = "";
    /** Document type name. */
    public String iDCardName = "";
    public String iDCardNumber = "";
    /** 1 adult, 2 student or child. */
    public int ticketType = 0;
    public String ticketTypeName = "";
    public String seatType = "";
    public String seatNo = "";
    public PriceType ticketPrice = new PriceType(0);
    /** 0 or 3 or 40 active, 5 refunded. */
    public int ticketStatus = 0;
    public String ticketStatusName = "";
    public boolean ticketCanReturn = false;
    public String notReturnReason = "";
    public boolean returnButtonDisplay = false;
    public boolean ticketCanChange = false;
    public String notChangeReason = "";
    public boolean changeButtonDisplay = false;
    /** Price of the sale package bought with the ticket. */
    public PriceType packagePrice = new PriceType(0);
    /** Ticket gate at the departure station. */
    public String ticketEntrance = "";
    /** Sale package title (html) and the message shown when it is tapped. */
    public String packageTitle = "";
    public String packageMessage = "";
    /** Tags separated by ",". */
    public String tags = "";

    /** The same passenger's ticket: same name, document, ticket type and seat. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrainTicketPassengerInfoModel)) {
            return false;
        }
        TrainTicketPassengerInfoModel other = (TrainTicketPassengerInfoModel) o;
        return ticketType == other.ticketType
                && same(passengerName, other.passengerName)
                && same(iDCardName, other.iDCardName)
                && same(iDCardNumber, other.iDCardNumber)
                && same(seatNo, other.seatNo);
    }

    @Override
    public int hashCode() {
        int result = ticketType;
        result = 31 * result + (passengerName == null ? 0 : passengerName.hashCode());
        result = 31 * result + (iDCardNumber == null ? 0 : iDCardNumber.hashCode());
        result = 31 * result + (seatNo == null ? 0 : seatNo.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrainTicketPassengerInfoModel{passengerName=" + passengerName + ", iDCardName=" + iDCardName
                + ", iDCardNumber=" + iDCardNumber + ", ticketType=" + ticketType + ", seatNo=" + seatNo
                + ", ticketStatus=" + ticketStatus + ", ticketPrice="
                + (ticketPrice == null ? "" : ticketPrice.getPriceValueForDisplay()) + "}";
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
