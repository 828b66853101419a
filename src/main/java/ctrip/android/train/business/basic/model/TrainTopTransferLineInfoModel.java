package ctrip.android.train.business.basic.model;

import java.io.Serializable;

/**
 * A transfer route shown on top of the traffic list.
 */
public class TrainTopTransferLineInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
