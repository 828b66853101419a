package ctrip.android.train.part;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.train.business.basic.TrainOrderCreateRequest;
import ctrip.android.train.business.basic.TrainOrderCreateResponse;
import ctrip.android.train.part.setting.view.TrainSettingActivityV2;
import ctrip.android.train.part.view.activity.TrainABTestingListSettingActivity;
import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.service.TrainTicketMonitorService;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;
import ctrip.android.train.view.widget.TrainSettingSwitchBar;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.business.BusinessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings / debug pages: TrainSettingActivity (route setting), TrainSettingActivityV2 and the A/B list. */
@RunWith(RobolectricTestRunner.class)
public class TrainSettingTest {

    private static Activity openSetting() throws Exception {
        return Start.open(Start.resolve("train_part/setting"), new Bundle());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** An order placed with the booking service (G1 in three days, one adult), as the order form does. */
    private static long placeOrder() throws Exception {
        TrainOrderCreateRequest request = new TrainOrderCreateRequest();
        request.trainNumber = "G1";
        request.departStation = "北京南";
        request.arriveStation = "上海虹桥";
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, 3);
        request.departDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        request.seatName = "二等座";
        TrainPassengerViewModel passenger = new TrainPassengerViewModel();
        passenger.passportValue = "110101199001011237";
        passenger.ticketType = "成人票";
        passenger.nameCN = "设置页";
        request.passengers.add(passenger);
        return ((TrainOrderCreateResponse) BusinessServer.answer(request)).orderID;
    }

    @Test
    public void orderIdOpensOrderDetail() throws Exception {
        long orderId = placeOrder();
        Activity activity = openSetting();
        type(activity, R.id.order_id, String.valueOf(orderId));
        activity.findViewById(R.id.btn_go_order_detail_by_normal).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        final Activity detail = Robolectric.buildActivity(TrainOrderDetailActivity.class, next).setup().get();
        Start.until(() -> Start.visibleTexts(detail).contains("G1"));
        assertTrue(Start.visibleTexts(detail).toString(), Start.visibleTexts(detail).contains("设置页"));
    }

    @Test
    public void railwayNumberAndUrlAreOpenedAndTheNumberKept() throws Exception {
        Activity activity = openSetting();
        type(activity, R.id.order_id_12306, "E7788");
        activity.findViewById(R.id.btn_go_order_detail_12306).performClick();
        List<String> urls = IntentHandlerUtil.getJumpedUrls();
        assertEquals("ctrip://wireless/train_orderdetail6?enumber=EE7788&eaccout=", urls.get(urls.size() - 1));
        type(activity, R.id.text_url, "ctrip://wireless/train_inquire?from=sh");
        activity.findViewById(R.id.btn_go_url).performClick();
        assertEquals("ctrip://wireless/train_inquire?from=sh", urls.get(urls.size() - 1));
        // The number comes back on the next visit.
        assertEquals("E7788", ((EditText) openSetting().findViewById(R.id.order_id_12306)).getText().toString());
    }

    @Test
    public void zuaSwitchSavesWhereZuaIsReadFrom() throws Exception {
        Activity activity = openSetting();
        ((TrainSettingSwitchBar) activity.findViewById(R.id.btn_sd_zua)).setSwitchChecked(true);
        assertEquals("local", TrainDBUtil.getValueByKey("get_zua_from_tag"));
        TrainSettingSwitchBar reopened = openSetting().findViewById(R.id.btn_sd_zua);
        assertTrue(reopened.isSwitchChecked());
        reopened.setSwitchChecked(false);
        assertEquals("normal", TrainDBUtil.getValueByKey("get_zua_from_tag"));
    }

    @Test
    public void updateRefillsStationsAndDictionary() throws Exception {
        Activity activity = openSetting();
        activity.findViewById(R.id.btn_update_all_station).performClick();
        activity.findViewById(R.id.btn_update_all_config).performClick();
        // Both versions are reset before the requests go and take the service's on the answers.
        Start.until(() -> !TrainDBUtil.getValueByKey("station.last.update.time.v2").startsWith("1970")
                && !TrainDBUtil.getValueByKey("app.config.version").startsWith("1970"));
        assertEquals("上海", TrainDBUtil.getRailwayCityNameByStationName("上海虹桥"));
        assertEquals("退票将按票面收取{amount}的退票费", TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "refund.hint.nopackage"));
    }

    @Test
    public void monitorServiceStartsWithAWatchingTaskAndStops() throws Exception {
        TrainTicketMonitorModel task = new TrainTicketMonitorModel();
        task.taskStatus = "正在监控";
        TrainTicketMonitorUtil.getInstance().modifyMonitorTask(task);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        try {
            Activity activity = openSetting();
            activity.findViewById(R.id.btn_start_ticket_monitor).performClick();
            assertEquals(TrainTicketMonitorService.class.getName(), app.getNextStartedService().getComponent().getClassName());
            activity.findViewById(R.id.btn_stop_ticket_monitor).performClick();
            assertEquals(TrainTicketMonitorService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
            // The service's news shows as a toast.
            task.taskId = 42;
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(TrainTicketMonitorService.class.getCanonicalName())
                    .putExtra("trainTicketMonitorModel", task));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals("42,正在监控", ShadowToast.getTextOfLatestToast());
        } finally {
            TrainTicketMonitorUtil.getInstance().deleteMonitorTask(task);
        }
    }

    @Test
    public void settingsV2KeepsSwitchesAndTexts() throws Exception {
        Activity activity = Start.open(TrainSettingActivityV2.class.getName(), new Bundle());
        ctrip.android.basebusiness.ui.text.CtripEditText first = activity.findViewById(R.id.first_edit);
        first.setEditorText("mock.example:8080");
        ((TrainSettingSwitchBar) activity.findViewById(R.id.first_switch)).setSwitchChecked(true);
        ((TrainSettingSwitchBar) activity.findViewById(R.id.fifth_switch)).setSwitchChecked(true);
        activity.finish();

        Activity reopened = Start.open(TrainSettingActivityV2.class.getName(), new Bundle());
        assertEquals("mock.example:8080", ((ctrip.android.basebusiness.ui.text.CtripEditText) reopened.findViewById(R.id.first_edit)).getEditorText());
        assertTrue(((TrainSettingSwitchBar) reopened.findViewById(R.id.first_switch)).isSwitchChecked());
        assertFalse(((TrainSettingSwitchBar) reopened.findViewById(R.id.second_switch)).isSwitchChecked());
        assertTrue(((TrainSettingSwitchBar) reopened.findViewById(R.id.fifth_switch)).isSwitchChecked());
    }

    @Test
    public void abListShowsTrainExperimentsAndSetsAVersion() throws Exception {
        ArrayList<CtripABTestingManager.CtripABTestResultModel> list = new ArrayList<CtripABTestingManager.CtripABTestResultModel>();
        list.add(experiment("180101_tra_seat", "A"));
        list.add(experiment("170512_tra_list", "B"));
        list.add(experiment("170301_htl_list", "A"));
        ArrayList<CtripABTestingManager.CtripABTestResultModel> before = CtripABTestingManager.getInstance().getAbtestResultList();
        CtripABTestingManager.getInstance().setAbtestResultList(list);
        try {
            TrainABTestingListSettingActivity activity = Robolectric.buildActivity(TrainABTestingListSettingActivity.class).setup().get();
            List<String> texts = Start.visibleTexts(activity);
            assertEquals(texts.toString(), "实验编号:170512_tra_list", texts.get(texts.indexOf("火车票ABTest设置页") + 1));
            assertFalse(texts.toString().contains("htl"));

            ListView listView = activity.getListView();
            listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            shadowOf(dialog).clickOnItem(2);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals("C", list.get(0).expVersion);
            assertTrue(Start.visibleTexts(activity).toString(), Start.visibleTexts(activity).toString().contains("实验版本:C"));
        } finally {
            CtripABTestingManager.getInstance().setAbtestResultList(before);
        }
    }

    private static CtripABTestingManager.CtripABTestResultModel experiment(String code, String version) {
        CtripABTestingManager.CtripABTestResultModel model = new CtripABTestingManager.CtripABTestResultModel();
        model.expCode = code;
        model.expVersion = version;
        model.state = "1";
        return model;
    }
}
