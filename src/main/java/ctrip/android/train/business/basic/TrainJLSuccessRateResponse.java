package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainJLSuccessRateRequest.
 */
public class TrainJLSuccessRateResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** html. */
    public String successRate = "";
    /** VIP would raise it. */
    public boolean isUpRate = false;
    /** html. */
    public String successRateReport = "";
}
