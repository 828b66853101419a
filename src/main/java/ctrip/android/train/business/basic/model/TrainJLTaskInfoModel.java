package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A cloud rob-ticket (捡漏) task of the user.
 */
public class TrainJLTaskInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orderId = 0;
    /** Status, e.g. "待支付", "捡漏成功", "捡漏失败", "持续捡漏中". */
    public String statusName = "";
    /** How many times the task has tried so far. */
    public int jLTimes = 0;
    /** Tries per second. */
    public int jLRate = 0;
    public boolean isCanRemove = false;
    public String departStation = "";
    public String arriveStation = "";
    public String departDate = "";
}
