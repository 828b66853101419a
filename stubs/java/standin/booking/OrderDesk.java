/** Stand-in for the train booking service (not reachable here): its orders, kept in memory for the process. */
package standin.booking;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.train.business.basic.Train6OrderCancelRequest;
import ctrip.android.train.business.basic.Train6OrderResignRequest;
import ctrip.android.train.business.basic.Train6OrderReturnRequest;
import ctrip.android.train.business.basic.Train6OrderSavePayRequest;
import ctrip.android.train.business.basic.TrainCheckPrePayRequest;
import ctrip.android.train.business.basic.TrainGetPaymentIdRequest;
import ctrip.android.train.business.basic.TrainGetPaymentIdResponse;
import ctrip.android.train.business.basic.TrainGetPaymentResultForZLRequest;
import ctrip.android.train.business.basic.TrainGetPaymentResultForZLResponse;
import ctrip.android.train.business.basic.TrainIsCanCancelOrderForZLRequest;
import ctrip.android.train.business.basic.TrainIsCanPayOrderForZLRequest;
import ctrip.android.train.business.basic.TrainJLTaskListResponse;
import ctrip.android.train.business.basic.TrainJLTaskRemoveRequest;
import ctrip.android.train.business.basic.TrainOrderCancelRequest;
import ctrip.android.train.business.basic.TrainOrderCreateBy12306Request;
import ctrip.android.train.business.basic.TrainOrderCreateBy12306Response;
import ctrip.android.train.business.basic.TrainOrderCreateRequest;
import ctrip.android.train.business.basic.TrainOrderCreateResponse;
import ctrip.android.train.business.basic.TrainOrderDetailForZLRequest;
import ctrip.android.train.business.basic.TrainOrderDetailForZLResponse;
import ctrip.android.train.business.basic.TrainOrderDetailRequest;
import ctrip.android.train.business.basic.TrainOrderDetailResponse;
import ctrip.android.train.business.basic.TrainOrderRecommendRequest;
import ctrip.android.train.business.basic.TrainOrderRecommendResponse;
import ctrip.android.train.business.basic.TrainPreHoldSeatResultRequest;
import ctrip.android.train.business.basic.TrainPreHoldSeatResultResponse;
import ctrip.android.train.business.basic.TrainPrePayActionRequest;
import ctrip.android.train.business.basic.TrainPrePayInfoRequest;
import ctrip.android.train.business.basic.TrainPrePayInfoResponse;
import ctrip.android.train.business.basic.TrainPushPaymentInfoForZLRequest;
import ctrip.android.train.business.basic.TrainRedBagsRequest;
import ctrip.android.train.business.basic.TrainRedBagsResponse;
import ctrip.android.train.business.basic.TrainRefundInfoRequest;
import ctrip.android.train.business.basic.TrainRefundInfoResponse;
import ctrip.android.train.business.basic.TrainRefundTicketRequest;
import ctrip.android.train.business.basic.TrainResultResponse;
import ctrip.android.train.business.basic.model.CouponInfoModel;
import ctrip.android.train.business.basic.model.TrainJLTaskInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderPriceInfoModel;
import ctrip.android.train.business.basic.model.TrainOrderTicketInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.business.handle.PriceType;
import standin.data.TrainData;

/**
 * The orders of the booking service: made by the order form (e-tickets "E", delivered paper
 * tickets "D", cloud rob-ticket orders "JL") or registered from the railway site to be paid here
 * ("ZL"). An order is unpaid (1) until the host's payment reports it paid; unpaid orders are
 * cancelled when their pay time runs out. A paid ticket order is ticketed (6); a paid rob order
 * robs (2) until one of its trains (with the recommended trains of the route when it accepts them)
 * and seats has tickets (then ticketed) or its time runs out.
 * Cancelling or refunding gives the seats back, which a robbing order may then take.
 * An order of 4 or more passengers is made only with a check code (MemberDesk.checkCode).
 */
final class OrderDesk {
    static final int UNPAID = 1;
    static final int ROBBING = 2;
    static final int CANCELLED = 4;
    static final int REFUNDED = 5;
    static final int TICKETED = 6;

    /** Rob tries per second of a robbing order. */
    private static final int ROB_RATE = 3;
    /** Orders of this many passengers need a check code. */
    private static final int CHECK_CODE_PASSENGERS = 4;

    private final TrainData data;
    private final BookingRules rules;
    private final SeatStock stock;
    private final TrainDesk trains;
    private final MemberDesk members;
    private final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
    private final Map<String, Integer> seatsGiven = new HashMap<String, Integer>();
    private long nextId = 1000001;

    OrderDesk(TrainData data, BookingRules rules, SeatStock stock, TrainDesk trains, MemberDesk members) {
        this.data = data;
        this.rules = rules;
        this.stock = stock;
        this.trains = trains;
        this.members = members;
    }

    /** An order and its tickets. Prices are cents. */
    static final class Order {
        long id;
        String type = "E";
        int status = UNPAID;
        String statusNote = "";
        long created;
        long paidAt;
        Trip trip;
        String seatName = "";
        long seatPrice;
        int packageId;
        String packageName = "";
        long packagePrice;
        long deliveryFee;
        String contactPhone = "";
        String deliveryReceiverName = "";
        String deliveryAddress = "";
        final List<Ticket> tickets = new ArrayList<Ticket>();
        String electronicOrderNo = "";
        String payGuid = "";
        int prePayState = -1;
        String otherTrain = "";
        String otherSeat = "";
        long robUntil;
        boolean vip;
        boolean acceptRec;
        boolean hiddenFromTasks;
        String userName12306 = "";
        String paymentInfo = "";
        String notes = "";

        /** What is paid for the order: tickets, packages and delivery. */
        long total() {
            long total = deliveryFee;
            for (Ticket ticket : tickets) {
                total += ticket.price + packagePrice;
            }
            return total;
        }

        long refunded() {
            long refunded = 0;
            for (Ticket ticket : tickets) {
                refunded += ticket.refund;
            }
            return refunded;
        }

        boolean isRob() {
            return "JL".equals(type);
        }

        long payBefore(int payMinutes) {
            return created + payMinutes * 60000L;
        }
    }

    /** A passenger's ticket. */
    static final class Ticket {
        String name = "";
        String idTypeName = "";
        String idNo = "";
        int ticketType = 1;
        String ticketTypeName = "成人票";
        long price;
        int status = UNPAID;
        String seatNo = "";
        long refund;

        boolean active() {
            return status == UNPAID || status == ROBBING || status == TICKETED;
        }
    }

    // ---------------------------------------------------------------- create

    /** Makes an order from the form, or answers the risk that stops it or that a check code is needed. */
    TrainOrderCreateResponse create(TrainOrderCreateRequest request) {
        Trip trip = Trip.of(data, request.trainNumber, request.departStation, request.arriveStation, request.departDate);
        boolean rob = "JL".equals(request.orderType);
        String reason = rob ? (trip.departed() ? trip.train.number + "次列车已发车" : null) : trip.notOnSaleReason();
        if (reason != null) {
            throw new IllegalArgumentException(reason);
        }
        List<TrainPassengerViewModel> passengers = request.passengers;
        if (passengers == null || passengers.isEmpty()) {
            throw new IllegalArgumentException("请添加乘客");
        }
        if (passengers.size() > 5) {
            throw new IllegalArgumentException("每个订单最多5位乘客");
        }
        boolean adult = false;
        for (TrainPassengerViewModel p : passengers) {
            if (empty(p.getShowName()) || empty(p.passportValue)) {
                throw new IllegalArgumentException("请填写乘客的姓名和证件号码");
            }
            adult |= !"儿童票".equals(p.ticketType);
        }
        if (!adult) {
            throw new IllegalArgumentException("儿童须随同成人旅行，请添加成人乘客");
        }
        String seatName = request.seatName;
        if (empty(seatName) && rob) {
            seatName = first(request.otherSeat);
        }
        TrainData.Seat seat = trip.seat(seatName);
        if (seat == null) {
            throw new IllegalArgumentException(trip.train.number + "次列车没有" + (empty(seatName) ? "所选座席" : seatName));
        }
        TrainOrderCreateResponse response = new TrainOrderCreateResponse();
        if (passengers.size() >= CHECK_CODE_PASSENGERS && !members.useCheckCode(request.orderCheckCode)) {
            response.isSendCheckCodeService = true;
            return response;
        }
        Order risk = sameTrip(trip, passengers);
        if (risk != null) {
            response.result = 5;
            response.riskCode = 5;
            response.rishOrderId = risk.id;
            response.orderResultMessage = "乘客已有" + trip.train.number + "次" + Days.dashed(trip.day) + "的订单（" + risk.id + "），请勿重复购买";
            return response;
        }
        if (!rob && !stock.take(trip, seat.name, passengers.size())) {
            TrainData.Seat other = request.isAcceptSeat ? otherSeatWithTickets(trip, seat.name, passengers.size()) : null;
            if (other == null) {
                throw new IllegalArgumentException(seat.name + "余票不足" + passengers.size() + "张");
            }
            seat = other;
            stock.take(trip, seat.name, passengers.size());
        }
        Order order = new Order();
        order.id = nextId++;
        order.type = rob ? "JL" : "D".equals(request.orderType) ? "D" : "E";
        order.created = System.currentTimeMillis();
        order.trip = trip;
        order.seatName = seat.name;
        order.seatPrice = TrainDesk.cents(seat.price);
        if (rob) {
            order.seatPrice = Math.max(order.seatPrice, highestAccepted(trip, request.otherSeat));
            order.otherTrain = request.otherTrain == null ? "" : request.otherTrain;
            order.otherSeat = request.otherSeat == null ? "" : request.otherSeat;
            long until = Days.parseStamp(request.jLExpireDateTime);
            order.robUntil = until > 0 ? until : trip.departs() - 2 * 3600000L;
            order.vip = request.isVipRob;
            order.acceptRec = request.isAcceptRec;
        }
        JSONObject pack = rules.packageOf(request.packageID);
        if (pack != null) {
            order.packageId = pack.optInt("id");
            order.packageName = pack.optString("name");
            order.packagePrice = pack.optInt("price") * 100L;
        }
        if ("D".equals(order.type) || request.isVipRob) {
            order.deliveryFee = (rules.deliveryFee() + rules.deliveryServiceFee()) * 100L;
            order.deliveryReceiverName = request.deliveryReceiverName;
            order.deliveryAddress = request.deliveryAddress;
        }
        order.contactPhone = request.contactPhone == null ? "" : request.contactPhone;
        for (TrainPassengerViewModel p : passengers) {
            Ticket ticket = new Ticket();
            ticket.name = p.getBookName();
            ticket.idTypeName = empty(p.passportType) ? "身份证" : p.passportType;
            ticket.idNo = p.passportValue;
            boolean child = "儿童票".equals(p.ticketType);
            ticket.ticketType = child ? 2 : 1;
            ticket.ticketTypeName = child ? "儿童票" : "成人票";
            ticket.price = child ? Math.round(order.seatPrice / 100.0) * 50 : order.seatPrice;
            order.tickets.add(ticket);
        }
        order.payGuid = "PAY" + order.id + "T" + order.created;
        orders.put(order.id, order);

        response.orderID = order.id;
        response.totalPrice = new PriceType(order.total());
        response.payGuid = order.payGuid;
        response.arriveDate = trip.arriveDate();
        response.jLShowTime = rob ? Days.monthDayTime(order.robUntil) : "";
        return response;
    }

    private Order sameTrip(Trip trip, List<TrainPassengerViewModel> passengers) {
        for (Order order : orders.values()) {
            refresh(order);
            if (order.trip == null || order.trip.train != trip.train || !Days.ymd(order.trip.day).equals(Days.ymd(trip.day))) {
                continue;
            }
            for (Ticket ticket : order.tickets) {
                for (TrainPassengerViewModel p : passengers) {
                    if (ticket.active() && ticket.idNo.equalsIgnoreCase(p.passportValue)) {
                        return order;
                    }
                }
            }
        }
        return null;
    }

    private TrainData.Seat otherSeatWithTickets(Trip trip, String except, int count) {
        for (TrainData.Seat seat : trip.train.seats(trip.from.name(), trip.to.name())) {
            if (!seat.name.equals(except) && stock.left(trip, seat.name) >= count) {
                return seat;
            }
        }
        return null;
    }

    private long highestAccepted(Trip trip, String seats) {
        long highest = 0;
        if (seats != null) {
            for (String name : seats.split(",")) {
                TrainData.Seat seat = trip.seat(name.trim());
                if (seat != null) {
                    highest = Math.max(highest, TrainDesk.cents(seat.price));
                }
            }
        }
        return highest;
    }

    /** Registers an order placed on the railway site (once per 12306 order number) to be paid here. */
    TrainOrderCreateBy12306Response createFrom12306(TrainOrderCreateBy12306Request request) {
        if (empty(request.electronicOrderNo)) {
            throw new IllegalArgumentException("缺少12306订单号");
        }
        TrainOrderCreateBy12306Response response = new TrainOrderCreateBy12306Response();
        for (Order order : orders.values()) {
            if ("ZL".equals(order.type) && order.electronicOrderNo.equals(request.electronicOrderNo)) {
                response.orderID = order.id;
                return response;
            }
        }
        Trip trip = Trip.of(data, request.trainNumber, request.departStation, request.arriveStation, request.departDate);
        Order order = new Order();
        order.id = nextId++;
        order.type = "ZL";
        order.created = System.currentTimeMillis();
        order.trip = trip;
        order.seatName = request.seatName;
        TrainData.Seat seat = trip.seat(request.seatName);
        order.seatPrice = request.seatPrice != null && request.seatPrice.priceValue > 0 ? request.seatPrice.priceValue
                : seat == null ? 0 : TrainDesk.cents(seat.price);
        order.electronicOrderNo = request.electronicOrderNo;
        order.userName12306 = request.userName12306 == null ? "" : request.userName12306;
        if (request.passengers != null) {
            for (TrainPassengerViewModel p : request.passengers) {
                Ticket ticket = new Ticket();
                ticket.name = p.getBookName();
                ticket.idTypeName = p.passportType;
                ticket.idNo = p.passportValue;
                ticket.price = order.seatPrice;
                order.tickets.add(ticket);
            }
        }
        order.payGuid = "PAY" + order.id + "T" + order.created;
        orders.put(order.id, order);
        response.orderID = order.id;
        return response;
    }

    // ---------------------------------------------------------------- state

    /** The order (brought up to date), or an IllegalArgumentException. */
    Order order(long id) {
        Order order = orders.get(id);
        if (order == null) {
            throw new IllegalArgumentException("订单" + id + "不存在");
        }
        refresh(order);
        return order;
    }

    /** Brings every order up to date (so that seats of timed-out orders are free again). */
    void refreshAll() {
        for (Order order : orders.values()) {
            refresh(order);
        }
    }

    /** Moves the order on with time: unpaid orders time out, robbing orders find tickets or give up. */
    private void refresh(Order order) {
        long now = System.currentTimeMillis();
        if (order.status == UNPAID && now > order.payBefore(rules.payMinutes())) {
            cancel(order, "超时未支付，订单已自动取消");
        } else if (order.status == ROBBING) {
            if (now > order.robUntil || order.trip.departed()) {
                order.status = CANCELLED;
                order.statusNote = "抢票时间已结束，未抢到车票，预付款将原路退回";
                setTickets(order, CANCELLED);
            } else {
                rob(order);
            }
        }
    }

    private void rob(Order order) {
        List<String> numbers = new ArrayList<String>();
        numbers.add(order.trip.train.number);
        for (String number : order.otherTrain.split(",")) {
            if (number.trim().length() > 0 && !numbers.contains(number.trim())) {
                numbers.add(number.trim());
            }
        }
        if (order.acceptRec) {
            for (TrainData.Train train : data.between(order.trip.from.station.city, order.trip.to.station.city)) {
                if (!numbers.contains(train.number)) {
                    numbers.add(train.number);
                }
            }
        }
        List<String> seats = new ArrayList<String>();
        seats.add(order.seatName);
        for (String seat : order.otherSeat.split(",")) {
            if (seat.trim().length() > 0 && !seats.contains(seat.trim())) {
                seats.add(seat.trim());
            }
        }
        for (String number : numbers) {
            Trip trip;
            try {
                trip = Trip.of(data, number, order.trip.from.station.city, order.trip.to.station.city, Days.ymd(order.trip.day));
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (String seat : seats) {
                if (trip.seat(seat) != null && stock.take(trip, seat, order.tickets.size())) {
                    order.trip = trip;
                    order.seatName = seat;
                    ticket(order);
                    return;
                }
            }
        }
    }

    /** Issues the tickets: a collection number and a seat for each passenger. */
    private void ticket(Order order) {
        order.status = TICKETED;
        order.statusNote = "";
        order.electronicOrderNo = "E" + (100000000L + order.id);
        for (Ticket ticket : order.tickets) {
            ticket.status = TICKETED;
            ticket.seatNo = seatNo(order);
        }
    }

    /** The next seat of the run: coach from 2, 80 places a coach (berths: 60, lower/middle/upper). */
    private String seatNo(Order order) {
        String key = order.trip.train.number + "|" + Days.ymd(order.trip.day) + "|" + order.seatName;
        Integer given = seatsGiven.get(key);
        int seatIndex = given == null ? 0 : given;
        seatsGiven.put(key, seatIndex + 1);
        if (order.seatName.contains("卧")) {
            return String.format("%02d车%02d号%s铺", 2 + seatIndex / 60, 1 + (seatIndex % 60) / 3, new String[]{"下", "中", "上"}[seatIndex % 3]);
        }
        if (order.seatName.equals("无座")) {
            return String.format("%02d车无座", 2 + seatIndex / 80);
        }
        return String.format("%02d车%02d%s座", 2 + seatIndex / 80, 1 + (seatIndex % 80) / 5, "ABCDF".charAt(seatIndex % 5));
    }

    private void cancel(Order order, String note) {
        if (order.status == UNPAID && !order.isRob() && !"ZL".equals(order.type)) {
            stock.release(order.trip, order.seatName, order.tickets.size());
        }
        order.status = CANCELLED;
        order.statusNote = note;
        setTickets(order, CANCELLED);
    }

    private static void setTickets(Order order, int status) {
        for (Ticket ticket : order.tickets) {
            if (ticket.active()) {
                ticket.status = status;
            }
        }
    }

    /** The host's payment of the order went through. */
    void paid(long id) {
        Order order = order(id);
        if (order.status != UNPAID) {
            return;
        }
        order.paidAt = System.currentTimeMillis();
        if (order.isRob()) {
            order.status = ROBBING;
            setTickets(order, ROBBING);
            rob(order);
        } else if ("ZL".equals(order.type)) {
            order.status = TICKETED;
            setTickets(order, TICKETED);
        } else {
            ticket(order);
        }
    }

    // ---------------------------------------------------------------- detail

    /** The order as the detail page shows it. */
    TrainOrderDetailResponse detail(TrainOrderDetailRequest request) {
        Order order = order(request.orderID);
        TrainOrderDetailResponse response = new TrainOrderDetailResponse();
        response.orderID = order.id;
        response.electronicOrderNo = order.electronicOrderNo;
        response.orderType = order.type;
        response.orderStatus = order.status;
        response.ticketInfoList.add(ticketInfo(order));
        response.orderPriceList.add(priceLine("票价", "¥" + yuan(order.seatPrice) + "×" + order.tickets.size()));
        if (order.packagePrice > 0) {
            response.orderPriceList.add(priceLine(order.packageName, "¥" + yuan(order.packagePrice) + "×" + order.tickets.size()));
        }
        if (order.deliveryFee > 0) {
            response.orderPriceList.add(priceLine("配送费", "¥" + yuan(order.deliveryFee)));
        }
        response.priceForDetail = new PriceType(order.total());
        long payBefore = order.payBefore(rules.payMinutes());
        boolean unpaid = order.status == UNPAID;
        response.orderCanPay = unpaid;
        response.payButtonDisplay = unpaid;
        response.lastPayDate = unpaid ? Days.stamp(payBefore) : "";
        response.canNotPayMsg = unpaid ? "" : statusName(order);
        response.orderCanCancel = unpaid || order.status == ROBBING;
        response.topMessage = topMessage(order, payBefore);
        if (order.refunded() > 0) {
            response.refundAmount = yuan(order.refunded());
            response.refundInfoCap = "退款将在7个工作日内原路退回";
        }
        if (order.isRob()) {
            response.jLRate = order.status == ROBBING ? ROB_RATE : 0;
            response.jLTimes = robTimes(order);
            response.jLMessage = order.status == ROBBING ? "正在为您抢票，已尝试#JLTimes#次" : "";
            response.jLExpiredTime = Days.stamp(order.robUntil);
        }
        // A ticketed trip may be shared (with a link to its train) and booked back; a cancelled
        // ticket order offers to book the train again.
        response.orderCanShare = order.status == TICKETED;
        response.orderShareUrl = "https://m.train.example/webapp/train/share?trainNumber=" + order.trip.train.number
                + "&date=" + Days.ymd(order.trip.day);
        response.isShowFailGuide = order.status == CANCELLED && !order.isRob();
        // An unpaid order placed on the railway site may also be paid there directly.
        response.isCanPrePay = unpaid && "ZL".equals(order.type);
        return response;
    }

    private int robTimes(Order order) {
        if (order.paidAt == 0) {
            return 0;
        }
        long end = order.status == ROBBING ? System.currentTimeMillis() : Math.min(System.currentTimeMillis(), order.robUntil);
        return (int) Math.max(1, (end - order.paidAt) / 1000 * ROB_RATE);
    }

    private static String statusName(Order order) {
        switch (order.status) {
            case UNPAID:
                return "待支付";
            case ROBBING:
                return "抢票中";
            case CANCELLED:
                return order.isRob() && order.paidAt > 0 ? "抢票失败" : "已取消";
            case REFUNDED:
                return "已退票";
            default:
                return "ZL".equals(order.type) ? "已支付" : "已出票";
        }
    }

    private String topMessage(Order order, long payBefore) {
        switch (order.status) {
            case UNPAID:
                return "请在" + Days.monthDayTime(payBefore) + "前完成支付，逾期订单将自动取消";
            case ROBBING:
                return "正在为您抢票，抢到后将短信通知您";
            case TICKETED:
                return "出票成功，取票号" + order.electronicOrderNo;
            case REFUNDED:
                return "车票已全部退订，退款¥" + yuan(order.refunded()) + "将原路退回";
            default:
                return order.statusNote.length() > 0 ? order.statusNote : "订单已取消";
        }
    }

    private static TrainOrderPriceInfoModel priceLine(String name, String value) {
        TrainOrderPriceInfoModel line = new TrainOrderPriceInfoModel();
        line.orderPriceName = name;
        line.orderPriceValue = value;
        return line;
    }

    private TrainOrderTicketInfoModel ticketInfo(Order order) {
        Trip trip = order.trip;
        TrainOrderTicketInfoModel info = new TrainOrderTicketInfoModel();
        info.trainNumber = trip.train.number;
        info.departStation = trip.from.name();
        info.arriveStation = trip.to.name();
        info.departDate = Days.dashed(trip.day);
        info.departTime = trip.from.depart;
        info.arriveDate = Days.dashed(Days.dayOf(trip.arrives()));
        info.arriveTime = trip.to.arrive;
        info.electronicNumber = order.electronicOrderNo;
        boolean beforeDeparture = !trip.departed();
        for (Ticket ticket : order.tickets) {
            TrainTicketPassengerInfoModel p = new TrainTicketPassengerInfoModel();
            p.passengerName = ticket.name;
            p.iDCardName = ticket.idTypeName;
            p.iDCardNumber = ticket.idNo;
            p.ticketType = ticket.ticketType;
            p.ticketTypeName = ticket.ticketTypeName;
            p.seatType = order.seatName;
            p.seatNo = ticket.seatNo;
            p.ticketPrice = new PriceType(ticket.price);
            p.ticketStatus = ticket.status == TICKETED ? 0 : ticket.status;
            p.ticketStatusName = ticketStatusName(ticket.status);
            p.returnButtonDisplay = ticket.status == TICKETED;
            p.ticketCanReturn = ticket.status == TICKETED && beforeDeparture;
            p.notReturnReason = p.ticketCanReturn ? "" : ticket.status == TICKETED ? "列车已发车，不能退票" : "";
            p.notChangeReason = "暂不支持在线改签，请到车站办理";
            p.packagePrice = new PriceType(order.packagePrice);
            p.packageTitle = order.packageName;
            p.packageMessage = order.packagePrice > 0 ? order.packageName + "：¥" + yuan(order.packagePrice) + "/人" : "";
            info.passengerInfoList.add(p);
        }
        return info;
    }

    private static String ticketStatusName(int status) {
        switch (status) {
            case UNPAID:
                return "待支付";
            case ROBBING:
                return "抢票中";
            case CANCELLED:
                return "已取消";
            case REFUNDED:
                return "已退票";
            default:
                return "已出票";
        }
    }

    // ---------------------------------------------------------------- pay and cancel

    /** The payment id of an unpaid order. */
    TrainGetPaymentIdResponse paymentId(TrainGetPaymentIdRequest request) {
        Order order = order(request.orderID);
        if (order.status != UNPAID) {
            throw new IllegalArgumentException("订单" + statusName(order) + "，不能支付");
        }
        TrainGetPaymentIdResponse response = new TrainGetPaymentIdResponse();
        response.payGuid = order.payGuid;
        return response;
    }

    /** Cancels an unpaid order (its seats go back) or a robbing order. */
    TrainResultResponse cancel(TrainOrderCancelRequest request) {
        Order order = order(request.orderID);
        TrainResultResponse response = new TrainResultResponse();
        if (order.status == UNPAID) {
            cancel(order, "订单已取消");
            response.resultMessage = "订单已取消";
        } else if (order.status == ROBBING) {
            cancel(order, "已取消抢票，预付款将原路退回");
            response.resultMessage = "已取消抢票，预付款将原路退回";
        } else {
            response.result = 1;
            response.resultMessage = "订单" + statusName(order) + "，不能取消";
        }
        return response;
    }

    /** Seats are held when the order is made: held (0) while unpaid, failed (1) once cancelled. */
    TrainPreHoldSeatResultResponse preHoldResult(TrainPreHoldSeatResultRequest request) {
        Order order = order(request.orderID);
        TrainPreHoldSeatResultResponse response = new TrainPreHoldSeatResultResponse();
        boolean held = order.status != CANCELLED;
        response.result = held ? 0 : 1;
        response.holdSchedule = held ? 100 : 0;
        response.requestRate = 5;
        response.resultMessage = held ? "占座成功，请尽快支付" : statusName(order);
        return response;
    }

    /** Pre-pay is possible (0) while unpaid; 1 once paid; 2 otherwise. */
    TrainResultResponse checkPrePay(TrainCheckPrePayRequest request) {
        Order order = order(request.orderID);
        TrainResultResponse response = new TrainResultResponse();
        response.result = order.status == UNPAID ? 0 : order.status == TICKETED || order.status == ROBBING ? 1 : 2;
        response.resultMessage = statusName(order);
        return response;
    }

    /** The pre-pay data of an unpaid order. */
    TrainPrePayInfoResponse prePayInfo(TrainPrePayInfoRequest request) {
        Order order = order(request.orderID);
        TrainPrePayInfoResponse response = new TrainPrePayInfoResponse();
        response.result = order.status == UNPAID ? 0 : 1;
        if (response.result == 0) {
            // orderNo names the railway-site order (of an order placed there), which the site's pre-pay confirms.
            response.prePayInfo = "orderId=" + order.id + "&amount=" + yuan(order.total()) + "&payType=" + request.payType
                    + "&payGuid=" + order.payGuid + "&orderNo=" + order.electronicOrderNo;
        }
        return response;
    }

    /** Keeps the pre-pay state reported. */
    TrainResultResponse prePayAction(TrainPrePayActionRequest request) {
        order(request.orderID).prePayState = request.payState;
        return new TrainResultResponse();
    }

    // ---------------------------------------------------------------- refund

    /** What refunding the passengers' tickets costs now: the fee grows as departure nears. */
    TrainRefundInfoResponse refundInfo(TrainRefundInfoRequest request) {
        Order order = order(request.orderID);
        TrainRefundInfoResponse response = new TrainRefundInfoResponse();
        List<Ticket> tickets = tickets(order, request.passengerList);
        long price = 0;
        long fee = 0;
        String problem = tickets.isEmpty() ? "未找到要退的车票" : null;
        for (Ticket ticket : tickets) {
            if (ticket.status != TICKETED) {
                problem = ticket.name + "的车票" + ticketStatusName(ticket.status) + "，不能退票";
            }
            price += ticket.price;
            fee += refundFee(order, ticket);
        }
        if (problem == null && order.trip.departed()) {
            problem = "列车已发车，不能在线退票";
        }
        double hours = hoursBefore(order, request.departDateTime);
        int percent = rules.refundPercent(hours);
        response.returnInfo.retCode = problem == null ? 0 : 1;
        response.returnInfo.message = problem == null ? "" : problem;
        response.returnInfo.ticketPrice = new PriceType(price);
        response.returnInfo.procedureFee = new PriceType(fee);
        response.returnInfo.returnPrice = new PriceType(price - fee);
        response.returnInfo.refundPercentage = String.valueOf(percent / 100.0);
        response.returnInfo.returnInstruction = "距开车" + (int) Math.floor(hours) + "小时，按票价的<font color='#ff7d16'>" + percent
                + "%</font>收取退票费" + (order.packagePrice > 0 ? "，套餐费用不退" : "");
        return response;
    }

    /** Refunds the passengers' tickets; their seats go back. */
    TrainResultResponse refund(TrainRefundTicketRequest request) {
        Order order = order(request.orderID);
        List<Ticket> tickets = tickets(order, request.passengerList);
        if (tickets.isEmpty()) {
            throw new IllegalArgumentException("未找到要退的车票");
        }
        if (order.trip.departed()) {
            throw new IllegalArgumentException("列车已发车，不能在线退票");
        }
        for (Ticket ticket : tickets) {
            if (ticket.status != TICKETED) {
                throw new IllegalArgumentException(ticket.name + "的车票" + ticketStatusName(ticket.status) + "，不能退票");
            }
        }
        for (Ticket ticket : tickets) {
            ticket.refund = ticket.price - refundFee(order, ticket);
            ticket.status = REFUNDED;
            if (!"ZL".equals(order.type)) {
                stock.release(order.trip, order.seatName, 1);
            }
        }
        boolean anyLeft = false;
        for (Ticket ticket : order.tickets) {
            anyLeft |= ticket.active();
        }
        if (!anyLeft) {
            order.status = REFUNDED;
        }
        TrainResultResponse response = new TrainResultResponse();
        response.resultMessage = "退票成功，退款¥" + yuan(order.refunded()) + "将原路退回";
        return response;
    }

    private long refundFee(Order order, Ticket ticket) {
        int percent = rules.refundPercent(hoursBefore(order, null));
        // The railway rounds the fee to half a yuan.
        return Math.round(ticket.price * percent / 100.0 / 50.0) * 50;
    }

    private static double hoursBefore(Order order, String departDateTime) {
        long departs = Days.parseStamp(departDateTime);
        if (departs < 0) {
            departs = order.trip.departs();
        }
        return Math.max(0, (departs - System.currentTimeMillis()) / 3600000.0);
    }

    private static List<Ticket> tickets(Order order, List<TrainTicketPassengerInfoModel> passengers) {
        List<Ticket> found = new ArrayList<Ticket>();
        if (passengers != null) {
            for (TrainTicketPassengerInfoModel p : passengers) {
                for (Ticket ticket : order.tickets) {
                    if (ticket.idNo.equalsIgnoreCase(p.iDCardNumber) && ticket.name.equals(p.passengerName) && !found.contains(ticket)) {
                        found.add(ticket);
                    }
                }
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- rob tasks

    /** The rob-ticket orders, newest first, unless removed from the list. */
    TrainJLTaskListResponse robTasks() {
        TrainJLTaskListResponse response = new TrainJLTaskListResponse();
        List<Order> list = new ArrayList<Order>(orders.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Order order = list.get(i);
            if (!order.isRob() || order.hiddenFromTasks) {
                continue;
            }
            refresh(order);
            TrainJLTaskInfoModel task = new TrainJLTaskInfoModel();
            task.orderId = order.id;
            task.statusName = order.status == ROBBING ? "持续捡漏中" : order.status == TICKETED ? "捡漏成功"
                    : order.status == CANCELLED && order.paidAt > 0 ? "捡漏失败" : statusName(order);
            task.jLTimes = robTimes(order);
            task.jLRate = order.status == ROBBING ? ROB_RATE : 0;
            task.isCanRemove = order.status != UNPAID && order.status != ROBBING;
            task.departStation = order.trip.from.name();
            task.arriveStation = order.trip.to.name();
            task.departDate = Days.dashed(order.trip.day);
            response.taskList.add(task);
        }
        return response;
    }

    /** Removes a finished rob task from the list (0); unpaid or robbing tasks stay (1). */
    TrainResultResponse removeRobTask(TrainJLTaskRemoveRequest request) {
        Order order = order(request.orderId);
        TrainResultResponse response = new TrainResultResponse();
        if (!order.isRob() || order.status == UNPAID || order.status == ROBBING) {
            response.result = 1;
            response.resultMessage = "进行中的抢票任务不能删除";
        } else {
            order.hiddenFromTasks = true;
        }
        return response;
    }

    // ---------------------------------------------------------------- after the order

    /** The red bags an order wins: those whose threshold its total reaches; none for a cancelled order. */
    TrainRedBagsResponse redBags(TrainRedBagsRequest request) {
        Order order = order(request.orderID);
        TrainRedBagsResponse response = new TrainRedBagsResponse();
        if (order.status == CANCELLED) {
            return response;
        }
        Calendar day = Days.today();
        for (JSONObject bag : rules.redBags()) {
            if (order.total() < bag.optInt("minOrder") * 100L) {
                continue;
            }
            Calendar expires = (Calendar) day.clone();
            expires.add(Calendar.DAY_OF_MONTH, bag.optInt("days"));
            CouponInfoModel coupon = new CouponInfoModel();
            coupon.counponName = bag.optString("name");
            coupon.tag = bag.optString("tag");
            coupon.couponPrice = new PriceType(bag.optInt("price") * 100L);
            coupon.expireDate = Days.dashed(expires);
            coupon.jumpUrl = bag.optString("jumpUrl");
            response.couponList.add(coupon);
        }
        return response;
    }

    /** Trains back from the order's arrival city on the arrival day and the day after, each with its cheapest seat that has tickets. */
    TrainOrderRecommendResponse recommend(TrainOrderRecommendRequest request) {
        String from = request.arriveStation;
        String to = request.departStation;
        Calendar day = null;
        Order order = orders.get(request.orderID);
        if (order != null) {
            from = order.trip.to.name();
            to = order.trip.from.name();
            day = Days.dayOf(order.trip.arrives());
        } else if (!empty(request.departDate)) {
            day = Days.parse(request.departDate);
        }
        TrainOrderRecommendResponse response = new TrainOrderRecommendResponse();
        if (day == null || empty(from) || empty(to)) {
            return response;
        }
        String fromCity = trains.cityOf(from);
        String toCity = trains.cityOf(to);
        for (int offset = 0; offset < 2; offset++) {
            Calendar travel = (Calendar) day.clone();
            travel.add(Calendar.DAY_OF_MONTH, offset);
            for (TrainData.Train train : data.between(fromCity, toCity)) {
                Trip trip = new Trip(train, train.stop(fromCity), train.stop(toCity), travel);
                if (!trip.onSale()) {
                    continue;
                }
                TrainData.Seat cheapest = null;
                for (TrainData.Seat seat : train.seats(trip.from.name(), trip.to.name())) {
                    if (stock.left(trip, seat.name) > 0 && (cheapest == null || seat.price < cheapest.price)) {
                        cheapest = seat;
                    }
                }
                if (cheapest != null) {
                    response.itemList.add("返程推荐 " + Days.dashed(travel) + " " + train.number + " " + trip.from.name() + " "
                            + trip.from.depart + " - " + trip.to.name() + " " + trip.to.arrive + " " + cheapest.name + " ¥"
                            + yuan(TrainDesk.cents(cheapest.price)) + "（" + TrainDesk.qtyShow(stock.left(trip, cheapest.name)) + "）");
                }
            }
        }
        return response;
    }

    // ---------------------------------------------------------------- railway-site orders paid here

    /** The host side of a railway-site order: its pay state and what may be done. */
    TrainOrderDetailForZLResponse zlDetail(TrainOrderDetailForZLRequest request) {
        Order order = zlOrder(request.orderID, request.electronicOrderNo);
        TrainOrderDetailForZLResponse response = new TrainOrderDetailForZLResponse();
        boolean unpaid = order.status == UNPAID;
        response.orderInfo.orderStatus = statusName(order);
        response.orderInfo.topMessage = topMessage(order, order.payBefore(rules.payMinutes()));
        response.orderInfo.payResult = order.status == TICKETED ? 1 : 0;
        response.ctripPayAmount = new PriceType(order.total());
        response.isCtripPayCanPay = unpaid;
        response.isCtripPayCanCancel = unpaid;
        return response;
    }

    /** 0 when the railway-site order may be cancelled here (unpaid). */
    TrainResultResponse zlCanCancel(TrainIsCanCancelOrderForZLRequest request) {
        Order order = zlOrder(request.orderID, null);
        TrainResultResponse response = new TrainResultResponse();
        response.result = order.status == UNPAID ? 0 : 1;
        response.resultMessage = order.status == UNPAID ? "" : "订单" + statusName(order) + "，不能取消";
        return response;
    }

    /** 0 when the railway-site order may be paid here (unpaid, in time). */
    TrainResultResponse zlCanPay(TrainIsCanPayOrderForZLRequest request) {
        Order order = zlOrder(request.orderID, null);
        TrainResultResponse response = new TrainResultResponse();
        response.result = order.status == UNPAID ? 0 : 1;
        response.resultMessage = order.status == UNPAID ? "" : "订单" + statusName(order) + "，不能支付";
        return response;
    }

    /** Keeps the bank data the railway site gave for the order. */
    TrainResultResponse zlPushPayment(TrainPushPaymentInfoForZLRequest request) {
        Order order = zlOrder(request.orderID, null);
        order.paymentInfo = request.paymentInfo == null ? "" : request.paymentInfo;
        order.notes = request.payPlatform == null ? "" : request.payPlatform;
        return new TrainResultResponse();
    }

    /** 1 once the host's payment went through, else 0. */
    TrainGetPaymentResultForZLResponse zlPaymentResult(TrainGetPaymentResultForZLRequest request) {
        Order order = zlOrder(request.orderID, null);
        TrainGetPaymentResultForZLResponse response = new TrainGetPaymentResultForZLResponse();
        response.payResult = order.status == TICKETED ? 1 : 0;
        response.pushTimes = order.status == TICKETED && order.paymentInfo.length() == 0 ? 1 : 0;
        return response;
    }

    private Order zlOrder(long id, String electronicOrderNo) {
        Order order = orders.get(id);
        if (order == null && !empty(electronicOrderNo)) {
            for (Order o : orders.values()) {
                if ("ZL".equals(o.type) && o.electronicOrderNo.equals(electronicOrderNo)) {
                    order = o;
                }
            }
        }
        if (order == null || !"ZL".equals(order.type)) {
            throw new IllegalArgumentException("该订单未在携程支付");
        }
        refresh(order);
        return order;
    }

    /** The railway site says the order was paid. */
    TrainResultResponse report(Train6OrderSavePayRequest request) {
        Order order = reported(request.orderID, request.shortOrderNo);
        if (order != null && order.status == UNPAID) {
            order.paidAt = System.currentTimeMillis();
            order.status = TICKETED;
            setTickets(order, TICKETED);
        }
        return new TrainResultResponse();
    }

    /** The railway site says the order was cancelled. */
    TrainResultResponse report(Train6OrderCancelRequest request) {
        Order order = reported(request.orderID, request.electronicOrderNo);
        if (order != null && order.status == UNPAID) {
            cancel(order, "订单已在12306取消");
        }
        return new TrainResultResponse();
    }

    /** The railway site says a ticket of the order was refunded. */
    TrainResultResponse report(Train6OrderReturnRequest request) {
        Order order = reported(request.orderID, request.electronicOrderNo);
        if (order != null) {
            for (Ticket ticket : order.tickets) {
                if (ticket.name.equals(request.passengerName) && ticket.status == TICKETED) {
                    ticket.status = REFUNDED;
                    ticket.refund = ticket.price;
                }
            }
        }
        return new TrainResultResponse();
    }

    /** The railway site says the order was resigned to another train or day. */
    TrainResultResponse report(Train6OrderResignRequest request) {
        Order order = reported(request.orderID, request.electronicOrderNo);
        if (order != null) {
            order.notes = "已改签至" + request.newTrainNumber + " " + request.newDepartDate;
        }
        return new TrainResultResponse();
    }

    private Order reported(long id, String electronicOrderNo) {
        try {
            return zlOrder(id, electronicOrderNo);
        } catch (IllegalArgumentException e) {
            // An order never registered here: the report has nothing to change.
            return null;
        }
    }

    /** The newest order (the last one added), or null when there is none. */
    Order latest() {
        Order latest = null;
        for (Order order : orders.values()) {
            latest = order;
        }
        return latest;
    }

    // ---------------------------------------------------------------- helpers

    /** Cents as yuan text: "553.5", "20". */
    static String yuan(long cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : String.valueOf(cents / 100.0);
    }

    static boolean empty(String text) {
        return text == null || text.trim().length() == 0;
    }

    private static String first(String list) {
        if (list == null) {
            return "";
        }
        for (String item : list.split(",")) {
            if (item.trim().length() > 0) {
                return item.trim();
            }
        }
        return "";
    }
}
