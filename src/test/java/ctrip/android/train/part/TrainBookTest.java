package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripLoginManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.business.basic.TrainBookingByTrainNameRequest;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.view.activity.Train6LoginActivity;
import ctrip.android.train.part.view.activity.Train6OrderActivity;
import ctrip.android.train.part.view.activity.Train6OrderResignActivity;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainBookCustomActivity;
import ctrip.android.train.part.view.activity.TrainBookLessTicketActivity;
import ctrip.android.train.part.view.activity.TrainCommonExplainActivity;
import ctrip.android.train.part.view.activity.TrainOrderActivity;
import ctrip.android.train.part.view.activity.TrainOrderForOtherActivity;
import ctrip.android.train.part.view.activity.TrainRepairTicketActivity;
import ctrip.android.train.part.view.activity.TrainRepairTicketResultActivity;
import ctrip.android.train.part.view.activity.TrainRepairTicketResultListActivity;
import ctrip.android.train.part.view.activity.TrainRobLessTicketGuideActivity;
import ctrip.android.train.sender.TrainBookSender;
import ctrip.android.train.sender.TrainInquireSender;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.model.TrainRepairTicketModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel;
import ctrip.business.BusinessServer;
import ctrip.business.cache.ApplicationCache;
import standin.booking.BookingServer;
import standin.railway.RailwayCaptcha;

import static ctrip.android.train.part.Train6AccountTest.nextStarted;
import static ctrip.android.train.part.Train6AccountTest.day;
import static ctrip.android.train.part.Train6AccountTest.dialogTexts;
import static ctrip.android.train.part.Train6AccountTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The booking page, custom booking, few tickets, rob guide and repair ticket, from their starts. */
@RunWith(RobolectricTestRunner.class)
public class TrainBookTest {
    private static final String SECTION_12306 = "ctrip.config.train.12306";

    @Before
    public void stations() throws Exception {
        // The host loads the station table at start.
        TrainInquireSender.getInstance().sendTrainStationSearch();
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TrainDBUtil.getTrainStationByStationName("北京南") != null;
            }
        });
        TrainDBUtil.deleteKey("robless.flag");
    }

    @After
    public void reset() {
        ApplicationCache.getInstance().setLoginStatus(ApplicationCache.LoginStatusEnum.LogOUT);
        Train6Util.logOutLocal12306();
        Train6Util.setLogin12306UserName("");
        TrainDBUtil.saveDictConfig(SECTION_12306, "work.time", "06:00-23:00", "", "1");
        TrainDBUtil.deleteKey("robless.flag");
        BookingServer.install();
    }

    @Test
    public void twoTrainsShowTheirOwnSeatsAndPrices() throws Exception {
        Activity g1 = openBook("G1", "北京南", "上海虹桥", 5);
        List<String> texts = Start.visibleTexts(g1);
        assertTrue(texts.toString(), texts.contains("商务座") && texts.contains("¥1753"));
        assertFalse(texts.toString(), texts.contains("硬卧"));
        // The recommendation beside it: the flight of the stand-in between the two cities.
        assertTrue(texts.toString(), texts.toString().contains("飞机 CA1831"));

        texts = Start.visibleTexts(openBook("T109", "北京", "南京", 5));
        assertTrue(texts.toString(), texts.contains("硬卧") && texts.contains("¥253"));
        assertFalse(texts.toString(), texts.contains("商务座"));
    }

    @Test
    public void nextDayAndRefreshAskAgain() throws Exception {
        final int[] asked = new int[1];
        BusinessServer.setHandler(new BusinessServer.Handler() {
            @Override
            public Object answer(Object request) throws Exception {
                if (request instanceof TrainBookingByTrainNameRequest) {
                    asked[0]++;
                }
                return BookingServer.get().answer(request);
            }
        });
        // Two days ahead: too late for tickets delivered to the door.
        final Activity book = openBook("T109", "北京", "南京", 2);
        click(book, "硬卧");
        assertFalse(Start.visibleTexts(book).contains("送票上门"));

        click(book, "后一天");
        // The answer for the next day rebuilds the seat rows (the open one closes).
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Start.visibleTexts(book).contains("收起");
            }
        });
        click(book, "硬卧");
        assertTrue(Start.visibleTexts(book).contains("送票上门"));
        assertEquals(2, asked[0]);

        tap(book.findViewById(R.id.train_book_refresh_top_btn));
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked[0] == 3;
            }
        });
    }

    @Test
    public void deliveryVendorSignsInThenOpensTheOrderPage() throws Exception {
        Activity book = openBook("T109", "北京", "南京", 4);
        click(book, "硬卧");
        click(book, "送票上门");
        // Signed out: the host's sign-in is asked for and no page opens.
        assertTrue(CtripLoginManager.getLastLoginRequest() != null);
        assertNull(Shadows.shadowOf(book).getNextStartedActivity());

        ApplicationCache.getInstance().setLoginStatus(ApplicationCache.LoginStatusEnum.MemberLogin);
        Shadows.shadowOf(book).callOnActivityResult(16385, Activity.RESULT_OK, null);
        Intent order = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(TrainOrderActivity.class.getName(), order.getComponent().getClassName());
        TrainOrderCacheBean orderCache = (TrainOrderCacheBean) viewData(order);
        assertEquals("硬卧", orderCache.seatItemModel.seatName);
        assertTrue(orderCache.isDeliveryTicket);
        // After the sign-in the member's passengers are fetched again.
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> passengers = TrainSessionCache.getInstance().getTrainOftenPassengerList();
                return passengers != null && !passengers.isEmpty();
            }
        });
    }

    @Test
    public void railwaySiteVendorSignsInChecksAndOpensTheRailwayOrder() throws Exception {
        ApplicationCache.getInstance().setLoginStatus(ApplicationCache.LoginStatusEnum.MemberLogin);
        TrainDBUtil.saveDictConfig(SECTION_12306, "work.time", "00:00-24:00", "", "1");
        final Activity book = openBook("G1", "北京南", "上海虹桥", 4);
        click(book, "二等座");
        click(book, "12306直购");
        Intent login = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(Train6LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login page signs in at the railway site and answers OK.
        login12306("zhangsan", "train123");
        Shadows.shadowOf(book).receiveResult(login, Activity.RESULT_OK, null);
        Intent order = nextStarted(book);
        assertEquals(Train6OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("二等座", ((Train6OrderCacheBean) viewData(order)).seatItemModel.seatName);
    }

    @Test
    public void unknownOrEmptyTrainShowsTheMessage() throws Exception {
        Activity book = openBook("G999", "北京南", "上海虹桥", 5, new TrainBookCacheBean(), "train_part/bookdetail", "重试");
        assertTrue(Start.visibleTexts(book).contains("未找到车次G999"));
        book = openBook("", "北京南", "上海虹桥", 5, new TrainBookCacheBean(), "train_part/bookdetail", "重试");
        assertTrue(Start.visibleTexts(book).contains("请选择车次"));
    }

    @Test
    public void soldOutSeatAskedByUrlShowsItsMessage() throws Exception {
        TrainBookCacheBean bean = new TrainBookCacheBean();
        bean.seatNameForUrl = "二等座";
        bean.vendorIdForUrl = "1";
        Activity book = openBook("G32", "杭州东", "北京南", 4, bean, "train_part/bookdetail", "二等座");
        assertTrue(dialogTexts(book).toString(), dialogTexts(book).contains("二等座已售完，可使用云抢票"));
    }

    @Test
    public void anotherBeanLeavesTheBookingPageBlank() throws Exception {
        Bundle extras = new Bundle();
        CtripPageExchangeModel page = new CtripPageExchangeModel();
        page.setViewData(new TrainOrderCacheBean());
        extras.putParcelable(CtripBaseActivityV2.PAGE_EXCHANGE_KEY, page);
        FragmentActivity book = (FragmentActivity) Start.open(TrainBookActivity.class.getName(), extras);
        assertTrue(book.getSupportFragmentManager().getFragments().isEmpty());

        // Custom booking is blank too for a booking that is not a custom order.
        page.setViewData(new TrainBookCacheBean());
        extras.putParcelable(CtripBaseActivityV2.PAGE_EXCHANGE_KEY, page);
        FragmentActivity custom = (FragmentActivity) Start.open(TrainBookCustomActivity.class.getName(), extras);
        assertTrue(custom.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void resignOfARailwayOrderGoesToTheResignPage() throws Exception {
        TrainBookCacheBean bean = new TrainBookCacheBean();
        bean.train6OrderResignInfoModel = new Train6OrderResignInfoModel();
        Activity book = openBook("G1", "北京南", "上海虹桥", 4, bean, "train_part/bookdetail", "改签");
        click(book, "二等座");
        assertEquals(Train6OrderResignActivity.class.getName(), Shadows.shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customBookingBooksTheSeatForTheCustomOrder() throws Exception {
        ApplicationCache.getInstance().setLoginStatus(ApplicationCache.LoginStatusEnum.MemberLogin);
        TrainBookCacheBean bean = new TrainBookCacheBean();
        bean.personalCustomOrderType = TrainPersonalCustomEnum.Classics;
        Activity custom = openBook("T109", "北京", "南京", 4, bean, "train_part/bookcustom", "硬卧");
        assertFalse(Start.visibleTexts(custom).toString().contains("12306"));
        click(custom, "硬卧");
        Intent order = Shadows.shadowOf(custom).getNextStartedActivity();
        assertEquals(TrainOrderForOtherActivity.class.getName(), order.getComponent().getClassName());
        TrainOrderCacheBean orderCache = (TrainOrderCacheBean) viewData(order);
        assertEquals(TrainPersonalCustomEnum.Classics, orderCache.personalCustomOrderType);
        assertEquals("硬卧", orderCache.seatItemModel.seatName);
    }

    @Test
    public void soldOutSeatOffersFewTicketChoicesAndTheRepairSearch() throws Exception {
        Activity book = openBook("G32", "杭州东", "北京南", 4);
        Activity less = openFewTickets(book);
        click(less, "买中途票（多买几站）");
        assertTrue(less.isFinishing());
        // The booking page loads the stops (timetable) and opens the repair search with them.
        Intent next = nextStarted(book);
        assertEquals(TrainRepairTicketActivity.class.getName(), next.getComponent().getClassName());
        TrainRepairTicketModel info = (TrainRepairTicketModel) next.getSerializableExtra("repairTicketInfo");
        assertEquals("杭州东|HGH,南京南|NKH,天津南|TIP,北京南|VNP", info.trainStationsListInfo);
        assertEquals("二等座", info.seatName);
    }

    @Test
    public void fewTicketsRobChoiceBooksARobOrderAfterTheGuide() throws Exception {
        Activity book = openBook("G32", "杭州东", "北京南", 4);
        Activity less = openFewTickets(book);
        click(less, "预约抢票");
        Intent guide = Shadows.shadowOf(less).getNextStartedActivity();
        assertEquals(TrainRobLessTicketGuideActivity.class.getName(), guide.getComponent().getClassName());
        Shadows.shadowOf(less).receiveResult(guide, Activity.RESULT_OK, null);
        Intent order = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(TrainOrderForOtherActivity.class.getName(), order.getComponent().getClassName());
        TrainOrderCacheBean orderCache = (TrainOrderCacheBean) viewData(order);
        assertTrue(orderCache.isRobTicket);
        assertEquals("二等座", orderCache.seatItemModel.seatName);
    }

    @Test
    public void robGuideShowsEitherTextAndStartReturnsOk() throws Exception {
        Activity guide = Start.open(route("train_part/robless"), new Bundle());
        assertTrue(Start.visibleTexts(guide).contains("抢票失败，我们会全额退款"));
        Bundle extras = new Bundle();
        extras.putBoolean("isSubscribe", true);
        guide = Start.open(route("train_part/robless"), extras);
        assertTrue(Start.visibleTexts(guide).contains("规定时间内抢票失败，我们会立即给您全额退款"));
        click(guide, "开始抢票");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void repairFindsTheBestAndAllSolutionsAndBooksOne() throws Exception {
        Activity best = openNext(openRepair("G11", "北京南", "南京南", "一等座", true));
        assertTrue(best instanceof TrainRepairTicketResultActivity);
        assertTrue(Start.visibleTexts(best).contains("建议您先购买北京南-天津南的车票。上车后,联系列车长并补票至南京南站,补票区间可能无座哦。"));
        // Reserving books the ticket bought: the booking page of G11 from 北京南 to 天津南.
        tap(best.findViewById(R.id.train_repair_result_up_layout));
        Intent book = Shadows.shadowOf(best).getNextStartedActivity();
        assertEquals(TrainBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("天津南", ((TrainBookCacheBean) viewData(book)).arriveStationModel.cityName);

        Activity all = openNext(openRepair("G11", "北京南", "南京南", "一等座", false));
        assertTrue(all instanceof TrainRepairTicketResultListActivity);
        List<String> texts = Start.visibleTexts(all);
        assertTrue(texts.toString(), texts.contains("(需补票1站)") && texts.contains("(往后多买1站,约多花209.5元)"));
    }

    @Test
    public void repairWithoutSolutionOffersTheRobGuide() throws Exception {
        Activity repair = openRepair("G32", "杭州东", "北京南", "二等座", true);
        waitForDialog(repair, "抢票");
        clickDialog(repair, "抢票");
        Intent guide = Shadows.shadowOf(repair).getNextStartedActivity();
        assertEquals(TrainRobLessTicketGuideActivity.class.getName(), guide.getComponent().getClassName());
        Shadows.shadowOf(repair).receiveResult(guide, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(repair).getResultCode());
        assertTrue(repair.isFinishing());
    }

    // ------------------------------------------------------------------ the starts and the user's taps

    /** The booking page opened as the screens before open it: the booking request, then the page; waits for its seats. */
    static Activity openBook(String train, String from, String to, int daysAhead) throws Exception {
        return openBook(train, from, to, daysAhead, new TrainBookCacheBean(), "train_part/bookdetail", "预订");
    }

    static Activity openBook(String train, String from, String to, int daysAhead, TrainBookCacheBean bean, String routeName,
                             String shown) throws Exception {
        bean.trainItemModel.trainNumber = train;
        bean.trainItemModel.departStation = from;
        bean.trainItemModel.arriveStation = to;
        bean.departStationModel = TrainDBUtil.getTrainStationByStationName(from);
        bean.arriveStationModel = TrainDBUtil.getTrainStationByStationName(to);
        bean.departDate = day(daysAhead);
        FragmentActivity before = (FragmentActivity) Start.open(TrainCommonExplainActivity.class.getName(), new Bundle());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                TrainBookSender.getInstance().sendGetTrainBookingByTrainName(bean));
        builder.setJumpClass(Class.forName(route(routeName))).setJumpFirst(true).setViewData(bean);
        CtripServerManager.getTargetNow(builder.create(), null, before);
        Activity book = openNext(before);
        waitFor(book, shown);
        return book;
    }

    /** The repair search (route repair) for the seat of the train between two stops, a few days ahead. */
    static Activity openRepair(String train, String from, String to, String seat, boolean best) throws Exception {
        TrainRepairTicketModel info = new TrainRepairTicketModel();
        info.trainNumber = train;
        info.fromName = from;
        info.toName = to;
        info.startStationName = from;
        info.endStationName = to;
        info.seatName = seat;
        info.oldPrice = 726.5;
        info.departDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
                new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(day(4)));
        Bundle extras = new Bundle();
        extras.putSerializable("repairTicketInfo", info);
        extras.putBoolean("isFromXPage", best);
        return Start.open(route("train_part/repair"), extras);
    }

    /** The few-tickets page of the sold-out seat (a rob seat), for a signed-in member; waits for its trend link. */
    static Activity openFewTickets(Activity book) throws Exception {
        ApplicationCache.getInstance().setLoginStatus(ApplicationCache.LoginStatusEnum.MemberLogin);
        click(book, "抢票");
        Intent next = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(TrainBookLessTicketActivity.class.getName(), next.getComponent().getClassName());
        Activity less = Start.open(next.getComponent().getClassName(), new Bundle());
        // The trend link is asked for the booking's train and seat: the page has the booking's cache.
        waitFor(less, "余票趋势");
        return less;
    }

    static String route(String name) {
        return (String) new TrainPartBusObject("train_part").doDataJob(null, name);
    }

    static void waitFor(final Activity activity, final String text) throws Exception {
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Start.visibleTexts(activity).contains(text);
            }
        });
    }

    static Activity openNext(Activity activity) throws Exception {
        Intent next = nextStarted(activity);
        return Start.open(next.getComponent().getClassName(), next.getExtras());
    }

    static Object viewData(Intent intent) {
        return ((CtripPageExchangeModel) intent.getParcelableExtra(CtripBaseActivityV2.PAGE_EXCHANGE_KEY)).getViewData();
    }

    /** Taps the view that shows the text (or its nearest clickable parent). */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text + " in " + Start.visibleTexts(activity), view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the view after a user's pause: the host's double-tap guard takes a tap again (its last tap outlives a test). */
    static void tap(View view) {
        do {
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        } while (CheckDoubleClick.isFastDoubleClick());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void waitForDialog(final Activity activity, final String text) throws Exception {
        Start.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogTexts(activity).contains(text);
            }
        });
    }

    static void clickDialog(Activity activity, String text) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            View view = fragment instanceof DialogFragment && fragment.getView() != null ? find(fragment.getView(), text) : null;
            if (view != null) {
                view.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(text + " in " + dialogTexts(activity));
    }

    /** Signs in at the railway site as the 12306 login page does: the captcha, then the account. */
    static void login12306(String user, String password) throws Exception {
        final Object[] answer = new Object[1];
        TrainLuaSenderCallback callback = new TrainLuaSenderCallback() {
            @Override
            public void onStart(Object param) {
            }

            @Override
            public void onComplete(Object result) {
                answer[0] = result;
            }

            @Override
            public void onError(Object error) {
                answer[0] = error;
            }

            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object message) {
            }
        };
        Callable<Boolean> answered = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        };
        TrainLuaUserSender.getInstance(null).autoGetLoginRandCode(callback, true);
        Start.until(answered);
        String code = solveCaptcha(((JSONObject) answer[0]).getString("dataString"));
        answer[0] = null;
        TrainLuaUserSender.getInstance(null).login(user, password, code, null, callback);
        Start.until(answered);
        assertTrue(((AgentResponseModel) answer[0]).message, ((AgentResponseModel) answer[0]).isOk());
        Train6Util.isLogin12306 = true;
        Train6Util.setLogin12306UserName(user);
    }

    /** The click captcha's answer: a point on each tile that has the colour of the sample bar. */
    static String solveCaptcha(String dataUrl) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(dataUrl.substring(dataUrl.indexOf(',') + 1))));
        int sample = image.getRGB(140, 15);
        StringBuilder answer = new StringBuilder();
        for (int tile = 0; tile < 8; tile++) {
            int left = 5 + (tile % 4) * 72;
            int top = 5 + (tile / 4) * 78;
            boolean hit = false;
            for (int x = left; x < left + 67 && !hit; x++) {
                for (int y = top; y < top + 72 && !hit; y++) {
                    hit = image.getRGB(x, y + RailwayCaptcha.OFF_Y) == sample;
                }
            }
            if (hit) {
                answer.append(answer.length() == 0 ? "" : ",").append(left + 33).append(',').append(top + 36);
            }
        }
        return answer.toString();
    }
}
