package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of TrainReceiveCouponsRequest: one result per key.
 */
public class TrainReceiveCouponsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<Boolean> resultList = new ArrayList<Boolean>();
}
