package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A line of an order's price detail, e.g. "票价" and "¥553.5".
 */
public class TrainOrderPriceInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderPriceName = "";
    public String orderPriceValue = "";
}
