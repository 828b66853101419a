package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * A flight coupon offered on the traffic list (also the new-guest coupon): its title and its
 * description.
 */
public class TrainFlightCouponInfo implements Serializable {
    public String title = "";
    public String subTitle = "";
}
