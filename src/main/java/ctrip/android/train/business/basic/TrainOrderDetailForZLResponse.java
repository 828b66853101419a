package ctrip.android.train.business.basic;

import java.io.Serializable;

import ctrip.android.train.view.model.TrainOrderInfoForDZLViewModel;
import ctrip.business.handle.PriceType;

/**
 * Answer of TrainOrderDetailForZLRequest.
 */
public class TrainOrderDetailForZLResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public TrainOrderInfoForDZLViewModel orderInfo = new TrainOrderInfoForDZLViewModel();
    public PriceType ctripPayAmount = new PriceType(0);
    public boolean isCtripPayCanPay = false;
    public boolean isCtripPayCanCancel = false;
}
