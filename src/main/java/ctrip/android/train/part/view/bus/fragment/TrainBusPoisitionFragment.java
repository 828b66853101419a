/*
 * Shows a bus trip on a Baidu map while the trip is under way and lets the rider share it or start
 * an earning action. onCreateView binds views, parses the "extraInfo" JSON argument, fills the
 * labels, builds the map and starts location updates every 15 seconds. Each location fix triggers
 * a chain of two driving searches: start to current position, then current position to end. The
 * results are drawn as two overlays, and the second one carries a marker with the remaining time
 * and distance. The earn button posts a request with a 10-second timeout and runs a width
 * animation driven by a CountDownTimer and a Handler. Once the server confirms, later clicks open
 * a web page whose token is built from the trip fields.
 */
package ctrip.android.train.part.view.bus.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.bus.util.BaseRouteOverlay;
import ctrip.android.train.part.view.bus.util.PreferenceStore;
import ctrip.android.train.part.view.bus.util.TimeFormatter;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.CtripConfig;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.viewmodel.UserInfoViewModel;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 显示时间与地图定位
 * 
 */
public class TrainBusPoisitionFragment extends CtripServiceFragment implements OnGetRoutePlanResultListener, CTShare.CTShareDataSourceListener{

    /**
     * Order number from the arguments; it is sent in the earn request and put into the earn-page
     * token.
     */
    private String orderNumber;

    /**
     * Message code that hides the animation bar; animHandler tells it apart from tickMessage by
     * value.
     */
    private int hideMessage = 3;
    /**
     * Animation progress from 0 to animMaxProgress; updateAnimWidth maps it linearly onto the bar
     * width in pixels.
     */
    private int animProgress;
    private int animMaxWidth;
    private int animMinWidth;
    /**
     * Layout params of posAnimLayout, captured in onActivityCreated; startEarnAnimation and
     * updateAnimWidth need it set before the first earn click.
     */
    private RelativeLayout.LayoutParams animLayoutParams;

    private String extraInfoJson;

    // 路线相关
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Receives every location fix and starts the route-search chain; it is registered in
     * initLocation and unregistered in onDestroy.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    /**
     * Cleared after the first drawn route, so the map is fitted to the trip only once and later
     * fixes do not pull the camera back.
     */
    private boolean needFitBounds = true;

    // 地图相关
    private ImageButton backButton;
    private ImageView locateButton;
    private LocationClient locationClient;
    private MapView mapView;
    private BaiduMap baiduMap;
    private RelativeLayout mapContainer;
    private ImageView shareButton;
    private BitmapDescriptor myPositionIcon;
    private BitmapDescriptor myPositionIconView;
    private BitmapDescriptor routeStartIcon;
    private BitmapDescriptor routeEndIcon;

    /**
     * Latest fix from LocationReceiver; it stays 0.0 until the first fix and is sent in the share
     * token.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Trip start and end coordinates from the arguments; each pair stays 0.0 when its values fail
     * to parse.
     */
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;

    private String fromTime;
    private String fromStation;
    private String toStation;
    private String fromDate;
    private String fromCity;
    private String toCity;
    private RelativeLayout explainLayout;
    private RelativeLayout explainLayout2;
    private TextView earnMoneyTimeText;
    /**
     * Driving duration of the current-to-end route, as returned by the route line; 0 until that
     * route has been received.
     */
    private int routeDuration;
    private TextView earnMoneyTipsText;
    private LinearLayout earnMoneyLayout;
    private TextView toStationText;
    private TextView fromTimeText;
    private TextView fromStationText;

    /**
     * Overlay for the start-to-current route, created once and reused for every fix.
     */
    private RouteOverlay routeOverlay;
    private View myPositionView;
    /**
     * Set when the current-to-end search has been issued for the current fix; each new fix clears
     * it, together with routeDrawn.
     */
    private boolean routeRequested;
    /**
     * Overlay for the current-to-end route; its start icon is rendered from myPositionView and
     * shows time and distance.
     */
    private RouteOverlay myPositionOverlay;
    /**
     * Set when the start-to-current route has been drawn, so the next driving result is treated as
     * the current-to-end route.
     */
    private boolean routeDrawn;
    /**
     * Distance of the current-to-end route, or -1 before any such route has been received; it is
     * sent as "distance" in the earn-page token.
     */
    private int routeDistance = -1;
    /**
     * Blocks a second earn request while one is pending; both HTTP callbacks clear it.
     */
    private boolean earningInProgress;
    private LinearLayout posAnimLayout;
    /**
     * Message code for one animation step.
     */
    private int tickMessage = 1;

    private int animMaxProgress = 100;
    /**
     * Amount added to animProgress on each tick; with a maximum of 100, ten ticks reach full
     * width.
     */
    private double animStep = 10;

    /**
     * Value 1 means earning has already started: the button label reads "赚钱中" and clicks open the
     * earn page instead of sending a request.
     */
    private int isStart;
    /**
     * Points used to fit the map bounds; fitMapBounds appends start, end and current position.
     */
    private ArrayList<LatLng> points = new ArrayList<LatLng>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // PageCode is also passed to CTShare in share().
        PageCode = "train_bus_pos";
        CtripActionLogUtil.logCode("c_where_home");
        // The order of these calls matters: views must be bound before the labels are filled, and
        // parseArguments must run before initViewData reads fromTime and isStart. initMap needs
        // mapContainer, and bindListeners needs every bound view.
        View view = inflater.inflate(R.layout.train_bus_fragment_position, null);
        bindViews(view);
        parseArguments();
        initViewData();
        initMap();
        bindListeners();
        return view;
    }

    /**
     * Fills static texts and sets the first-visit explanation layers and the earn label. The pixel
     * limits for the animation bar are computed here from 195dp and 30dp.
     */
    private void initViewData() {
        earnMoneyTipsText.setText(Html
                .fromHtml("<font color='#ff9a14'>到达终点站</font><font color='#333333'>记得</font><font color='#ff9a14'>来收钱</font><font"
                        + " color='#333333'>哦!</font>"));

        animMaxWidth = AppInfoUtil.dip2px(getActivity(), 195);
        animMinWidth = AppInfoUtil.dip2px(getActivity(), 30);

        fromTimeText.setText(fromTime + "出发");
        fromStationText.setText(fromStation);
        toStationText.setText(toStation);

        // The explanation layer is shown only on the first visit; the flag is written as soon as
        // the layer is shown, not when the user closes it.
        boolean hasShow = PreferenceStore.getInstance().getBoolean("HAS_SHOW_POSITION_EXPLAIN", false);
        if (hasShow) {
            explainLayout.setVisibility(View.GONE);
            explainLayout2.setVisibility(View.GONE);
        }
        else {
            explainLayout.setVisibility(View.VISIBLE);
            explainLayout2.setVisibility(View.GONE);

            PreferenceStore.getInstance().putBoolean("HAS_SHOW_POSITION_EXPLAIN", true);
        }

        // optInt gives 0 when "isStart" is missing, so a missing value is treated as not started.
        if (1 == isStart) {
            earnMoneyTimeText.setText("赚钱中");
        }
        else {
            earnMoneyTimeText.setText("点击赚钱");
        }
    }

    /**
     * Creates the MapView in code without scale or zoom controls and puts it at index 0 of the
     * container, below the other views. It then sets up route search and location, and adds the
     * mask once the map has loaded.
     */
    private void initMap() {
        BaiduMapOptions options = new BaiduMapOptions();

        Point pos = new Point();
        pos.x = AppInfoUtil.dip2px(getActivity(), 25);
        pos.y = AppInfoUtil.getScreenHeight() - AppInfoUtil.dip2px(getActivity(), 205);
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);

        mapView = new MapView(getActivity(), options);
        mapContainer.addView(mapView, 0);
        baiduMap = mapView.getMap();
        // Zoom is limited to between 5 and 15, and the first zoom of 14 lies inside that range.
        baiduMap.setMaxAndMinZoomLevel(15, 5);

        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(statusUpdate);

        // 初始化路径规划
        routePlanSearch = RoutePlanSearch.newInstance();
        // Driving search results are delivered to this fragment's onGetDrivingRouteResult.
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        initLocation();

        // The mask polygon is added only after the map reports it has loaded.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                addMaskOverlay();
            }
        });
    }

    /**
     * Factory that attaches the argument bundle; parseArguments expects it to contain an
     * "extraInfo" JSON string.
     */
    public static TrainBusPoisitionFragment getInstance(Bundle args) {
        TrainBusPoisitionFragment fragment = new TrainBusPoisitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the trip from the "extraInfo" JSON argument. Any failure to read or parse the JSON
     * shows a toast and finishes the activity, but onCreateView still continues with default field
     * values.
     */
    private void parseArguments() {
        try {
            extraInfoJson = getArguments().getString("extraInfo");

            JSONObject jsonObject = new JSONObject(extraInfoJson);
            // Each coordinate pair has its own try, so a bad start pair does not stop the end pair
            // from being read. optString returns "" for a missing key, and parseDouble then
            // throws. Latitude is assigned before longitude is parsed, so it can keep its value
            // while longitude stays 0.0.
            try {
                startLatitude = Double.parseDouble(jsonObject.optString("sLatitude"));
                startLongitude = Double.parseDouble(jsonObject.optString("sLongitude"));
            }
            catch (Exception e) {
            }

            try {
                endLatitude = Double.parseDouble(jsonObject.optString("eLatitude"));
                endLongitude = Double.parseDouble(jsonObject.optString("eLongitude"));
            }
            catch (Exception e) {
            }

            // The remaining fields use opt* getters, which return 0 or "" for missing keys instead
            // of throwing.
            isStart = jsonObject.optInt("isStart");
            fromCity = jsonObject.optString("fromCity");
            toCity = jsonObject.optString("toCity");

            fromDate = jsonObject.optString("fromDate");
            fromTime = jsonObject.optString("fromTime");
            fromStation = jsonObject.optString("fromStation");
            toStation = jsonObject.optString("toStation");
            orderNumber = jsonObject.optString("orderNumber");
        }
        catch (Exception ex) {
            // Reached when "extraInfo" is missing or is not valid JSON.
            CommonUtil.showToast("获取数据异常，请重新进入");
            finishActivity();
        }
    }

    private void bindViews(View view) {
        mapContainer = (RelativeLayout) view.findViewById(R.id.train_bus_layFrame);
        backButton = (ImageButton) view.findViewById(R.id.train_bus_back_ib);
        earnMoneyTipsText = (TextView) view.findViewById(R.id.train_bus_earn_money_tips_tv);
        shareButton = (ImageView) view.findViewById(R.id.train_bus_share_iv);

        fromTimeText = (TextView) view.findViewById(R.id.train_bus_from_time_tv);
        fromStationText = (TextView) view.findViewById(R.id.train_bus_from_station_tv);
        toStationText = (TextView) view.findViewById(R.id.train_bus_to_station_tv);
        locateButton = (ImageView) view.findViewById(R.id.train_bus_locate_iv);
        explainLayout = (RelativeLayout) view.findViewById(R.id.train_bus_explain_layout);
        explainLayout2 = (RelativeLayout) view.findViewById(R.id.train_bus_explain_layout2);
        earnMoneyTimeText = (TextView) view.findViewById(R.id.train_bus_earn_money_time_tv);
        earnMoneyLayout = (LinearLayout) view.findViewById(R.id.train_bus_earn_money_layout);
        posAnimLayout = (LinearLayout) view.findViewById(R.id.train_bus_pos_anim_layout);
    }

    /**
     * 添加覆盖全图的遮罩
     */
    private void addMaskOverlay() {
        // Builds a polygon over the whole latitude/longitude range, with corners taken clockwise
        // from the top left, and fills it with a color resource to tint the whole map.
        LatLng leftTop = new LatLng(90, -180);
        LatLng leftBottom = new LatLng(-90, -180);
        LatLng rightBottom = new LatLng(-90, 180);
        LatLng rightTop = new LatLng(90, 180);
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(leftTop);
        points.add(rightTop);
        points.add(rightBottom);
        points.add(leftBottom);
        PolygonOptions overlayOptions = new PolygonOptions().fillColor(this.getResources().getColor(1359413248))
                .points(points);
        baiduMap.addOverlay(overlayOptions);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Turns on the map's location layer and starts a location client that reports GPS-assisted
        // fixes in bd09ll coordinates every 15 seconds.
        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationListener);
        // 注册定位监听

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // 是否打开GPS
        option.setCoorType("bd09ll");
        // 设置返回值的坐标类型

        option.setScanSpan(1000 * 15);
        // 每15秒定位一次
        locationClient.setLocOption(option);

        // From here on, LocationReceiver receives fixes until onPause stops the client.
        locationClient.start();
    }

    /**
     * Finishes the host activity when one is attached; both branches call finish().
     */
    private void finishActivity() {
        if (getActivity() != null) {
            if (getActivity() instanceof CtripBaseActivityV2) {
                getActivity().finish();
            }
            else {
                getActivity().finish();
            }
        }
    }

    private void bindListeners() {
        // 分享按钮
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // CheckDoubleClick filters rapid repeat taps, so one tap opens only one share
                // panel.
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    CtripActionLogUtil.logCode("c_where_share");
                    share();
                }
            }
        });

        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishActivity();
            }
        });

        // 定位按钮
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 重新定位
                if (locationClient != null && locationClient.isStarted()) {
                    // Stopping and restarting a running client requests a fresh fix, which reruns
                    // the route-search chain; a stopped client is left alone.
                    locationClient.stop();
                    locationClient.start();
                }
            }
        });

        // 说明浮层
        explainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Two-step guide: a tap on the first layer shows the second, and a tap on the
                // second hides both.
                explainLayout.setVisibility(View.GONE);
                explainLayout2.setVisibility(View.VISIBLE);
            }
        });
        explainLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                explainLayout2.setVisibility(View.GONE);
            }
        });

        // 赚钱按钮
        earnMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    CtripActionLogUtil.logCode("c_where_moneyone");
                    // Chooses by isStart: 1 opens the earn page, anything else sends the earn
                    // request. A successful response sets isStart to 1, so the next tap opens the
                    // page.
                    if (isStart == 1) {
                        jumpEarnMoneyPage();
                    }
                    else {
                        startEarnMoney();
                    }
                }
            }
        });
    }

    private View inflateLayout(int layoutId) {
        return getActivity().getLayoutInflater().inflate(layoutId, null);
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    /**
     * Handles both searches of the chain, telling them apart by routeDrawn. When it is false, the
     * result is start-to-current: it is drawn and then followed by the current-to-end search. When
     * it is true, the result is current-to-end and becomes the position overlay. Results that
     * arrive after the activity has gone are dropped.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 未找到路线
        if (result == null || result.getRouteLines() == null || result.getRouteLines().size() <= 0
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            CommonUtil.showToast("抱歉，未找到结果");

            // A failed search shows a toast and sets the first unset flag. After a failed first
            // search, routeDrawn becomes true and no current-to-end search is issued for that fix.
            if (!routeDrawn) {
                routeDrawn = true;
            }
            else if (!routeRequested) {
                routeRequested = true;
            }
            return;
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        }
        else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            // 画路线
            if (!routeDrawn) {
                // First result of a fix: the start-to-current route.
                drawRouteOverlay(result);

                // Fitting runs only once, on the first drawn route, so later fixes keep the user's
                // zoom.
                if (needFitBounds) {
                    needFitBounds = false;
                    fitMapBounds();
                }
            }
            else {
                // 绘制完终点，再绘制我所在的位置
                drawMyPositionOverlay(result);
            }

            // 查询当前位置到终点的路线
            if (!routeRequested) {
                // routeRequested is set before searching, so the second result of the chain does
                // not start a third search.
                routeRequested = true;
                searchRoute(currentLatitude, currentLongitude, endLatitude, endLongitude);
            }
        }
    }

    /**
     * 绘制路线
     */
    private void drawRouteOverlay(DrivingRouteResult result) {
        // Draws the start-to-current route from the first route line. The overlay and both icons
        // are created once and reused on later fixes.
        if (routeOverlay == null) {
            routeOverlay = new RouteOverlay(baiduMap);
        }

        // Marked before drawing, so the next driving result is taken as the current-to-end route.
        routeDrawn = true;// 已画完
        routeOverlay.setVisible(false);

        if (routeStartIcon == null) {
            routeStartIcon = BitmapDescriptorFactory.fromResource(1359085662);
            routeOverlay.setStartIcon(routeStartIcon);
        }
        if (routeEndIcon == null) {
            // The end marker is rendered from a transparent layout.
            routeEndIcon = BitmapDescriptorFactory.fromView(inflateLayout(R.layout.train_bus_layout_map_transparent));
            routeOverlay.setEndIcon(routeEndIcon);
        }

        routeOverlay.setRouteLine(result.getRouteLines().get(0));
        routeOverlay.addToMap();
    }

    private void updateRouteInfo(DrivingRouteResult result) {
        try {
            // Writes the remaining time and distance into myPositionView; any failure leaves the
            // old texts in place.
            TextView descTextView = (TextView) myPositionView.findViewById(R.id.train_bus_desc_tv);
            TextView hour1TextView = (TextView) myPositionView.findViewById(R.id.train_bus_hour1_tv);
            TextView hour2TextView = (TextView) myPositionView.findViewById(R.id.train_bus_hour2_tv);
            TextView minute1TextView = (TextView) myPositionView.findViewById(R.id.train_bus_minute1_tv);
            TextView minute2TextView = (TextView) myPositionView.findViewById(R.id.train_bus_minute2_tv);

            // 计算时间显示
            routeDistance = result.getRouteLines().get(0).getDistance();
            routeDuration = result.getRouteLines().get(0).getDuration();
            // The duration divided by 60 goes to TimeFormatter, and entries 0 to 3 fill two hour
            // digits and two minute digits. For example, 5400 becomes 90 before formatting.
            Integer[] timeArray = TimeFormatter.toTimeDigits(routeDuration / 60);
            // 时间显示
            hour1TextView.setText("" + timeArray[0]);
            hour2TextView.setText("" + timeArray[1]);
            minute1TextView.setText("" + timeArray[2]);
            minute2TextView.setText("" + timeArray[3]);

            // 距离显示
            String distanceText = TimeFormatter.formatDistance(routeDistance, "距", "");
            // The distance text gets "距" as its prefix and no suffix.
            descTextView.setText(distanceText);
        }
        catch (Exception ex) {
        }
    }

    /**
     * 绘制自己的位置
     */
    private void drawMyPositionOverlay(DrivingRouteResult result) {
        // Draws the current-to-end route. Its start marker is a fresh bitmap rendered from
        // myPositionView, after updateRouteInfo has set the texts, so each fix shows new values.
        if (myPositionOverlay == null) {
            myPositionOverlay = new RouteOverlay(baiduMap);
        }
        myPositionOverlay.setVisible(true);

        // myPositionView is inflated once and reused, so each fix only changes its texts.
        if (myPositionView == null) {
            myPositionView = inflateLayout(R.layout.train_bus_layout_my_position);
        }

        // 修改文字表示
        updateRouteInfo(result);

        try {
            // A new descriptor is made on each call because fromView captures the view as it is at
            // that moment.
            myPositionIconView = BitmapDescriptorFactory.fromView(myPositionView);
            myPositionOverlay.setStartIcon(myPositionIconView);
            // The end icon is loaded and set only once.
            if (myPositionIcon == null) {
                myPositionIcon = BitmapDescriptorFactory.fromResource(1359085658);
                myPositionOverlay.setEndIcon(myPositionIcon);
            }

            myPositionOverlay.setRouteLine(result.getRouteLines().get(0));
            myPositionOverlay.addToMap();
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public CTShareModel getShareModel(CTShare.CTShareType shareType) {
        // Called by CTShare for the channel the user picks; the model comes from buildShareModel.
        return buildShareModel(shareType);
    }

    /**
     * Builds the share link. A JSON token with cities, time, duration, coordinates and share time
     * in epoch seconds is Base64-encoded without line wraps and appended after "token=". The host
     * depends on the test-environment flag. A JSON failure leaves the token empty.
     */
    private String buildShareUrl() {
        String shareTokenString = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("from", fromCity);
            jo.put("to", toCity);
            jo.put("fromTime", fromTime);
            jo.put("type", "travelco");
            jo.put("arrivalTime", routeDuration);
            jo.put("sLatitude", startLatitude);
            jo.put("sLongitude", startLongitude);
            jo.put("eLatitude", endLatitude);
            jo.put("eLongitude", endLongitude);

            jo.put("curLatitude", currentLatitude);
            jo.put("curLongitude", currentLongitude);
            jo.put("curShareTime", System.currentTimeMillis() / 1000);
            // NO_WRAP keeps the encoded token on one line, so the URL has no line breaks.
            shareTokenString = Base64.encodeToString(jo.toString().getBytes(), Base64.NO_WRAP);
        }
        catch (Exception ex) {
        }

        String urlString = "";
        if (CtripConfig.isTestEnv()) {
            urlString = "http://coach-uat.example/h5/tripshare.html?token=";
        }
        else {
            urlString = "http://coach.example/h5/tripshare.html?token=";
        }
        urlString = urlString + shareTokenString;

        return urlString;
    }

    private CTShareModel buildShareModel(CTShare.CTShareType shareType) {
        // imageUrl stays null in this method. The QQ and WeChat cases therefore attach the bitmap,
        // and the email and Weibo cases pass an empty image string.
        String imageUrl = null;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2130838170);
        CTShareModel shareModel = null;
        switch (shareType) {
            case CTShareTypeQQZone:
            case CTShareTypeQQ:
                // Each case builds its model with the same title and message. Copy, system share
                // and SMS join title and message into one text with an empty title, and only the
                // default case leaves the URL empty.
                if (!StringUtil.emptyOrNull(imageUrl)) {
                    shareModel = new CTShareModel("hi，我在坐汽车环游世界哦", "想查看我的行程和到达时间请点击这里哦", buildShareUrl(),
                            imageUrl);
                }
                else {
                    shareModel = new CTShareModel("hi，我在坐汽车环游世界哦", "想查看我的行程和到达时间请点击这里哦", buildShareUrl(), bitmap);
                }
                break;
            case CTShareTypeEmail:
                shareModel = new CTShareModel("hi，我在坐汽车环游世界哦", "想查看我的行程和到达时间请点击这里哦", buildShareUrl(),
                        imageUrl == null ? "" : imageUrl);
                break;
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                if (!StringUtil.emptyOrNull(imageUrl)) {
                    shareModel = new CTShareModel("hi，我在坐汽车环游世界哦", "想查看我的行程和到达时间请点击这里哦", buildShareUrl(),
                            imageUrl);
                }
                else {
                    shareModel = new CTShareModel("hi，我在坐汽车环游世界哦", "想查看我的行程和到达时间请点击这里哦", buildShareUrl(), bitmap);
                }
                break;
            case CTShareTypeSMS:
                // SMS gets a model only when an SMS intent is available; otherwise the method
                // returns null for this type.
                if (CTShareUtil.getInstance(getActivity()).isSMSIntentAvailable()) {
                    shareModel = new CTShareModel("", "hi，我在坐汽车环游世界哦" + "," + "想查看我的行程和到达时间请点击这里哦", buildShareUrl(), "");
                }
                break;
            case CTShareTypeSinaWeibo:
                shareModel = new CTShareModel("hi，我在坐汽车环游世界哦", "想查看我的行程和到达时间请点击这里哦", buildShareUrl(),
                        imageUrl == null ? "" : imageUrl);
                break;
            case CTShareTypeCopy:
            case CTShareTypeOSMore:
                shareModel = new CTShareModel("", "hi，我在坐汽车环游世界哦" + "," + "想查看我的行程和到达时间请点击这里哦", buildShareUrl(), "");
                break;
            default:
                shareModel = new CTShareModel("", "hi，我在坐汽车环游世界哦" + "," + "想查看我的行程和到达时间请点击这里哦", "", "");
                break;
        }
        return shareModel;
    }

    private void share() {
        // This fragment is the data source, so CTShare calls getShareModel with the chosen type.
        // The result callback ignores the outcome.
        CTShare ctShare = new CTShare(getActivity(), PageCode);
        ctShare.doCustomShare(this, new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String errorInfo) {
            }
        });
    }

    private void searchRoute(double sLatitude, double sLongitude, double eLatitude, double eLongitude) {
        // The search is asynchronous; the result arrives in onGetDrivingRouteResult, which decides
        // from routeDrawn and routeRequested how to use it.
        PlanNode stNode = PlanNode.withLocation(new LatLng(sLatitude, sLongitude));
        PlanNode enNode = PlanNode.withLocation(new LatLng(eLatitude, eLongitude));
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }

    @Override
    public void onPause() {
        // Pausing stops location updates, so no route searches run while the page is hidden. The
        // animation bar is hidden in case it was still visible.
        mapView.onPause();

        // 关闭定位
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        if (posAnimLayout != null) {
            posAnimLayout.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the location client stopped in onPause; the next fix redraws both routes.
        mapView.onResume();

        // 开起定位
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener and stops the client if it is still running, then frees route
        // search and the map.
        if (locationClient != null && locationClient.isStarted()) {
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
            }

            locationClient.stop();
        }

        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }

        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // With mapView set to null, LocationReceiver returns early for any fix delivered after
        // destruction.
        mapView = null;
        super.onDestroy();
    }

    /**
     * 调整地图可视范围
     */
    private void fitMapBounds() {
        // Start and end go through a float conversion before they become LatLng points, which
        // drops precision beyond float. Those two points and the current fix form the bounds.
        LatLng sLoc = new LatLng(Float.parseFloat("" + startLatitude), Float.parseFloat("" + startLongitude));
        LatLng eLoc = new LatLng(Float.parseFloat("" + endLatitude), Float.parseFloat("" + endLongitude));
        points.add(sLoc);
        points.add(eLoc);
        points.add(new LatLng(currentLatitude, currentLongitude));

        if (null != points && points.size() > 0) {
            // 构建地理范围对象
            LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();
            for (LatLng loc : points) {
                latlngBuilder.include(loc);
            }
            // The camera animates to the smallest bounds that contain all points in the list.
            MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngBounds(latlngBuilder.build());
            baiduMap.animateMapStatus(mapStatus);
        }
    }

    /**
     * 开始赚钱
     */
    private void startEarnMoney() {
        // Sends the earn request for this order unless one is already pending. The animation
        // starts at the same time, and the result comes back as a label change and a toast through
        // showEarnResult. Exceptions thrown while building the request are logged only in the test
        // environment.
        try {
            if (!earningInProgress) {
                // The animation starts before earningInProgress is set; both happen before the
                // request is sent.
                startEarnAnimation();
                earningInProgress = true;
                String urlString = "";
                if (CtripConfig.isTestEnv()) {
                    urlString = "https://coachapi-uat.example/index.php?param=/api/home&method=product.addUserMakeMoney&v=1.0";
                }
                else {
                    urlString = "https://coachapi.example/index.php?param=/api/home&method=product.addUserMakeMoney&v=1.0";
                }

                JSONObject requestParams = new JSONObject();
                requestParams.put("orderNumber", orderNumber);
                requestParams.put("ref", "travelco.h5");
                // The body carries the order number, a fixed "ref" and the client's standard
                // request head built with a null argument.
                requestParams.put("head", CtripHTTPClient.buildRequestHead(null));

                CtripHTTPClient.getNewClient().asyncPostWithTimeout(urlString, requestParams.toString(),
                        new CtripHTTPCallback() {
                            @Override
                            public void onFailure(Request arg0, IOException arg1) {
                                // Clearing the flag lets the user tap again after a failure.
                                earningInProgress = false;// 下次可继续点击
                                showEarnResult("", "出错了，请重新试试吧");
                            }

                            @Override
                            public void onResponse(Response arg0) {
                                try {
                                    // Cleared before the response is checked, so any outcome
                                    // allows another tap. An empty body clears the flag without
                                    // showing a toast.
                                    earningInProgress = false;
                                    if (arg0 == null) {
                                        showEarnResult("", "出错了，请重新试试吧");
                                        return;
                                    }

                                    String responseString = arg0.body().string();
                                    if (!StringUtil.emptyOrNull(responseString)) {
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        // Only "code" equal to 1 counts as success; a missing code
                                        // gives 0 and is treated as an error.
                                        int resultCode = jsonObject.optInt("code");
                                        if (1 == resultCode) {
                                            // From now on, the earn button opens the earn page
                                            // instead of sending another request.
                                            isStart = 1;
                                            showEarnResult("赚钱中", "开始赚钱啦");
                                        }
                                        else {
                                            showEarnResult("", "出错了，请重新试试吧");
                                        }
                                    }
                                }
                                catch (Exception ex) {
                                    showEarnResult("", "出错了，请重新试试吧");
                                }
                            }
                        }, 10 * 1000);// 10秒钟超时
            }
        }
        catch (Exception ex) {
            if (CtripConfig.isTestEnv()) {
                LogUtil.e("YD_DEBUG", "startEarnMoney exception : " + ex.getMessage());
            }
        }
    }

    private void showEarnResult(final String titleText, final String toastText) {
        if (getActivity() != null) {
            // The HTTP callbacks call this, so the label and toast are updated on the UI thread.
            // An empty title keeps the current label; without an attached activity, nothing is
            // shown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!StringUtil.emptyOrNull(titleText)) {
                            earnMoneyTimeText.setText(titleText);
                        }

                        CommonUtil.showToast(toastText);
                    }
                    catch (Exception ex) {
                    }
                }
            });
        }
    }

    private void jumpEarnMoneyPage() {
        // Opens the earn web page. Trip fields, duration, distance and the login authentication
        // string are Base64-encoded into the token, and the title is the trip date with its
        // weekday.
        String urlString = "https://coach.example/h5/getmoney.html?token=";
        if (CtripConfig.isTestEnv()) {
            urlString = "https://coach-uat.example/h5/getmoney.html?token=";
        }

        String authString = "";
        // With no logged-in user model, "auth" is sent as an empty string.
        UserInfoViewModel userInfoViewModel = CtripLoginManager.getUserModel();
        if (userInfoViewModel != null) {
            authString = userInfoViewModel.authentication;
        }

        try {
            JSONObject tokenObject = new JSONObject();
            tokenObject.put("fromCity", fromCity);
            tokenObject.put("toCity", toCity);
            tokenObject.put("fromDate", fromDate);
            tokenObject.put("fromTime", fromTime);
            tokenObject.put("fromStation", fromStation);
            tokenObject.put("toStation", toStation);
            tokenObject.put("type", "travelco");
            tokenObject.put("orderNumber", orderNumber);
            tokenObject.put("restTime", routeDuration);
            tokenObject.put("distance", routeDistance);
            tokenObject.put("auth", authString);

            String tokenString = tokenObject.toString();
            // Same encoding as the share token: NO_WRAP Base64 of the JSON text.
            String encodedString = Base64.encodeToString(tokenString.getBytes(), Base64.NO_WRAP);
            urlString += encodedString;

            // 日期内容
            StringBuffer dateValue = new StringBuffer("");
            if (!StringUtil.emptyOrNull(fromDate)) {
                // For dates of ten or more characters, characters 5 to 9 are kept, so "yyyy-MM-dd"
                // gives "MM-dd". Shorter values are used whole.
                if (fromDate.length() >= 10) {
                    dateValue.append(fromDate.substring(5, 10));
                }
                else {
                    dateValue.append(fromDate);
                }

                // Dashes and spaces are removed before the date goes to DateUtil for the weekday,
                // e.g. "yyyy-MM-dd" becomes "yyyyMMdd".
                String weekString = DateUtil.getShowWeek(fromDate.replaceAll("-", "").replaceAll(" ", ""));
                dateValue.append("(").append(weekString).append(")");
            }
            else {
                // An empty fromDate gives the fixed title "确认收钱" instead of a date.
                dateValue.append("确认收钱");
            }

            // Any exception while building the token skips the jump silently.
            PubFun.jumpByUrl(urlString, dateValue.toString());
        }
        catch (Exception ex) {
        }
    }

    /**
     * Runs the bar animation on the main thread: tick messages widen the bar and the hide message
     * hides it.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks stop changing anything once progress reaches 100, so extra ticks from the
            // timer do nothing.
            if (msg.what == tickMessage) {
                if (animProgress < animMaxProgress) {
                    // animStep is a double, and compound assignment casts the sum back to int.
                    animProgress += animStep;
                    updateAnimWidth();
                }
            }
            else if (msg.what == hideMessage) {
                if (posAnimLayout != null) {
                    posAnimLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 开始赚钱动画
     */
    private void startEarnAnimation() {
        // Resets the bar to its minimum width and shows it, then runs a 600 ms timer with 10 ms
        // intervals that posts ticks.
        animProgress = 0;
        animLayoutParams.width = animMinWidth;

        posAnimLayout.setVisibility(View.VISIBLE);
        // 执行动画过程
        AnimTimer timer = new AnimTimer(600, 10);
        // Each call creates a new timer, so a second earn request started later runs its own
        // sequence from 0.
        timer.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captured here, after the view exists, for later use by startEarnAnimation and
        // updateAnimWidth.
        animLayoutParams = (RelativeLayout.LayoutParams) posAnimLayout.getLayoutParams();
    }

    /**
     * 更新动画Width
     */
    private void updateAnimWidth() {
        // Linear interpolation with integer arithmetic: at progress 50 the width is min + (max -
        // min) * 50 / 100, which is halfway between 30dp and 195dp in pixels.
        animLayoutParams.width = animMinWidth + (animMaxWidth - animMinWidth) * animProgress / animMaxProgress;
        posAnimLayout.setLayoutParams(animLayoutParams);
    }

    /**
     * 处理倒计时逻辑
     * 
     */
    private class AnimTimer extends CountDownTimer {

        /**
         * CountDownTimer whose ticks and finish are forwarded to animHandler as delayed messages.
         */
        public AnimTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 间隔触发函数
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick posts a step 30 ms later.
            animHandler.sendEmptyMessageDelayed(tickMessage, 30);
        }

        // 倒计时结束触发函数
        @Override
        public void onFinish() {
            // After the timer ends, the bar stays at its last width for 1.5 seconds before it is
            // hidden.
            animHandler.sendEmptyMessageDelayed(hideMessage, 1500);
        }
    }

    /**
     * 接收位置监听器
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Starts one route-search chain per fix. Fixes that arrive while the activity is
            // finishing, without a location or after onDestroy are ignored.
            if (getActivity().isFinishing()) {
                return;
            }

            if (location == null || mapView == null) {
                return;
            }

            // 记录重新画图和已请求状态
            routeDrawn = false;
            // Both flags are cleared so the next driving result is taken as start-to-current, and
            // that result then issues the current-to-end search.
            routeRequested = false;

            // The new position becomes the end of the first search and the start of the second.
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();

            // 查询路线
            searchRoute(startLatitude, startLongitude, currentLatitude, currentLongitude);
        }
    }

    /**
     * Route overlay whose getters return the style set on it: a 15-unit line in opaque blue (0,
     * 155, 255), a visibility flag and start and end icons set through the setters.
     */
    private class RouteOverlay extends BaseRouteOverlay {

        private boolean visible = true;

        private BitmapDescriptor startIcon;
        private BitmapDescriptor endIcon;

        public RouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setStartIcon(BitmapDescriptor icon) {
            startIcon = icon;
        }

        public void setEndIcon(BitmapDescriptor icon) {
            endIcon = icon;
        }

        @Override
        public int getLineWidth() {
            return 15;
        }

        @Override
        public int getLineColor() {
            // Fully opaque blue, from red 0, green 155 and blue 255.
            return Color.argb(255, 0, 155, 255);
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return startIcon;
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return endIcon;
        }
    }

}
