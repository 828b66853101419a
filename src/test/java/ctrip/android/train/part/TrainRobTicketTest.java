package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ctrip.android.train.business.basic.TrainOrderCreateRequest;
import ctrip.android.train.business.basic.model.TrainJLTaskInfoModel;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainCloudRobTicketEditActivity;
import ctrip.android.train.part.view.activity.TrainCloudTicketRecommendActivity;
import ctrip.android.train.part.view.activity.TrainOrderForSpecialActivity;
import ctrip.android.train.part.view.activity.TrainOtherSeatListActivity;
import ctrip.android.train.part.view.activity.TrainPassengerListActivity;
import ctrip.android.train.part.view.activity.TrainTicketMonitorEditActivity;
import ctrip.android.train.part.view.activity.Train6LoginActivity;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.city.TrainCityListActivity;
import ctrip.android.train.service.TrainTicketMonitorService;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.BusinessServer;
import standin.booking.BookingServer;

import static ctrip.android.train.part.Train6AccountTest.started;
import static ctrip.android.train.part.Train6AccountTest.day;
import static ctrip.android.train.part.Train6AccountTest.dialogTexts;
import static ctrip.android.train.part.TrainOrderDetailTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rob-ticket tasks: the task list (local tasks and cloud tasks), the local task editor
 * and the cloud task editor, each opened from its start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainRobTicketTest {
    private static final String SECTION_12306 = "ctrip.config.train.12306";
    private ServiceController<TrainTicketMonitorService> service;

    @Before
    public void setUp() {
        TrainInquireSender.getInstance().sendTrainStationSearch();
        clearTasks();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        clearTasks();
        TrainDBUtil.saveDictConfig(SECTION_12306, "work.time", "06:00-23:00", "", "1");
        Train6Util.logOutLocal12306();
        Train6Util.remove12306UserInfo(null);
    }

    // ------------------------------------------------------------------ local task editor

    @Test
    public void editorSavesTheTaskItWasGiven() throws Exception {
        Activity edit = Start.open(Start.resolve("train_part/monitoredit"), new Bundle());
        pickCity(edit, "上海", "南京");
        pickDate(edit, 1);
        pickFromTypeList(edit, R.id.train_monitor_ticket_edit_time, 2);
        pickFromTypeList(edit, R.id.train_monitor_ticket_edit_train_type, 1);
        pickTrain(edit, "G1");
        pickFromTypeList(edit, R.id.train_monitor_ticket_edit_seat_type, 2);
        tap(edit.findViewById(R.id.train_monitor_add_ticket));
        tap(edit.findViewById(R.id.train_monitor_ticket_edit_speed));
        tapText(edit, "极速");
        List<String> texts = Start.visibleTexts(edit);
        assertTrue(texts.toString(), texts.contains("南京") && texts.contains("06:00-12:00") && texts.contains("G-高铁")
                && texts.contains("G1") && texts.contains("二等座") && texts.contains("2张") && texts.contains("极速"));

        start(edit);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        TrainTicketMonitorModel task = onlyTask();
        assertEquals("北京", task.fromStationName);
        assertEquals("南京", task.toStationName);
        assertEquals(day(1), task.fromDate);
        assertEquals("06:00", task.earliestFromTime);
        assertEquals("12:00", task.latestFromTime);
        assertEquals("G|", task.trainType);
        assertEquals("G1", task.checi);
        assertEquals("二等座", task.seatName);
        assertEquals(2, task.minLeftTicket);
        assertEquals(3, task.speed);
        assertTrue(task.isMonitoring());
    }

    @Test
    public void editorTakesPassengersFromTheRailwayList() throws Exception {
        allDayService();
        Activity edit = Start.open(Start.resolve("train_part/monitoredit"), new Bundle());
        // Without a railway-site sign-in the passenger button asks for it first.
        tap(edit.findViewById(R.id.train_monitor_ticket_add_passenger_layout_single));
        assertEquals(Train6LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        Train6AccountTest.login("zhangsan", "train123");
        tap(edit.findViewById(R.id.train_monitor_ticket_add_passenger_layout_single));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(TrainPassengerListActivity.class.getName(), pick.getComponent().getClassName());
        final Activity list = Robolectric.buildActivity(TrainPassengerListActivity.class, pick).setup().get();
        Start.until(shows(list, "110101199003071233"));
        for (TextView text : views(list.getWindow().getDecorView(), TextView.class)) {
            if (text.getText().toString().startsWith("张三")) {
                tap(rowOf(text).findViewById(R.id.train_person_list_item_click_area));
                break;
            }
        }
        tap(list.findViewById(R.id.title_confirm_btn));
        shadowOf(edit).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(Start.visibleTexts(edit).toString(), Start.visibleTexts(edit).toString().contains("张三"));

        start(edit);
        assertTrue(onlyTask().passengerJson.contains("张三"));
    }

    @Test
    public void pickersWithNothingChosenShowTheirMessages() throws Exception {
        Activity edit = Start.open(Start.resolve("train_part/monitoredit"), new Bundle());
        openTrains(edit);
        tap(edit.findViewById(R.id.train_list_header_info));
        tap(edit.findViewById(R.id.common_titleview_btn_right_txv));
        assertTrue(dialogTexts(edit).toString(), dialogTexts(edit).contains("你还没有选择车次"));

        Activity other = Start.open(Start.resolve("train_part/monitoredit"), new Bundle());
        tap(other.findViewById(R.id.train_monitor_ticket_edit_seat_type));
        tapRow(other.findViewById(R.id.train_rob_ticket_choose_train_type_lv), 0);
        tap(other.findViewById(R.id.train_right_view));
        assertTrue(dialogTexts(other).toString(), dialogTexts(other).toString().contains("请选择席别"));

        // Made again (as after the process was stopped), the screen brings back the open list.
        ActivityController<TrainTicketMonitorEditActivity> again = Robolectric.buildActivity(TrainTicketMonitorEditActivity.class, other.getIntent()).setup();
        tap(again.get().findViewById(R.id.train_monitor_ticket_edit_seat_type));
        again.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(again.get().findViewById(R.id.train_rob_ticket_choose_train_type_lv).isShown());
    }

    // ------------------------------------------------------------------ task list

    @Test
    public void listShowsTheTaskThatPausesResumesAndIsDeleted() throws Exception {
        Activity list = openList();
        addTask(list, "G1", 2);
        ViewGroup rows = list.findViewById(R.id.train_monitor_ticket_list_layout);
        assertEquals(1, rows.getChildCount());
        List<String> texts = Start.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("北京") && texts.contains("上海") && texts.contains("暂停"));

        tap(rows.getChildAt(0).findViewById(R.id.train_monitor_item_action_layout));
        assertTrue(Start.visibleTexts(list).contains("开启"));
        assertTrue(TrainDBUtil.getTicketMonitorListWithTaskId(onlyTask().taskId).isMonitorWait());
        tap(rows.getChildAt(0).findViewById(R.id.train_monitor_item_action_layout));
        assertTrue(Start.visibleTexts(list).contains("暂停"));
        assertTrue(TrainDBUtil.getTicketMonitorListWithTaskId(onlyTask().taskId).isMonitoring());

        rows.getChildAt(0).performLongClick();
        pickFromDropdown(list, "删除");
        assertEquals(0, rows.getChildCount());
        assertTrue(TrainTicketMonitorUtil.getInstance().getMonitorTaskList().isEmpty());
        assertEquals(View.GONE, list.findViewById(R.id.train_local_rob_ticket_layout).getVisibility());
    }

    @Test
    public void checkingFindsTheTicketAndOffersBooking() throws Exception {
        allDayService();
        final Activity list = openList();
        addTask(list, "G1", 2);
        runMonitorService();
        Start.until(shows(list, "预订"));
        assertTrue(Start.visibleTexts(list).toString(), Start.visibleTexts(list).toString().contains("发现G1次二等座"));
        assertTrue(onlyTask().isMonitorSuccess());

        ViewGroup rows = list.findViewById(R.id.train_monitor_ticket_list_layout);
        tap(rows.getChildAt(0).findViewById(R.id.train_monitor_item_action_layout));
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(list).peekNextStartedActivity() != null;
            }
        });
        assertEquals(TrainBookActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkingKeepsWatchingWhileTheSeatIsSoldOut() throws Exception {
        // G11's business class (one of the "other" seats) has no seats left.
        addTask(openList(), "G11", 8);
        runMonitorService();
        // The task is stored again once the site's answer is settled.
        final int taskId = onlyTask().taskId;
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TrainDBUtil.getTicketMonitorListWithTaskId(taskId).monitorCount > 0;
            }
        });
        assertTrue(onlyTask().isMonitoring());
    }

    @Test
    public void cloudTaskShowsInTheListAndIsDeleted() throws Exception {
        long orderId = placeRobOrder();
        run(TrainOrderDetailSender.getInstance().sendGetTrainOrderCancel(new TrainOrderCacheBean(), orderId));
        Activity list = openList();
        addTask(list, "G1", 2);
        final ListView cloud = list.findViewById(R.id.train_cloud_rob_ticket_listview);
        // Both kinds of task are in the one list.
        assertTrue(cloudOrders(cloud).contains(orderId));
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.train_monitor_ticket_list_layout)).getChildCount());
        List<String> texts = Start.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("北京南") && texts.contains("上海虹桥") && texts.contains("北京"));

        int position = cloudOrders(cloud).indexOf(orderId);
        shadowOf(cloud).populateItems();
        cloud.getOnItemLongClickListener().onItemLongClick(cloud, cloud.getChildAt(position), position, position);
        pickFromDropdown(list, "删除");
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cloudOrders(cloud).contains(orderId);
            }
        });
    }

    // ------------------------------------------------------------------ cloud task editor

    @Test
    public void cloudEditorGoesThroughTheBookingCheckToTheRobOrder() throws Exception {
        Activity list = openList();
        tap(list.findViewById(R.id.common_monitor_titleview_btn_right));
        tapInDialog(list, R.id.train_cloud_rob_ticket);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainCloudRobTicketEditActivity.class.getName(), add.getComponent().getClassName());
        final Activity edit = Robolectric.buildActivity(TrainCloudRobTicketEditActivity.class, add).setup().get();
        pickCity(edit, "上海", "上海虹桥");
        pickDate(edit, 1);
        pickFirstCloudTrain(edit);

        // Alternative seats come from the seat list screen (request 10008).
        tap(edit.findViewById(R.id.train_monitor_ticket_edit_seat_type));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(TrainOtherSeatListActivity.class.getName(), pick.getComponent().getClassName());
        Activity seats = Robolectric.buildActivity(TrainOtherSeatListActivity.class, pick).setup().get();
        tapRow(seats.findViewById(R.id.train_other_seat_list_lv), 2);
        tap(seats.findViewById(R.id.title_confirm_btn));
        shadowOf(edit).receiveResult(pick, shadowOf(seats).getResultCode(), shadowOf(seats).getResultIntent());
        // The success rate shows once its request answers.
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = Start.visibleTexts(edit);
                return texts.contains("抢票成功率") && texts.get(texts.indexOf("抢票成功率") + 1).matches("\\d+%");
            }
        });
        List<String> texts = Start.visibleTexts(edit);
        assertTrue(texts.toString(), texts.contains("G1") && texts.contains("二等座"));

        tap(edit.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(started(edit));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(TrainCloudTicketRecommendActivity.class.getName(), next.getComponent().getClassName());
        final Activity recommend = Robolectric.buildActivity(TrainCloudTicketRecommendActivity.class, next).setup().get();
        List<CheckBox> boxes = views(recommend.getWindow().getDecorView(), CheckBox.class);
        assertFalse(boxes.isEmpty());
        tapText(recommend, "下一步");
        Start.until(started(recommend));
        Intent order = shadowOf(recommend).getNextStartedActivity();
        assertEquals(TrainOrderForSpecialActivity.class.getName(), order.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(TrainOrderForSpecialActivity.class, order).setup().get();
        Start.until(shows(form, "二等座 ¥553.5"));
        assertTrue(Start.visibleTexts(form).contains("G1"));

        // The train's seats are the alternatives offered; the order goes out with the two picked.
        tap(form.findViewById(R.id.train_order_cloud_rob_other_seat));
        Intent toSeats = shadowOf(form).getNextStartedActivity();
        Activity alternatives = Robolectric.buildActivity(TrainOtherSeatListActivity.class, toSeats).setup().get();
        tapRow(alternatives.findViewById(R.id.train_other_seat_list_lv), 0);
        tapRow(alternatives.findViewById(R.id.train_other_seat_list_lv), 1);
        tap(alternatives.findViewById(R.id.title_confirm_btn));
        shadowOf(form).receiveResult(toSeats, shadowOf(alternatives).getResultCode(), shadowOf(alternatives).getResultIntent());
        final TrainOrderCreateRequest[] sent = new TrainOrderCreateRequest[1];
        BusinessServer.setHandler(request -> {
            if (request instanceof TrainOrderCreateRequest) {
                sent[0] = (TrainOrderCreateRequest) request;
            }
            return BookingServer.get().answer(request);
        });
        TrainOrderTest.choosePassengers(form, "李雷");
        TrainOrderTest.type(form, R.id.train_order_contact_phone, "13912345678");
        tap(form.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(() -> sent[0] != null);
        assertEquals("商务座,一等座", sent[0].otherSeat);
    }

    @Test
    public void cloudEditorWithoutTrainOrSeatShowsItsMessage() throws Exception {
        final Activity edit = Start.open(TrainCloudRobTicketEditActivity.class.getName(), new Bundle());
        tap(edit.findViewById(R.id.train_price_detail_nextstep_txt));
        assertEquals("请至少选择一个车次", ShadowToast.getTextOfLatestToast());

        pickDate(edit, 1);
        pickFirstCloudTrain(edit);
        tap(edit.findViewById(R.id.train_price_detail_nextstep_txt));
        assertEquals("请至少选择一个座席", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(edit).peekNextStartedActivity() == null);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Adds a local task from the list's add button (Beijing to Shanghai, tomorrow, the train and
     * the seat row), as the list's user does.
     */
    private static void addTask(Activity list, String train, int seatRow) throws Exception {
        tap(list.findViewById(R.id.common_monitor_titleview_btn_right));
        tapInDialog(list, R.id.train_local_rob_ticket);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(TrainTicketMonitorEditActivity.class.getName(), add.intent.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(TrainTicketMonitorEditActivity.class, add.intent).setup().get();
        pickDate(edit, 1);
        pickTrain(edit, train);
        pickFromTypeList(edit, R.id.train_monitor_ticket_edit_seat_type, seatRow);
        start(edit);
        shadowOf(list).receiveResult(add.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper();
        onlyTask();
    }

    private static Activity openList() throws Exception {
        Activity list = Start.open(Start.resolve("train_part/monitor"), new Bundle());
        Start.until(shows(list, "抢票"));
        return list;
    }

    /** Runs the monitor service that the list started, as the system would. */
    private void runMonitorService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TrainTicketMonitorService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(TrainTicketMonitorService.class, started).create().startCommand(0, 1);
    }

    private static TrainTicketMonitorModel onlyTask() {
        List<TrainTicketMonitorModel> tasks = TrainTicketMonitorUtil.getInstance().getMonitorTaskList();
        assertEquals(1, tasks.size());
        return tasks.get(0);
    }

    private static void clearTasks() {
        for (TrainTicketMonitorModel task : TrainTicketMonitorUtil.getInstance().getMonitorTaskList()) {
            TrainTicketMonitorUtil.getInstance().deleteMonitorTask(task);
        }
    }

    /** Lets the railway site's service hours cover the whole day (a setting of the dictionary). */
    private static void allDayService() {
        TrainDBUtil.saveDictConfig(SECTION_12306, "work.time", "00:00-24:00", "", "1");
    }

    /** Picks the day on the calendar that the date bar opens (request 12292). */
    private static void pickDate(Activity edit, int ahead) {
        tap(edit.findViewById(R.id.train_monitor_ticket_edit_date));
        Intent calendar = shadowOf(edit).getNextStartedActivity();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, ahead);
        Intent back = new Intent();
        back.putExtra("key_calendar_single_date", day);
        shadowOf(edit).receiveResult(calendar, Activity.RESULT_OK, back);
        ShadowLooper.idleMainLooper();
    }

    private static void openTrains(Activity edit) throws Exception {
        tap(edit.findViewById(R.id.train_monitor_ticket_edit_train_number));
        Start.until(listHasRows(edit, R.id.train_list_listview));
    }

    /** Picks only that train on the railway site's list of the route. */
    private static void pickTrain(Activity edit, String train) throws Exception {
        openTrains(edit);
        ListView trains = edit.findViewById(R.id.train_list_listview);
        tap(edit.findViewById(R.id.train_list_header_info));
        for (int i = 1; i < trains.getAdapter().getCount(); i++) {
            if (train.equals(((ctrip.android.train.sender.train6.model.Train6TrainModel) trains.getAdapter().getItem(i)).getStationTrainCode())) {
                tapRow(trains, i);
            }
        }
        tap(edit.findViewById(R.id.common_titleview_btn_right_txv));
    }

    /** Picks only that row (not row 0, "any") of the list that the bar opens (time, train type, seat). */
    private static void pickFromTypeList(Activity edit, int bar, int row) {
        tap(edit.findViewById(bar));
        ListView rows = edit.findViewById(R.id.train_rob_ticket_choose_train_type_lv);
        tapRow(rows, 0);
        tapRow(rows, row);
        tap(edit.findViewById(R.id.train_right_view));
    }

    /** Changes the station shown as from on the station list that tapping it opens. */
    private static void pickCity(Activity edit, String from, String to) {
        tapText(edit, from);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        Activity cities = Robolectric.buildActivity(TrainCityListActivity.class, pick).setup().get();
        ListView list = views(cities.getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (to.equals(list.getAdapter().getItem(i))) {
                tapRow(list, i);
            }
        }
        shadowOf(edit).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Picks the first train of the cloud editor's train list. */
    private static void pickFirstCloudTrain(Activity edit) throws Exception {
        tap(edit.findViewById(R.id.train_monitor_ticket_edit_train_number));
        Start.until(listHasRows(edit, R.id.common_listview));
        ListView trains = edit.findViewById(R.id.common_listview);
        shadowOf(trains).populateItems();
        tap(trains.getChildAt(0));
    }

    /** Starts the task and lets the count-down end. */
    private static void start(Activity edit) {
        tap(edit.findViewById(R.id.train__monitor_ticket_edit_start));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Places a rob (JL) order for G1 Beijing to Shanghai through the rob order form's sender. */
    private static long placeRobOrder() throws Exception {
        TrainOrderCacheBean order = new TrainOrderCacheBean();
        order.isRobTicket = true;
        order.trainItemModel.trainNumber = "G1";
        order.trainItemModel.departStation = "北京南";
        order.trainItemModel.arriveStation = "上海虹桥";
        order.departDate = day(3);
        order.seatItemModel.seatName = "二等座";
        TrainPassengerViewModel p = new TrainPassengerViewModel();
        p.nameCN = "李雷";
        p.passportType = "身份证";
        p.passportValue = "110105198506122347";
        p.ticketType = "成人票";
        order.selectPassengerList.add(p);
        run(TrainOrderSender.getInstance().sendTrainOrderCreateV3ByCtrip(order));
        assertTrue(order.orderID > 0);
        return order.orderID;
    }

    private static List<Long> cloudOrders(ListView cloud) {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; cloud.getAdapter() != null && i < cloud.getAdapter().getCount(); i++) {
            ids.add(((TrainJLTaskInfoModel) cloud.getAdapter().getItem(i)).orderId);
        }
        return ids;
    }

    /**
     * A tap that the double-tap guard lets through (its last accepted tap may come from an earlier
     * test, whose clock started again).
     */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CheckDoubleClick.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tapRow(ListView list, int position) {
        shadowOf(list).populateItems();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        int child = position - list.getFirstVisiblePosition();
        list.performItemClick(list.getChildAt(child), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the shown text (or the clickable view that holds it). */
    private static void tapText(Activity activity, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && text.equals(view.getText().toString())) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                tap(target);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + Start.visibleTexts(activity));
    }

    /** Taps the view of the dialog shown over the screen. */
    private static void tapInDialog(Activity activity, int id) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                tap(f.getView().findViewById(id));
                return;
            }
        }
        throw new AssertionError("no dialog view " + id);
    }

    /** Taps the item of the drop-down list shown in a dialog. */
    private static void pickFromDropdown(Activity activity, String item) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                for (ListView list : views(f.getView(), ListView.class)) {
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                            tapRow(list, i);
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no drop-down item " + item);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View rowOf(View view) {
        View v = view;
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Start.visibleTexts(activity).toString().contains(text);
            }
        };
    }

    private static Callable<Boolean> listHasRows(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = activity.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        };
    }
}
