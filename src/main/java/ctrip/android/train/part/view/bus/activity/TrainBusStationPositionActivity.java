/*
 * Centers the shared map on one waiting station and marks the station with an inflated overlay
 * view. The coordinates arrive as strings in the intent extras. onCreate reads them after setting
 * the layout and before the shared setup, so init runs with both the map and the coordinates
 * ready. The share and locate buttons are hidden, which leaves only the back button and the
 * earn-money hint.
 */
package ctrip.android.train.part.view.bus.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.train.part.R;
import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * 通勤/等车时，显示该站点的公车位置
 */
public class TrainBusStationPositionActivity extends TrainBusBasicMapActivity {

    /**
     * Read from the "stationX" (longitude) and "stationY" (latitude) extras, as forwarded from
     * sLongitude and sLatitude.
     */
    private String stationLongitude, stationLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.PageCode = "train_bus_station_pos";
        CtripActionLogUtil.logCode("c_where_wait");
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up the map container and the buttons.
        setContentView(R.layout.train_bus_basic_map);
        stationLongitude = getIntent().getStringExtra("stationX");
        stationLatitude = getIntent().getStringExtra("stationY");
        initViews();
        initEvent();
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.train_bus_share_iv).setVisibility(View.GONE);
        findViewById(R.id.train_bus_basic_map_locate_iv).setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * Recentering happens only when both strings are non-empty. The latitude is passed first
     * because animateToMyLocation takes latitude, then longitude.
     */
    public void init() {
        // 地图定位到该站点
        if (stationLongitude != null && stationLongitude.length() > 0 && stationLatitude != null && stationLatitude.length() > 0)
            animateToMyLocation(Double.parseDouble(stationLatitude), Double.parseDouble(stationLongitude));

        // 增加标签
        try {
            View infoWin = getInfoWin(R.layout.train_bus_station_overlay);
            if (infoWin != null) {
                // When either extra is missing, parsing throws here and the catch skips the
                // station marker.
                MarkerOptions option = new MarkerOptions().position(
                    new LatLng(Double.parseDouble(stationLatitude), Double.parseDouble(stationLongitude))).icon(
                    BitmapDescriptorFactory.fromView(infoWin));
                baiduMap.addOverlay(option);
            }
        } catch (Exception e) {
        }
    }
}
