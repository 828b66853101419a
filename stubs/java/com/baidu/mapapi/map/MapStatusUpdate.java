package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK (native, not served): a change of the map's zoom, center or
 * shown box (whatever is not null / NaN changes).
 */
public class MapStatusUpdate {
    final float zoom;
    final LatLng target;
    final LatLngBounds bounds;

    MapStatusUpdate(float zoom, LatLng target, LatLngBounds bounds) {
        this.zoom = zoom;
        this.target = target;
        this.bounds = bounds;
    }
}
