package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (native, not served): something on the map, made from its
 * options.
 */
public class Overlay {
    private final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    /** The options it was put on the map with. */
    public OverlayOptions getOptions() {
        return options;
    }
}
