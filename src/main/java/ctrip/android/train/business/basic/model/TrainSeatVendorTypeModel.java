package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * How one vendor (channel) sells a seat class: style, label and message.
 */
public class TrainSeatVendorTypeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The vendor, see TrainTicketVendorTypeModel.vendorID. */
    public int vendorID = 0;
    /** Display style (1 bookable, 2 orange, 3 or 6 gray, 4 rob). */
    public int showStyle = 0;
    /** Label beside the vendor (html). */
    public String showLable = "";
    /** Message shown when the vendor is chosen. */
    public String showMessage = "";
}
