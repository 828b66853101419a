package ctrip.android.train.business.basic.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * A coupon (red bag) given with an order.
 */
public class CouponInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Coupon name. */
    public String counponName = "";
    /** Short tag shown beside the name. */
    public String tag = "";
    /** Expiry date as text. */
    public String expireDate = "";
    /** Coupon amount. */
    public PriceType couponPrice = new PriceType(0);
    /** Page that uses the coupon. */
    public String jumpUrl = "";
}
