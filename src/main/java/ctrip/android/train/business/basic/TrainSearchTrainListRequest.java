package ctrip.android.train.business.basic;

import java.io.Serializable;

/**
 * Search for the trains that run between two stations (or cities) on a date.
 */
public class TrainSearchTrainListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Departure station name (or city). */
    public String departStation = "";
    /** Arrival station name (or city). */
    public String arriveStation = "";
    /** Departure date, yyyyMMdd. */
    public String departDate = "";
    /** Only high-speed (G/D/C) trains. */
    public boolean isGDTrainOnly = false;
    /** Only trains with berths. */
    public boolean isBedTrainOnly = false;
}
