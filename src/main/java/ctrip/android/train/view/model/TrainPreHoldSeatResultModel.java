package ctrip.android.train.view.model;

import java.io.Serializable;

/**
 * The state of a seat pre-hold (锁座): result 0 held, 1 failed, other values still running;
 * progress in percent, seconds until the next poll, the message and where to go on failure.
 */
public class TrainPreHoldSeatResultModel implements Serializable {
    public int result = -1;
    public int holdSchedule = 0;
    public int requestRate = 0;
    public String resultMessage = "";
    public String holdSkipUrl = "";
}
