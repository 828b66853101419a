package ctrip.android.train.train6.model;

import java.io.Serializable;

/**
 * One stop of a train's timetable.
 */
public class StopStation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Station name. */
    public String name = "";
    /** Position of the stop in the run, from 1. */
    public int stationSequence = 0;
    /** Arrival time, HH:mm. */
    public String arrival_time = "";
    /** Departure time, HH:mm. */
    public String departure_time = "";
    /** How long the train stops, e.g. "2分钟". */
    public String duration = "";
}
