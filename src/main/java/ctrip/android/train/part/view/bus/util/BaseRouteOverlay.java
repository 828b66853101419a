package ctrip.android.train.part.view.bus.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on a Baidu map: the line from its start to its end, with the width and
 * colour that the subclass gives, and the start and end markers with its icons; an invisible
 * overlay adds nothing.
 */
public abstract class BaseRouteOverlay {

    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;

    public BaseRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The route to draw. */
    public void setRouteLine(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Adds the route's line and markers to the map (when there is a route and the overlay is visible). */
    public void addToMap() {
        if (baiduMap == null || routeLine == null || !isVisible()) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(end);
        baiduMap.addOverlay(new PolylineOptions().width(getLineWidth()).color(getLineColor()).points(points));
        if (getStartIcon() != null) {
            baiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartIcon()));
        }
        if (getEndIcon() != null) {
            baiduMap.addOverlay(new MarkerOptions().position(end).icon(getEndIcon()));
        }
    }

    /** The route line's width in pixels. */
    public abstract int getLineWidth();

    /** The route line's colour. */
    public abstract int getLineColor();

    /** Whether the overlay is drawn. */
    public abstract boolean isVisible();

    /** The start marker's icon (null for none). */
    public abstract BitmapDescriptor getStartIcon();

    /** The end marker's icon (null for none). */
    public abstract BitmapDescriptor getEndIcon();
}
