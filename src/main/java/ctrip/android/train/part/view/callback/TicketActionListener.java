/*
 * Listener for edits to the tickets of an order, with one method each for selecting a ticket, a
 * passenger or a tag and for removing a ticket or a passenger; passenger and tag events also carry
 * the ticket they belong to.
 */
package ctrip.android.train.part.view.callback;

import ctrip.android.train.business.basic.model.TrainOrderTicketInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketTagInfoModel;

public interface TicketActionListener {

    void onTicketSelected(TrainOrderTicketInfoModel ticket);

    void onPassengerSelected(TrainOrderTicketInfoModel ticket, TrainTicketPassengerInfoModel passenger);

    void onTagSelected(TrainOrderTicketInfoModel ticket, TrainTicketTagInfoModel tag);

    void onTicketRemoved(TrainOrderTicketInfoModel ticketInfo);

    void onPassengerRemoved(TrainOrderTicketInfoModel ticket, TrainTicketPassengerInfoModel passenger);

}
