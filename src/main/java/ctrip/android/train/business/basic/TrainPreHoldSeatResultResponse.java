package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainPreHoldSeatResultRequest.
 */
public class TrainPreHoldSeatResultResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 0 held, 1 failed, 2 in progress. */
    public int result = 0;
    /** Percent. */
    public int holdSchedule = 0;
    /** Seconds to the next ask. */
    public int requestRate = 0;
    public String resultMessage = "";
}
