package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainPrePayInfoRequest.
 */
public class TrainPrePayInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int result = 0;
    public String prePayInfo = "";
}
