package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.view.model.ReturnTicketInfoViewModel;
import ctrip.viewdata.PageCacheBean;

/**
 * What the refund page of an order is opened with: the order id, the passengers whose tickets can
 * be refunded, the contact, and what the refund costs.
 */
public class TrainRefundTicketCacheBean extends PageCacheBean {
    public long orderIdForDetail = 0;
    public ArrayList<TrainTicketPassengerInfoModel> trainPassengerItemList = new ArrayList<>();
    public String contactName = "";
    public String contactMobilePhone = "";
    public ReturnTicketInfoViewModel returnTicketInfoViewModel = new ReturnTicketInfoViewModel();
}
