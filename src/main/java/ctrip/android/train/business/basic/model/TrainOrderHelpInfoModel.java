package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A help entry of an order detail.
 */
public class TrainOrderHelpInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String helpName = "";
    /** Page of the help; may hold a "{token}" placeholder. */
    public String helpUrl = "";
}
