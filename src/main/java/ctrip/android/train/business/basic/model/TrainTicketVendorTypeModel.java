package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A vendor (channel) that sells tickets of a train: Ctrip ("D"), 12306 direct ("Z"),
 * delivery ("P"), rob ("E").
 */
public class TrainTicketVendorTypeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int vendorID = 0;
    /** "D", "Z", "P" or "E". */
    public String vendorType = "";
    /** Name (html). */
    public String vendorName = "";
    /** Remark (html). */
    public String vendorRemark = "";
    /** Icon kind, 1 to 5. */
    public int vendorIcon = 0;
}
