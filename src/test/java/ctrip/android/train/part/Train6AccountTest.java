package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.pay.bus.CtripPayProxy;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.lua.sender.TrainLuaBookSender;
import ctrip.android.train.lua.sender.TrainLuaPaySender;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.view.activity.Train6AccoutActivity;
import ctrip.android.train.part.view.activity.Train6LoginActivity;
import ctrip.android.train.part.view.activity.Train6OrderDetailActivity;
import ctrip.android.train.part.view.activity.Train6OrderPayActivity;
import ctrip.android.train.part.view.activity.Train6PassengersActivity;
import ctrip.android.train.part.view.activity.TrainPassengerEditActivity;
import ctrip.android.train.part.view.activity.TrainPassengerListActivity;
import ctrip.android.train.part.view.fragment.Train6OrderFragment;
import ctrip.android.train.part.view.widget.Train6RefreshCodeView;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.Train6OrderDetailCacheBean;
import ctrip.android.train.sender.cachebean.Train6OrderResignCacheBean;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.sender.train6.model.Train6SeatModel;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.model.Train6AccoutModel;
import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6OrderPayRequestModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.business.handle.PriceType;
import standin.railway.RailwaySite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The railway-site (12306) account screens, each opened from its route: login, account centre,
 * passengers, the railway-site order form, order detail, order list, change of ticket.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Train6AccountTest {

    @After
    public void settleAndLogOut() throws Exception {
        // An order left waiting for payment stops the account's next order: it is paid.
        if (Train6Util.isLogin12306) {
            Object[] answer = new Object[1];
            TrainLuaTrainSender.getInstance().getWaitPayOrder(TrainOrderDetailTest.answer(answer));
            Start.until(() -> answer[0] != null);
            AgentResponseModel waiting = (AgentResponseModel) answer[0];
            if (waiting.isOk() && waiting.dataInfo instanceof JSONObject) {
                Train6OrderModel order = TrainLuaBookSender.jsonToTrain6OrderModel((JSONObject) waiting.dataInfo);
                pay(order.shortOrderNo12306, order.isResignWaitPay());
            }
        }
        CtripPayProxy.paid = false;
        // The login screen kept the account's passengers in the session cache.
        TrainSessionCache.getInstance().put(TrainSessionCache.TrainSessionCacheEnum.train6PassengerList, null);
        Train6Util.logOutLocal12306();
        Train6Util.remove12306UserInfo(null);
        // The next test's clock starts again from zero: forget this test's last tap.
        Field lastClick = CheckDoubleClick.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    @Test
    public void logsInWithTheCaptchaSolved() throws Exception {
        Activity page = openLogin();
        typeAndLogin(page, "zhangsan", "train123", true);
        Start.until(() -> page.isFinishing());
        assertTrue(Train6Util.isLogin12306);
        assertEquals("zhangsan", Train6Util.getLogin12306UserName());
    }

    @Test
    public void wrongPasswordAndEmptyCaptchaShowTheirMessages() throws Exception {
        Activity page = openLogin();
        typeAndLogin(page, "zhangsan", "train123", false);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        typeAndLogin(page, "zhangsan", "wrong", true);
        Start.until(dialogShows(page, "密码输入错误"));
        assertFalse(Train6Util.isLogin12306);
    }

    @Test
    public void accountCentreLogsOutAndUnbindsTheAccount() throws Exception {
        login("zhangsan", "train123");
        Activity centre = Start.open(Train6AccoutActivity.class.getName(), new Bundle());
        assertTrue(Start.visibleTexts(centre).contains("zhangsan（当前登录）"));

        tap(centre.findViewById(R.id.and_accout_item_title));
        tap(shownView(centre, R.id.and_accout_item_info_logout));
        String session = Train6Util.getTrainCookieStore().getCookies().get(0).getValue();
        clickDialog(centre, "TAG_LOGINOUTACCOUT", true);
        Start.until(shows(centre, "zhangsan（未登录）"));
        assertFalse(Train6Util.isLogin12306);
        // The site's session ended too: it no longer answers as the account.
        assertFalse(RailwaySite.get().passengers(session).isOk());

        tap(shownView(centre, R.id.and_accout_item_delete));
        clickDialog(centre, "TAG_DELACCOUT", true);
        assertFalse(Start.visibleTexts(centre).toString().contains("zhangsan"));
        for (Train6AccoutModel kept : Train6Util.getAccouts()) {
            assertFalse(kept.userName.equals("zhangsan"));
        }
    }

    @Test
    public void passengersOfTheAccountAreListedAndAdded() throws Exception {
        login("qianqi", "rail789");
        Activity centre = Start.open(Train6AccoutActivity.class.getName(), new Bundle());
        tap(centre.findViewById(R.id.loginpassenger_info_layout));
        Intent open = nextStarted(centre);
        Activity list = Robolectric.buildActivity(Train6PassengersActivity.class, open).setup().get();
        Start.until(shows(list, "孙八"));

        tap(list.findViewById(R.id.train6_pgr_title_right));
        savePassenger(list, "周九", "31010419900307123X");
        Start.until(shows(list, "周九"));
    }

    @Test
    public void ordersThroughTheRailwayForm() throws Exception {
        login("zhangsan", "train123");
        Activity form = openOrderForm("G1", "北京南", "上海虹桥", 20, "二等座");
        pickPassengers(form, "张三", "王五");
        List<String> texts = Start.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("王五") && texts.contains("¥1107"));

        tap(form.findViewById(R.id.train_price_detail_nextstep_txt));
        Intent next = nextStarted(form);
        assertEquals(Train6OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(Train6OrderDetailActivity.class, next).setup().get();
        Start.until(shows(detail, "王五"));
        texts = Start.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("待支付") && texts.contains("¥1107.0"));
        Activity list = Start.open(Start.resolve("train_part/train6orderlist"), new Bundle());
        Start.until(shows(list, "北京南 - 上海虹桥"));
    }

    @Test
    public void keptAccountSignsInWithItsNameFilledIn() throws Exception {
        login("qianqi", "rail789");
        login("zhangsan", "train123");
        Activity centre = Start.open(Train6AccoutActivity.class.getName(), new Bundle());
        View name = textView(centre, "qianqi", false);
        while (!name.hasOnClickListeners()) {
            name = (View) name.getParent();
        }
        tap(name);
        tap(shownView(centre, R.id.and_accout_item_exist_check));
        Activity page = Robolectric.buildActivity(Train6LoginActivity.class, nextStarted(centre)).setup().get();
        assertEquals("qianqi", ((CtripEditText) page.findViewById(R.id.user_edInfoBar)).getEditorText());
        Start.until(captchaReady(page));
        solveCaptcha(captchaView(page));
        tap(page.findViewById(R.id.train6_login_btn));
        Start.until(() -> page.isFinishing());
        assertEquals("qianqi", Train6Util.getLogin12306UserName());
    }

    @Test
    public void formAsksForPassengersAddsAChildAndBacksOutThroughTheCombo() throws Exception {
        login("zhangsan", "train123");
        Activity form = openOrderForm("G1", "北京南", "上海虹桥", 26, "二等座");
        tap(form.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(dialogShows(form, "请添加乘客"));
        clickDialog(form, "Train6_Order_NoPassenger", true);
        assertEquals(TrainPassengerListActivity.class.getName(), nextStarted(form).getComponent().getClassName());

        pickPassengers(form, "张三");
        tap(form.findViewById(R.id.train_order_add_passenger_child));
        savePassenger(form, "张小二", null);
        Start.until(shows(form, "张小二"));

        // Back closes the package overlay first, then asks before leaving.
        tap(form.findViewById(R.id.train_order_insurance_info));
        Start.until(fragmentShown(form, "TrainOrderComboFragment"));
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(Train6OrderFragment.trainOrderComboFragment.isVisible());
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(form, "Train_Order_Back", true);
        assertTrue(form.isFinishing());
    }

    @Test
    public void secondOrderWhileOneWaitsOffersTheWaitingOrder() throws Exception {
        login("zhangsan", "train123");
        String waiting = placeOrder("G11", "北京南", "上海虹桥", 27, "一等座", "王五");
        Activity form = openOrderForm("G1", "北京南", "上海虹桥", 27, "二等座");
        pickPassengers(form, "张三");
        tap(form.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(dialogShows(form, "您还有未处理的订单"));
        clickDialog(form, "tag_train6_have_waitpay_order", true);
        Intent detail = nextStarted(form);
        assertEquals(waiting, ((Train6OrderDetailCacheBean) ((CtripPageExchangeModel) detail.getParcelableExtra(CtripBaseActivityV2.PAGE_EXCHANGE_KEY)).getViewData()).electronicOrderNo);
    }

    @Test
    public void detailShowsTheUnpaidOrderAndCancelsIt() throws Exception {
        login("zhangsan", "train123");
        String no = placeOrder("G1", "北京南", "上海虹桥", 22, "一等座", "张三");
        Activity page = openDetail(no);
        List<String> texts = Start.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("待支付") && texts.contains("去支付"));

        tap(page.findViewById(R.id.cancelInfoBar));
        clickDialog(page, "TrainOrderDetail_Cancle12306Order", true);
        Start.until(() -> page.isFinishing());
        assertTrue(Start.visibleTexts(openDetail(no)).contains("已取消"));
    }

    @Test
    public void paysRefundsAndOffersTheChangeOfATicket() throws Exception {
        // Refunds and changes are open all day (outside the site's hours they only show a hint).
        TrainDBUtil.saveDictConfig("ctrip.config.train.12306", "work.time", "00:00-24:00", "", "1");
        login("qianqi", "rail789");
        String no = placeOrder("G1", "北京南", "上海虹桥", 23, "二等座", "钱七", "孙八");
        Activity page = openDetail(no);
        // The bank list's 关闭 closes it.
        tap(page.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(fragmentShown(page, "Train6SelectBankFragment"));
        tap(page.findViewById(R.id.train_bank_close_layout));
        ShadowLooper.idleMainLooper();
        assertFalse(fragmentShown(page, "Train6SelectBankFragment").call());
        // The payment answers unpaid: the site's pay page opens and the order still waits.
        payWith(page, "招商银行");
        assertEquals(Train6OrderPayActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        CtripPayProxy.paid = true;
        page = openDetail(no);
        payWith(page, "招商银行");
        Start.until(shows(page, "已支付"));

        tap(shownView(page, R.id.ticket_refund_btn));
        Start.until(dialogShows(page, "退票手续费：¥0"));
        clickDialog(page, "TrainOrderDetail_RefundOrder", true);
        Start.until(dialogShows(page, "退票成功"));
        clickDialog(page, "train_order_refund_success_dialog", true);
        Start.until(shows(page, "已退票"));

        tap(shownView(page, R.id.ticket_signback_btn));
        Start.until(fragmentShown(page, "Train6OrderResignTicketConfirmFragment"));
    }

    @Test
    public void listShowsTheAccountsOrdersAndOpensOne() throws Exception {
        login("zhangsan", "train123");
        String no = placeOrder("G2", "上海虹桥", "北京南", 24, "二等座", "王五");
        Activity list = Start.open(Start.resolve("train_part/train6orderlist"), new Bundle());
        Start.until(shows(list, "上海虹桥 - 北京南"));
        assertTrue(Start.visibleTexts(list).contains("窗口取票号:" + no));

        ListView rows = list.findViewById(R.id.train_order_list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = nextStarted(list);
        assertEquals(Train6OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void changesAPaidTicketToAnotherTrainAndShowsThePriceDifference() throws Exception {
        login("qianqi", "rail789");
        String no = placeOrder("G1", "北京南", "上海虹桥", 25, "二等座", "钱七");
        pay(no, false);
        Object[] answer = new Object[1];
        TrainLuaTrainSender.getInstance().searchOrder(no, null, TrainOrderDetailTest.answer(answer));
        Start.until(() -> answer[0] != null);
        Train6OrderModel old = TrainLuaBookSender.jsonToTrain6OrderModel((JSONObject) ((AgentResponseModel) answer[0]).dataInfo);

        // The resign page as the booking page of the new train opens it: D701, same cities.
        Train6OrderCacheBean train = orderBean("D701", "北京", "上海", 25, "二等座");
        Train6OrderResignCacheBean bean = new Train6OrderResignCacheBean();
        bean.trainItemModel = train.trainItemModel;
        bean.seatItemModel = train.seatItemModel;
        bean.departDate = train.departDate;
        bean.train6OrderResignInfoModel = new Train6OrderResignInfoModel();
        bean.train6OrderResignInfoModel.shortOrderNo = no;
        bean.train6OrderResignInfoModel.longOrderNo.add(old.ticketInfos.get(0).longOrderNo12306);
        bean.train6OrderResignInfoModel.start_train_date_page = old.ticketInfos.get(0).fromDate + " " + old.ticketInfos.get(0).fromTime;
        bean.train6OrderResignInfoModel.oldTrain6OrderModel = old;
        Activity resign = Start.open(Start.resolve("train_part/6resign"), viewData(bean));
        Start.until(captchaReady(resign));
        // The passenger of the ticket is listed for a seat that is not a berth too.
        assertTrue(Start.visibleTexts(resign).contains("钱七"));
        solveCaptcha(captchaView(resign));
        // The submit bar with its word lies inside the window; the captcha block beside it does not submit.
        View submit = resign.findViewById(R.id.travelCheckModView);
        int[] at = new int[2];
        submit.getLocationInWindow(at);
        assertTrue(Start.visibleTexts(resign).contains("提交改签"));
        assertTrue(at[1] + submit.getHeight() <= resign.getWindow().getDecorView().getHeight());
        assertFalse(((View) resign.findViewById(R.id.train_order_validatecode_layout).getParent()).performClick());
        tap(submit);

        Activity detail = Robolectric.buildActivity(Train6OrderDetailActivity.class, nextStarted(resign)).setup().get();
        Start.until(shows(detail, "改签待支付"));
        // The order number and the pick-up number carry their labels once.
        assertTrue(Start.visibleTexts(detail).contains("订单号："));
        assertFalse(Start.visibleTexts(detail).contains("订单号") || Start.visibleTexts(detail).contains("取票号"));
        tap(detail.findViewById(R.id.train_order_resign_price_spread_layout));
        String newFare = PubFun.subZeroAndDot(train.seatItemModel.seatPrice.getPriceValueForDisplay());
        double refund = 553.5 - train.seatItemModel.seatPrice.priceValue / 100.0;
        Start.until(dialogShows(detail, "原票款¥553.5，新票款¥" + newFare + "，应退差额¥" + PubFun.subZeroAndDot(refund)));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in to the railway site through the login screen. */
    static void login(String user, String password) throws Exception {
        Activity page = openLogin();
        typeAndLogin(page, user, password, true);
        Start.until(() -> page.isFinishing());
    }

    static Activity openLogin() throws Exception {
        Activity page = Start.open(Start.resolve("train_part/train6login"), new Bundle());
        Start.until(captchaReady(page));
        return page;
    }

    /** Types the account, solves the captcha (or leaves it empty) and taps login. */
    static void typeAndLogin(Activity page, String user, String password, boolean solve) throws Exception {
        ((CtripEditText) page.findViewById(R.id.user_edInfoBar)).setEditorText(user);
        ((CtripEditText) page.findViewById(R.id.passwordButton)).setEditorText(password);
        if (solve) {
            solveCaptcha(captchaView(page));
        }
        tap(page.findViewById(R.id.train6_login_btn));
    }

    /** Taps each tile of the colour that the captcha's top band shows. */
    static void solveCaptcha(Train6RefreshCodeView view) {
        Bitmap image = view.getBitmap();
        float scale = image.getWidth() / 293f;
        int band = image.getPixel((int) (147 * scale), (int) (15 * scale));
        for (int tile = 0; tile < 8; tile++) {
            float x = (38 + 72 * (tile % 4)) * scale;
            float y = (41 + 78 * (tile / 4) + view.getPaddingY()) * scale;
            if (image.getPixel((int) x, (int) y) == band) {
                long now = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static Train6RefreshCodeView captchaView(Activity page) {
        List<Train6RefreshCodeView> found = views(page.getWindow().getDecorView(), Train6RefreshCodeView.class);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The site's image has come once the captcha view's progress bar is hidden. */
    static Callable<Boolean> captchaReady(Activity page) {
        return () -> captchaView(page) != null && !views(captchaView(page), ProgressBar.class).isEmpty()
                && views(captchaView(page), ProgressBar.class).get(0).getVisibility() == View.GONE;
    }

    /**
     * The order as booking hands it to the railway-site form: the train and seat, days ahead, with
     * the fares that the site lists.
     */
    static Train6OrderCacheBean orderBean(String train, String from, String to, int days, String seat) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        Train6OrderCacheBean bean = new Train6OrderCacheBean();
        bean.departDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day.getTime());
        Object[] answer = new Object[1];
        TrainLuaTrainSender.getInstance().getTrain6TrainModelList(from, to, bean.departDate, TrainOrderDetailTest.answer(answer));
        Start.until(() -> answer[0] != null);
        for (Object item : (List<?>) answer[0]) {
            Train6TrainModel model = (Train6TrainModel) item;
            if (model.stationTrainCode.equals(train)) {
                bean.trainItemModel.trainNumber = train;
                bean.trainItemModel.departStation = model.fromStationName;
                bean.trainItemModel.arriveStation = model.toStationName;
                bean.trainItemModel.departTime = model.startTime;
                bean.trainItemModel.arriveTime = model.arriveTime;
                for (Train6SeatModel s : model.seats) {
                    TrainSeatInfoV2Model seatModel = new TrainSeatInfoV2Model();
                    seatModel.seatName = s.seatName;
                    seatModel.seatPrice = new PriceType(Math.round(s.price * 100));
                    bean.trainItemModel.seatList.add(seatModel);
                    bean.seatItemModel = s.seatName.equals(seat) ? seatModel : bean.seatItemModel;
                }
            }
        }
        return bean;
    }

    static Activity openOrderForm(String train, String from, String to, int days, String seat) throws Exception {
        return Start.open(Start.resolve("train_part/train6order"), viewData(orderBean(train, from, to, days, seat)));
    }

    /** Places an order of the signed-in account's passengers through the sender the form uses; its number. */
    static String placeOrder(String train, String from, String to, int days, String seat, String... names) throws Exception {
        Train6OrderCacheBean bean = orderBean(train, from, to, days, seat);
        Object[] answer = new Object[1];
        TrainLuaUserSender.getInstance(null).getPassengerList(null, TrainOrderDetailTest.answer(answer));
        Start.until(() -> answer[0] != null);
        for (TrainPassengerViewModel p : Train6Util.parasePassenger(((AgentResponseModel) answer[0]).dataInfo)) {
            if (Arrays.asList(names).contains(p.nameCN)) {
                bean.newSelectPassengerList.add(p);
            }
        }
        TrainLuaBookSender.getInstance(null).submitOrder(bean, null, TrainOrderDetailTest.answer(answer));
        Start.until(() -> answer[0] != null);
        assertTrue(((AgentResponseModel) answer[0]).message, ((AgentResponseModel) answer[0]).isOk());
        return bean.electronicNum;
    }

    /** Pays the order (or its change of ticket) at the site, with the payment stand-in set to paid. */
    static void pay(String orderNo, boolean resign) throws Exception {
        Train6OrderPayRequestModel request = new Train6OrderPayRequestModel();
        request.orderNo = orderNo;
        request.payFlag = resign ? "resign" : "pay";
        CtripPayProxy.paid = true;
        Object[] answer = new Object[1];
        TrainLuaPaySender.getInstance(null).do12306PayAffirm(request, TrainOrderDetailTest.answer(answer), false);
        Start.until(() -> answer[0] != null);
        CtripPayProxy.paid = false;
    }

    /** The order's detail, opened as the order list opens it. */
    static Activity openDetail(String orderNo) throws Exception {
        Train6OrderDetailCacheBean bean = new Train6OrderDetailCacheBean();
        bean.electronicOrderNo = orderNo;
        bean.eAccount = Train6Util.getLogin12306UserName();
        Activity page = Start.open(Start.resolve("train_part/train6orderdetail"), viewData(bean));
        Start.until(shows(page, "经停信息"));
        return page;
    }

    static Bundle viewData(Object bean) {
        CtripPageExchangeModel model = new CtripPageExchangeModel();
        model.setViewData(bean);
        Bundle extras = new Bundle();
        extras.putParcelable(CtripBaseActivityV2.PAGE_EXCHANGE_KEY, model);
        return extras;
    }

    /** Opens the 12306 passenger list from the form, ticks the passengers and hands them back. */
    static void pickPassengers(Activity form, String... names) throws Exception {
        tap(form.findViewById(R.id.train_order_add_passenger_layout_single));
        Intent pick = nextStarted(form);
        Activity list = Robolectric.buildActivity(TrainPassengerListActivity.class, pick).setup().get();
        Start.until(shows(list, "110101199003071233"));
        for (String name : names) {
            View row = textView(list, name, true);
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            tap(row.findViewById(R.id.train_person_list_item_click_area));
        }
        tap(list.findViewById(R.id.title_confirm_btn));
        shadowOf(form).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps pay and picks the bank in the bank list. */
    static void payWith(Activity page, String bank) throws Exception {
        tap(page.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(fragmentShown(page, "Train6SelectBankFragment"));
        View row = textView(page, bank, false);
        while (row.getTag() == null) {
            row = (View) row.getParent();
        }
        tap(row);
    }

    /** Adds a passenger of the name (and ID card number, if any) through the editor that the page opened. */
    static Activity savePassenger(Activity page, String name, String idNo) throws Exception {
        Intent add = nextStarted(page);
        Activity edit = Robolectric.buildActivity(TrainPassengerEditActivity.class, add).setup().get();
        ((CtripEditText) edit.findViewById(R.id.train_passenger_edit_cn_name)).getmEditText().setText(name);
        if (idNo != null) {
            ((CtripEditableInfoBar) edit.findViewById(R.id.train_passenger_edit_card_value)).getmEditText().setText(idNo);
        }
        tap(edit.findViewById(R.id.train6_edit_sure));
        Start.until(() -> edit.isFinishing());
        shadowOf(page).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return edit;
    }

    /** A tap, a second after the last one (the screens drop double taps). */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    /** Taps the positive (or negative) button of the dialog with the tag. */
    static void clickDialog(Activity page, String tag, boolean positive) throws Exception {
        Start.until(fragmentShown(page, tag));
        List<View> buttons = new ArrayList<View>();
        for (TextView b : views(((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag(tag).getView(), TextView.class)) {
            if (b.hasOnClickListeners()) {
                buttons.add(b);
            }
        }
        tap(buttons.get(positive ? buttons.size() - 1 : 0));
    }

    static Intent nextStarted(Activity page) throws Exception {
        Start.until(started(page));
        return shadowOf(page).getNextStartedActivity();
    }

    /** True once the screen has started another. */
    static Callable<Boolean> started(Activity page) {
        return () -> shadowOf(page).peekNextStartedActivity() != null;
    }

    static Callable<Boolean> shows(Activity page, String text) {
        return () -> Start.visibleTexts(page).contains(text);
    }

    static Callable<Boolean> fragmentShown(Activity page, String tag) {
        return () -> {
            Fragment f = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isVisible();
        };
    }

    /** The texts of the dialogs that the screen shows. */
    static List<String> dialogTexts(Activity page) {
        List<String> texts = new ArrayList<String>();
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                for (TextView v : views(f.getView(), TextView.class)) {
                    texts.add(v.getText().toString());
                }
            }
        }
        return texts;
    }

    /** The shown view whose text is the text. */
    static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The day n days from today, yyyyMMdd. */
    static String day(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
    }

    static Callable<Boolean> dialogShows(Activity page, String part) {
        return () -> dialogTexts(page).toString().contains(part);
    }

    /** The first text view of the screen that shows the text (or starts with it). */
    static View textView(Activity page, String text, boolean start) {
        for (TextView v : views(page.getWindow().getDecorView(), TextView.class)) {
            String shown = v.getText().toString();
            if (v.isShown() && (start ? shown.startsWith(text) : shown.equals(text))) {
                return v;
            }
        }
        return null;
    }

    /** The first view of the id that the screen shows. */
    static View shownView(Activity page, int id) {
        for (View v : views(page.getWindow().getDecorView(), View.class)) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    static <T> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
