package ctrip.android.train.view.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.business.basic.model.TrainAccountPassengerModel;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train6.Train6OrderSender;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.Train6AccoutModel;
import ctrip.android.train.view.model.Train6OrderResignInfoModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.cache.ApplicationCache;
import ctrip.foundation.util.EncryptUtil;
import ctrip.sender.SenderResultModel;

/**
 * The 12306 (railway site) side of the module: the logged-in 12306 account and the accounts kept
 * on the phone, the cookie jar shared with the H5 pages, the site's service hours and the rules
 * read from the dictionary (booking days, captcha kind, channel switch), and 12306 passenger
 * parsing.
 */
public class Train6Util {

    /** True while a 12306 session is logged in. */
    public static boolean isLogin12306 = false;
    /** True when the logged-in 12306 account passed the mobile check. */
    public static boolean checkStatus = false;
    /** The logged-in 12306 account's mobile number. */
    public static String mobileNo = "";
    /** Whether the order result page may show the new-guest coupon price. */
    public static boolean needShowCount = true;

    private static final String SECTION_12306 = "ctrip.config.train.12306";
    private static final String SECTION_TRAIN = "ctrip.config.train";

    private static final String KEY_USER_NAME = "train6_login_user_name";
    private static final String KEY_USER_PASS = "train6_login_user_pass";
    private static final String KEY_ACCOUNTS = "train6_accounts";
    private static final String KEY_NEW_GUEST_DONE = "train_new_guest_done_";

    /** The default 12306 service hours (the site is closed for maintenance outside them). */
    private static final String DEFAULT_WORK_TIME = "06:00-23:00";
    private static final String URL_12306 = "https://www.railway.example/";

    /** The 12306 engine's cookie jar; the H5 pages get a copy of it and give theirs back. */
    private static final java.net.CookieManager TRAIN_COOKIES = new java.net.CookieManager();

    // ------------------------------------------------------------------ login state

    private static String encrypt(String text) {
        try {
            return EncryptUtil.encrypt(text);
        } catch (Exception e) {
            return "";
        }
    }

    private static String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            String plain = EncryptUtil.decrypt(text);
            return plain == null ? "" : plain;
        } catch (Exception e) {
            return "";
        }
    }

    /** The 12306 user name kept on the phone, or "". */
    public static String getLogin12306UserName() {
        return TrainDBUtil.getValueByKey(KEY_USER_NAME);
    }

    /** Keeps the 12306 user name. */
    public static void setLogin12306UserName(String userName) {
        TrainDBUtil.saveKeyValue(KEY_USER_NAME, userName == null ? "" : userName);
    }

    /** The 12306 password kept on the phone (stored encrypted), or "". */
    public static String getLogin12306UserPass() {
        return decrypt(TrainDBUtil.getValueByKey(KEY_USER_PASS));
    }

    /** Keeps the 12306 password (encrypted). */
    public static void setLogin12306UserPass(String password) {
        TrainDBUtil.saveKeyValue(KEY_USER_PASS, password == null || password.length() == 0 ? "" : encrypt(password));
    }

    /** True when a 12306 user name is kept on the phone. */
    public static boolean isExist12306User() {
        return getLogin12306UserName().length() > 0;
    }

    /** Forgets the kept 12306 user name and password. */
    public static void remove12306UserInfo(TrainServiceFragment fragment) {
        setLogin12306UserName("");
        setLogin12306UserPass("");
    }

    /** Ends the 12306 session on this phone only (no request to the site). */
    public static void logOutLocal12306() {
        isLogin12306 = false;
        checkStatus = false;
        mobileNo = "";
        TRAIN_COOKIES.getCookieStore().removeAll();
    }

    /** Logs out of 12306 (the site's session too) for the screen's request. */
    public static void logOut12306(TrainServiceFragment fragment) {
        logOutSite(fragment, null);
    }

    /** Logs out of 12306; the event is called back once the site answered. */
    public static void loginOut12306(final CtripDialogHandleEvent event) {
        logOutSite(null, event);
    }

    private static void logOutSite(TrainServiceFragment fragment, final CtripDialogHandleEvent event) {
        TrainLuaUserSender.getInstance(fragment).loginOut(new TrainLuaSenderCallback() {
            @Override
            public void onStart(Object param) {
            }

            @Override
            public void onComplete(Object param) {
                logOutLocal12306();
                if (event != null) {
                    event.callBack();
                }
            }

            @Override
            public void onError(Object param) {
                if (event != null) {
                    event.callBack();
                }
            }

            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object message) {
            }
        });
        logOutLocal12306();
    }

    /** The key under which the day the current account hit its daily booking limit is kept. */
    public static String get12306AccountCannotBookKey() {
        return "train6_cannot_book_" + getLogin12306UserName();
    }

    // ------------------------------------------------------------------ accounts kept on the phone

    private static JSONArray readAccounts() {
        String stored = TrainDBUtil.getValueByKey(KEY_ACCOUNTS);
        if (stored.length() == 0) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The 12306 accounts kept on the phone, most recently used first. */
    public static ArrayList<Train6AccoutModel> getAccouts() {
        ArrayList<Train6AccoutModel> list = new ArrayList<Train6AccoutModel>();
        JSONArray accounts = readAccounts();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Train6AccoutModel model = new Train6AccoutModel();
            model.userName = item.optString("userName");
            model.userPwd = decrypt(item.optString("userPwd"));
            list.add(model);
        }
        return list;
    }

    /** Keeps the account (replacing an earlier entry of the same user) as the most recent one. */
    public static void saveAccout(String userName, String password) {
        if (userName == null || userName.length() == 0) {
            return;
        }
        JSONArray accounts = readAccounts();
        JSONArray updated = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            entry.put("userName", userName);
            entry.put("userPwd", password == null || password.length() == 0 ? "" : encrypt(password));
            updated.put(entry);
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject item = accounts.optJSONObject(i);
                if (item != null && !userName.equals(item.optString("userName"))) {
                    updated.put(item);
                }
            }
        } catch (JSONException e) {
            return;
        }
        TrainDBUtil.saveKeyValue(KEY_ACCOUNTS, updated.toString());
    }

    /** Removes the account of that user name. */
    public static void deleteAccout(String userName) {
        JSONArray accounts = readAccounts();
        JSONArray updated = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            if (item != null && !item.optString("userName").equals(userName)) {
                updated.put(item);
            }
        }
        TrainDBUtil.saveKeyValue(KEY_ACCOUNTS, updated.toString());
    }

    /**
     * After a Ctrip login, binds the logged-in 12306 account to the member (the binding request
     * is sent through the host's request path; dictionary ctrip.config.train / account.bind "false"
     * turns it off).
     */
    public static void do12306UserNameBindCtripUserid() {
        if (ApplicationCache.getInstance().getLoginStatus() != ApplicationCache.LoginStatusEnum.MemberLogin
                || !isLogin12306 || !isExist12306User()
                || "false".equalsIgnoreCase(TrainDBUtil.getDictConfigValue(SECTION_TRAIN, "account.bind"))) {
            return;
        }
        SenderResultModel senderResultModel = Train6OrderSender.getInstance().sendAccountBindService(getLogin12306UserName(),
                getLogin12306UserPass(), mobileNo, checkStatus ? "A" : "N", new ArrayList<TrainAccountPassengerModel>());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        builder.setJumpFirst(false);
        builder.setbShowProcess(false);
        CtripServerManager.getTargetNow(builder.create(), null, null);
    }

    // ------------------------------------------------------------------ cookies

    /** The 12306 engine's cookie jar. */
    public static java.net.CookieStore getTrainCookieStore() {
        return TRAIN_COOKIES.getCookieStore();
    }

    /** Copies the 12306 cookies into the WebView's cookie manager (the H5 pages are then logged in). */
    public static void trainCookieStore2H5CookieStore() {
        android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
        webCookies.setAcceptCookie(true);
        List<HttpCookie> cookies = TRAIN_COOKIES.getCookieStore().getCookies();
        for (HttpCookie cookie : cookies) {
            webCookies.setCookie(URL_12306, cookie.getName() + "=" + cookie.getValue() + "; path=/");
        }
    }

    /** Copies the WebView's 12306 cookies back into the engine's jar (after an H5 login). */
    public static void h5CookieStore2TrainCookieStore() {
        String header = android.webkit.CookieManager.getInstance().getCookie(URL_12306);
        if (header == null || header.length() == 0) {
            return;
        }
        URI uri = URI.create(URL_12306);
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            HttpCookie cookie = new HttpCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            cookie.setPath("/");
            TRAIN_COOKIES.getCookieStore().add(uri, cookie);
        }
    }

    // ------------------------------------------------------------------ dictionary rules

    private static int dictInt(String section, String key, int defaultValue) {
        String value = TrainDBUtil.getDictConfigValue(section, key);
        try {
            return value.length() == 0 ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Days ahead that 12306 sells tickets (dictionary train.book.days, 30 by default). */
    public static int getTrainBookDays() {
        return dictInt(SECTION_TRAIN, "train.book.days", 30);
    }

    /** Days beyond the selling days that a rob-ticket task may target (rob.ticket.days, 15 by default). */
    public static int getRobTicketDays() {
        return dictInt(SECTION_TRAIN, "rob.ticket.days", 15);
    }

    /** The captcha kind (randcode.rule): 0 a typed code, 1 an image to click (the default). */
    public static int getCheckCodeRule() {
        String rule = TrainDBUtil.getDictConfigValue(SECTION_12306, "randcode.rule");
        return rule.length() == 0 || "1".equals(rule) ? 1 : 0;
    }

    /** Whether the login asks for a captcha at all (randcode.show "0" turns it off). */
    public static boolean isShowCheckCode() {
        return !"0".equals(TrainDBUtil.getDictConfigValue(SECTION_12306, "randcode.show"));
    }

    /** Whether the 12306 channel is open (12306.open "0" closes it). */
    public static boolean isOpen12306ForX() {
        return !"0".equals(TrainDBUtil.getDictConfigValue(SECTION_12306, "12306.open"));
    }

    /** The message shown while the 12306 channel is closed. */
    public static String get12306ExceptionMessage(Activity activity) {
        return TrainDBUtil.getDictConfigValue(SECTION_12306, "12306.exception.message", "12306系统繁忙，暂时无法购票，请稍后再试");
    }

    /** Whether this user has not ordered yet (the order result then shows the new-guest coupon). */
    public static boolean getIsNewGuest() {
        return TrainDBUtil.getValueByKey(KEY_NEW_GUEST_DONE + TrainUserRecordUtil.getInstance().getUidForSave()).length() == 0;
    }

    // ------------------------------------------------------------------ service hours

    /** {startMinute, endMinute} of the 12306 service hours (dictionary work.time, "06:00-23:00"). */
    private static int[] workWindow() {
        String window = TrainDBUtil.getDictConfigValue(SECTION_12306, "work.time", DEFAULT_WORK_TIME);
        int[] parsed = parseWindow(window);
        return parsed != null ? parsed : parseWindow(DEFAULT_WORK_TIME);
    }

    private static int[] parseWindow(String window) {
        String[] parts = window.split("-");
        if (parts.length != 2) {
            return null;
        }
        int start = minutes(parts[0]);
        int end = minutes(parts[1]);
        return start < 0 || end < 0 ? null : new int[]{start, end};
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        try {
            return parts.length == 2 ? Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String hhmm(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static boolean inWorkTime() {
        int[] window = workWindow();
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minute >= window[0] && minute < window[1];
    }

    /** "23:00至次日06:00", the hours the site is closed. */
    private static String closedHours() {
        int[] window = workWindow();
        return hhmm(window[1]) + "至次日" + hhmm(window[0]);
    }

    /** Whether a booking can go straight to 12306 now (inside the service hours). */
    public static boolean canDirectBook() {
        return inWorkTime();
    }

    /** Whether a 12306 login, booking or rob-ticket order can be made now. */
    public static boolean canDirectBook2() {
        return inWorkTime();
    }

    /** Whether a 12306 refund or change of ticket can be made now. */
    public static boolean canDirectBook3() {
        return inWorkTime();
    }

    /** Whether 12306 orders can be looked up and paid now. */
    public static boolean canGoOrderAction() {
        return inWorkTime();
    }

    /** The booking page's note outside the service hours (HTML). */
    public static String get12306WorkTimeHint() {
        return "<font color='#ff7d16'>" + closedHours() + "</font>为12306系统维护时间，此时段无法直接向12306提交订单";
    }

    /** The note when logging in or booking outside the service hours. */
    public static String get12306WorkTimeHint2() {
        return "12306每日" + closedHours() + "进行系统维护，该时段无法登录12306下单，请在" + hhmm(workWindow()[0]) + "后再试";
    }

    /** The note when refunding or changing a ticket outside the service hours. */
    public static String get12306WorkTimeHint3() {
        return "12306每日" + closedHours() + "进行系统维护，该时段无法办理退票和改签";
    }

    /** The note when looking up 12306 orders outside the service hours. */
    public static String get12306OrderTimeHint() {
        return "12306每日" + closedHours() + "进行系统维护，该时段无法查询和支付12306订单";
    }

    // ------------------------------------------------------------------ passengers and seats

    /** The key that identifies a 12306 passenger: name, document type and number. */
    public static String get12306PassengerKey(TrainPassengerViewModel passenger) {
        if (passenger == null) {
            return "";
        }
        return (passenger.nameCN == null ? "" : passenger.nameCN) + "_"
                + (passenger.passportType == null ? "" : passenger.passportType) + "_"
                + (passenger.passportValue == null ? "" : passenger.passportValue.toUpperCase(Locale.US));
    }

    /** The birthday kept for the 12306 passenger (12306 does not return it), or "". */
    public static String get12306PassengerBirthday(TrainPassengerViewModel passenger) {
        return TrainDBUtil.get12306PersonBirthday(get12306PassengerKey(passenger));
    }

    /**
     * The 12306 passenger list (a JSON array of passengerName, passengerType, passportType,
     * passportCode, buyFlag, buyFlagDesc, buyNote, buyColor, isUserSelf, passengerID); the
     * account holder comes first.
     */
    public static ArrayList<TrainPassengerViewModel> parasePassenger(Object data) {
        ArrayList<TrainPassengerViewModel> list = new ArrayList<TrainPassengerViewModel>();
        if (!(data instanceof JSONArray)) {
            return list;
        }
        JSONArray passengers = (JSONArray) data;
        for (int i = 0; i < passengers.length(); i++) {
            JSONObject p = passengers.optJSONObject(i);
            if (p == null) {
                continue;
            }
            TrainPassengerViewModel passenger = new TrainPassengerViewModel();
            passenger.nameCN = p.optString("passengerName");
            passenger.ticketType = p.optString("passengerType");
            if (!"儿童票".equals(passenger.ticketType)) {
                passenger.ticketType = "成人票";
            }
            passenger.passportType = TrainPassengerUtil.passportTypeNameToCtrip(p.optString("passportType"));
            passenger.passportValue = p.optString("passportCode");
            passenger.buyFlagDesc = p.optString("buyFlagDesc");
            passenger.buyNote = p.optString("buyNote");
            passenger.buyFlag = p.optString("buyFlag");
            passenger.buyColor = p.optString("buyColor");
            passenger.isUserSelf = p.optString("isUserSelf").equalsIgnoreCase("y");
            passenger.passengerID = p.optInt("passengerID");
            passenger.birthday = get12306PassengerBirthday(passenger);
            if (passenger.isUserSelf) {
                list.add(0, passenger);
            } else {
                list.add(passenger);
            }
        }
        return list;
    }

    /** True for sleeper seats (the seat name contains "卧"). */
    public static boolean isBedSeat(String seatName) {
        return seatName != null && seatName.contains("卧");
    }

    /** Keeps the resign (change of ticket) info of an order waiting to pay, under the model's key. */
    public static void saveWaitResignOrderInfo(Train6OrderResignInfoModel model) {
        if (model == null) {
            return;
        }
        TrainDBUtil.saveKeyValue(model.getKey(), JSON.toJSONString(model));
    }

    // ------------------------------------------------------------------ display helpers

    /** A date ("yyyyMMdd" or "yyyy-MM-dd") as "MM月dd日 周X"; other texts are returned as they are. */
    public static String getCalendarAndWeekStr(String date) {
        if (date == null) {
            return "";
        }
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
                Integer.parseInt(digits.substring(6, 8)));
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return digits.substring(4, 6) + "月" + digits.substring(6, 8) + "日 " + weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The image in a base64 text (an optional "data:image/...;base64," prefix), or null. */
    public static Bitmap getBitmap(String base64) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The id of the module's (or the app's) drawable of that name, 0 when there is none. */
    public static int getResourceId(String drawableName) {
        Context context = CtripBaseApplication.getInstance();
        if (context == null || drawableName == null || drawableName.length() == 0) {
            return 0;
        }
        int id = context.getResources().getIdentifier(drawableName, "drawable", "ctrip.android.train.part");
        if (id == 0) {
            id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        }
        return id;
    }
}
