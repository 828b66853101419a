package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (native, not served): something to put on the map.
 */
public abstract class OverlayOptions {
    /** The overlay that the map holds for these options. */
    Overlay create() {
        return new Overlay(this);
    }
}
