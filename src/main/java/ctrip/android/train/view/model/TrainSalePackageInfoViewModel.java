package ctrip.android.train.view.model;

import java.io.Serializable;

import ctrip.business.handle.PriceType;

/**
 * A sale package (套餐) that can be added to an order: its id and names, unit price, the texts and
 * tags shown, where it is explained, the invoice title, the action its choice needs (1 no
 * insurance, 2 login, 3 no insurance at night) and the message when it cannot be bought.
 */
public class TrainSalePackageInfoViewModel implements Serializable {
    public int packageID = 0;
    public String packageName = "";
    public String packageTitle = "";
    public String packageSubTitle = "";
    public String packageDetail = "";
    public String packageTags = "";
    public String packageProductTitle = "";
    public String packageProductDescription = "";
    public String packageDescUrl = "";
    public PriceType unitPrice = new PriceType(0);
    public String invoiceTitle = "";
    public int actionCode = 0;
    public String errMsg = "";
}
