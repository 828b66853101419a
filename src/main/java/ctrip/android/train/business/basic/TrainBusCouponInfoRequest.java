package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * The bus coupons offered to the user.
 */
public class TrainBusCouponInfoRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
