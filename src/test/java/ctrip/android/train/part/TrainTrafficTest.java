package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainSeniorFilterActivity;
import ctrip.android.train.part.view.activity.TrainTrafficActivityKT;
import ctrip.android.train.part.view.activity.TrainTrafficSeniorFilterActivity;
import ctrip.android.train.view.city.model.CityModel;
import ctrip.android.train.view.model.TrainSeniorFilterModel;
import ctrip.android.train.view.model.TrainTrafficFilterDateModel;
import ctrip.business.viewmodel.PrototypeSimpleDataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The traffic list: the trains, flights and buses between two cities on a date. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TrainTrafficTest {

    @Before
    public void hostBus() {
        // The host registers the module's bus object at start (the filter page is found through it).
        Bus.register(new TrainPartBusObject("train_part"));
    }

    @Test
    public void listsTrainsSwitchesTabsFiltersAndBooks() throws Exception {
        Activity screen = open("北京", "上海");
        waitFor(screen, "G1  09:00 北京南 → 13:28 上海虹桥");
        assertTrue(shown(screen, "T109  19:33 北京 → 11:18 上海") && shown(screen, "D701  19:36 北京"));
        click(screen, "飞机");
        waitFor(screen, "CA1831  13:00 北京 → 15:10 上海  ¥980");
        assertTrue(shown(screen, "MU5101  07:00 北京 → 09:15 上海  ¥1240"));
        click(screen, "汽车");
        waitFor(screen, "没有找到符合条件的结果");
        click(screen, "火车");
        click(screen, "筛选");
        final ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent filter = shadow.getNextStartedActivity();
        assertEquals(TrainSeniorFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.getStringArrayListExtra("train_sort_depart").contains("北京南"));
        ArrayList<PrototypeSimpleDataModel> types = new ArrayList<>();
        types.add(new PrototypeSimpleDataModel());
        types.get(0).dataValue = TrainSeniorFilterModel.TRAINTYPE_FASTG;
        shadow.receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("train_senior_train_data", types));
        idle();
        assertTrue(shown(screen, "G11  10:00 北京南") && !shown(screen, "T109") && !shown(screen, "D701"));
        click(screen, "G1  09:00 北京南");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        assertEquals(TrainBookActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void departureSlotTakesATrainLeavingAtItsStartButNotAtItsEnd() throws Exception {
        Activity screen = open("北京", "天津");
        waitFor(screen, "C2001  06:00");
        assertTrue(filterDepartures(screen, "0600|1200", "C2001  06:00"));
        assertFalse(filterDepartures(screen, "0000|0600", "C2001  06:00"));
    }

    /** Applies one departure slot from the filter screen; whether the text then shows. */
    private static boolean filterDepartures(Activity screen, String slot, String text) throws Exception {
        click(screen, "筛选");
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent filter = shadow.getNextStartedActivity();
        ArrayList<PrototypeSimpleDataModel> times = new ArrayList<>();
        times.add(new PrototypeSimpleDataModel());
        times.get(0).dataValue = slot;
        shadow.receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("train_senior_time_data", times));
        idle();
        return shown(screen, text);
    }

    @Test
    public void pairWithoutTrainShowsEmptyStateAndBlocksFlights() throws Exception {
        Activity screen = open("杭州", "上海");
        waitFor(screen, "没有找到符合条件的结果");
        click(screen, "飞机");
        assertEquals("该线路当日暂无直达航班", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(screen, "¥"));
    }

    @Test
    public void noStationsClosesTheScreen() throws Exception {
        final Activity screen = open("", "");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("请选择出发城市和到达城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceSortPutsTheCheapestTrainFirst() throws Exception {
        Activity screen = open("北京", "上海");
        waitFor(screen, "G1  09:00");
        click(screen, "价格");
        List<String> rows = rows(screen);
        assertTrue(rows.get(0), rows.get(0).startsWith("T109"));
        assertTrue(shown(screen, "价格低-高"));
    }

    @Test
    public void busStationFilterKeepsThatStationsBuses() throws Exception {
        Activity screen = open("北京", "天津");
        waitFor(screen, "C2001");
        click(screen, "汽车");
        waitFor(screen, "北京至天津共2班汽车，最低35元");
        assertTrue(shown(screen, "07:00 北京赵公口汽车站 → 09:00 天津  ¥35"));
        click(screen, "出发车站");
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent filter = shadow.getNextStartedActivity();
        assertEquals(TrainTrafficSeniorFilterActivity.class.getName(), filter.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<TrainTrafficFilterDateModel> stations = (ArrayList<TrainTrafficFilterDateModel>) filter.getSerializableExtra("train_bus_senior_station");
        assertEquals(2, stations.size());
        stations.get(1).isChoosed = true;
        shadow.receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("train_bus_senior_station", stations));
        idle();
        assertTrue(shown(screen, "15:00 北京四惠长途汽车站 → 17:10 天津  ¥40"));
        assertFalse(shown(screen, "北京赵公口汽车站"));
    }

    /** Opens the traffic list as the host does: search time, date (in three days), the two stations. */
    private static Activity open(String depart, String arrive) throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("searchBeginTime", System.currentTimeMillis());
        extras.putString("departDate", Train6AccountTest.day(3));
        extras.putSerializable("departStationModel", city(depart));
        extras.putSerializable("arriveStationModel", city(arrive));
        return Start.open(TrainTrafficActivityKT.class.getName(), extras);
    }

    private static CityModel city(String name) {
        CityModel city = new CityModel();
        city.cityName = name;
        return city;
    }

    /** Runs the main thread 0.6 s on (the screen's delayed steps, and past the double-tap guard). */
    private static void idle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static void waitUntil(final Callable<Boolean> condition) throws Exception {
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                idle();
                return condition.call();
            }
        });
    }

    private static void waitFor(final Activity screen, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(screen, text);
            }
        });
    }

    private static boolean shown(Activity screen, String text) {
        for (String shown : Start.visibleTexts(screen)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The list rows shown (texts that hold a fare). */
    private static List<String> rows(Activity screen) {
        List<String> rows = new ArrayList<>();
        for (String shown : Start.visibleTexts(screen)) {
            if (shown.contains("¥")) {
                rows.add(shown);
            }
        }
        return rows;
    }

    /** Taps the shown view whose text starts with the text (or the tappable view holding it). */
    private static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing to tap: " + text, view != null);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
