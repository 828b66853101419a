package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * The stations of an exact search, shown above the train list.
 */
public class TrainExactSearchInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String departName = "";
    public String arriveName = "";
}
