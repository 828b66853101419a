/** Stand-in for the railway site (12306): a small working site in process, answering from the shared train data. */
package standin.railway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import ctrip.android.pay.bus.CtripPayProxy;
import ctrip.android.train.view.util.TrainDateUtil;
import standin.data.TrainData;

/**
 * The railway site as the module's 12306 engine reaches it. It keeps, in memory, the sessions (a session id is the
 * client's cookie; a session is signed in to at most one account), each account's passengers (first read from the
 * data file's "accounts", then changed by requests), the orders of all accounts with their tickets, and the seats
 * they hold. Every answer is computed from the request and that state:
 * <ul>
 * <li>login checks the session's captcha, then the account and password of the data file;</li>
 * <li>a train query lists the trains of the data that run between the two stations (or cities), with each seat
 * class's fare for that section and the seats left: the class's seats minus the most tickets held on any leg of
 * the section that day; a train is on sale from today to 29 days ahead until 30 minutes before it leaves;</li>
 * <li>an order holds its seats (numbered coach and seat) until it is cancelled, refunded or changed; an unpaid order
 * is cancelled 30 minutes after it was placed; an order for a seat class with fewer than 10 seats left is queued
 * first (code -86) and waits for payment from the next request on;</li>
 * <li>three cancelled orders in a day stop the account from booking that day (-94); an account without a mobile
 * number must verify its phone first (-92); an unpaid order stops new orders and changes (-95);</li>
 * <li>refunds and changes of ticket follow the railway fee rules (by hours before departure: over 15 days free,
 * 48 hours 5%, 24 hours 10%, less 20%, rounded to half a yuan);</li>
 * <li>payment goes through a pay page that answers unpaid, unless the host payment stand-in's test setting
 * {@link CtripPayProxy#paid} is on, when the site takes the payment at once.</li>
 * </ul>
 * Codes: see {@link RailwayAnswer}.
 */
public class RailwaySite {

    /** Version of the script package that the site hands out. */
    public static final String PACKAGE_VERSION = "1";
    /** The bank pay page that a payment opens; it is not served, so the payment stays unpaid. */
    public static final String PAY_URL = "https://pay.railway.example/epay/pay";
    /** The address the pay page goes to once paid. */
    public static final String PAY_SUCCESS_URL = "https://pay.railway.example/epay/success";

    private static final int SALE_DAYS = 30;
    private static final int PAY_MINUTES = 30;
    private static final int STOP_SALE_MINUTES = 30;
    private static final int QUEUE_BELOW = 10;
    private static final int CANCELS_PER_DAY = 3;

    static final String QUEUED = "排队中";
    static final String WAIT_PAY = "待支付";
    static final String PAID = "已支付";
    static final String CANCELLED = "已取消";
    static final String REFUNDED = "已退票";
    static final String RESIGNING = "改签中";
    static final String RESIGN_WAIT_PAY = "改签待支付";
    static final String RESIGNED_OLD = "已改签";
    static final String RESIGNED_NEW = "改签票";
    static final String CHANGED_OLD = "已变更到站";
    static final String CHANGED_NEW = "变更到站票";

    /** Order status by priority: the first status that one of the order's tickets has. */
    private static final String[] STATUS_ORDER = {RESIGN_WAIT_PAY, WAIT_PAY, QUEUED, RESIGNED_NEW, CHANGED_NEW, PAID,
            REFUNDED, RESIGNED_OLD, CHANGED_OLD, CANCELLED};
    /** Ticket statuses that hold a seat. */
    private static final String[] HOLDING = {QUEUED, WAIT_PAY, PAID, RESIGNING, RESIGN_WAIT_PAY, RESIGNED_NEW, CHANGED_NEW};

    private static RailwaySite instance;

    private final TrainData data = TrainData.get();
    private final Random random = new Random();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, AccountState> accounts = new HashMap<String, AccountState>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<String, Integer> seatCounters = new HashMap<String, Integer>();
    private int orderCount = 0;

    /** The site. */
    public static synchronized RailwaySite get() {
        if (instance == null) {
            instance = new RailwaySite();
        }
        return instance;
    }

    // ------------------------------------------------------------------ sessions, captcha, login

    /**
     * A new captcha for the session (opened if the id is unknown or null): of the click kind or the code kind,
     * for the login (purpose "login") or for a change of ticket ("resign", signed in and after a pre-resign only).
     * Data: dataString (PNG data URL), offY (top band of the click kind), unShowFlag "N".
     */
    public synchronized RailwayAnswer captcha(String sessionId, String purpose, boolean clickKind) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        boolean resign = "resign".equals(purpose);
        if (resign && (session == null || session.user == null)) {
            return needLogin();
        }
        if (resign && session.plan == null) {
            return RailwayAnswer.fail(-1, "请先选择改签车次");
        }
        String opened = null;
        if (session == null) {
            session = new Session(UUID.randomUUID().toString().replace("-", ""));
            sessions.put(session.id, session);
            opened = session.id;
        }
        RailwayCaptcha captcha = RailwayCaptcha.create(clickKind, random);
        if (resign) {
            session.resignCaptcha = captcha;
        } else {
            session.loginCaptcha = captcha;
        }
        JSONObject json = new JSONObject();
        put(json, "dataString", captcha.image());
        put(json, "offY", clickKind ? RailwayCaptcha.OFF_Y : 0);
        put(json, "unShowFlag", "N");
        return new RailwayAnswer(0, "", json, opened);
    }

    /**
     * Signs the session in: the login captcha (used once) must be solved, then the user must exist and the
     * password match. Data: user{user_name, name, mobileNo, revSm_code "Y" when the account has a mobile number}.
     */
    public synchronized RailwayAnswer login(String sessionId, String user, String password, String code) {
        Session session = sessions.get(sessionId);
        RailwayCaptcha captcha = session == null ? null : session.loginCaptcha;
        if (session != null) {
            session.loginCaptcha = null;
        }
        if (captcha == null) {
            return RailwayAnswer.fail(-1, "验证码已失效，请刷新验证码");
        }
        if (code == null || code.trim().length() == 0) {
            return RailwayAnswer.fail(-1, "请输入验证码");
        }
        if (!captcha.check(code)) {
            return RailwayAnswer.fail(-1, "验证码不正确，请重新输入");
        }
        TrainData.Account account = data.account(user == null ? "" : user.trim());
        if (account == null) {
            return RailwayAnswer.fail(-93, "登录名不存在。");
        }
        if (!account.password.equals(password)) {
            return RailwayAnswer.fail(-93, "密码输入错误。如果输错次数超过4次，用户将被锁定。");
        }
        session.user = account.user;
        session.plan = null;
        AccountState state = account(account.user);
        JSONObject userJson = new JSONObject();
        put(userJson, "user_name", account.user);
        put(userJson, "name", state.passengers.isEmpty() ? "" : state.passengers.get(0).name);
        put(userJson, "mobileNo", account.mobile);
        put(userJson, "revSm_code", account.mobile.length() > 0 ? "Y" : "N");
        JSONObject json = new JSONObject();
        put(json, "user", userJson);
        return RailwayAnswer.ok(json);
    }

    /** Signs the session out. */
    public synchronized RailwayAnswer logout(String sessionId) {
        Session session = sessions.get(sessionId);
        if (session != null) {
            session.user = null;
            session.plan = null;
            session.resignCaptcha = null;
        }
        return RailwayAnswer.ok(null);
    }

    // ------------------------------------------------------------------ passengers

    /**
     * The signed-in account's passengers: passengerName, passengerType (成人票, 儿童票, 学生票), passportType
     * (the site's document name), passportCode, buyFlag "1" / buyFlagDesc "已通过" / buyColor, buyNote,
     * isUserSelf ("Y" for the account holder), passengerID.
     */
    public synchronized RailwayAnswer passengers(String sessionId) {
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        JSONArray list = new JSONArray();
        for (PassengerRecord p : account(session.user).passengers) {
            JSONObject json = new JSONObject();
            put(json, "passengerName", p.name);
            put(json, "passengerType", ticketTypeName(p.type));
            put(json, "passportType", docName(p.idType));
            put(json, "passportCode", p.idNo);
            put(json, "buyFlag", "1");
            put(json, "buyFlagDesc", "已通过");
            put(json, "buyColor", "2FC047");
            put(json, "buyNote", "");
            put(json, "isUserSelf", p.self ? "Y" : "N");
            put(json, "passengerID", p.id);
            list.put(json);
        }
        return RailwayAnswer.ok(list);
    }

    /** Adds a passenger (document name of the site or of the app; ticket type name) to the signed-in account. */
    public synchronized RailwayAnswer addPassenger(String sessionId, String name, String docType, String docNo, String ticketType) {
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        AccountState state = account(session.user);
        PassengerRecord record = new PassengerRecord();
        String problem = fill(record, name, docType, docNo, ticketType);
        if (problem != null) {
            return RailwayAnswer.fail(-1, problem);
        }
        if (find(state, record.idNo.length() == 0 ? record.name : null, record.idType, record.idNo) != null) {
            return RailwayAnswer.fail(-1, "该联系人已存在，请勿重复添加");
        }
        record.id = ++state.lastPassengerId;
        state.passengers.add(record);
        return RailwayAnswer.ok(null);
    }

    /** Changes the passenger found by its former name, document and number. The holder's name and papers stay. */
    public synchronized RailwayAnswer editPassenger(String sessionId, String oldName, String oldDocType, String oldDocNo,
                                                    String name, String docType, String docNo, String ticketType) {
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        AccountState state = account(session.user);
        PassengerRecord record = find(state, oldName, docCode(oldDocType), oldDocNo);
        if (record == null) {
            return RailwayAnswer.fail(-1, "未找到该联系人，请刷新后重试");
        }
        PassengerRecord changed = new PassengerRecord();
        String problem = fill(changed, name, docType, docNo, ticketType);
        if (problem != null) {
            return RailwayAnswer.fail(-1, problem);
        }
        if (record.self && (!record.name.equals(changed.name) || !record.idType.equals(changed.idType)
                || !record.idNo.equalsIgnoreCase(changed.idNo))) {
            return RailwayAnswer.fail(-1, "本人的姓名和证件信息不能修改");
        }
        PassengerRecord same = find(state, null, changed.idType, changed.idNo);
        if (same != null && same != record) {
            return RailwayAnswer.fail(-1, "该联系人已存在");
        }
        record.name = changed.name;
        record.idType = changed.idType;
        record.idNo = changed.idNo;
        record.type = changed.type;
        return RailwayAnswer.ok(null);
    }

    /** Deletes the passenger of that name, document and number (not the account holder). */
    public synchronized RailwayAnswer deletePassenger(String sessionId, String name, String docType, String docNo) {
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        AccountState state = account(session.user);
        PassengerRecord record = find(state, name, docCode(docType), docNo);
        if (record == null) {
            return RailwayAnswer.fail(-1, "未找到该联系人，请刷新后重试");
        }
        if (record.self) {
            return RailwayAnswer.fail(-1, "不能删除本人信息");
        }
        state.passengers.remove(record);
        return RailwayAnswer.ok(null);
    }

    // ------------------------------------------------------------------ trains

    /**
     * The trains between two stations (name, telecode or city) leaving on the date (any format with yyyyMMdd
     * digits): trainNo, stationTrainCode, from/to/start/endStationName, startTime, arriveTime, lishiValue
     * (minutes), bookable (1 on sale) and seats [{seatName, price, yupiao, yupiaoDesc}].
     */
    public synchronized RailwayAnswer trains(String from, String to, String date) {
        settle();
        Calendar day = TrainDateUtil.convertStrToCal(date);
        if (day == null) {
            return RailwayAnswer.fail(-1, "出发日期不正确");
        }
        JSONArray list = new JSONArray();
        for (TrainData.Train train : data.between(from, to)) {
            Trip trip = new Trip(train, train.stop(from), train.stop(to), day);
            boolean onSale = saleProblem(trip) == null;
            JSONObject json = new JSONObject();
            put(json, "trainNo", internalNumber(train));
            put(json, "stationTrainCode", train.number);
            put(json, "fromStationName", trip.from.name());
            put(json, "toStationName", trip.to.name());
            put(json, "startStationName", train.first().name());
            put(json, "endStationName", train.last().name());
            put(json, "startTime", trip.from.depart);
            put(json, "arriveTime", trip.to.arrive);
            put(json, "lishiValue", train.minutes(trip.from.name(), trip.to.name()));
            put(json, "bookable", onSale ? 1 : 0);
            JSONArray seats = new JSONArray();
            for (TrainData.Seat seat : train.seats(trip.from.name(), trip.to.name())) {
                int left = onSale ? seatsLeft(trip, seat.name) : 0;
                JSONObject seatJson = new JSONObject();
                put(seatJson, "seatName", seat.name);
                put(seatJson, "price", seat.price);
                put(seatJson, "yupiao", left);
                put(seatJson, "yupiaoDesc", !onSale ? "*" : left == 0 ? "无" : left >= 20 ? "有" : String.valueOf(left));
                seats.put(seatJson);
            }
            put(json, "seats", seats);
            list.put(json);
        }
        return RailwayAnswer.ok(list);
    }

    /**
     * The stops of a train: name, stationSequence (from 1), arrival_time, departure_time, duration ("2分钟"), day
     * (days after the train's first day). An unknown train has none.
     */
    public synchronized RailwayAnswer stops(String trainNumber) {
        JSONArray list = new JSONArray();
        TrainData.Train train = trainNumber == null ? null : data.train(trainNumber.trim());
        if (train != null) {
            for (TrainData.Stop stop : train.stops) {
                JSONObject json = new JSONObject();
                put(json, "name", stop.name());
                put(json, "stationSequence", stop.index + 1);
                put(json, "arrival_time", stop.arrive);
                put(json, "departure_time", stop.depart);
                put(json, "duration", stop.standMinutes() > 0 ? stop.standMinutes() + "分钟" : "");
                put(json, "day", stop.day);
                list.put(json);
            }
        }
        return RailwayAnswer.ok(list);
    }

    /**
     * The booking check of a train picked in a list without a date: "0" when it runs between the two stations
     * (and, for a student, has a class that sells student tickets), "1" when it does not run so, "2" when a
     * student cannot book it.
     */
    public synchronized String checkTrainBooking(String trainNumber, String from, String to, boolean student) {
        TrainData.Train train = trainNumber == null ? null : data.train(trainNumber.trim());
        if (train == null || train.km(from, to) < 0) {
            return "1";
        }
        if (student) {
            for (TrainData.SeatClass seat : train.seatClasses) {
                if (studentClass(seat.name)) {
                    return "0";
                }
            }
            return "2";
        }
        return "0";
    }

    /**
     * Whether the trains of the keys ("fromCode,toCode,date,trainCode") let passengers in with their ID card:
     * [{supportCard "1"/"0", fromCode, toCode, date, trainCode, showMessage, detailMessage}] (high-speed G, D, C).
     */
    public synchronized RailwayAnswer idCardEntry(Collection<String> keys) {
        JSONArray list = new JSONArray();
        for (String key : keys) {
            String[] parts = key.split(",", -1);
            if (parts.length < 4) {
                continue;
            }
            String trainCode = parts[3];
            boolean support = trainCode.length() > 0 && "GDC".indexOf(Character.toUpperCase(trainCode.charAt(0))) >= 0;
            JSONObject json = new JSONObject();
            put(json, "supportCard", support ? "1" : "0");
            put(json, "fromCode", parts[0]);
            put(json, "toCode", parts[1]);
            put(json, "date", parts[2]);
            put(json, "trainCode", trainCode);
            put(json, "showMessage", support ? "刷证进站" : "");
            put(json, "detailMessage", support ? "该车次支持使用二代居民身份证直接检票进站，无需换取纸质车票。" : "");
            list.put(json);
        }
        return RailwayAnswer.ok(list);
    }

    // ------------------------------------------------------------------ booking

    /**
     * The booking check before the order form: signed in (-93), phone verified (-92), under the day's cancel limit
     * (-94), no unpaid order (-95, data shortOrderNo), the train runs and is on sale, the seat class has seats.
     * Data: seatName, yupiao.
     */
    public synchronized RailwayAnswer checkBook(String sessionId, String trainNumber, String from, String to, String date, String seatName) {
        settle();
        Object checked = bookCheck(sessionId, trainNumber, from, to, date, seatName, 1);
        if (checked instanceof RailwayAnswer) {
            return (RailwayAnswer) checked;
        }
        Trip trip = (Trip) checked;
        JSONObject json = new JSONObject();
        put(json, "seatName", seatName);
        put(json, "yupiao", seatsLeft(trip, seatName));
        return RailwayAnswer.ok(json);
    }

    /**
     * Places an order after the same checks as {@link #checkBook}: passengers [{name, passportType, passportNo,
     * ticketType}], 1 to 5, papers valid, a child with an adult, nobody twice on the train that day. Data: the order
     * (see {@link #searchOrder}); code -86 when it was queued (data shortOrderNo).
     */
    public synchronized RailwayAnswer submitOrder(String sessionId, String trainNumber, String from, String to, String date,
                                                  String seatName, JSONArray passengers) {
        settle();
        int count = passengers == null ? 0 : passengers.length();
        if (count < 1 || count > 5) {
            return RailwayAnswer.fail(-1, "每个订单乘车人数须为1至5人");
        }
        Object checked = bookCheck(sessionId, trainNumber, from, to, date, seatName, count);
        if (checked instanceof RailwayAnswer) {
            return (RailwayAnswer) checked;
        }
        Trip trip = (Trip) checked;
        Session session = sessions.get(sessionId);
        List<PassengerRecord> riders = new ArrayList<PassengerRecord>();
        boolean hasAdult = false;
        for (int i = 0; i < count; i++) {
            JSONObject p = passengers.optJSONObject(i);
            PassengerRecord rider = new PassengerRecord();
            String problem = p == null ? "乘车人信息不完整" : fill(rider, p.optString("name"), p.optString("passportType"),
                    p.optString("passportNo"), p.optString("ticketType"));
            if (problem != null) {
                return RailwayAnswer.fail(-1, problem);
            }
            for (PassengerRecord other : riders) {
                if (other.idType.equals(rider.idType) && other.idNo.equalsIgnoreCase(rider.idNo) && !"2".equals(rider.type)) {
                    return RailwayAnswer.fail(-1, rider.name + "在订单中重复");
                }
            }
            if (!"2".equals(rider.type)) {
                hasAdult = true;
                Ticket held = heldTicket(rider.idNo, trip);
                if (held != null) {
                    return RailwayAnswer.fail(-1, rider.name + "已订" + held.fromDate + " " + held.train + "次的车票，行程冲突");
                }
            }
            riders.add(rider);
        }
        if (!hasAdult) {
            return RailwayAnswer.fail(-1, "儿童不能单独旅行，请与成人票一同购买");
        }
        int left = seatsLeft(trip, seatName);
        boolean queue = left < QUEUE_BELOW;
        Order order = new Order(nextOrderNo(), session.user, now());
        double fare = fare(trip, seatName);
        for (PassengerRecord rider : riders) {
            Ticket ticket = newTicket(order, trip, seatName, fare);
            ticket.name = rider.name;
            ticket.idType = rider.idType;
            ticket.idNo = rider.idNo;
            ticket.ticketType = rider.type;
            ticket.price = typedFare(fare, rider.type);
            ticket.status = queue ? QUEUED : WAIT_PAY;
            order.tickets.add(ticket);
        }
        orders.add(order);
        if (queue) {
            JSONObject json = new JSONObject();
            put(json, "shortOrderNo", order.shortNo);
            return RailwayAnswer.fail(-86, "订单已进入排队，系统正在为您分配席位，请到未完成订单中查看", json);
        }
        return RailwayAnswer.ok(orderJson(order));
    }

    /** The signed-in account's order waiting for payment (or queued, or a change waiting for payment). */
    public synchronized RailwayAnswer waitPayOrder(String sessionId) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Order order = unpaidOrder(session.user);
        if (order == null) {
            return RailwayAnswer.fail(-1, "您没有未完成的订单");
        }
        return RailwayAnswer.ok(orderJson(order));
    }

    /**
     * An order of the signed-in account: shortOrderNo12306, orderDate ("yyyy-MM-dd HH:mm:ss", when it was placed or
     * its change submitted), orderStatus, realPay (to pay, else paid) and ticketInfos [{longOrderNo12306, trainNo,
     * fromStation, toStation, fromDate, fromTime, toTime, seatName, chexiang, zuoxihao, name, passportName,
     * passportValue, ticketType, price, status}]. An unknown number gives an empty object.
     */
    public synchronized RailwayAnswer searchOrder(String sessionId, String shortNo) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Order order = order(session.user, shortNo);
        return RailwayAnswer.ok(order == null ? new JSONObject() : orderJson(order));
    }

    /** The signed-in account's orders, newest first. */
    public synchronized RailwayAnswer orderList(String sessionId) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        JSONArray list = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).user.equals(session.user)) {
                list.put(orderJson(orders.get(i)));
            }
        }
        return RailwayAnswer.ok(list);
    }

    /**
     * Cancels the unpaid order (its seats are freed; it counts towards the day's cancel limit) or, for a change
     * waiting for payment, the change (the old tickets are paid again).
     */
    public synchronized RailwayAnswer cancelOrder(String sessionId, String shortNo) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Order order = order(session.user, shortNo);
        if (order == null) {
            return RailwayAnswer.fail(-1, "未找到该订单");
        }
        if (has(order, RESIGN_WAIT_PAY)) {
            undoResign(order);
            return RailwayAnswer.ok(null);
        }
        boolean cancelled = false;
        for (Ticket ticket : order.tickets) {
            if (WAIT_PAY.equals(ticket.status) || QUEUED.equals(ticket.status)) {
                ticket.status = CANCELLED;
                cancelled = true;
            }
        }
        if (!cancelled) {
            return RailwayAnswer.fail(-1, "该订单已不能取消");
        }
        AccountState state = account(session.user);
        String today = dayText(TrainDateUtil.today());
        Integer done = state.cancels.get(today);
        state.cancels.put(today, done == null ? 1 : done + 1);
        return RailwayAnswer.ok(null);
    }

    // ------------------------------------------------------------------ refund

    /**
     * The refund fee of a paid ticket. Data: returnCostInfo (text), price, returnCost (fee), returnMoney; the
     * package amount handed in (the app's add-on) is named in the text when above zero.
     */
    public synchronized RailwayAnswer preRefund(String sessionId, String shortNo, String longNo, String packageAmount) {
        settle();
        Object found = refundable(sessionId, shortNo, longNo);
        if (found instanceof RailwayAnswer) {
            return (RailwayAnswer) found;
        }
        Ticket ticket = (Ticket) found;
        double fee = fee(ticket.price, departAt(ticket));
        StringBuilder text = new StringBuilder();
        text.append("票款：¥").append(money(ticket.price))
                .append("\n退票手续费：¥").append(money(fee))
                .append("\n应退票款：¥").append(money(ticket.price - fee));
        double pack = parseMoney(packageAmount);
        if (pack > 0) {
            text.append("\n套餐费：¥").append(money(pack));
        }
        JSONObject json = new JSONObject();
        put(json, "returnCostInfo", text.toString());
        put(json, "price", ticket.price);
        put(json, "returnCost", fee);
        put(json, "returnMoney", ticket.price - fee);
        return RailwayAnswer.ok(json);
    }

    /** Refunds a paid ticket: it becomes 已退票 and its seat is freed. Data: returnCost, returnMoney. */
    public synchronized RailwayAnswer refund(String sessionId, String shortNo, String longNo) {
        settle();
        Object found = refundable(sessionId, shortNo, longNo);
        if (found instanceof RailwayAnswer) {
            return (RailwayAnswer) found;
        }
        Ticket ticket = (Ticket) found;
        double fee = fee(ticket.price, departAt(ticket));
        ticket.status = REFUNDED;
        JSONObject json = new JSONObject();
        put(json, "returnCost", fee);
        put(json, "returnMoney", ticket.price - fee);
        return RailwayAnswer.ok(json);
    }

    // ------------------------------------------------------------------ change of ticket (resign)

    /**
     * The check before a change of ticket: the paid tickets (long numbers) of the order move to the train leaving
     * from a station of the same city on the date, arriving in the same city (or, changing the arrival, at another
     * station). Within 48 hours of the old departure only trains of the old day or earlier. -98 when the order has a
     * change waiting for payment, -95 when another order waits, -94 over the cancel limit. The session keeps the
     * plan for the captcha and the submit.
     */
    public synchronized RailwayAnswer preResign(String sessionId, String shortNo, List<String> longNos, String trainNumber,
                                                String from, String to, String date, boolean changeArrive) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Order order = order(session.user, shortNo);
        if (order == null) {
            return RailwayAnswer.fail(-1, "未找到该订单");
        }
        if (has(order, RESIGN_WAIT_PAY)) {
            return RailwayAnswer.fail(-98, "该订单已有提交的改签，请先支付或取消该改签", shortNoJson(order));
        }
        Order unpaid = unpaidOrder(session.user);
        if (unpaid != null) {
            return RailwayAnswer.fail(-95, "您还有未处理的订单，请您到[未完成订单]进行处理！", shortNoJson(unpaid));
        }
        if (overCancelLimit(session.user)) {
            return RailwayAnswer.fail(-94, "由于您今日取消订单次数过多，今日将不能继续受理您的订票请求。");
        }
        if (longNos == null || longNos.isEmpty()) {
            return RailwayAnswer.fail(-1, "请选择要改签的车票");
        }
        List<Ticket> old = new ArrayList<Ticket>();
        for (String longNo : longNos) {
            Ticket ticket = ticket(order, longNo);
            if (ticket == null || !PAID.equals(ticket.status)) {
                return RailwayAnswer.fail(-1, "车票" + longNo + "不能改签：每张车票只能改签一次");
            }
            if (departAt(ticket) <= now()) {
                return RailwayAnswer.fail(-1, "已过发车时间，不能改签");
            }
            old.add(ticket);
        }
        Trip trip = trip(trainNumber, from, to, date);
        if (trip == null) {
            return RailwayAnswer.fail(-1, "所选车次在该日期不经过所选车站");
        }
        String sale = saleProblem(trip);
        if (sale != null) {
            return RailwayAnswer.fail(-1, sale);
        }
        Ticket first = old.get(0);
        TrainData.Station oldFrom = data.station(first.fromStation);
        TrainData.Station oldTo = data.station(first.toStation);
        if (oldFrom == null || !oldFrom.city.equals(trip.from.station.city)) {
            return RailwayAnswer.fail(-1, "改签后的发站须与原票发站同城");
        }
        if (!changeArrive && (oldTo == null || !oldTo.city.equals(trip.to.station.city))) {
            return RailwayAnswer.fail(-1, "改签后的到站须与原票到站同城");
        }
        if (changeArrive && trip.to.name().equals(first.toStation)) {
            return RailwayAnswer.fail(-1, "变更到站须选择与原票不同的到站");
        }
        if (departAt(first) - now() < 48L * 3600000L && trip.date.after(TrainDateUtil.convertStrToCal(first.fromDate))) {
            return RailwayAnswer.fail(-1, "开车前48小时以内，只能改签至票面日期当日24:00之前的列车");
        }
        session.plan = new ResignPlan(order.shortNo, old, trip, changeArrive);
        session.resignCaptcha = null;
        return RailwayAnswer.ok(shortNoJson(order));
    }

    /**
     * Submits the change planned by {@link #preResign}: the captcha (used once), the day, and seats of the class for
     * each traveller (passengers "seatType=..,ticketType=..,name=..,passportName=..,passportValue=..,phone=" joined
     * by '|', all of the plan's tickets). New tickets wait for payment; the old ones are held until it is settled.
     */
    public synchronized RailwayAnswer resign(String sessionId, String shortNo, String code, String passengers, String date,
                                             String seatName, boolean changeArrive) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        ResignPlan plan = session.plan;
        if (plan == null || !plan.shortNo.equals(shortNo)) {
            return RailwayAnswer.fail(-1, "改签信息已失效，请重新选择车次");
        }
        RailwayCaptcha captcha = session.resignCaptcha;
        session.resignCaptcha = null;
        if (captcha == null || !captcha.check(code)) {
            return RailwayAnswer.fail(-1, "验证码不正确，请重新输入");
        }
        Calendar day = TrainDateUtil.convertStrToCal(date);
        if (day == null || !dayText(day).equals(dayText(plan.trip.date))) {
            return RailwayAnswer.fail(-1, "改签日期与所选车次不符");
        }
        Order order = order(session.user, shortNo);
        Order unpaid = unpaidOrder(session.user);
        if (unpaid != null) {
            return RailwayAnswer.fail(-95, "您还有未处理的订单，请您到[未完成订单]进行处理！", shortNoJson(unpaid));
        }
        if (overCancelLimit(session.user)) {
            return RailwayAnswer.fail(-94, "由于您今日取消订单次数过多，今日将不能继续受理您的订票请求。");
        }
        if (fare(plan.trip, seatName) < 0) {
            return RailwayAnswer.fail(-1, "该车次没有" + seatName);
        }
        List<String> travellers = new ArrayList<String>();
        for (String one : (passengers == null ? "" : passengers).split("\\|")) {
            String name = field(one, "name");
            String docNo = field(one, "passportValue");
            if (name.length() > 0) {
                travellers.add(name + "/" + docNo.toUpperCase(Locale.US));
            }
        }
        for (Ticket ticket : plan.tickets) {
            if (!travellers.remove(ticket.name + "/" + ticket.idNo.toUpperCase(Locale.US)) || !PAID.equals(ticket.status)) {
                return RailwayAnswer.fail(-1, "改签乘车人与原车票不符");
            }
        }
        if (!travellers.isEmpty()) {
            return RailwayAnswer.fail(-1, "改签乘车人与原车票不符");
        }
        if (seatsLeft(plan.trip, seatName) < plan.tickets.size()) {
            return RailwayAnswer.fail(-1, "所选席别余票不足");
        }
        double fare = fare(plan.trip, seatName);
        for (Ticket old : plan.tickets) {
            Ticket ticket = newTicket(order, plan.trip, seatName, fare);
            ticket.name = old.name;
            ticket.idType = old.idType;
            ticket.idNo = old.idNo;
            ticket.ticketType = old.ticketType;
            ticket.price = typedFare(fare, old.ticketType);
            ticket.status = RESIGN_WAIT_PAY;
            ticket.replaces = old;
            ticket.changeArrive = plan.changeArrive || changeArrive;
            old.status = RESIGNING;
            order.tickets.add(ticket);
        }
        order.pendingSince = now();
        session.plan = null;
        return RailwayAnswer.ok(shortNoJson(order));
    }

    /**
     * The price difference of the signed-in account's change waiting for payment. Data: resgininfo (text),
     * resginflag "2" when the new tickets cost more (pay, choosing a bank first), "1" when the difference is
     * refunded (less the change fee).
     */
    public synchronized RailwayAnswer resignPriceSpread(String sessionId) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Order order = null;
        for (Order o : orders) {
            if (o.user.equals(session.user) && has(o, RESIGN_WAIT_PAY)) {
                order = o;
            }
        }
        if (order == null) {
            return RailwayAnswer.fail(-1, "没有待确认的改签");
        }
        double oldSum = 0;
        double newSum = 0;
        long oldDepart = Long.MAX_VALUE;
        for (Ticket ticket : order.tickets) {
            if (RESIGN_WAIT_PAY.equals(ticket.status)) {
                newSum += ticket.price;
                oldSum += ticket.replaces.price;
                oldDepart = Math.min(oldDepart, departAt(ticket.replaces));
            }
        }
        JSONObject json = new JSONObject();
        if (newSum > oldSum) {
            put(json, "resgininfo", "原票款¥" + money(oldSum) + "，新票款¥" + money(newSum) + "，需补差价¥" + money(newSum - oldSum) + "。");
            put(json, "resginflag", "2");
        } else {
            double fee = fee(oldSum - newSum, oldDepart);
            put(json, "resgininfo", "原票款¥" + money(oldSum) + "，新票款¥" + money(newSum) + "，应退差额¥" + money(oldSum - newSum)
                    + "，改签手续费¥" + money(fee) + "。");
            put(json, "resginflag", "1");
        }
        return RailwayAnswer.ok(json);
    }

    // ------------------------------------------------------------------ payment

    /**
     * The payment of an order ("pay") or of its change ("resign"). Data: flag 1 when settled (a change costing
     * nothing more, or the host payment stand-in's test setting paid), else flag 2 with the pay page: bankParams,
     * url, method "post", clientIdentInfo, clientFlag "0", clientJS, successFlag[]. With bankInfoOnly (payment
     * through the app's partner): bankInfo{orderNo, amount, bankCode, payUrl}, DZLPayPlatform.
     */
    public synchronized RailwayAnswer payAffirm(String sessionId, String orderNo, String payFlag, String bankCode, boolean bankInfoOnly) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Order order = order(session.user, orderNo);
        boolean resign = "resign".equals(payFlag);
        if (order == null || !(resign ? has(order, RESIGN_WAIT_PAY) : has(order, WAIT_PAY))) {
            return RailwayAnswer.fail(-1, "订单状态已变化，请刷新订单后重试");
        }
        return pay(order, resign, bankCode, bankInfoOnly);
    }

    /**
     * The payment of an order that the app's booking service took over: prePayInfo names the order (a JSON with
     * orderNo or shortOrderNo, a query "k=v&..." with orderNo, shortOrderNo or orderId, or the number itself). -1
     * when the site has no such order waiting for payment.
     */
    public synchronized RailwayAnswer prePayAffirm(String prePayInfo) {
        settle();
        String orderNo = prePayInfo == null ? "" : prePayInfo.trim();
        if (orderNo.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(orderNo);
                orderNo = json.optString("orderNo", json.optString("shortOrderNo"));
            } catch (JSONException e) {
                orderNo = "";
            }
        } else if (orderNo.contains("=")) {
            String named = "";
            for (String pair : orderNo.split("&")) {
                String key = pair.substring(0, Math.max(0, pair.indexOf('=')));
                if (key.equals("orderNo") || key.equals("shortOrderNo") || key.equals("orderId")) {
                    named = pair.substring(pair.indexOf('=') + 1);
                }
            }
            orderNo = named;
        }
        for (Order order : orders) {
            if (order.shortNo.equals(orderNo) && has(order, WAIT_PAY)) {
                return pay(order, false, "", false);
            }
        }
        return RailwayAnswer.fail(-1, "未找到待支付的订单");
    }

    /** The ticket gate of the signed-in account's latest paid ticket. Data: ticketGate, trainNo, fromStation. */
    public synchronized RailwayAnswer ticketGate(String sessionId) {
        settle();
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Ticket latest = null;
        for (Order order : orders) {
            if (!order.user.equals(session.user)) {
                continue;
            }
            for (Ticket ticket : order.tickets) {
                if ((PAID.equals(ticket.status) || RESIGNED_NEW.equals(ticket.status) || CHANGED_NEW.equals(ticket.status))
                        && (latest == null || ticket.paidAt >= latest.paidAt)) {
                    latest = ticket;
                }
            }
        }
        if (latest == null) {
            return RailwayAnswer.fail(-1, "没有已支付的车票");
        }
        int sum = 0;
        for (char c : (latest.train + latest.fromStation).toCharArray()) {
            sum += c;
        }
        JSONObject json = new JSONObject();
        put(json, "ticketGate", "检票口" + (sum % 20 + 1) + (sum % 2 == 0 ? "A" : "B"));
        put(json, "trainNo", latest.train);
        put(json, "fromStation", latest.fromStation);
        return RailwayAnswer.ok(json);
    }

    // ------------------------------------------------------------------ internals

    private RailwayAnswer pay(Order order, boolean resign, String bankCode, boolean bankInfoOnly) {
        double amount = 0;
        for (Ticket ticket : order.tickets) {
            if (resign && RESIGN_WAIT_PAY.equals(ticket.status)) {
                amount += ticket.price - ticket.replaces.price;
            } else if (!resign && WAIT_PAY.equals(ticket.status)) {
                amount += ticket.price;
            }
        }
        amount = Math.max(0, amount);
        JSONObject json = new JSONObject();
        if (bankInfoOnly) {
            JSONObject bankInfo = new JSONObject();
            put(bankInfo, "orderNo", order.shortNo);
            put(bankInfo, "amount", amount);
            put(bankInfo, "bankCode", bankCode == null ? "" : bankCode);
            put(bankInfo, "payUrl", PAY_URL);
            put(json, "bankInfo", bankInfo);
            put(json, "DZLPayPlatform", bankCode == null || bankCode.length() == 0 ? "ALIPAY" : bankCode);
            return RailwayAnswer.ok(json);
        }
        if ((resign && amount == 0) || CtripPayProxy.paid) {
            settlePayment(order, resign);
            put(json, "flag", 1);
            return RailwayAnswer.ok(json);
        }
        JSONObject params = new JSONObject();
        put(params, "orderNo", order.shortNo);
        put(params, "orderAmount", money(amount));
        put(params, "bankCode", bankCode == null ? "" : bankCode);
        put(params, "payFlag", resign ? "resign" : "pay");
        put(json, "flag", 2);
        put(json, "bankParams", params);
        // The pay page takes the bank parameters in its query (the app appends them to the url).
        put(json, "url", PAY_URL + "?");
        put(json, "method", "get");
        put(json, "clientIdentInfo", "");
        put(json, "clientFlag", "0");
        put(json, "clientJS", "");
        JSONArray success = new JSONArray();
        success.put(PAY_SUCCESS_URL);
        put(json, "successFlag", success);
        return RailwayAnswer.ok(json);
    }

    private void settlePayment(Order order, boolean resign) {
        long now = now();
        for (Ticket ticket : order.tickets) {
            if (resign && RESIGN_WAIT_PAY.equals(ticket.status)) {
                ticket.status = ticket.changeArrive ? CHANGED_NEW : RESIGNED_NEW;
                ticket.replaces.status = ticket.changeArrive ? CHANGED_OLD : RESIGNED_OLD;
                ticket.paidAt = now;
            } else if (!resign && WAIT_PAY.equals(ticket.status)) {
                ticket.status = PAID;
                ticket.paidAt = now;
            }
        }
    }

    private void undoResign(Order order) {
        for (Ticket ticket : new ArrayList<Ticket>(order.tickets)) {
            if (RESIGN_WAIT_PAY.equals(ticket.status)) {
                order.tickets.remove(ticket);
                if (RESIGNING.equals(ticket.replaces.status)) {
                    ticket.replaces.status = PAID;
                }
            }
        }
    }

    /** Queued orders get their seats; orders and changes unpaid for 30 minutes are dropped. */
    private void settle() {
        long now = now();
        for (Order order : orders) {
            boolean queued = false;
            for (Ticket ticket : order.tickets) {
                if (QUEUED.equals(ticket.status)) {
                    ticket.status = WAIT_PAY;
                    queued = true;
                }
            }
            if (queued) {
                order.pendingSince = now;
            }
            if (now - order.pendingSince > PAY_MINUTES * 60000L) {
                if (has(order, RESIGN_WAIT_PAY)) {
                    undoResign(order);
                }
                for (Ticket ticket : order.tickets) {
                    if (WAIT_PAY.equals(ticket.status)) {
                        ticket.status = CANCELLED;
                    }
                }
            }
        }
    }

    /** The checks shared by the booking check and the order: the Trip, or the answer that refuses. */
    private Object bookCheck(String sessionId, String trainNumber, String from, String to, String date, String seatName, int seats) {
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        TrainData.Account account = data.account(session.user);
        if (account.mobile.length() == 0) {
            return RailwayAnswer.fail(-92, "您的手机号码尚未核验，请先完成手机核验后再购票。");
        }
        if (overCancelLimit(session.user)) {
            return RailwayAnswer.fail(-94, "由于您今日取消订单次数过多，今日将不能继续受理您的订票请求。");
        }
        Order unpaid = unpaidOrder(session.user);
        if (unpaid != null) {
            return RailwayAnswer.fail(-95, "您还有未处理的订单，请您到[未完成订单]进行处理！", shortNoJson(unpaid));
        }
        Trip trip = trip(trainNumber, from, to, date);
        if (trip == null) {
            return RailwayAnswer.fail(-1, "该车次在所选日期不经过所选车站");
        }
        String sale = saleProblem(trip);
        if (sale != null) {
            return RailwayAnswer.fail(-1, sale);
        }
        if (fare(trip, seatName) < 0) {
            return RailwayAnswer.fail(-1, "该车次没有" + seatName);
        }
        if (seatsLeft(trip, seatName) < seats) {
            return RailwayAnswer.fail(-1, seatName + "余票不足");
        }
        return trip;
    }

    private Object refundable(String sessionId, String shortNo, String longNo) {
        Session session = signedIn(sessionId);
        if (session == null) {
            return needLogin();
        }
        Order order = order(session.user, shortNo);
        Ticket ticket = order == null ? null : ticket(order, longNo);
        if (ticket == null) {
            return RailwayAnswer.fail(-1, "未找到该车票");
        }
        if (!PAID.equals(ticket.status) && !RESIGNED_NEW.equals(ticket.status) && !CHANGED_NEW.equals(ticket.status)) {
            return RailwayAnswer.fail(-1, "该车票" + ticket.status + "，不能退票");
        }
        if (departAt(ticket) <= now()) {
            return RailwayAnswer.fail(-1, "已过发车时间，请到车站办理");
        }
        return ticket;
    }

    private Trip trip(String trainNumber, String from, String to, String date) {
        TrainData.Train train = trainNumber == null ? null : data.train(trainNumber.trim());
        Calendar day = TrainDateUtil.convertStrToCal(date);
        if (train == null || day == null) {
            return null;
        }
        TrainData.Stop a = train.stop(from);
        TrainData.Stop b = train.stop(to);
        if (a == null || b == null || a.index >= b.index) {
            return null;
        }
        return new Trip(train, a, b, day);
    }

    private String saleProblem(Trip trip) {
        Calendar today = TrainDateUtil.today();
        if (trip.date.before(today)) {
            return "该车次已过发车时间";
        }
        if (trip.date.after(addDays(today, SALE_DAYS - 1))) {
            return "所选日期的车票尚未开售";
        }
        if (trip.departAt() <= now() + STOP_SALE_MINUTES * 60000L) {
            return "该车次已停止售票";
        }
        return null;
    }

    /** The fare of the seat class on the trip, or -1 when the train has no such class. */
    private static double fare(Trip trip, String seatName) {
        for (TrainData.Seat seat : trip.train.seats(trip.from.name(), trip.to.name())) {
            if (seat.name.equals(seatName)) {
                return seat.price;
            }
        }
        return -1;
    }

    /** Child tickets cost half, student tickets three quarters, rounded to half a yuan. */
    private static double typedFare(double fare, String type) {
        double factor = "2".equals(type) ? 0.5 : "3".equals(type) ? 0.75 : 1;
        return Math.round(fare * factor * 2) / 2.0;
    }

    private int seatsLeft(Trip trip, String seatName) {
        TrainData.SeatClass seatClass = null;
        for (TrainData.SeatClass c : trip.train.seatClasses) {
            if (c.name.equals(seatName)) {
                seatClass = c;
            }
        }
        if (seatClass == null) {
            return 0;
        }
        int most = 0;
        for (int leg = trip.from.index; leg < trip.to.index; leg++) {
            int used = 0;
            for (Order order : orders) {
                for (Ticket t : order.tickets) {
                    if (holds(t) && t.train.equals(trip.train.number) && t.startDate.equals(trip.startDate)
                            && t.seatName.equals(seatName) && t.fromIndex <= leg && leg < t.toIndex) {
                        used++;
                    }
                }
            }
            most = Math.max(most, used);
        }
        return Math.max(0, seatClass.left - most);
    }

    private static boolean holds(Ticket ticket) {
        for (String status : HOLDING) {
            if (status.equals(ticket.status)) {
                return true;
            }
        }
        return false;
    }

    /** A ticket holding a seat of the person (by papers number) on the trip's train that day, or null. */
    private Ticket heldTicket(String idNo, Trip trip) {
        for (Order order : orders) {
            for (Ticket t : order.tickets) {
                if (holds(t) && t.idNo.equalsIgnoreCase(idNo) && t.train.equals(trip.train.number) && t.startDate.equals(trip.startDate)
                        && !"2".equals(t.ticketType)) {
                    return t;
                }
            }
        }
        return null;
    }

    private Ticket newTicket(Order order, Trip trip, String seatName, double fare) {
        Ticket ticket = new Ticket();
        ticket.longNo = order.shortNo + String.format(Locale.US, "%03d", ++order.ticketCount);
        ticket.train = trip.train.number;
        ticket.startDate = trip.startDate;
        ticket.fromIndex = trip.from.index;
        ticket.toIndex = trip.to.index;
        ticket.fromStation = trip.from.name();
        ticket.toStation = trip.to.name();
        ticket.fromDate = dayText(trip.date);
        ticket.fromTime = trip.from.depart;
        ticket.toTime = trip.to.arrive;
        ticket.seatName = seatName;
        ticket.price = fare;
        String key = trip.train.number + "|" + trip.startDate + "|" + seatName;
        Integer taken = seatCounters.get(key);
        int n = taken == null ? 0 : taken;
        seatCounters.put(key, n + 1);
        int classIndex = 0;
        for (int i = 0; i < trip.train.seatClasses.size(); i++) {
            if (trip.train.seatClasses.get(i).name.equals(seatName)) {
                classIndex = i;
            }
        }
        assignSeat(ticket, seatName, 1 + classIndex * 4, n);
        return ticket;
    }

    /** Coach and seat of the n-th seat sold in a class whose coaches start at firstCoach. */
    private static void assignSeat(Ticket ticket, String seatName, int firstCoach, int n) {
        String letters;
        int perCoach;
        if ("商务座".equals(seatName)) {
            letters = "ACF";
            perCoach = 24;
        } else if ("一等座".equals(seatName)) {
            letters = "ACDF";
            perCoach = 56;
        } else if ("二等座".equals(seatName)) {
            letters = "ABCDF";
            perCoach = 90;
        } else {
            letters = null;
            perCoach = seatName.contains("卧") ? ("硬卧".equals(seatName) ? 66 : 40) : 110;
        }
        int coach = firstCoach + n / perCoach;
        int seat = n % perCoach;
        ticket.coach = String.format(Locale.US, "%02d车", coach);
        if ("无座".equals(seatName)) {
            ticket.seatNo = "无座";
        } else if (letters != null) {
            ticket.seatNo = String.format(Locale.US, "%02d%c号", seat / letters.length() + 1, letters.charAt(seat % letters.length()));
        } else if (seatName.contains("卧")) {
            String[] berths = "硬卧".equals(seatName) ? new String[]{"下铺", "中铺", "上铺"} : new String[]{"下铺", "上铺"};
            ticket.seatNo = String.format(Locale.US, "%02d号", seat + 1) + berths[seat % berths.length];
        } else {
            ticket.seatNo = String.format(Locale.US, "%03d号", seat + 1);
        }
    }

    private String nextOrderNo() {
        orderCount++;
        return "E" + (710000000 + orderCount * 7919 % 90000000);
    }

    private Order unpaidOrder(String user) {
        for (Order order : orders) {
            if (order.user.equals(user) && (has(order, WAIT_PAY) || has(order, QUEUED) || has(order, RESIGN_WAIT_PAY))) {
                return order;
            }
        }
        return null;
    }

    private Order order(String user, String shortNo) {
        for (Order order : orders) {
            if (order.user.equals(user) && order.shortNo.equals(shortNo)) {
                return order;
            }
        }
        return null;
    }

    private static Ticket ticket(Order order, String longNo) {
        for (Ticket ticket : order.tickets) {
            if (ticket.longNo.equals(longNo)) {
                return ticket;
            }
        }
        return null;
    }

    private static boolean has(Order order, String status) {
        for (Ticket ticket : order.tickets) {
            if (status.equals(ticket.status)) {
                return true;
            }
        }
        return false;
    }

    private boolean overCancelLimit(String user) {
        Integer done = account(user).cancels.get(dayText(TrainDateUtil.today()));
        return done != null && done >= CANCELS_PER_DAY;
    }

    private JSONObject orderJson(Order order) {
        JSONObject json = new JSONObject();
        put(json, "shortOrderNo12306", order.shortNo);
        put(json, "orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(order.pendingSince));
        String status = CANCELLED;
        for (String candidate : STATUS_ORDER) {
            if (has(order, candidate)) {
                status = candidate;
                break;
            }
        }
        put(json, "orderStatus", status);
        double realPay = 0;
        for (Ticket ticket : order.tickets) {
            if (RESIGN_WAIT_PAY.equals(status)) {
                if (RESIGN_WAIT_PAY.equals(ticket.status)) {
                    realPay += ticket.price - ticket.replaces.price;
                }
            } else if (WAIT_PAY.equals(status) || QUEUED.equals(status)) {
                if (WAIT_PAY.equals(ticket.status) || QUEUED.equals(ticket.status)) {
                    realPay += ticket.price;
                }
            } else if (PAID.equals(ticket.status) || RESIGNED_NEW.equals(ticket.status) || CHANGED_NEW.equals(ticket.status)) {
                realPay += ticket.price;
            }
        }
        put(json, "realPay", Math.max(0, realPay));
        JSONArray tickets = new JSONArray();
        for (Ticket ticket : order.tickets) {
            JSONObject t = new JSONObject();
            put(t, "longOrderNo12306", ticket.longNo);
            put(t, "trainNo", ticket.train);
            put(t, "fromStation", ticket.fromStation);
            put(t, "toStation", ticket.toStation);
            put(t, "fromDate", ticket.fromDate);
            put(t, "fromTime", ticket.fromTime);
            put(t, "toTime", ticket.toTime);
            put(t, "seatName", ticket.seatName);
            put(t, "chexiang", ticket.coach);
            put(t, "zuoxihao", ticket.seatNo);
            put(t, "name", ticket.name);
            put(t, "passportName", docName(ticket.idType));
            put(t, "passportValue", ticket.idNo);
            put(t, "ticketType", ticketTypeName(ticket.ticketType));
            put(t, "price", ticket.price);
            put(t, "status", ticket.status);
            tickets.put(t);
        }
        put(json, "ticketInfos", tickets);
        return json;
    }

    private static JSONObject shortNoJson(Order order) {
        JSONObject json = new JSONObject();
        put(json, "shortOrderNo", order.shortNo);
        return json;
    }

    private Session signedIn(String sessionId) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        return session == null || session.user == null ? null : session;
    }

    private static RailwayAnswer needLogin() {
        return RailwayAnswer.fail(-93, "用户未登录，请重新登录");
    }

    private AccountState account(String user) {
        AccountState state = accounts.get(user);
        if (state == null) {
            state = new AccountState();
            TrainData.Account account = data.account(user);
            for (TrainData.Passenger p : account.passengers) {
                PassengerRecord record = new PassengerRecord();
                record.id = ++state.lastPassengerId;
                record.name = p.name;
                record.idType = p.idType;
                record.idNo = p.idNo;
                record.type = p.type;
                record.self = state.passengers.isEmpty();
                state.passengers.add(record);
            }
            accounts.put(user, state);
        }
        return state;
    }

    private static PassengerRecord find(AccountState state, String name, String idType, String idNo) {
        for (PassengerRecord p : state.passengers) {
            if ((name == null || p.name.equals(name)) && p.idType.equals(idType) && p.idNo.equalsIgnoreCase(idNo == null ? "" : idNo.trim())) {
                return p;
            }
        }
        return null;
    }

    /** Fills the record from the request; the problem to tell the user, or null. */
    private static String fill(PassengerRecord record, String name, String docType, String docNo, String ticketType) {
        record.name = name == null ? "" : name.trim();
        record.idType = docCode(docType);
        record.idNo = docNo == null ? "" : docNo.trim().toUpperCase(Locale.US);
        record.type = ticketTypeCode(ticketType);
        if (record.name.length() == 0 || record.name.length() > 30) {
            return "请输入正确的乘车人姓名";
        }
        if (record.idType == null) {
            return "不支持该证件类型";
        }
        // A child may be kept without papers of its own: it travels on an adult's.
        if ("2".equals(record.type) && record.idNo.length() == 0) {
            return null;
        }
        if ("1".equals(record.idType) ? !validIdCard(record.idNo) : !record.idNo.matches("[A-Z0-9]{5,20}")) {
            return "请输入正确的" + docName(record.idType) + "号码";
        }
        return null;
    }

    /** An 18-digit resident ID with a real birthday and the right check character. */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        if (TrainDateUtil.convertStrToCal(id.substring(6, 14)) == null) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** The site's document code ("1", "B", "C", "G") of a document name of the site or the app; null if unknown. */
    private static String docCode(String name) {
        String n = name == null ? "" : name.trim();
        if (n.equals("1") || (n.contains("身份证") && !n.contains("外国人"))) {
            return "1";
        }
        if (n.equals("B") || n.contains("护照")) {
            return "B";
        }
        if (n.equals("C") || n.contains("回乡证") || n.contains("港澳")) {
            return "C";
        }
        if (n.equals("G") || n.contains("台胞证") || n.contains("台湾")) {
            return "G";
        }
        return null;
    }

    private static String docName(String code) {
        if ("B".equals(code)) {
            return "护照";
        }
        if ("C".equals(code)) {
            return "港澳居民来往内地通行证";
        }
        if ("G".equals(code)) {
            return "台湾居民来往大陆通行证";
        }
        return "二代身份证";
    }

    private static String ticketTypeCode(String name) {
        if (name != null && (name.equals("2") || name.contains("儿童"))) {
            return "2";
        }
        if (name != null && (name.equals("3") || name.contains("学生"))) {
            return "3";
        }
        return "1";
    }

    private static String ticketTypeName(String code) {
        return "2".equals(code) ? "儿童票" : "3".equals(code) ? "学生票" : "成人票";
    }

    private static boolean studentClass(String seatName) {
        return "二等座".equals(seatName) || "硬座".equals(seatName) || "硬卧".equals(seatName) || "无座".equals(seatName);
    }

    private static String internalNumber(TrainData.Train train) {
        StringBuilder number = new StringBuilder(train.number);
        while (number.length() < 8) {
            number.insert(0, '0');
        }
        return "24" + number;
    }

    /** The refund (or change) fee of an amount by hours before departure, rounded to half a yuan. */
    private static double fee(double amount, long departAt) {
        long hours = (departAt - System.currentTimeMillis()) / 3600000L;
        double rate = hours >= 15 * 24 ? 0 : hours >= 48 ? 0.05 : hours >= 24 ? 0.10 : 0.20;
        return Math.round(amount * rate * 2) / 2.0;
    }

    private static long departAt(Ticket ticket) {
        Calendar start = TrainDateUtil.convertStrToCal(ticket.startDate);
        TrainData.Train train = TrainData.get().train(ticket.train);
        start.add(Calendar.MINUTE, train.stops.get(ticket.fromIndex).departMinutes());
        return start.getTimeInMillis();
    }

    private static String field(String record, String name) {
        for (String pair : record.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return "";
    }

    private static String money(double amount) {
        return amount == Math.floor(amount) ? String.valueOf((long) amount) : String.format(Locale.US, "%.1f", amount);
    }

    private static double parseMoney(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static Calendar addDays(Calendar day, int days) {
        Calendar copy = (Calendar) day.clone();
        copy.add(Calendar.DATE, days);
        return copy;
    }

    private static String dayText(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject json, String key, double value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A client session: the signed-in user, the captchas handed out, the change of ticket being prepared. */
    private static class Session {
        final String id;
        String user;
        RailwayCaptcha loginCaptcha;
        RailwayCaptcha resignCaptcha;
        ResignPlan plan;

        Session(String id) {
            this.id = id;
        }
    }

    /** What the site keeps of an account: its passengers and the orders it cancelled per day. */
    private static class AccountState {
        final List<PassengerRecord> passengers = new ArrayList<PassengerRecord>();
        final Map<String, Integer> cancels = new HashMap<String, Integer>();
        int lastPassengerId;
    }

    /** A passenger of an account (document code "1" ID card, "B" passport, "C", "G"; type "1" adult, "2" child, "3" student). */
    private static class PassengerRecord {
        int id;
        String name;
        String idType;
        String idNo;
        String type;
        boolean self;
    }

    /** A train's run between two of its stops, leaving the first on a day. */
    private static class Trip {
        final TrainData.Train train;
        final TrainData.Stop from;
        final TrainData.Stop to;
        final Calendar date;
        final String startDate;

        Trip(TrainData.Train train, TrainData.Stop from, TrainData.Stop to, Calendar date) {
            this.train = train;
            this.from = from;
            this.to = to;
            this.date = date;
            this.startDate = dayText(addDays(date, -from.day));
        }

        long departAt() {
            Calendar start = TrainDateUtil.convertStrToCal(startDate);
            start.add(Calendar.MINUTE, from.departMinutes());
            return start.getTimeInMillis();
        }
    }

    /** An order: its number, account, tickets, and the time it (or its change) started waiting for payment. */
    private static class Order {
        final String shortNo;
        final String user;
        final List<Ticket> tickets = new ArrayList<Ticket>();
        long pendingSince;
        int ticketCount;

        Order(String shortNo, String user, long placedAt) {
            this.shortNo = shortNo;
            this.user = user;
            this.pendingSince = placedAt;
        }
    }

    /** A ticket: train and section of one day, seat, traveller, price and status; a change's ticket names the one it replaces. */
    private static class Ticket {
        String longNo;
        String train;
        String startDate;
        int fromIndex;
        int toIndex;
        String fromStation;
        String toStation;
        String fromDate;
        String fromTime;
        String toTime;
        String seatName;
        String coach;
        String seatNo;
        String name;
        String idType;
        String idNo;
        String ticketType;
        double price;
        String status;
        Ticket replaces;
        boolean changeArrive;
        long paidAt;
    }

    /** The change of ticket that a pre-resign checked: the order, its tickets, the new trip. */
    private static class ResignPlan {
        final String shortNo;
        final List<Ticket> tickets;
        final Trip trip;
        final boolean changeArrive;

        ResignPlan(String shortNo, List<Ticket> tickets, Trip trip, boolean changeArrive) {
            this.shortNo = shortNo;
            this.tickets = Collections.unmodifiableList(tickets);
            this.trip = trip;
            this.changeArrive = changeArrive;
        }
    }
}
