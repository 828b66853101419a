package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A passenger sent to identity verification.
 */
public class TrainValidateContactModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name = "";
    public String passportNo = "";
    /** Document type id as text, "1" = ID card. */
    public String passportType = "";
}
