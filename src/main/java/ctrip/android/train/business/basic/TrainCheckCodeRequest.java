package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Asks for (or answers) the order check code.
 */
public class TrainCheckCodeRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The code picked by the user; empty asks for a new code. */
    public String checkCodeValue = "";
}
