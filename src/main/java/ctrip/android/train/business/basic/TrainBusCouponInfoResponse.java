package ctrip.android.train.business.basic;

import java.io.Serializable;

import ctrip.android.train.business.basic.model.TrainBusCouponInfo;

/**
 * Answer of TrainBusCouponInfoRequest.
 */
public class TrainBusCouponInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public TrainBusCouponInfo couponInfo = new TrainBusCouponInfo();
}
