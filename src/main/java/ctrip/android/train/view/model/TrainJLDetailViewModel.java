package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * The rob-ticket (捡漏) progress of an order: how often the ticket was tried so far (jLTimes) and
 * per how many time units one more try is counted (jLRate), the message with "#JLTimes#" where the
 * count goes, the button under it and when robbing expires.
 */
public class TrainJLDetailViewModel implements Serializable {
    public int jLTimes = 0;
    public int jLRate = 0;
    public String jLMessage = "";
    public String jLButtonName = "";
    public String jLButtonUrl = "";
    public String jLExpiredTime = "";
}
