package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Asks for the configuration dictionary.
 */
public class TrainAppInitConfigListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Version of the dictionary held, yyyyMMddHHmmss. */
    public String version = "";
}
