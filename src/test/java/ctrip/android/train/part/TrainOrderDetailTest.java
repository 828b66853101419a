package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.pay.bus.CtripPayProxy;
import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.lua.sender.TrainLuaBookSender;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.view.activity.Train6OrderPayActivity;
import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.android.train.part.view.activity.TrainReturnTicketActivity;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.TrainOrderSender;
import ctrip.android.train.sender.TrainRefundTicketSender;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainListCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.TrainRefundTicketCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.activity.TrainListActivity;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.commonview.ctcalendar.CtripCalendarActivity;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.business.share.CTShare;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;
import standin.railway.RailwaySite;

import static ctrip.android.train.part.Train6AccountTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders placed through the booking service: the order detail page (route
 * order_detail_class: open, refresh, cancel, pay, refund one ticket, share, rebook, return trip),
 * the refund page, and the railway site's web pay page (route train6orderpay).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainOrderDetailTest {
    private static int passengerNo = 0;

    @After
    public void unpaid() {
        CtripPayProxy.paid = false;
    }

    @Test
    public void opensTheOrderAndRefreshesIt() throws Exception {
        long id = placeOrder("张一", "李一");
        Activity page = openOrder(id);
        List<String> texts = Start.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("张一") && texts.contains("李一") && texts.contains("待支付"));
        // The pay bar leaves the page its content.
        assertTrue(page.findViewById(R.id.sv_order).getHeight() > 0);

        // Cancelled elsewhere: the refresh button shows the new state.
        run(TrainOrderDetailSender.getInstance().sendGetTrainOrderCancel(new TrainOrderDetailCacheBean(), id));
        tap(page.findViewById(R.id.train_refresh_order));
        Start.until(() -> Start.visibleTexts(page).contains("已取消"));
    }

    @Test
    public void cancelsTheOrder() throws Exception {
        Activity page = openOrder(placeOrder("张二"));
        tap(page.findViewById(R.id.relative_order_detail_cancel));
        clickDialog(page, "TrainOrderDetail_CancleOrder", 1);
        Start.until(() -> Start.visibleTexts(page).contains("已取消"));
        assertFalse(page.findViewById(R.id.relative_order_detail_cancel).isShown());
    }

    @Test
    public void payingEndsUnpaid() throws Exception {
        Activity page = openOrder(placeOrder("张三"));
        tap(page.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(() -> noProgress(page));
        assertNull(shadowOf(page).getNextStartedActivity());
        tap(page.findViewById(R.id.train_refresh_order));
        Start.until(() -> noProgress(page));
        assertTrue(Start.visibleTexts(page).contains("待支付"));
    }

    @Test
    public void refundsOneTicket() throws Exception {
        long id = paidOrder("张四", "李四");
        Activity page = openOrder(id);
        tap(passengerRow(page, 0).findViewById(R.id.button_return));
        Start.until(() -> shown(page, "TAG_RETURN_TICKET_DIALOG"));
        tap(dialogView(page, "TAG_RETURN_TICKET_DIALOG").findViewById(R.id.btn_sure));
        Start.until(() -> shown(page, "TrainOrderReturnTicketSuccessFragment"));

        // Back closes the success page and reloads the order.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.until(() -> "已退票".equals(status(page, 0)));
        assertFalse(page.isFinishing());
        assertEquals("已出票", status(page, 1));
    }

    @Test
    public void refusesToLeaveAChildAlone() throws Exception {
        long id = paidOrder("张九", "张小九");
        Activity page = openOrder(id);
        tap(passengerRow(page, 0).findViewById(R.id.button_return));
        Start.until(() -> noProgress(page));
        assertFalse(shown(page, "TAG_RETURN_TICKET_DIALOG"));
        assertTrue(texts(dialogView(page, "")).toString(), texts(dialogView(page, "")).get(0).contains("儿童"));
    }

    @Test
    public void sharesTheTicketedTrip() throws Exception {
        Activity page = openOrder(paidOrder("张五"));
        int before = CTShare.shared.size();
        tap(page.findViewById(R.id.train_export_invoice));
        assertEquals(before + 1, CTShare.shared.size());
        String text = CTShare.shared.get(before).text;
        assertTrue(text, text.startsWith("G1次，北京南09:00开-上海虹桥13:28到。1张。座席号：02车"));
    }

    @Test
    public void booksTheReturnTrip() throws Exception {
        // The app's start stores the stations.
        TrainInquireSender.getInstance().sendTrainStationSearch();
        Start.until(() -> TrainDBUtil.getTrainStationByStationName("上海虹桥") != null);
        Activity page = openOrder(paidOrder("张六"));
        tap(page.findViewById(R.id.relative_order_detail_track));
        Intent toCalendar = shadowOf(page).getNextStartedActivity();
        Activity calendar = Robolectric.buildActivity(CtripCalendarActivity.class, toCalendar).setup().get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 12);
        ((DatePicker) find(calendar.getWindow().getDecorView(), DatePicker.class, null))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        shadowOf(page).receiveResult(toCalendar, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(TrainListActivity.class.getName(), list.getComponent().getClassName());
        CtripPageExchangeModel search = list.getParcelableExtra(CtripBaseActivityV2.PAGE_EXCHANGE_KEY);
        assertEquals("上海虹桥", ((TrainListCacheBean) search.getViewData()).departStationModel.cityName);
    }

    @Test
    public void booksACancelledTrainAgain() throws Exception {
        long id = placeOrder("张七");
        run(TrainOrderDetailSender.getInstance().sendGetTrainOrderCancel(new TrainOrderDetailCacheBean(), id));
        Activity page = openOrder(id);
        tap(page.findViewById(R.id.rl_fail_guide));
        assertEquals(Start.resolve("train_part/bookdetail"), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picksATicketToRefundAndConfirms() throws Exception {
        long id = paidOrder("张八", "李八");
        TrainOrderDetailCacheBean detail = new TrainOrderDetailCacheBean();
        run(TrainOrderDetailSender.getInstance().sendTrainOrderDetail(detail, id));
        ArrayList<TrainTicketPassengerInfoModel> passengers = detail.ticketInfoList.get(0).passengerInfoList;
        run(TrainRefundTicketSender.getInstance().sendRefundTicketInfos(detail, "", passengers));
        TrainRefundTicketCacheBean refund = new TrainRefundTicketCacheBean();
        refund.orderIdForDetail = id;
        refund.trainPassengerItemList = passengers;
        refund.contactMobilePhone = "13800138000";
        refund.returnTicketInfoViewModel = detail.returnInfosModel;
        CtripPageExchangeModel model = new CtripPageExchangeModel();
        model.setViewData(refund);
        Bundle extras = new Bundle();
        extras.putParcelable(CtripBaseActivityV2.PAGE_EXCHANGE_KEY, model);
        Activity page = Start.open(TrainReturnTicketActivity.class.getName(), extras);
        View confirm = page.findViewById(R.id.return_ticket_button);
        assertFalse(confirm.isEnabled());

        tap(((ViewGroup) page.findViewById(R.id.passenger_list_layout)).getChildAt(0));
        assertTrue(confirm.isEnabled());
        tap(confirm);
        Start.until(() -> shown(page, "TAG_RETURN_TICKET_DIALOG"));
        // ¥553.5 less 5% (ten days ahead): 553.5 - 27.67.
        assertEquals("您将退1张票，预计退款¥525.83，实际以铁路局退款为准", texts(dialogView(page, "TAG_RETURN_TICKET_DIALOG")).get(0));
    }

    @Test
    public void paysAtTheRailwaySiteOnItsWebPage() throws Exception {
        // An unpaid railway-site order (account qianqi) that the booking service took over.
        Train6AccountTest.login("qianqi", "rail789");
        Train6OrderCacheBean railway = new Train6OrderCacheBean();
        railway.trainItemModel.trainNumber = "G2";
        railway.trainItemModel.departStation = "上海虹桥";
        railway.trainItemModel.arriveStation = "北京南";
        railway.departDate = day(11);
        railway.seatItemModel.seatName = "二等座";
        railway.newSelectPassengerList.add(passenger("钱七", "310104198811203515", "成人票"));
        Object[] answer = new Object[1];
        TrainLuaBookSender.getInstance(null).submitOrder(railway, null, answer(answer));
        Start.until(() -> answer[0] != null);
        run(TrainOrderSender.getInstance().sendTrainOrderCreateV3By12306(railway));
        try {
            // The Alipay app is on the phone, so the bank pick offers paying at the site.
            PackageInfo alipay = new PackageInfo();
            alipay.packageName = "com.eg.android.AlipayGphone";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
            Activity page = openOrder(railway.orderID);
            tap(page.findViewById(R.id.train_price_detail_nextstep_txt));
            Start.until(() -> shown(page, "Train6SelectBankFragment"));
            View row = find(page.getWindow().getDecorView(), TextView.class, "支付宝客户端支付");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            tap(row);
            Start.until(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent toPay = shadowOf(page).getNextStartedActivity();
            assertEquals(Start.resolve("train_part/train6orderpay"), toPay.getComponent().getClassName());
            Activity pay = Robolectric.buildActivity(Train6OrderPayActivity.class, toPay).setup().get();
            WebView web = (WebView) find(pay.getWindow().getDecorView(), WebView.class, null);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(RailwaySite.PAY_URL + "?") && url.contains("orderNo=" + railway.electronicNum));

            // Leaving asks first; staying keeps the page.
            pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            clickDialog(pay, "TAG_TRIAN_ORDER_PAY_BACK_DIALOG", 0);
            assertFalse(pay.isFinishing());
            // The site's page goes on to its success address: paid.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RailwaySite.PAY_SUCCESS_URL + "?orderNo=" + railway.electronicNum);
            assertTrue(pay.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        } finally {
            TrainLuaBookSender.getInstance(null).cancelNotCompletelOrder(railway.electronicNum, null, answer(answer));
            TrainLuaUserSender.getInstance(null).loginOut(answer(answer));
            Train6Util.remove12306UserInfo(null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Places an order for G1 北京南-上海虹桥 ten days ahead through the order form's sender; a name
     * with 小 travels on a child ticket.
     */
    static long placeOrder(String... names) throws Exception {
        TrainOrderCacheBean order = new TrainOrderCacheBean();
        order.trainItemModel.trainNumber = "G1";
        order.trainItemModel.departStation = "北京南";
        order.trainItemModel.arriveStation = "上海虹桥";
        order.departDate = day(10);
        order.seatItemModel.seatName = "二等座";
        for (String name : names) {
            String id = String.format("11010119900101%04d", ++passengerNo);
            order.selectPassengerList.add(passenger(name, id, name.contains("小") ? "儿童票" : "成人票"));
        }
        run(TrainOrderSender.getInstance().sendTrainOrderCreateV3ByCtrip(order));
        return order.orderID;
    }

    /** An order that the user paid from its detail page (the result page opens). */
    static long paidOrder(String... names) throws Exception {
        long id = placeOrder(names);
        Activity page = openOrder(id);
        CtripPayProxy.paid = true;
        try {
            tap(page.findViewById(R.id.train_price_detail_nextstep_txt));
            Start.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        } finally {
            CtripPayProxy.paid = false;
        }
        return id;
    }

    /** Opens the order's detail as the app does: its detail request opens the route's screen first. */
    static Activity openOrder(long id) throws Exception {
        FragmentActivity before = Robolectric.buildActivity(CtripBaseActivityV2.class).setup().get();
        TrainOrderDetailCacheBean bean = new TrainOrderDetailCacheBean();
        SenderResultModel request = TrainOrderDetailSender.getInstance().sendTrainOrderDetail(bean, id);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(request);
        builder.setJumpClass(Class.forName(Start.resolve("train_part/order_detail_class"))).setJumpFirst(true).setViewData(bean);
        CtripServerManager.getTargetNow(builder.create(), null, before);
        Intent next = shadowOf(before).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(TrainOrderDetailActivity.class, next).setup().get();
        // The refresh button takes taps once the order is shown.
        Start.until(() -> page.findViewById(R.id.train_refresh_order).isClickable());
        return page;
    }

    /** Runs the request at once and waits for its answer. */
    static void run(SenderResultModel request) throws Exception {
        boolean[] done = {false};
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(request);
        builder.setJumpFirst(false).addServerInterface(new BaseServerInterface() {
            public void bussinessStar(SenderResultModel senderResultModel) {
            }

            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                done[0] = true;
            }

            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                throw new AssertionError(responseModel.getErrorInfo());
            }

            public void bussinessCancel(String token, ResponseModel responseModel) {
            }
        });
        CtripServerManager.getTargetNow(builder.create(), null, null);
        Start.until(() -> done[0]);
    }

    static TrainPassengerViewModel passenger(String name, String id, String ticketType) {
        TrainPassengerViewModel p = new TrainPassengerViewModel();
        p.nameCN = name;
        p.passportType = "身份证";
        p.passportValue = id;
        p.ticketType = ticketType;
        return p;
    }

    /** A railway-site callback that keeps the answer (or error) in answer[0]. */
    static TrainLuaSenderCallback answer(Object[] answer) {
        answer[0] = null;
        return new TrainLuaSenderCallback() {
            public void onStart(Object param) {
            }

            public void onComplete(Object result) {
                answer[0] = result;
            }

            public void onError(Object error) {
                answer[0] = error;
            }

            public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object message) {
            }
        };
    }

    /**
     * A tap that the double-click guard lets through: a click passes a second after the last click
     * that passed, which may have been in an earlier test (the clock starts again).
     */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CheckDoubleClick.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    /** The passenger's row (by position) on the order's ticket. */
    static View passengerRow(Activity page, int index) {
        return ((ViewGroup) page.findViewById(R.id.passager_container)).getChildAt(index);
    }

    static String status(Activity page, int index) {
        return ((TextView) passengerRow(page, index).findViewById(R.id.tv_status)).getText().toString();
    }

    static boolean shown(Activity page, String tag) {
        Fragment f = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    /** True when no request of the page is running (no progress dialog). */
    static boolean noProgress(Activity page) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof CtripProcessDialogFragmentV2) {
                return false;
            }
        }
        return true;
    }

    static View dialogView(Activity page, String tag) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Clicks the dialog's button: 0 the first (negative), 1 the second (positive). */
    static void clickDialog(Activity page, String tag, int button) throws Exception {
        Start.until(() -> shown(page, tag));
        List<View> buttons = new ArrayList<View>();
        for (View view : all(dialogView(page, tag), new ArrayList<View>())) {
            if (view instanceof TextView && view.hasOnClickListeners()) {
                buttons.add(view);
            }
        }
        tap(buttons.get(button));
    }

    /** The texts under the view. */
    static List<String> texts(View root) {
        List<String> found = new ArrayList<String>();
        for (View view : all(root, new ArrayList<View>())) {
            if (view instanceof TextView) {
                found.add(((TextView) view).getText().toString());
            }
        }
        return found;
    }

    /** The first view of the type under the root (with the text, when given), else null. */
    static View find(View root, Class<?> type, String text) {
        for (View view : all(root, new ArrayList<View>())) {
            if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return view;
            }
        }
        return null;
    }

    private static List<View> all(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
