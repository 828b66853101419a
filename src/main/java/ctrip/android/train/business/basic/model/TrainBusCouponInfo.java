package ctrip.android.train.business.basic.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bus coupons offered to the user.
 */
public class TrainBusCouponInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainBusCouponModel> busCouponList = new ArrayList<TrainBusCouponModel>();
}
