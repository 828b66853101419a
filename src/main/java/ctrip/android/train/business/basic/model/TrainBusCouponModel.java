package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A bus coupon that can be received.
 */
public class TrainBusCouponModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Key used to receive it. */
    public String couponKey = "";
    /** 0 can be received, 1 received. */
    public int status = 0;
    public String name = "";
    public String desc = "";
    /** Amount as text. */
    public String price = "";
    public String tag = "";
    /** Image of the tag. */
    public String tagUrl = "";
}
