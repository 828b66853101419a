/*
 * Base for the commute map screens. It builds a Baidu MapView with no scale or zoom controls,
 * places it in the layout's map container, and exposes the map through two protected fields.
 * Subclasses must call setContentView with a layout that holds the container, the back button and
 * the earn-money view before they call initViews and initEvent, because both look those views up
 * by id. getInfoWin and animateToMyLocation are helpers that subclasses use to draw marker views
 * and to recenter the camera.
 */
package ctrip.android.train.part.view.bus.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.train.part.R;
import ctrip.base.core.util.CommonUtil;

/**
 * 通勤 基础百度地图，实现功能
 */
public abstract class TrainBusBasicMapActivity extends CtripBaseActivityV2 {

    protected BaiduMap      baiduMap;
    protected MapView       mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Zoom is limited to levels 5 through 15 and starts at 14, one step out from the closest
     * allowed view. baiduMap stays null until this method runs.
     */
    public void initViews() {
        BaiduMapOptions bmo = new BaiduMapOptions();
        bmo.scaleControlEnabled(false);
        bmo.zoomControlsEnabled(false);
        mapView = new MapView(this, bmo);
        ((RelativeLayout) findViewById(R.id.train_bus_basic_mapview)).addView(mapView);

        baiduMap = mapView.getMap();
        baiduMap.setMaxAndMinZoomLevel(15, 5);
        MapStatusUpdate mapstatu = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(mapstatu);
    }

    public void initEvent() {
        findViewById(R.id.train_bus_back_ib).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.train_bus_basic_earn_money_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.showToast("尚未出行暂不能使用");
            }
        });
    }

    /**
     * The view is inflated against the content view without being attached, so the root parameters
     * of the layout are kept. Any failure returns null, so callers must check the result.
     */
    protected View getInfoWin(int resid) {
        View infoWindow = null;
        try {
            ViewGroup container = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
            infoWindow = LayoutInflater.from(this).inflate(resid, container, false);
        } catch (Exception e) {
        }
        return infoWindow;
    }

    /**
     * latitude and longitude are passed to LatLng in that order.
     */
    protected void animateToMyLocation(double latitude, double longitude) {
        MapStatusUpdate locationUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        // When this is called before initViews has assigned baiduMap, it does nothing.
        if (baiduMap != null)
            baiduMap.animateMapStatus(locationUpdate);
    }
}
