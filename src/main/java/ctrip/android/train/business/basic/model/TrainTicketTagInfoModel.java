package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A tag of an order's ticket, with the message shown when it is tapped.
 */
public class TrainTicketTagInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ticketTag = "";
    public String ticketTagMessage = "";
}
