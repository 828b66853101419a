package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (native, not served): map view options. The stand-in map has no
 * controls, so they do not apply.
 */
public class BaiduMapOptions {
    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
