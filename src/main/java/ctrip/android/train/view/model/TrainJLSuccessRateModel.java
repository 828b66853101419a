package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * The estimated success of a rob-ticket (捡漏) task: the rate text (HTML), the report behind it
 * (HTML) and whether the rate can still be raised.
 */
public class TrainJLSuccessRateModel implements Serializable {
    public String successRate = "";
    public String successRateReport = "";
    public boolean isUpRate = false;
}
