package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK (native, not served): a filled polygon to put on the map.
 */
public class PolygonOptions extends OverlayOptions {
    private int fillColor;
    private List<LatLng> points;

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
