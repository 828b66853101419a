package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Asks for the railway station table.
 */
public class TrainStationSearchRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** When the table was fetched last, yyyyMMddHHmmss. */
    public String lastUpdateTime = "";
}
