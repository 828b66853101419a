package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Answer of TrainCheckCodeRequest: the code accepted, or the error.
 */
public class TrainCheckCodeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderCheckCode = "";
    public String errorMessage = "";
    public boolean isRetry = false;
}
