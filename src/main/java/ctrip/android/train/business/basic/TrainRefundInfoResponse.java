package ctrip.android.train.business.basic;

import java.io.Serializable;

import ctrip.android.train.view.model.ReturnTicketInfoViewModel;

/**
 * Answer of TrainRefundInfoRequest.
 */
public class TrainRefundInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ReturnTicketInfoViewModel returnInfo = new ReturnTicketInfoViewModel();
}
