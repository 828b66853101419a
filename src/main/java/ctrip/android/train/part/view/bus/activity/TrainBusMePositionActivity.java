/*
 * Shows the user's own position. After the shared map setup it starts a Baidu location client. On
 * the first fix it recenters the map, drops a marker built from an inflated overlay view and stops
 * the client. The locate button repeats this cycle, and tapping a marker logs a click code and
 * closes the screen. The client, the listener and the last fix are shared between the start path,
 * the callback and onDestroy.
 */
package ctrip.android.train.part.view.bus.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.train.part.R;
import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * 通勤查看我的位置
 */
public class TrainBusMePositionActivity extends TrainBusBasicMapActivity {

    private LocationClient  mLocClient;

    /**
     * One listener instance is reused by every client that launchLocation creates.
     */
    private LocationReceiver locationListener = new LocationReceiver();

    /**
     * Latest fix in bd09ll coordinates, written only by the location callback.
     */
    private double          myLat;
    private double          myLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.PageCode = "train_bus_me_pos";
        CtripActionLogUtil.logCode("c_where_nohome");
        // The layout must be set before initViews and initEvent, which find the map container and
        // the buttons by id.
        setContentView(R.layout.train_bus_basic_map);
        initViews();
        initEvent();
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.train_bus_share_iv).setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.train_bus_basic_map_locate_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchLocation();
            }
        });
    }

    private void init() {
        // 启动定位
        launchLocation();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    /**
     * 启动定位
     */
    private void launchLocation() {
        // baiduMap is assigned in initViews, so this must not run before initViews.
        baiduMap.setMyLocationEnabled(true);
        // Each call, including each tap on the locate button, stops any earlier client, then creates
        // and starts a new one; the field keeps only the newest one.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A fix is requested every 15000 ms, but the callback stops the client after it handles a
        // fix, so normally only one fix is used per launch.
        option.setScanSpan(15000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位事件监听器
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive while the activity is finishing are ignored.
            if (!TrainBusMePositionActivity.this.isFinishing()) {
                if (location == null || mapView == null)
                    return;
                myLat = location.getLatitude();
                myLng = location.getLongitude();
                animateToMyLocation(myLat, myLng);

                View infoWin = getInfoWin(R.layout.train_bus_me_overlay);
                infoWin.findViewById(R.id.train_bus_me_buy).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    public boolean onMarkerClick(Marker marker) {
                        // Marker taps log the buy code and close the screen.
                        CtripActionLogUtil.logCode("c_where_nohome_buy");
                        finish();
                        return false;
                    }
                });
                if (infoWin != null)
                    try {
                        MarkerOptions option = new MarkerOptions().position(new LatLng(myLat, myLng))
                            .icon(BitmapDescriptorFactory.fromView(infoWin));
                        // Each handled fix adds a new marker and earlier markers are not removed,
                        // so repeated locate taps can leave several markers on the map.
                        baiduMap.addOverlay(option);
                    } catch (Exception e) {
                    }
                // Stopping here ends the periodic updates after the first handled fix. A later
                // locate tap starts a fresh client.
                mLocClient.stop();
            }
        }
    }
}
