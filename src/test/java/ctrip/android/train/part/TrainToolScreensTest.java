package ctrip.android.train.part;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.train.part.view.activity.TrainCommonExplainActivityKT;
import ctrip.android.train.part.view.activity.TrainCommonSearchActivityKT;
import ctrip.android.train.part.view.activity.TrainCustomInquireActivity;
import ctrip.android.train.part.view.activity.TrainOtherServiceActivity;
import ctrip.android.train.part.view.activity.TrainPersonalCustomHomeActivity;
import ctrip.android.train.part.view.activity.TrainWebActivity;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.activity.TrainListActivity;
import ctrip.android.train.view.city.TrainCityListActivity;
import ctrip.android.train.view.cachebean.TrainSearchCityCacheBean;
import ctrip.android.train.view.model.TrainInfoViewModel;
import ctrip.android.train.view.model.TrainSerachCityModel;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.logical.component.commonview.ctcalendar.CtripCalendarActivity;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.business.viewmodel.PrototypeSimpleDataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The timetable, number search, senior filter, Kotlin explanation, personal custom order,
 * service menu, web page and CRN city search screens.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainToolScreensTest {

    @Test
    public void timetableShowsTheStopsOfEachTrain() throws Exception {
        List<String> g1 = Start.visibleTexts(timetable("G1", "北京南", "上海虹桥", "上海虹桥"));
        Activity g11 = timetable("G11", "天津南", "南京南", "上海虹桥");
        List<String> g11Texts = Start.visibleTexts(g11);
        assertTrue(g1.toString(), g1.contains("G1时刻表") && g1.contains("南京南") && g1.contains("12:13"));
        assertFalse(g1.toString(), g1.contains("天津南"));
        assertTrue(g11Texts.toString(), g11Texts.contains("G11时刻表") && g11Texts.contains("天津南") && g11Texts.contains("13:31"));
        // The rows from departure to arrival are highlighted, the others grey.
        int blue = g11.getResources().getColor(R.string.train_station_current_color);
        int grey = g11.getResources().getColor(R.string.train_text_color_999);
        assertEquals(blue, textColor(g11, "天津南"));
        assertEquals(blue, textColor(g11, "南京南"));
        assertEquals(grey, textColor(g11, "北京南"));
        assertEquals(grey, textColor(g11, "上海虹桥"));
    }

    @Test
    public void timetableOfAnUnknownOrEmptyTrainShowsTheLoadFailure() throws Exception {
        timetable("G9999", "北京南", "上海虹桥", FAILED);
        assertEquals("加载失败，请重试", ShadowToast.getTextOfLatestToast());
        timetable("", "", "", FAILED);
    }

    @Test
    public void timetableWithoutTrainCloses() throws Exception {
        Activity activity = Start.open(Start.resolve("train_part/traininfo"), new Bundle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numberSearchHandsNumberAndDateToTheH5Container() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("number_search_date", day(3, "yyyy-MM-dd"));
        FragmentActivity activity = (FragmentActivity) Start.open(Start.resolve("train_part/numbersearch"), extras);
        activity.findViewById(R.id.train_number_input_txv).performClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        for (int key : new int[]{R.id.d, R.id.three, R.id.one, R.id.two}) {
            keyboard.findViewById(key).performClick();
        }
        keyboard.findViewById(R.id.ic_delete).performClick();
        keyboard.findViewById(R.id.ic_close).performClick();
        assertFalse(keyboard.isShowing());

        // The calendar: the day picked comes back to the screen.
        activity.findViewById(R.id.train_number_date_layout).performClick();
        Intent calendar = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(CtripCalendarActivity.class, calendar).setup().get();
        Calendar pick = Calendar.getInstance();
        pick.add(Calendar.DATE, 5);
        ((DatePicker) findFirst(picker.getWindow().getDecorView(), DatePicker.class))
                .updateDate(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DAY_OF_MONTH));
        Shadows.shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.train_number_search_btn).performClick();
        H5JumpModel jump = lastH5();
        assertEquals("D31", jump.additionalData.get("trainNumber"));
        assertEquals(day(5, "yyyyMMdd"), jump.additionalData.get("departDate"));
        assertEquals(23, jump.trainActionType);
    }

    @Test
    public void numberSearchOfAnEmptyNumberSearchesTheLastOneAndAnOverlongNumberIsRefused() throws Exception {
        TrainDBUtil.saveKeyValue("train_number_search_history", "K101");
        Bundle extras = new Bundle();
        extras.putString("number_search_date", day(2, "yyyy-MM-dd"));
        FragmentActivity activity = (FragmentActivity) Start.open(Start.resolve("train_part/numbersearch"), extras);
        activity.findViewById(R.id.train_number_search_btn).performClick();
        assertEquals("K101", lastH5().additionalData.get("trainNumber"));

        activity.findViewById(R.id.train_number_input_txv).performClick();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        keyboard.findViewById(R.id.g).performClick();
        for (int i = 0; i < 6; i++) {
            keyboard.findViewById(R.id.one).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("G11111", ((TextView) activity.findViewById(R.id.train_number_input_txv)).getText().toString());
        assertEquals("车次号最多6位", dialogText(activity));
        TrainDBUtil.deleteKey("train_number_search_history");
    }

    @Test
    public void seniorFilterAnswersTheChoice() throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("train_senior_time_data", new ArrayList<PrototypeSimpleDataModel>());
        extras.putSerializable("train_senior_train_data", new ArrayList<PrototypeSimpleDataModel>());
        extras.putStringArrayList("train_sort_depart", list("北京南", "北京"));
        extras.putStringArrayList("train_sort_depart_sel", new ArrayList<String>());
        extras.putStringArrayList("train_sort_arrive", list("上海虹桥", "上海"));
        extras.putStringArrayList("train_sort_arrive_sel", list("上海"));
        Activity activity = Start.open(Start.resolve("train_part/seniorfilter"), extras);
        List<String> texts = Start.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("06:00-12:00") && texts.contains("动车(D)"));
        clickText(activity, "06:00-12:00");
        clickText(activity, "动车(D)");
        clickText(activity, "北京南站");
        clickText(activity, "上海站");
        activity.findViewById(R.id.train_senior_confirm).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        List<?> chosenTimes = (List<?>) result.getSerializableExtra("train_senior_time_data");
        List<?> chosenTypes = (List<?>) result.getSerializableExtra("train_senior_train_data");
        assertEquals(1, chosenTimes.size());
        assertEquals("0600|1200", ((PrototypeSimpleDataModel) chosenTimes.get(0)).dataValue);
        assertEquals("动车(D)", ((PrototypeSimpleDataModel) chosenTypes.get(0)).dataName);
        assertEquals(list("北京南"), result.getStringArrayListExtra("train_sort_depart_sel"));
        assertTrue(result.getStringArrayListExtra("train_sort_arrive_sel").isEmpty());
    }

    @Test
    public void kotlinExplanationShowsTitleAndDescription() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "退票说明");
        extras.putString("description", "开车前15天以上退票不收退票费。");
        List<String> texts = Start.visibleTexts(Start.open(TrainCommonExplainActivityKT.class.getName(), extras));
        assertTrue(texts.toString(), texts.contains("退票说明") && texts.contains("开车前15天以上退票不收退票费。"));
    }

    @Test
    public void personalCustomOrderSearchesTheTrainsAndOpensTheList() throws Exception {
        stations();
        TrainDBUtil.saveDictConfig("ctrip.config.train.note", "custom_type_unable", "指定上铺票|暂停受理", "", "1");
        try {
            FragmentActivity home = (FragmentActivity) Start.open(TrainPersonalCustomHomeActivity.class.getName(), new Bundle());
            View upper = home.findViewById(R.id.personal_type_up);
            assertTrue(upper.isSelected());
            pause();
            upper.performClick();
            assertEquals("暂停受理", dialogText(home));

            pause();
            home.findViewById(R.id.personal_type_down).performClick();
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(TrainCustomInquireActivity.class.getName(), next.getComponent().getClassName());
            FragmentActivity inquire = Robolectric.buildActivity(TrainCustomInquireActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            List<String> texts = Start.visibleTexts(inquire);
            assertTrue(texts.toString(), texts.contains("只要下铺") && texts.contains("北京") && texts.contains("上海"));

            // The departure station: picked in the city list.
            pause();
            clickText(inquire, "北京");
            Intent cities = Shadows.shadowOf(inquire).getNextStartedActivityForResult().intent;
            Activity picker = Robolectric.buildActivity(TrainCityListActivity.class, cities).setup().get();
            ListView stations = (ListView) findFirst(picker.getWindow().getDecorView(), ListView.class);
            for (int i = 0; i < stations.getCount(); i++) {
                if ("南京".equals(stations.getItemAtPosition(i))) {
                    stations.performItemClick(null, i, i);
                }
            }
            Shadows.shadowOf(inquire).receiveResult(cities, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
            assertTrue(Start.visibleTexts(inquire).contains("南京"));

            pause();
            inquire.findViewById(R.id.train_inquire_search).performClick();
            Intent list = Shadows.shadowOf(inquire).getNextStartedActivity();
            assertEquals(TrainListActivity.class.getName(), list.getComponent().getClassName());
            // The list screen gets the search's answer: only trains with berths (a lower-berth order).
            final TrainListCacheBean found = (TrainListCacheBean) ((CtripBaseActivityV2)
                    Robolectric.buildActivity(TrainListActivity.class, list).setup().get()).mViewData;
            Start.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !found.getTrainInfoList().isEmpty();
                }
            });
            List<String> trains = new ArrayList<>();
            for (TrainInfoViewModel train : found.getTrainInfoList()) {
                trains.add(train.trainNumber);
            }
            assertEquals(list("D701", "T109"), trains);
            assertEquals("南京", found.departStationModel.cityName);
            assertEquals(day(2, "yyyyMMdd"), found.departDate);
        } finally {
            TrainDBUtil.saveDictConfig("ctrip.config.train.note", "custom_type_unable", "", "", "1");
        }
    }

    @Test
    public void serviceMenuComesFromTheConfigElseTheDefault() throws Exception {
        Activity byDefault = Start.open(TrainOtherServiceActivity.class.getName(), new Bundle());
        List<String> texts = Start.visibleTexts(byDefault);
        assertTrue(texts.toString(), texts.contains("车次查询") && texts.contains("12306订单"));

        TrainDBUtil.saveDictConfig("ctrip.config.train", "inquire.menu2",
                "{\\\"service_list\\\":[{\\\"groupIndex\\\":0,\\\"title\\\":\\\"正晚点\\\",\\\"url\\\":\\\"ctrip://wireless/train_late\\\"}]}", "", "1");
        try {
            Activity configured = Start.open(TrainOtherServiceActivity.class.getName(), new Bundle());
            texts = Start.visibleTexts(configured);
            assertTrue(texts.toString(), texts.contains("正晚点") && !texts.contains("车次查询"));
            clickText(configured, "正晚点");
            List<String> urls = IntentHandlerUtil.getJumpedUrls();
            assertEquals("ctrip://wireless/train_late", urls.get(urls.size() - 1));
        } finally {
            TrainDBUtil.saveDictConfig("ctrip.config.train", "inquire.menu2", "", "", "1");
        }
    }

    @Test
    public void webPageLoadsTheLocalPageAndCloses() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("requestUrl", "file:///android_asset/train_notice.html");
        Activity activity = Start.open(TrainWebActivity.class.getName(), extras);
        android.webkit.WebView web = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/train_notice.html", Shadows.shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.web_view_close_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void citySearchAnswersThePickToCrn() throws Exception {
        Activity activity = citySearch();
        List<String> texts = Start.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("搜索城市") && texts.contains("北京") && texts.contains("上海"));
        ListView list = activity.findViewById(R.id.city_listview);
        JSONObject answer = answerOf(list, 1);
        assertEquals("selectData", answer.getString("event"));
        assertTrue(answer.toString(), answer.toString().contains("\"cityName\":\"上海\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickCitySearchFiltersAndAnswersThePickToCrn() throws Exception {
        FragmentActivity activity = (FragmentActivity) citySearch();
        activity.findViewById(R.id.search_city_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.id_input)).setText("sh");
        pause();
        ListView found = activity.findViewById(R.id.id_list);
        assertEquals(1, found.getAdapter().getCount());
        JSONObject answer = answerOf(found, 0);
        assertEquals("selectData", answer.getString("event"));
        assertTrue(answer.toString(), answer.toString().contains("\"code\":1") && answer.toString().contains("\"cityName\":\"上海\""));
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static final String FAILED = "加载失败，请重试。";

    /** The timetable of the train, once it shows the text waited for. */
    private static Activity timetable(String train, String from, String to, final String waitFor) throws Exception {
        Train6TrainModel model = new Train6TrainModel();
        model.stationTrainCode = train;
        model.fromStationName = from;
        model.toStationName = to;
        Bundle viewData = new Bundle();
        viewData.putSerializable("TRAININFO_TRAIN", model);
        Bundle extras = new Bundle();
        extras.putBundle("viewData", viewData);
        final Activity activity = Start.open(Start.resolve("train_part/traininfo"), extras);
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Start.visibleTexts(activity).contains(waitFor);
            }
        });
        return activity;
    }

    private static int textColor(Activity activity, String text) {
        return ((TextView) findText(activity.getWindow().getDecorView(), text)).getCurrentTextColor();
    }

    private static Activity citySearch() throws Exception {
        TrainSearchCityCacheBean bean = new TrainSearchCityCacheBean();
        bean.searchPlaceholder = "搜索城市";
        bean.allData.add(city("北京", "beijing bj 北京", "{\"cityName\":\"北京\",\"cityId\":1}"));
        bean.allData.add(city("上海", "shanghai sh 上海", "{\"cityName\":\"上海\",\"cityId\":2}"));
        Bundle param = new Bundle();
        param.putSerializable("tag_train_search_city", bean);
        Bundle extras = new Bundle();
        extras.putBundle("common_searchparam", param);
        return Start.open(TrainCommonSearchActivityKT.class.getName(), extras);
    }

    private static TrainSerachCityModel city(String name, String search, String raw) {
        TrainSerachCityModel model = new TrainSerachCityModel();
        model.showName = name;
        model.searchValue = search;
        model.rawData = raw;
        return model;
    }

    /** Clicks the list row and returns what was handed back to CRN. */
    private static JSONObject answerOf(ListView list, int position) {
        CrnPage page = new CrnPage();
        EventBus.getDefault().register(page);
        try {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } finally {
            EventBus.getDefault().unregister(page);
        }
        assertEquals(1, page.answers.size());
        return page.answers.get(0);
    }

    /** The CRN page that hears the answers on the host's event bus. */
    public static class CrnPage {
        final List<JSONObject> answers = new ArrayList<>();

        @Subscribe
        public void onMessage(JSONObject message) {
            answers.add(message);
        }
    }

    /** Lets the double-click guard's half second pass. */
    private static void pause() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static void stations() throws Exception {
        TrainInquireSender.getInstance().sendTrainStationSearch();
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TrainDBUtil.getTrainStationByStationName("北京南") != null;
            }
        });
    }

    private static H5JumpModel lastH5() {
        List<Object> handed = CtripH5Manager.getHanded();
        return (H5JumpModel) handed.get(handed.size() - 1);
    }

    /** The text of the dialog on the screen, or null. */
    private static String dialogText(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CtripBaseDialogFragmentV2) {
                return String.valueOf(((CtripBaseDialogFragmentV2) fragment).getDialogModel().getDialogContext());
            }
        }
        return null;
    }

    private static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ArrayList<String> list(String... items) {
        ArrayList<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    private static String day(int daysAhead, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }
}
