package ctrip.android.train.sender.cachebean;

import ctrip.android.train.sender.train6.model.PayResponseModel;
import ctrip.viewdata.PageCacheBean;

/**
 * What the pay page of an order is opened with: the payment the server prepared.
 */
public class TrainOrderPayCacheBean extends PageCacheBean {
    public PayResponseModel payResponseModel = new PayResponseModel();
}
