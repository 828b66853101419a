package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of a request that only succeeds or not: result (0 = done) and its message.
 */
public class TrainResultResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int result = 0;
    public String resultMessage = "";
}
