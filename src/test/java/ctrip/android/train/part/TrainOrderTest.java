package ctrip.android.train.part;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.pay.bus.CtripPayProxy;
import ctrip.android.train.part.cachebean.TrainCustomOrderCacheBean;
import ctrip.android.train.part.service.TrainCouponService;
import ctrip.android.train.part.view.activity.TrainCouponDialogActivity;
import ctrip.android.train.part.view.activity.TrainOrderActivity;
import ctrip.android.train.part.view.activity.TrainOrderComboActivity;
import ctrip.android.train.part.view.activity.TrainOrderDetailActivity;
import ctrip.android.train.part.view.activity.TrainOrderForOtherActivity;
import ctrip.android.train.part.view.callback.TrainCouponCallback;
import ctrip.android.train.part.view.widget.Train6RefreshCodeView;
import ctrip.android.train.part.view.widget.TrainOrderComboItemView;
import ctrip.android.train.sender.TrainBookSender;
import ctrip.android.train.sender.TrainListSender;
import ctrip.android.train.sender.TrainOftenPassengerSender;
import ctrip.android.train.sender.TrainOrderDetailSender;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.android.train.sender.cachebean.TrainOrderDetailCacheBean;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripEditText;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.sender.SenderResultModel;

import static ctrip.android.train.part.Train6AccountTest.started;
import static ctrip.android.train.part.Train6AccountTest.day;
import static ctrip.android.train.part.Train6AccountTest.dialogTexts;
import static ctrip.android.train.part.Train6AccountTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Filling and placing an order (order form, rob and custom orders, alternative and chosen
 * seats, passengers, check code, packages, coupons, result), each reached as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainOrderTest {

    @Test
    public void placesOrderWithTwoNewPassengersThatTheDetailShows() throws Exception {
        Activity form = openOrderForm(new TrainOrderCacheBean(), TrainOrderActivity.class, "G1", "北京南", "上海虹桥", 2);
        click(form.findViewById(R.id.train_order_add_passenger_layout_single));
        Intent toList = Shadows.shadowOf(form).getNextStartedActivity();
        Activity list = Start.open(toList.getComponent().getClassName(), toList.getExtras());
        addPassenger(list, "王小明", id("44010619900307123"));
        addPassenger(list, "赵小红", id("44010619920415224"));
        choose(list, "王小明", "赵小红");
        click(list.findViewById(R.id.title_confirm_btn));
        Shadows.shadowOf(form).receiveResult(toList, Activity.RESULT_OK, Shadows.shadowOf(list).getResultIntent());
        type(form, R.id.train_order_contact_phone, "13912345678");
        assertTrue(Start.visibleTexts(form).contains("¥1107"));
        click(form.findViewById(R.id.train_price_detail_nextstep_txt));
        // The payment answers unpaid: the form stays, the order stays unpaid in the service.
        final TrainOrderCacheBean order = (TrainOrderCacheBean) ((CtripBaseActivityV2) form).mViewData;
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return order.orderID > 0;
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!form.isFinishing() && Shadows.shadowOf(form).getNextStartedActivity() == null);

        TrainOrderDetailCacheBean detailBean = new TrainOrderDetailCacheBean();
        Activity detail = jump(TrainOrderDetailSender.getInstance().sendTrainOrderDetail(detailBean, order.orderID),
                TrainOrderDetailActivity.class, detailBean);
        Start.until(shows(detail, "赵小红"));
        List<String> texts = Start.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("王小明") && texts.contains("¥1107") && texts.contains("待支付"));
    }

    @Test
    public void emptyPassengerListAndBackShowTheirMessages() throws Exception {
        Activity form = openOrderForm(new TrainOrderCacheBean(), TrainOrderActivity.class, "G7301", "上海虹桥", "杭州东", 1);
        click(form.findViewById(R.id.train_price_detail_nextstep_txt));
        assertEquals("请添加乘客", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(R.id.train_order_add_passenger_layout_single));
        Intent toList = Shadows.shadowOf(form).getNextStartedActivity();
        Activity list = Start.open(toList.getComponent().getClassName(), toList.getExtras());
        click(list.findViewById(R.id.title_confirm_btn));
        assertTrue(dialogTexts(list).contains("请选择乘客"));

        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(dialogTexts(form).contains("订单还未提交，确定要离开吗？"));
        tapInDialog(form, "离开");
        assertTrue(form.isFinishing());
    }

    @Test
    public void orderScreenWithoutAnOrderTakesBack() throws Exception {
        Activity form = Start.open(TrainOrderActivity.class.getName(), new Bundle());
        assertTrue(form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void robOrderTakesAlternativeSeatAndTrain() throws Exception {
        TrainOrderCacheBean rob = new TrainOrderCacheBean();
        rob.isRobTicket = true;
        Activity form = openOrderForm(rob, TrainOrderForOtherActivity.class, "G11", "北京南", "上海虹桥", 0);
        click(form.findViewById(R.id.train_order_cloud_rob_other_seat));
        Intent toSeats = Shadows.shadowOf(form).getNextStartedActivity();
        Activity seats = Start.open(toSeats.getComponent().getClassName(), toSeats.getExtras());
        ListView seatList = seats.findViewById(R.id.train_other_seat_list_lv);
        assertEquals(4, seatList.getAdapter().getCount());
        seatList.performItemClick(seatList.getChildAt(1), 1, 1);
        click(seats.findViewById(R.id.title_confirm_btn));
        Shadows.shadowOf(form).receiveResult(toSeats, Activity.RESULT_OK, Shadows.shadowOf(seats).getResultIntent());
        assertTrue(Start.visibleTexts(form).contains("一等座"));

        click(form.findViewById(R.id.train_order_cloud_rob_other_train_number));
        Start.until(() -> form.findViewById(R.id.common_listview) != null
                && ((ListView) form.findViewById(R.id.common_listview)).getAdapter().getCount() > 0);
        ListView trains = form.findViewById(R.id.common_listview);
        click(trains.getAdapter().getView(0, null, trains));
        click(form.findViewById(R.id.train_list_sure));
        assertEquals("G1", rob.otherTrain);
        // Another train rebuilds the seat choices, so the seat chosen before is dropped.
        assertEquals("", rob.otherSeat);
        click(form.findViewById(R.id.train_order_robticket_layout));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customOrderChoosesASeatForEachPassenger() throws Exception {
        TrainCustomOrderCacheBean custom = new TrainCustomOrderCacheBean();
        custom.personalCustomOrderType = TrainPersonalCustomEnum.GDSeat;
        Activity form = openOrderForm(custom, TrainOrderForOtherActivity.class, "G7301", "上海虹桥", "杭州东", 1);
        choosePassengers(form, "李雷", "韩梅梅");
        click(form.findViewById(R.id.train_order_custom_type));
        Intent toSeats = Shadows.shadowOf(form).getNextStartedActivity();
        Activity seats = Start.open(toSeats.getComponent().getClassName(), toSeats.getExtras());
        assertTrue(Start.visibleTexts(seats).contains("请选择2个座位"));
        click(seats.findViewById(R.id.train_choose_seat_a));
        click(seats.findViewById(R.id.train_choose_seat_f));
        click(seats.findViewById(R.id.train_choose_seat_sure));
        Shadows.shadowOf(form).receiveResult(toSeats, Activity.RESULT_OK, Shadows.shadowOf(seats).getResultIntent());
        assertTrue(Start.visibleTexts(form).contains("座位号A/F"));
    }

    @Test
    public void customCountStaysWithinThePassengers() throws Exception {
        TrainCustomOrderCacheBean custom = new TrainCustomOrderCacheBean();
        custom.personalCustomOrderType = TrainPersonalCustomEnum.WindowSeat;
        Activity form = openOrderForm(custom, TrainOrderForOtherActivity.class, "G7301", "上海虹桥", "杭州东", 1);
        choosePassengers(form, "李雷", "韩梅梅");
        click(form.findViewById(R.id.train_order_custom_up));
        click(form.findViewById(R.id.train_order_custom_up));
        assertEquals("2张", ((TextView) form.findViewById(R.id.train_order_custom_nums)).getText().toString());
    }

    @Test
    public void paidOrderShowsTheResultThatOpensItsDetail() throws Exception {
        Activity form = openOrderForm(new TrainOrderCacheBean(), TrainOrderActivity.class, "D701", "北京", "上海", 1);
        choosePassengers(form, "韩梅梅");
        type(form, R.id.train_order_contact_phone, "13912345678");
        CtripPayProxy.paid = true;
        try {
            click(form.findViewById(R.id.train_price_detail_nextstep_txt));
            Start.until(started(form));
        } finally {
            CtripPayProxy.paid = false;
        }
        Intent toResult = Shadows.shadowOf(form).getNextStartedActivity();
        Activity result = Start.open(toResult.getComponent().getClassName(), toResult.getExtras());
        Start.until(shows(result, "返程推荐 " + day(2).substring(0, 4)));
        assertTrue(Start.visibleTexts(result).contains("支付成功！"));
        click(result.findViewById(R.id.train_result_detail_layout));
        Intent toDetail = Shadows.shadowOf(result).getNextStartedActivity();
        Activity detail = Start.open(toDetail.getComponent().getClassName(), toDetail.getExtras());
        Start.until(shows(detail, "韩梅梅"));
        assertTrue(Start.visibleTexts(detail).contains("D701"));
    }

    @Test
    public void passengerListKeepsTheSelectionAndItsLimit() throws Exception {
        newPassengers("周一", "周二", "周三", "周四");
        Activity form = openOrderForm(new TrainOrderCacheBean(), TrainOrderActivity.class, "G7301", "上海虹桥", "杭州东", 1);
        choosePassengers(form, "周一", "周二");
        click(form.findViewById(1359609861));
        Intent toList = Shadows.shadowOf(form).getNextStartedActivity();
        Activity list = Start.open(toList.getComponent().getClassName(), toList.getExtras());
        Start.until(shows(list, "姓名"));
        assertTrue(row(list, "周二").findViewById(R.id.train_person_list_item_checkbox).isSelected());
        choose(list, "周一", "周二", "李雷", "韩梅梅", "周三", "周四");
        assertTrue(dialogTexts(list).contains("一个订单最多选择5位乘客"));
        click(list.findViewById(R.id.title_confirm_btn));
        assertEquals(5, ((ArrayList<?>) Shadows.shadowOf(list).getResultIntent().getSerializableExtra("selected_passenger_list")).size());
    }

    @Test
    public void railwayPassengerIsAddedEditedAndDeleted() throws Exception {
        TrainBookTest.login12306("lisi", "rail456");
        try {
            railwayPassengerIsAddedEditedAndDeletedSignedIn();
        } finally {
            Train6Util.isLogin12306 = false;
        }
    }

    private void railwayPassengerIsAddedEditedAndDeletedSignedIn() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("is_often_passenger_list", false);
        Activity list = Start.open(Start.resolve("train_part/trainpassengerlist"), extras);
        click(list.findViewById(R.id.title_cancel_btn));
        Start.until(shows(list, "李四成人票"));
        Activity edit = openEdit(list, list.findViewById(R.id.train_passager_add));
        type(edit, R.id.train_passenger_edit_cn_name, "吴六");
        type(edit, R.id.train_passenger_edit_card_value, id("11010819850203123"));
        saveEdit(list, edit);
        Start.until(shows(list, "吴六成人票"));

        edit = openEdit(list, row(list, "吴六").findViewById(R.id.train_person_list_item_data_layout));
        type(edit, R.id.train_passenger_edit_cn_name, "吴小六");
        saveEdit(list, edit);
        Start.until(shows(list, "吴小六成人票"));

        edit = openEdit(list, row(list, "吴小六").findViewById(R.id.train_person_list_item_data_layout));
        click(edit.findViewById(R.id.title_right_button));
        tapInDialog(edit, "确定");
        saveEdit(list, edit);
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return !Start.visibleTexts(list).contains("吴小六成人票");
            }
        });
    }

    @Test
    public void badNameAndIdNumberShowTheirMessages() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("is_often_passenger_list", true);
        extras.putBoolean("isAdd", true);
        Activity edit = Start.open(Start.resolve("train_part/trainpassengeredit"), extras);
        type(edit, R.id.train_passenger_edit_card_value, id("11010119900101100"));
        click(edit.findViewById(R.id.train6_edit_sure));
        assertEquals("请填写乘客姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.train_passenger_edit_cn_name, "钱错号");
        type(edit, R.id.train_passenger_edit_card_value, "110101199001011000");
        click(edit.findViewById(R.id.train6_edit_sure));
        assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void largeOrderPassesTheCheckCodeFirst() throws Exception {
        newPassengers("周一", "周二", "周三", "周四");
        Activity form = openOrderForm(new TrainOrderCacheBean(), TrainOrderActivity.class, "C2001", "北京南", "天津", 1);
        choosePassengers(form, "周一", "周二", "周三", "周四");
        type(form, R.id.train_order_contact_phone, "13912345678");
        click(form.findViewById(R.id.train_price_detail_nextstep_txt));
        Start.until(started(form));
        Intent toCode = Shadows.shadowOf(form).getNextStartedActivity();
        final Activity code = Start.open(toCode.getComponent().getClassName(), toCode.getExtras());
        click(code.findViewById(R.id.train_checkcode_submit));
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        ViewGroup box = code.findViewById(R.id.checkcode_container);
        Train6AccountTest.solveCaptcha((Train6RefreshCodeView) box.getChildAt(box.getChildCount() - 1));
        click(code.findViewById(R.id.train_checkcode_submit));
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return code.isFinishing();
            }
        });
        Shadows.shadowOf(form).receiveResult(toCode, Shadows.shadowOf(code).getResultCode(), Shadows.shadowOf(code).getResultIntent());
        final TrainOrderCacheBean order = (TrainOrderCacheBean) ((CtripBaseActivityV2) form).mViewData;
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return order.orderID > 0;
            }
        });
        assertEquals(4 * 5050, order.totalPrice.priceValue);
    }

    @Test
    public void packageChosenInTheOverlayCountsInTheTotal() throws Exception {
        Activity form = openOrderForm(new TrainOrderCacheBean(), TrainOrderActivity.class, "G7301", "上海虹桥", "杭州东", 1);
        choosePassengers(form, "李雷");
        click(form.findViewById(R.id.train_order_insurance_info));
        ViewGroup items = form.findViewById(R.id.train_order_combo_container);
        assertEquals("￥ 20", ((TextView) items.getChildAt(2).findViewById(R.id.combo_price)).getText().toString());
        click(((TrainOrderComboItemView) items.getChildAt(2)).getmComboClickView());
        click(((TrainOrderComboItemView) items.getChildAt(2)).getmCombointroClickView());
        assertEquals("保额20万元", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(form.findViewById(R.id.train_order_submit_combo_layout));
        assertTrue(Start.visibleTexts(form).contains("¥87"));

        Bundle extras = new Bundle();
        extras.putString("ComboNotice", "套餐按每位乘客收取");
        extras.putSerializable("invoice_title", new TrainSalePackageInfoViewModel());
        Activity combo = Start.open(TrainOrderComboActivity.class.getName(), extras);
        assertTrue(Start.visibleTexts(combo).contains("套餐按每位乘客收取"));
        click(combo.findViewById(R.id.train_order_cancel_combo_layout));
        assertTrue(combo.isFinishing());
    }

    @Test
    public void packageInvoicePageHandsTheMailingAddressThroughTheOverlayToTheForm() throws Exception {
        Activity form = openOrderForm(new TrainOrderCacheBean(), TrainOrderActivity.class, "G7301", "上海虹桥", "杭州东", 1);
        choosePassengers(form, "李雷");
        click(form.findViewById(R.id.train_order_insurance_info));
        ViewGroup items = form.findViewById(R.id.train_order_combo_container);
        click(((TrainOrderComboItemView) items.getChildAt(2)).getmComboClickView());
        assertTrue(form.findViewById(R.id.train_order_combo_invoice_title).isShown());
        click(form.findViewById(R.id.train_order_combo_invoice_title));
        Start.until(Train6AccountTest.fragmentShown(form, "Train_Invoice_Fg"));
        click(form.findViewById(R.id.train_order_write_invoice_mail));
        click(form.findViewById(R.id.train_mail_invoice_address_view));
        View edit = ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("Train_mail_edit").getView();
        List<EditText> fields = Train6AccountTest.views(edit, EditText.class);
        String[] address = {"王五", "浙江省", "杭州市", "西湖区", "文三路1号", "310000"};
        for (int i = 0; i < address.length; i++) {
            fields.get(i).setText(address[i]);
        }
        click(find(edit, "保存"));
        click(find(form.findViewById(R.id.train_order_write_invoice_title_bar), "确定"));
        click(form.findViewById(R.id.train_order_submit_combo_layout));
        TrainOrderCacheBean order = (TrainOrderCacheBean) ((CtripBaseActivityV2) form).mViewData;
        assertTrue(order.isSelectInvoice);
        assertEquals("文三路1号", order.selectInvoiceAddressModel.address);
    }

    @Test
    public void couponDialogClaimsOneThenAll() throws Exception {
        final Object[] coupons = {null};
        TrainCouponService.getInstance().getBusCouponInfo(new HashMap<String, Object>(), new TrainCouponCallback() {
            public void onResult(Object result) {
                coupons[0] = result;
            }
        });
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return coupons[0] != null;
            }
        });
        Bundle extras = new Bundle();
        extras.putSerializable("train_coupon_list", (java.io.Serializable) coupons[0]);
        final Activity dialog = Start.open(TrainCouponDialogActivity.class.getName(), extras);
        assertTrue(Start.visibleTexts(dialog).contains("汽车票立减5元"));
        ViewGroup rows = dialog.findViewById(R.id.train_coupon_list_layout);
        click(rows.getChildAt(0).findViewById(R.id.doreceive_train_bus_coupon));
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return Start.visibleTexts(dialog).lastIndexOf("领取") == Start.visibleTexts(dialog).indexOf("领取");
            }
        });
        click(dialog.findViewById(R.id.layout_train_coupon_receive_all));
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return !Start.visibleTexts(dialog).contains("领取");
            }
        });
        click(dialog.findViewById(R.id.img_train_coupon_close));
        assertTrue(Shadows.shadowOf(dialog).getResultIntent().getBooleanExtra("train_coupon_update", false));
    }

    // ------------------------------------------------------------------ the way there

    /**
     * Opens the order form (screen) for the seat (index) of the train three days ahead as the
     * booking page does: the booking detail, then the booking check with the form opened first.
     */
    static Activity openOrderForm(TrainOrderCacheBean order, Class<?> screen, String train, String from, String to, int seat)
            throws Exception {
        final TrainBookCacheBean book = new TrainBookCacheBean();
        book.trainItemModel.trainNumber = train;
        book.departStationModel.cityName = from;
        book.arriveStationModel.cityName = to;
        book.departDate = day(3);
        run(TrainBookSender.getInstance().sendGetTrainBookingByTrainName(book));
        order.trainItemModel = book.trainItemModelV2;
        order.seatItemModel = book.trainItemModelV2.seatList.get(seat);
        order.departDate = book.departDate;
        order.departStationModel = book.departStationModel;
        order.arriveStationModel = book.arriveStationModel;
        Activity form = jump(TrainListSender.getInstance().sendTrainCheckBookingAndDetail(order), screen, order);
        Start.until(shows(form, "立即预订"));
        return form;
    }

    /** Runs the request with its next screen opened first, as the screens do, and returns that screen. */
    static Activity jump(SenderResultModel request, Class<?> screen, Object viewData) throws Exception {
        CtripBaseActivityV2 host = Robolectric.buildActivity(CtripBaseActivityV2.class).setup().get();
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(request);
        builder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(screen)).setJumpFirst(true).setViewData(viewData);
        CtripServerManager.getTargetNow(builder.create(), null, host);
        return Start.open(screen.getName(), Shadows.shadowOf(host).getNextStartedActivity().getExtras());
    }

    /** Runs the request with no screen and waits for its answer. */
    static void run(SenderResultModel request) throws Exception {
        final boolean[] done = {false};
        CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(request).create();
        model.addServerInterface(new ctrip.android.activity.interfaces.BaseServerInterface() {
            public void bussinessStar(SenderResultModel result) {
            }

            public void bussinessSuccess(String token, ctrip.business.viewmodel.ResponseModel response, boolean isGoback) {
                done[0] = true;
            }

            public void bussinessFail(String token, ctrip.business.viewmodel.ResponseModel response, boolean isGoback) {
                done[0] = true;
            }

            public void bussinessCancel(String token, ctrip.business.viewmodel.ResponseModel response) {
                done[0] = true;
            }
        });
        CtripServerManager.getTargetNow(model, null, null);
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Frequent passengers of the service (adults with made-up card numbers); one already kept is left. */
    static void newPassengers(String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            TrainPassengerViewModel p = new TrainPassengerViewModel();
            p.nameCN = names[i];
            p.passportType = "身份证";
            p.passportValue = id("1101011988050" + (7100 + i));
            p.ticketType = "成人票";
            run(TrainOftenPassengerSender.getInstance().sendModifyPassenger(p));
        }
    }

    /** Picks the passengers (by name) in the passenger list opened from the form, as the user does. */
    static void choosePassengers(Activity form, String... names) throws Exception {
        click(form.findViewById(R.id.train_order_add_passenger_layout_single).isShown()
                ? form.findViewById(R.id.train_order_add_passenger_layout_single) : form.findViewById(1359609861));
        Intent toList = Shadows.shadowOf(form).getNextStartedActivity();
        Activity list = Start.open(toList.getComponent().getClassName(), toList.getExtras());
        choose(list, names);
        click(list.findViewById(R.id.title_confirm_btn));
        Shadows.shadowOf(form).receiveResult(toList, Activity.RESULT_OK, Shadows.shadowOf(list).getResultIntent());
    }

    /**
     * Taps the rows of the list so that the passengers (in this order) are the ones selected
     * (the form remembers the passengers of the last order).
     */
    static void choose(Activity list, String... names) throws Exception {
        Start.until(shows(list, "姓名"));
        List<String> wanted = java.util.Arrays.asList(names);
        for (String name : allNames(list)) {
            if (!wanted.contains(name) && row(list, name).findViewById(R.id.train_person_list_item_checkbox).isSelected()) {
                click(row(list, name).findViewById(R.id.train_person_list_item_click_area));
            }
        }
        for (String name : names) {
            if (!row(list, name).findViewById(R.id.train_person_list_item_checkbox).isSelected()) {
                click(row(list, name).findViewById(R.id.train_person_list_item_click_area));
            }
        }
    }

    private static List<String> allNames(Activity list) {
        List<String> names = new ArrayList<String>();
        ListView rows = list.findViewById(R.id.train_person_list_data);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof TrainPassengerViewModel) {
                names.add(((TrainPassengerViewModel) rows.getAdapter().getItem(i)).nameCN);
            }
        }
        return names;
    }

    /** The passenger's row in the list (bound by the list's adapter, as on screen). */
    static View row(Activity list, String name) {
        ListView rows = list.findViewById(R.id.train_person_list_data);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof TrainPassengerViewModel && ((TrainPassengerViewModel) item).nameCN.equals(name)) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Adds a passenger from the list through the edit screen, as the user does; the list selects it. */
    static void addPassenger(Activity list, String name, String idNo) throws Exception {
        Start.until(shows(list, "姓名"));
        Activity edit = openEdit(list, list.findViewById(R.id.train_passager_add));
        type(edit, R.id.train_passenger_edit_cn_name, name);
        type(edit, R.id.train_passenger_edit_card_value, idNo);
        saveEdit(list, edit);
    }

    /** Taps the view of the list that opens the edit screen, and opens it. */
    static Activity openEdit(Activity list, View opener) throws Exception {
        click(opener);
        Intent toEdit = Shadows.shadowOf(list).peekNextStartedActivity();
        return Start.open(toEdit.getComponent().getClassName(), toEdit.getExtras());
    }

    /** Saves the edit screen (unless it closes already) and hands its result back to the list. */
    static void saveEdit(Activity list, final Activity edit) throws Exception {
        if (!edit.isFinishing()) {
            click(edit.findViewById(R.id.train6_edit_sure));
        }
        Start.until(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        Intent toEdit = Shadows.shadowOf(list).getNextStartedActivity();
        Shadows.shadowOf(list).receiveResult(toEdit, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
    }

    // ------------------------------------------------------------------ small helpers

    /** Clicks the view a second after the last click (the host ignores double clicks). */
    static void click(View view) {
        do {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        } while (CheckDoubleClick.isFastDoubleClick());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the edit field (a CtripEditText or CtripEditableInfoBar) of the screen. */
    static void type(Activity screen, int id, String text) {
        View field = screen.findViewById(id);
        (field instanceof CtripEditText ? ((CtripEditText) field).getmEditText() : ((CtripEditableInfoBar) field).getmEditText()).setText(text);
    }

    static Callable<Boolean> shows(final Activity screen, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (String shown : Start.visibleTexts(screen)) {
                    if (shown.startsWith(text)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /** Taps the dialog's button with the text. */
    static void tapInDialog(Activity screen, String text) {
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            View button = fragment instanceof DialogFragment && fragment.getView() != null ? find(fragment.getView(), text) : null;
            if (button != null) {
                click(button);
                return;
            }
        }
        throw new AssertionError(text + " not in " + dialogTexts(screen));
    }

    /** The identity card number of the first 17 digits with its check character. */
    static String id(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
