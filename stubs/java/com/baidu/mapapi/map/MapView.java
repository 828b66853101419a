package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK (native, not served): no tiles, a plain placeholder that holds
 * its map. It draws a grey-blue ground with a grid, each polygon's fill colour over it, each line,
 * and each marker at its point (its icon view, else a dot), placed around the map's center at the zoom's
 * scale; a tap on a marker goes to the map's marker tap listener.
 */
public class MapView extends View {
    private static final int DOT_RADIUS = 12;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** Pixels per degree at the map's zoom (256-pixel world at zoom 0). */
    private double scale() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) / 360.0;
    }

    private float screenX(LatLng point) {
        return (float) (getWidth() / 2.0 + (point.longitude - map.getMapStatus().target.longitude) * scale());
    }

    private float screenY(LatLng point) {
        return (float) (getHeight() / 2.0 - (point.latitude - map.getMapStatus().target.latitude) * scale());
    }

    /** Where the marker is drawn: its icon view's box with the bottom center on the point. */
    private Rect bounds(Marker marker) {
        int x = Math.round(screenX(marker.getPosition()));
        int y = Math.round(screenY(marker.getPosition()));
        View icon = marker.getIcon() == null ? null : marker.getIcon().getView();
        if (icon == null) {
            return new Rect(x - DOT_RADIUS, y - DOT_RADIUS, x + DOT_RADIUS, y + DOT_RADIUS);
        }
        if (icon.getWidth() == 0) {
            icon.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
        }
        return new Rect(x - icon.getWidth() / 2, y - icon.getHeight(), x + icon.getWidth() - icon.getWidth() / 2, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE6, 0xEC, 0xF0));
        paint.setColor(Color.rgb(0xD2, 0xDA, 0xE0));
        paint.setStrokeWidth(2);
        for (int x = 0; x < getWidth(); x += 120) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = 0; y < getHeight(); y += 120) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        List<Overlay> overlays = map.getOverlays();
        for (Overlay overlay : overlays) {
            if (overlay.getOptions() instanceof PolygonOptions) {
                canvas.drawColor(((PolygonOptions) overlay.getOptions()).getFillColor());
            }
        }
        for (Overlay overlay : overlays) {
            if (overlay.getOptions() instanceof PolylineOptions) {
                PolylineOptions line = (PolylineOptions) overlay.getOptions();
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                for (int i = 1; line.getPoints() != null && i < line.getPoints().size(); i++) {
                    LatLng a = line.getPoints().get(i - 1);
                    LatLng b = line.getPoints().get(i);
                    canvas.drawLine(screenX(a), screenY(a), screenX(b), screenY(b), paint);
                }
            }
        }
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker) || ((Marker) overlay).getPosition() == null) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Rect box = bounds(marker);
            View icon = marker.getIcon() == null ? null : marker.getIcon().getView();
            if (icon == null) {
                paint.setColor(Color.rgb(0x00, 0x86, 0xF6));
                canvas.drawCircle(box.exactCenterX(), box.exactCenterY(), DOT_RADIUS, paint);
            } else {
                canvas.save();
                canvas.translate(box.left, box.top);
                icon.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<Overlay> overlays = map.getOverlays();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay overlay = overlays.get(i);
                if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null
                        && bounds((Marker) overlay).contains((int) event.getX(), (int) event.getY())) {
                    map.tapMarker((Marker) overlay);
                    return true;
                }
            }
        }
        return true;
    }
}
