package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A passenger of a 12306 account, sent when the account is bound.
 */
public class TrainAccountPassengerModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String passengerName = "";
    /** Document type name, e.g. "二代身份证". */
    public String iDCardTypeName = "";
    public String iDCardNumber = "";
    /** 12306 buy flag of the passenger (1 = may buy). */
    public int checkStatus = 0;
}
