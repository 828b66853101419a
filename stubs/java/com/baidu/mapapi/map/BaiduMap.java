package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (native, not served). The map keeps what the code sets: its
 * status (center, zoom within the allowed levels, shown box), the overlays put on it, whether my
 * location is shown, and the marker tap listener, which its MapView calls when a marker is
 * tapped. It counts as loaded at once. Status changes take effect at once (no animation); a box
 * to show sets the zoom at which it fits the view.
 */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private float maxZoom = 21;
    private float minZoom = 3;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, null);
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        apply(new MapStatusUpdate(status.zoom, null, null));
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
        if (update.bounds != null && view.getWidth() > 0 && view.getHeight() > 0) {
            // The largest whole zoom level at which the box fits the view (256-pixel world at zoom 0).
            double width = Math.max(1e-6, update.bounds.northeast.longitude - update.bounds.southwest.longitude);
            double height = Math.max(1e-6, update.bounds.northeast.latitude - update.bounds.southwest.latitude);
            double pixelsPerDegree = Math.min(view.getWidth() / width, view.getHeight() / height);
            zoom = (float) Math.floor(Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        LatLng target = update.target == null ? status.target : update.target;
        status = new MapStatus(target, zoom, update.target == null ? status.bound : update.bounds);
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Puts the overlay on the map: a MarkerOptions gives a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Stand-in only: the overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** Tells the tap listener that the marker was tapped (what the MapView does on a tap). */
    boolean tapMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** The callback runs on the main thread right after this call. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }
}
