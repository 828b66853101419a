package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

/**
 * Stand-in for the Baidu search SDK (native, not served): one driving route, its two ends,
 * length and time.
 */
public class DrivingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
