package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * The answer of identity verification for one passenger.
 */
public class TrainValidateContactResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name = "";
    public String passportNo = "";
    public boolean isPass = false;
    /** 1 when the identity was verified online. */
    public int retCode = 0;
}
