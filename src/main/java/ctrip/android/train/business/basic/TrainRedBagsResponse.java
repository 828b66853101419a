package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.CouponInfoModel;

/**
 * Answer of TrainRedBagsRequest.
 */
public class TrainRedBagsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<CouponInfoModel> couponList = new ArrayList<CouponInfoModel>();
}
