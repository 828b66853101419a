/** Stand-in for the train booking service (not reachable here): its train search, booking detail and booking check. */
package standin.booking;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ctrip.android.train.business.basic.TrainAppInitConfigListRequest;
import ctrip.android.train.business.basic.TrainAppInitConfigListResponse;
import ctrip.android.train.business.basic.TrainBookingByTrainNameRequest;
import ctrip.android.train.business.basic.TrainBookingByTrainNameResponse;
import ctrip.android.train.business.basic.TrainCheckBookingRequest;
import ctrip.android.train.business.basic.TrainCheckBookingResponse;
import ctrip.android.train.business.basic.TrainGetRecommendListRequest;
import ctrip.android.train.business.basic.TrainGetRecommendListResponse;
import ctrip.android.train.business.basic.TrainGrabTicketReBookingDetailRequest;
import ctrip.android.train.business.basic.TrainGrabTicketReBookingDetailResponse;
import ctrip.android.train.business.basic.TrainGrabTicketRecommendRequest;
import ctrip.android.train.business.basic.TrainGrabTicketRecommendResponse;
import ctrip.android.train.business.basic.TrainJLSuccessRateRequest;
import ctrip.android.train.business.basic.TrainJLSuccessRateResponse;
import ctrip.android.train.business.basic.TrainSearchTrainListRequest;
import ctrip.android.train.business.basic.TrainSearchTrainListResponse;
import ctrip.android.train.business.basic.TrainStationSearchRequest;
import ctrip.android.train.business.basic.TrainStationSearchResponse;
import ctrip.android.train.business.basic.TrainStopStationListRequest;
import ctrip.android.train.business.basic.TrainStopStationListResponse;
import ctrip.android.train.business.basic.TrainTimetableListSearchV2Request;
import ctrip.android.train.business.basic.TrainTimetableListSearchV2Response;
import ctrip.android.train.business.basic.model.TrainBookingInfoV2Model;
import ctrip.android.train.business.basic.model.TrainConfigItemModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoModel;
import ctrip.android.train.business.basic.model.TrainSeatInfoV2Model;
import ctrip.android.train.business.basic.model.TrainSeatVendorTypeModel;
import ctrip.android.train.business.basic.model.TrainStationModel;
import ctrip.android.train.business.basic.model.TrainStopInfoModel;
import ctrip.android.train.business.basic.model.TrainTicketVendorTypeModel;
import ctrip.android.train.train6.model.StopStation;
import ctrip.android.train.view.model.TrainInfoViewModel;
import ctrip.android.train.view.model.TrainSalePackageInfoViewModel;
import ctrip.business.handle.PriceType;
import standin.data.TrainData;

/**
 * The train side of the booking service: trains between two stations, the booking detail of a
 * train (seats, fares, seats left, vendors), its stops, the booking check that fills the order
 * form, the rob-ticket options, the station table, the configuration dictionary and the flight or
 * bus recommended beside a train. Everything is computed from the data file and the seats sold.
 */
final class TrainDesk {
    /** Vendors: Ctrip buys the ticket ("D"), paper tickets delivered ("P"), 12306 direct ("Z"), cloud rob ("E"). */
    static final int VENDOR_CTRIP = 1;
    static final int VENDOR_DELIVERY = 3;
    static final int VENDOR_12306 = 4;
    static final int VENDOR_ROB = 5;

    private static final String CHILD_NOTE = "身高1.2米至1.5米的儿童须购买儿童票，票价为成人票价的一半；儿童需随同成人旅行";

    private final TrainData data;
    private final BookingRules rules;
    private final SeatStock stock;

    TrainDesk(TrainData data, BookingRules rules, SeatStock stock) {
        this.data = data;
        this.rules = rules;
        this.stock = stock;
    }

    // ---------------------------------------------------------------- search

    /** Trains between the two stations or cities on the date, by departure time. */
    TrainSearchTrainListResponse search(TrainSearchTrainListRequest request) {
        Calendar day = Days.parse(request.departDate);
        TrainSearchTrainListResponse response = new TrainSearchTrainListResponse();
        for (TrainData.Train train : data.between(request.departStation, request.arriveStation)) {
            if (request.isGDTrainOnly && !"GDC".contains(train.type)) {
                continue;
            }
            Trip trip = new Trip(train, train.stop(request.departStation), train.stop(request.arriveStation), day);
            if (request.isBedTrainOnly && !hasBerth(trip)) {
                continue;
            }
            response.trainInfoList.add(trainInfo(trip));
        }
        return response;
    }

    private boolean hasBerth(Trip trip) {
        for (TrainData.SeatClass seat : trip.train.seatClasses) {
            if (seat.name.contains("卧")) {
                return true;
            }
        }
        return false;
    }

    private TrainInfoViewModel trainInfo(Trip trip) {
        TrainInfoViewModel info = new TrainInfoViewModel();
        info.trainNumber = trip.train.number;
        info.trainNo = trip.train.trainNo();
        info.departStation = trip.from.name();
        info.arriveStation = trip.to.name();
        info.departTime = trip.from.depart;
        info.arriveTime = trip.to.arrive;
        info.isStartStation = trip.from.index == 0;
        info.isEndStation = trip.to == trip.train.last();
        info.runTime = trip.minutes();
        info.preSaleTime = trip.preSaleTime();
        info.takeDays = trip.takeDays();
        info.isBookable = trip.onSale();
        int priority = 0;
        for (TrainData.Seat seat : trip.train.seats(trip.from.name(), trip.to.name())) {
            int left = stock.left(trip, seat.name);
            TrainSeatInfoModel model = new TrainSeatInfoModel();
            model.seatName = seat.name;
            model.seatPrice = new PriceType(cents(seat.price));
            model.seatBookable = info.isBookable && left > 0;
            model.seatInventory = left;
            model.seatPriority = priority++;
            model.seatQtyShow = qtyShow(left);
            model.seatShowStyle = showStyle(trip, left);
            info.seatList.add(model);
        }
        return info;
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    /** "有票", "N张" or "无票". */
    static String qtyShow(int left) {
        return left == 0 ? "无票" : left > 99 ? "有票" : left + "张";
    }

    /** 3 not on sale, 4 sold out (rob), 2 few left, 0 plenty. */
    private static int showStyle(Trip trip, int left) {
        if (!trip.onSale()) {
            return 3;
        }
        return left == 0 ? 4 : left < 10 ? 2 : 0;
    }

    // ---------------------------------------------------------------- booking detail

    /** The train with its seats and each seat's vendors, the vendors, and the booking hint. */
    TrainBookingByTrainNameResponse booking(TrainBookingByTrainNameRequest request) {
        Trip trip = Trip.of(data, request.trainNumber, request.departStation, request.arriveStation, request.departDate);
        TrainBookingByTrainNameResponse response = new TrainBookingByTrainNameResponse();
        response.trainItemModel = bookingInfo(trip, true);
        response.vendorTypeModels.add(vendor(VENDOR_CTRIP, "D", "携程代购", "代购服务，出票后短信通知取票号"));
        response.vendorTypeModels.add(vendor(VENDOR_DELIVERY, "P", "送票上门", "纸质车票配送到家，开车前" + rules.deliveryMinDays() + "天可订"));
        response.vendorTypeModels.add(vendor(VENDOR_12306, "Z", "12306直购", "登录12306账号直接购票"));
        response.vendorTypeModels.add(vendor(VENDOR_ROB, "E", "云抢票", "有票时自动为您下单"));
        String reason = trip.notOnSaleReason();
        response.bookingHint = "<font color='#ff7d16'>" + trip.train.number + "</font>次 " + trip.from.name() + " " + trip.from.depart
                + " - " + trip.to.name() + " " + trip.to.arrive + "，历时" + Days.duration(trip.minutes())
                + (reason == null ? "" : "，" + reason);
        return response;
    }

    private static TrainTicketVendorTypeModel vendor(int id, String type, String name, String remark) {
        TrainTicketVendorTypeModel vendor = new TrainTicketVendorTypeModel();
        vendor.vendorID = id;
        vendor.vendorType = type;
        vendor.vendorName = name;
        vendor.vendorRemark = remark;
        vendor.vendorIcon = id;
        return vendor;
    }

    /** The trip as the booking and order pages hold it; with vendors when asked. */
    TrainBookingInfoV2Model bookingInfo(Trip trip, boolean withVendors) {
        TrainBookingInfoV2Model info = new TrainBookingInfoV2Model();
        info.trainNumber = trip.train.number;
        info.trainNo = trip.train.trainNo();
        info.departStation = trip.from.name();
        info.arriveStation = trip.to.name();
        info.departTime = trip.from.depart;
        info.arriveTime = trip.to.arrive;
        info.takeDays = trip.takeDays();
        info.runTime = trip.minutes();
        for (TrainData.Seat seat : trip.train.seats(trip.from.name(), trip.to.name())) {
            TrainSeatInfoV2Model model = seatInfo(trip, seat);
            if (withVendors) {
                addVendors(trip, model);
            }
            info.seatList.add(model);
        }
        return info;
    }

    TrainSeatInfoV2Model seatInfo(Trip trip, TrainData.Seat seat) {
        int left = stock.left(trip, seat.name);
        TrainSeatInfoV2Model model = new TrainSeatInfoV2Model();
        model.seatName = seat.name;
        model.seatPrice = new PriceType(cents(seat.price));
        model.seatBookable = trip.onSale() && left > 0;
        model.seatInventory = left;
        model.seatQtyShow = qtyShow(left);
        model.seatShowStyle = showStyle(trip, left);
        return model;
    }

    private void addVendors(Trip trip, TrainSeatInfoV2Model seat) {
        String reason = trip.notOnSaleReason();
        if (reason != null) {
            seat.seatVendorList.add(seatVendor(VENDOR_CTRIP, 3, "", reason));
        } else if (seat.seatInventory > 0) {
            seat.seatVendorList.add(seatVendor(VENDOR_CTRIP, seat.seatInventory < 10 ? 2 : 1, "", ""));
            if (trip.daysAhead() >= rules.deliveryMinDays()) {
                seat.seatVendorList.add(seatVendor(VENDOR_DELIVERY, 1,
                        "<font color='#ff7d16'>+¥" + (rules.deliveryFee() + rules.deliveryServiceFee()) + "配送费</font>", ""));
            }
            seat.seatVendorList.add(seatVendor(VENDOR_12306, 1, "", ""));
        } else {
            seat.seatVendorList.add(seatVendor(VENDOR_CTRIP, 6, "", seat.seatName + "已售完，可使用云抢票"));
            seat.seatVendorList.add(seatVendor(VENDOR_ROB, 0, "有票自动下单", ""));
        }
    }

    /** A seat's vendor; style 1 bookable, 2 bookable with few left, 3 not on sale, 6 sold out (its message says so). */
    private static TrainSeatVendorTypeModel seatVendor(int id, int style, String label, String message) {
        TrainSeatVendorTypeModel vendor = new TrainSeatVendorTypeModel();
        vendor.vendorID = id;
        vendor.showStyle = style;
        vendor.showLable = label;
        vendor.showMessage = message;
        return vendor;
    }

    // ---------------------------------------------------------------- stops

    /** The names of every stop of the train. */
    TrainTimetableListSearchV2Response timetable(TrainTimetableListSearchV2Request request) {
        TrainData.Train train = train(request.trainNumber);
        TrainTimetableListSearchV2Response response = new TrainTimetableListSearchV2Response();
        for (TrainData.Stop stop : train.stops) {
            TrainStopInfoModel model = new TrainStopInfoModel();
            model.stationName = stop.name();
            response.trainStationList.add(model);
        }
        return response;
    }

    /** Every stop of the train with its times. */
    TrainStopStationListResponse stops(TrainStopStationListRequest request) {
        TrainData.Train train = train(request.trainNumber);
        TrainStopStationListResponse response = new TrainStopStationListResponse();
        for (TrainData.Stop stop : train.stops) {
            StopStation station = new StopStation();
            station.name = stop.name();
            station.stationSequence = stop.index + 1;
            station.arrival_time = stop.arrive;
            station.departure_time = stop.depart;
            station.duration = stop.standMinutes() > 0 ? stop.standMinutes() + "分钟" : "";
            response.stationList.add(station);
        }
        return response;
    }

    private TrainData.Train train(String number) {
        TrainData.Train train = number == null ? null : data.train(number.trim());
        if (train == null) {
            throw new IllegalArgumentException("未找到车次" + (number == null ? "" : number));
        }
        return train;
    }

    // ---------------------------------------------------------------- tables

    /** Every station, unless the caller's table is as new as the service's. */
    TrainStationSearchResponse stations(TrainStationSearchRequest request) {
        TrainStationSearchResponse response = new TrainStationSearchResponse();
        response.updateTime = rules.stationsVersion();
        if (request.lastUpdateTime != null && request.lastUpdateTime.compareTo(response.updateTime) >= 0) {
            return response;
        }
        for (TrainData.Station station : data.stations()) {
            TrainStationModel model = new TrainStationModel();
            model.stationName = station.name;
            model.teleCode = station.code;
            model.stationId = station.id;
            model.cityId = station.cityId;
            model.cityName = station.city;
            response.stationList.add(model);
        }
        return response;
    }

    /** The dictionary, unless the caller's is as new as the service's. */
    TrainAppInitConfigListResponse config(TrainAppInitConfigListRequest request) {
        TrainAppInitConfigListResponse response = new TrainAppInitConfigListResponse();
        response.version = rules.dictionaryVersion();
        if (request.version != null && request.version.compareTo(response.version) >= 0) {
            return response;
        }
        for (JSONObject entry : rules.dictionary()) {
            TrainConfigItemModel item = new TrainConfigItemModel();
            item.section = entry.optString("section");
            item.key = entry.optString("key");
            item.value = entry.optString("value");
            item.desc = entry.optString("desc");
            item.seq = entry.optString("seq", "1");
            response.configList.add(item);
        }
        return response;
    }

    // ---------------------------------------------------------------- other ways to travel

    /** The cheapest flight between the two cities on the date, else the cheapest bus (or only the kind asked for); empty when none runs. */
    TrainGetRecommendListResponse recommend(TrainGetRecommendListRequest request) {
        Calendar day = Days.parse(request.departDate);
        String from = cityOf(request.fromCityName);
        String to = cityOf(request.toCityName);
        TrainGetRecommendListResponse response = new TrainGetRecommendListResponse();
        String type = request.recommendType == null ? "" : request.recommendType;
        JSONObject flight = "B".equals(type) ? null : cheapest(rules.flights(), from, to, day);
        JSONObject bus = flight == null && !"A".equals(type) ? cheapest(rules.buses(), from, to, day) : null;
        JSONObject chosen = flight != null ? flight : bus;
        if (chosen == null) {
            return response;
        }
        String date = Days.ymd(day);
        response.recommendType = flight != null ? "A" : "B";
        response.title = flight != null ? "飞机 " + flight.optString("number") : "汽车 " + from + "-" + to;
        response.subTitle = chosen.optString("depart") + "-" + chosen.optString("arrive");
        response.content = from + "-" + to;
        response.remark = String.valueOf(chosen.optInt("price"));
        response.urlSchema = flight != null
                ? "ctrip://wireless/flight_inland_singlelist?c1=" + from + "&c2=" + to + "&c3=" + date
                : "ctrip://wireless/bus_list?from=" + from + "&to=" + to + "&date=" + date;
        return response;
    }

    /** The city of a station name, or the name itself (already a city). */
    String cityOf(String name) {
        TrainData.Station station = data.station(name);
        return station == null ? (name == null ? "" : name) : station.city;
    }

    private static JSONObject cheapest(List<JSONObject> rows, String from, String to, Calendar day) {
        JSONObject best = null;
        for (JSONObject row : rows) {
            if (!row.optString("from").equals(from) || !row.optString("to").equals(to)) {
                continue;
            }
            long leaves = day.getTimeInMillis() + minutes(row.optString("depart")) * 60000L;
            if (leaves <= System.currentTimeMillis()) {
                continue;
            }
            if (best == null || row.optInt("price") < best.optInt("price")) {
                best = row;
            }
        }
        return best;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return parts.length < 2 ? 0 : Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    // ---------------------------------------------------------------- booking check

    /** Whether the seat can be ordered now, and what the order form offers for it. */
    TrainCheckBookingResponse check(TrainCheckBookingRequest request) {
        Trip trip = Trip.of(data, request.trainNumber, request.departStation, request.arriveStation, request.departDate);
        TrainCheckBookingResponse response = new TrainCheckBookingResponse();
        response.trainItemModel = bookingInfo(trip, false);
        TrainData.Seat seat = trip.seat(request.seatName);
        int left = seat == null ? 0 : stock.left(trip, seat.name);
        response.isBookable = true;
        String reason = request.isRobTicket ? (trip.departed() ? trip.train.number + "次列车已发车" : null) : trip.notOnSaleReason();
        if (reason == null && !request.isRobTicket && seat == null) {
            reason = trip.train.number + "次列车没有" + request.seatName;
        }
        if (reason == null && !request.isRobTicket && left == 0) {
            reason = seat.name + "已售完，可使用云抢票";
        }
        if (reason == null && request.isDeliveryTicket && trip.daysAhead() < rules.deliveryMinDays()) {
            reason = "开车前" + rules.deliveryMinDays() + "天内不提供送票上门服务";
        }
        if (reason != null) {
            response.isBookable = false;
            response.checkBookingResultMessage = reason;
        }
        response.salePackageList = packages();
        response.packagePrompt = "套餐按每位乘客收取";
        response.slogan = "请于开车前30分钟到达" + trip.from.name() + "检票进站";
        StringBuilder others = new StringBuilder();
        for (TrainData.Seat other : trip.train.seats(trip.from.name(), trip.to.name())) {
            if (!other.name.equals(request.seatName) && stock.left(trip, other.name) > 0) {
                others.append(others.length() > 0 ? "," : "").append(other.name);
            }
        }
        response.alternativeSeat = others.toString();
        response.alternativeSeatDesc = others.length() > 0 ? "所选座席无票时，接受" + others : "";
        response.isShowRobTicket = !request.isRobTicket && left > 0 && left < 10;
        response.isRobTicketFree = response.isShowRobTicket;
        response.robTicketTips = response.isShowRobTicket ? "余票仅剩" + left + "张，出票失败时免费为您抢票" : "";
        response.isSaleDelivery = !request.isRobTicket && trip.daysAhead() >= rules.deliveryMinDays();
        response.deliveryFee = new PriceType(rules.deliveryFee() * 100L);
        response.deliveryServiceFee = new PriceType(rules.deliveryServiceFee() * 100L);
        response.childExplainNote = CHILD_NOTE;
        if (request.isRobTicket) {
            response.maxPrice = new PriceType(seat != null ? cents(seat.price) : highestFare(trip));
            fillRobWindow(trip, response);
        }
        return response;
    }

    private long highestFare(Trip trip) {
        long highest = 0;
        for (TrainData.Seat seat : trip.train.seats(trip.from.name(), trip.to.name())) {
            highest = Math.max(highest, cents(seat.price));
        }
        return highest;
    }

    private void fillRobWindow(Trip trip, TrainCheckBookingResponse response) {
        long begin = robBegin();
        long end = Math.max(begin, trip.departs() - 2 * 3600000L);
        response.jlBeginDateTime = Days.stamp(begin);
        response.jlEndDateTime = Days.stamp(end);
        response.jlRecDateTime = Days.stamp(Math.max(begin, end - 4 * 3600000L));
        response.isOpenAllDayJL = trip.daysAhead() >= 1;
        response.openAllDayJLTitle = response.isOpenAllDayJL ? "全天候加速抢票" : "";
        response.openAllDayJLDesc = response.isOpenAllDayJL ? "提升50%" : "";
        response.isOpenAcceptRecTrainJL = true;
        response.openAcceptRecTrainJLTitle = "接受推荐的同线路车次";
    }

    /** Robbing starts at the next full hour. */
    private static long robBegin() {
        long hour = 3600000L;
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis() + hour;
    }

    /** The sale packages as the order form lists them. */
    ArrayList<TrainSalePackageInfoViewModel> packages() {
        ArrayList<TrainSalePackageInfoViewModel> list = new ArrayList<TrainSalePackageInfoViewModel>();
        for (JSONObject p : rules.packages()) {
            TrainSalePackageInfoViewModel model = new TrainSalePackageInfoViewModel();
            model.packageID = p.optInt("id");
            model.packageName = p.optString("name");
            model.packageTitle = p.optString("title");
            model.packageSubTitle = p.optString("subTitle");
            model.packageTags = p.optString("tags");
            model.packageDetail = p.optString("detail");
            model.packageProductTitle = p.optString("product");
            model.packageProductDescription = p.optString("productDesc");
            model.unitPrice = new PriceType(p.optInt("price") * 100L);
            model.invoiceTitle = p.optString("invoice");
            list.add(model);
        }
        return list;
    }

    // ---------------------------------------------------------------- rob tickets

    /** The rob-ticket options of a train: packages, delivery, the robbing window. */
    TrainGrabTicketReBookingDetailResponse robOptions(TrainGrabTicketReBookingDetailRequest request) {
        TrainGrabTicketReBookingDetailResponse response = new TrainGrabTicketReBookingDetailResponse();
        Trip trip;
        try {
            trip = Trip.of(data, request.trainNumber, request.departStation, request.arriveStation, request.departDate);
        } catch (IllegalArgumentException e) {
            response.reBookingCode = 1;
            response.reBookingMessage = e.getMessage();
            return response;
        }
        if (trip.departed()) {
            response.reBookingCode = 2;
            response.reBookingMessage = trip.train.number + "次列车已发车，不能抢票";
            return response;
        }
        TrainCheckBookingResponse window = new TrainCheckBookingResponse();
        fillRobWindow(trip, window);
        TrainData.Seat seat = trip.seat(request.seatName);
        response.maxPrice = new PriceType(seat != null ? cents(seat.price) : highestFare(trip));
        response.deliveryFee = new PriceType(rules.deliveryFee() * 100L);
        response.deliveryServiceFee = new PriceType(rules.deliveryServiceFee() * 100L);
        response.deliveryTypeID = rules.deliveryTypeId();
        response.salePackageList = packages();
        response.packagePrompt = "套餐按每位乘客收取";
        response.isOpenAllDayJL = window.isOpenAllDayJL;
        response.openAllDayJLTitle = window.openAllDayJLTitle;
        response.openAllDayJLDesc = window.openAllDayJLDesc;
        response.isOpenAcceptRecTrainJL = window.isOpenAcceptRecTrainJL;
        response.openAcceptRecTrainJLTitle = window.openAcceptRecTrainJLTitle;
        response.trainRobBeginDateTime = window.jlBeginDateTime;
        response.trainRobEndDateTime = window.jlEndDateTime;
        int rate = successRate(trip, request.seatName, count(request.otherTrain), count(request.otherSeat), false);
        response.grabTicketLuck = "预计成功率" + rate + "%";
        return response;
    }

    /** Other trains of the same route that day and other seats of the train that still have tickets. */
    TrainGrabTicketRecommendResponse robRecommend(TrainGrabTicketRecommendRequest request) {
        Trip trip = Trip.of(data, request.trainNumber, request.departStation, request.arriveStation, request.departDate);
        TrainGrabTicketRecommendResponse response = new TrainGrabTicketRecommendResponse();
        for (TrainData.Train other : data.between(trip.from.station.city, trip.to.station.city)) {
            if (other == trip.train || response.recommendTrainTypeModel.size() >= 3) {
                continue;
            }
            Trip otherTrip = new Trip(other, other.stop(trip.from.station.city), other.stop(trip.to.station.city), trip.day);
            if (!otherTrip.departed() && hasTickets(otherTrip)) {
                response.recommendTrainTypeModel.add(other.number);
            }
        }
        for (TrainData.Seat seat : trip.train.seats(trip.from.name(), trip.to.name())) {
            if (!seat.name.equals(request.seatName) && stock.left(trip, seat.name) > 0) {
                response.recommendSeatTypeModel.add(seat.name);
            }
        }
        boolean any = !response.recommendTrainTypeModel.isEmpty() || !response.recommendSeatTypeModel.isEmpty();
        response.recommendCode = any ? 0 : 1;
        int now = successRate(trip, request.seatName, 0, 0, false);
        int with = successRate(trip, request.seatName, response.recommendTrainTypeModel.size(), response.recommendSeatTypeModel.size(), false);
        response.minRate = now + "%";
        response.maxRate = with + "%";
        response.smartRecommendTitle = any ? "加选推荐车次和座席，成功率可提升至" + with + "%" : "";
        response.smartRecommendSubTitle = any ? "当前成功率" + now + "%" : "";
        return response;
    }

    private boolean hasTickets(Trip trip) {
        for (TrainData.SeatClass seat : trip.train.seatClasses) {
            if (stock.left(trip, seat.name) > 0) {
                return true;
            }
        }
        return false;
    }

    /** The estimated success of robbing the seat with the alternatives accepted. */
    TrainJLSuccessRateResponse successRate(TrainJLSuccessRateRequest request) {
        Trip trip = Trip.of(data, request.trainNumber, request.departStation, request.arriveStation, request.departDate);
        int trains = count(request.otherTrain);
        int seats = count(request.otherSeat);
        int rate = successRate(trip, request.seatName, trains, seats, request.isVip);
        TrainJLSuccessRateResponse response = new TrainJLSuccessRateResponse();
        response.successRate = "<font color='#ff7d16'>" + rate + "%</font>";
        response.isUpRate = !request.isVip && rate < 95;
        response.successRateReport = "已选" + (1 + trains) + "个车次、" + Math.max(1, seats) + "种座席，距开车" + Math.max(0, trip.daysAhead()) + "天"
                + (response.isUpRate ? "，开启加速可提升至<font color='#ff7d16'>" + successRate(trip, request.seatName, trains, seats, true) + "%</font>" : "");
        return response;
    }

    /**
     * 99 when the seat still has tickets; otherwise 20, plus 8 per other train and 5 per other
     * seat accepted, plus 2 per day before departure (at most 20), plus 15 with acceleration; at
     * most 95.
     */
    int successRate(Trip trip, String seatName, int otherTrains, int otherSeats, boolean vip) {
        if (stock.left(trip, seatName) > 0) {
            return 99;
        }
        int rate = 20 + 8 * otherTrains + 5 * otherSeats + Math.min(20, 2 * Math.max(0, trip.daysAhead())) + (vip ? 15 : 0);
        return Math.min(95, rate);
    }

    /** Entries of a comma separated list. */
    static int count(String list) {
        int count = 0;
        if (list != null) {
            for (String item : list.split(",")) {
                if (item.trim().length() > 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
