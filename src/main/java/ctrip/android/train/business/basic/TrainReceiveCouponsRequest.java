package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Claims coupons by key.
 */
public class TrainReceiveCouponsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<String> couponKeys = new ArrayList<String>();
}
