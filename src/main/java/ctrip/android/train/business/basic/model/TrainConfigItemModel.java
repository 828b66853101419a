package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * An entry of the configuration dictionary.
 */
public class TrainConfigItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String section = "";
    public String key = "";
    public String value = "";
    public String desc = "";
    public String seq = "";
}
