package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.train.part.view.bus.activity.TrainBusFlowActivity;
import ctrip.android.train.part.view.bus.activity.TrainBusMePositionActivity;
import ctrip.android.train.part.view.bus.activity.TrainBusPositionActivity;
import ctrip.android.train.part.view.bus.activity.TrainBusPositionSearchActivity;
import ctrip.android.train.part.view.bus.activity.TrainBusStationPositionActivity;
import ctrip.android.train.part.view.bus.model.TrainBusPositionModel;
import ctrip.android.train.part.view.bus.util.PreferenceStore;
import ctrip.business.share.CTShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bus commute screens: the dispatcher, the place search, the route map, a station and my position. */
@RunWith(RobolectricTestRunner.class)
public class TrainBusTest {

    private static Activity open(Class<?> type, String extraInfo) throws Exception {
        Bundle extras = new Bundle();
        if (extraInfo != null) {
            extras.putString("extraInfo", extraInfo);
        }
        return Start.open(type.getName(), extras);
    }

    private static MapView mapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = mapView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static BaiduMap map(Activity activity) {
        return mapView(activity.getWindow().getDecorView()).getMap();
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    @Test
    public void flowOpensTheScreenOfEachTypeAndBadJsonToasts() throws Exception {
        Class<?>[] screens = {TrainBusPositionSearchActivity.class, TrainBusPositionActivity.class,
                TrainBusStationPositionActivity.class, TrainBusMePositionActivity.class};
        for (int type = 0; type < 4; type++) {
            Activity flow = open(TrainBusFlowActivity.class, "{\"type\":" + type + ",\"sLongitude\":\"121.47\",\"sLatitude\":\"31.23\"}");
            Intent next = shadowOf(flow).getNextStartedActivity();
            assertEquals(screens[type].getName(), next.getComponent().getClassName());
            assertTrue(flow.isFinishing());
            if (type == 2) {
                assertEquals("121.47", next.getStringExtra("stationX"));
            }
        }
        Activity bad = open(TrainBusFlowActivity.class, "{type:");
        assertEquals("数据有误，跳转页面失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(bad).getNextStartedActivity());
    }

    @Test
    public void searchFindsTheKeywordsPlacesInTheCityAndOpensTheRoute() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainBusPositionSearchActivity.class)
                .putExtra("extraInfo", "{\"fromCity\":\"上海\",\"orderNumber\":\"BUS1001\"}");
        ActivityController<TrainBusPositionSearchActivity> controller = Robolectric.buildActivity(TrainBusPositionSearchActivity.class, intent).setup();
        Activity activity = controller.get();
        assertTrue(Start.visibleTexts(activity).contains("上海"));
        ((EditText) activity.findViewById(R.id.train_bus_keyword_et)).setText("站");
        ShadowLooper.idleMainLooper();
        String texts = Start.visibleTexts(activity).toString();
        assertTrue(texts, texts.contains("上海虹桥火车站") && texts.contains("上海南站"));
        assertFalse(texts, texts.contains("北京南站") || texts.contains("外滩"));

        ListView list = activity.findViewById(R.id.train_bus_station_lv);
        int south = 0;
        while (!"上海南站".equals(((TrainBusPositionModel) list.getAdapter().getItem(south)).getName())) {
            south++;
        }
        list.performItemClick(null, south, south);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainBusPositionActivity.class.getName(), next.getComponent().getClassName());
        JSONObject extraInfo = new JSONObject(next.getStringExtra("extraInfo"));
        assertEquals("31.16", extraInfo.getString("eLatitude"));
        assertEquals("BUS1001", extraInfo.getString("orderNumber"));
        // The pick is kept as history until the bus partner has it (sent when the page goes).
        assertTrue(PreferenceStore.getInstance().getString("key_save_bus_pos", "").contains("BUS1001,上海南站"));
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceStore.getInstance().getString("key_save_bus_pos", "").contains("BUS1001"));
    }

    @Test
    public void searchWithoutMatchOrWithBadJsonToasts() throws Exception {
        Activity activity = open(TrainBusPositionSearchActivity.class, "{\"fromCity\":\"杭州\"}");
        ((EditText) activity.findViewById(R.id.train_bus_keyword_et)).setText("虹桥");
        ShadowLooper.idleMainLooper();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());

        Activity bad = open(TrainBusPositionSearchActivity.class, "not json");
        assertEquals("获取数据发生错误，请重新进入", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    @Test
    public void positionDrawsTheRouteFromMyPlaceAndShares() throws Exception {
        LocationClient.latitude = 31.20;
        LocationClient.longitude = 121.40;
        try {
            Activity activity = open(TrainBusPositionActivity.class, "{\"sLatitude\":\"31.2570\",\"sLongitude\":\"121.4610\","
                    + "\"eLatitude\":\"30.2970\",\"eLongitude\":\"120.2190\",\"fromTime\":\"08:30\",\"fromStation\":\"上海长途汽车客运总站\","
                    + "\"toStation\":\"杭州东站\",\"fromCity\":\"上海\",\"toCity\":\"杭州\",\"orderNumber\":\"BUS2002\"}");
            List<String> texts = Start.visibleTexts(activity);
            assertTrue(texts.toString(), texts.contains("08:30出发") && texts.contains("杭州东站"));
            // My place (31.20, 121.40) to the end (30.297, 120.219) is about 150 km.
            final BaiduMap map = map(activity);
            Start.until(() -> markers(map).size() >= 2);
            final TextView distance = markers(map).get(0).getIcon().getView().findViewById(R.id.train_bus_desc_tv);
            assertEquals("距151.1公里", distance.getText().toString());
            // Locate again from near the end.
            LocationClient.latitude = 30.30;
            LocationClient.longitude = 120.20;
            activity.findViewById(R.id.train_bus_locate_iv).performClick();
            Start.until(() -> "距1.9公里".equals(distance.getText().toString()));

            CTShare.pickedType = CTShare.CTShareType.CTShareTypeWeixinFriend;
            SystemClock.sleep(600);
            activity.findViewById(R.id.train_bus_share_iv).performClick();
            String url = CTShare.shared.get(CTShare.shared.size() - 1).webpageUrl;
            JSONObject token = new JSONObject(new String(Base64.decode(url.substring(url.indexOf("token=") + 6), Base64.NO_WRAP)));
            assertEquals(30.30, token.getDouble("curLatitude"), 1e-9);
        } finally {
            LocationClient.latitude = 31.2304;
            LocationClient.longitude = 121.4737;
            CTShare.pickedType = CTShare.CTShareType.CTShareTypeCopy;
        }
    }

    @Test
    public void earnMoneyStartsWithTheBusPartner() throws Exception {
        Activity activity = open(TrainBusPositionActivity.class, "{\"orderNumber\":\"BUS3003\",\"fromTime\":\"09:00\"}");
        SystemClock.sleep(600);
        activity.findViewById(R.id.train_bus_earn_money_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("开始赚钱啦", ShadowToast.getTextOfLatestToast());
        assertTrue(Start.visibleTexts(activity).contains("赚钱中"));
    }

    @Test
    public void stationScreenMarksTheStationAndBadValuesMarkNothing() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("stationX", "116.3850");
        extras.putString("stationY", "39.8710");
        Activity activity = Start.open(TrainBusStationPositionActivity.class.getName(), extras);
        BaiduMap map = map(activity);
        assertEquals(39.8710, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(1, markers(map).size());
        assertEquals(116.3850, markers(map).get(0).getPosition().longitude, 1e-9);

        extras.putString("stationX", "");
        assertEquals(0, markers(map(Start.open(TrainBusStationPositionActivity.class.getName(), extras))).size());
    }

    @Test
    public void mePositionMarksWhereIAmAndTheMarkerCloses() throws Exception {
        Activity activity = open(TrainBusMePositionActivity.class, null);
        BaiduMap map = map(activity);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(LocationClient.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(1, markers(map).size());
        // A tap on the marker (drawn above the map's center) closes the page.
        MapView view = mapView(activity.getWindow().getDecorView());
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 5;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(activity.isFinishing());
    }
}
