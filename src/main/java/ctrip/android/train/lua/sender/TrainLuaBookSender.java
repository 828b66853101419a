package ctrip.android.train.lua.sender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.sender.cachebean.Train6OrderCacheBean;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.sender.train6.model.Train6OrderModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * The 12306 booking requests: the booking check, the order, the cancel of an unpaid order, and the
 * reading of the site's order JSON. Answers are AgentResponseModel (code, message, dataInfo).
 */
public class TrainLuaBookSender extends TrainLuaSender {

    private static final TrainLuaBookSender INSTANCE = new TrainLuaBookSender();

    /** The sender (the same for every screen; answers come back on the main thread). */
    public static TrainLuaBookSender getInstance(TrainServiceFragment fragment) {
        return INSTANCE;
    }

    /**
     * The check before the order form, for the order cache's train, stations, date and seat.
     * Returns the token. Codes -92 (verify the phone), -93 (log in), -94 (daily limit), -95
     * (unpaid order, dataInfo shortOrderNo), else the message.
     */
    public String checkBook(Train6OrderCacheBean orderCache, TrainLuaSenderCallback callback) {
        final String train = orderCache.trainItemModel.trainNumber;
        final String from = station(orderCache.trainItemModel.departStation, orderCache.departStationModel.cityName);
        final String to = station(orderCache.trainItemModel.arriveStation, orderCache.arriveStationModel.cityName);
        final String date = orderCache.departDate;
        final String seat = orderCache.seatItemModel.seatName;
        return send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().checkBook(session(), train, from, to, date, seat));
            }
        }, null, callback);
    }

    /**
     * Places the order of the order cache: its train, stations, date, seat and selected passengers
     * (newSelectPassengerList). Returns the token. On success dataInfo is the order and the cache
     * gets it (mWaitPayOrderModel, electronicNum); -86 means it was queued and -95 that another
     * order waits for payment (dataInfo shortOrderNo, kept as electronicNum); -92, -93, -94 as for
     * checkBook; else the message.
     */
    public String submitOrder(final Train6OrderCacheBean orderCache, CtripProcessDialogFragmentV2 dialog,
                              final TrainLuaSenderCallback callback) {
        final String train = orderCache.trainItemModel.trainNumber;
        final String from = station(orderCache.trainItemModel.departStation, orderCache.departStationModel.cityName);
        final String to = station(orderCache.trainItemModel.arriveStation, orderCache.arriveStationModel.cityName);
        final String date = orderCache.departDate;
        final String seat = orderCache.seatItemModel.seatName;
        final JSONArray passengers = new JSONArray();
        try {
            for (TrainPassengerViewModel p : orderCache.newSelectPassengerList) {
                JSONObject json = new JSONObject();
                json.put("name", p.nameCN != null && p.nameCN.length() > 0 ? p.nameCN : p.nameEN);
                json.put("passportType", p.passportType);
                json.put("passportNo", p.passportValue);
                json.put("ticketType", p.ticketType);
                passengers.put(json);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                progress.show("正在提交订单...");
                return agent(site().submitOrder(session(), train, from, to, date, seat, passengers));
            }
        }, dialog, new TrainLuaSenderCallback() {
            @Override
            public void onStart(Object param) {
                callback.onStart(param);
            }

            @Override
            public void onComplete(Object result) {
                AgentResponseModel answer = (AgentResponseModel) result;
                if (answer.isOk() && answer.dataInfo instanceof JSONObject) {
                    orderCache.mWaitPayOrderModel = jsonToTrain6OrderModel((JSONObject) answer.dataInfo);
                    orderCache.electronicNum = orderCache.mWaitPayOrderModel.shortOrderNo12306;
                } else if (answer.dataInfo instanceof JSONObject) {
                    orderCache.electronicNum = ((JSONObject) answer.dataInfo).optString("shortOrderNo");
                }
                callback.onComplete(result);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }

            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 progressDialog, Object message) {
                callback.showProgressMessage(progressDialog, message);
            }
        });
    }

    /** Cancels the account's unpaid (or queued) order of that number, or its change waiting for payment. */
    public void cancelNotCompletelOrder(final String shortOrderNo, CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                progress.show("正在取消订单...");
                return agent(site().cancelOrder(session(), shortOrderNo));
            }
        }, dialog, callback);
    }

    /**
     * An order as the site gives it: {shortOrderNo12306, orderDate, orderStatus, realPay,
     * ticketInfos[{longOrderNo12306, trainNo, fromStation, toStation, fromDate, fromTime, toTime,
     * seatName, chexiang, zuoxihao, name, passportName, passportValue, ticketType, price,
     * status}]}. Null for null.
     */
    public static Train6OrderModel jsonToTrain6OrderModel(JSONObject json) {
        if (json == null) {
            return null;
        }
        Train6OrderModel order = new Train6OrderModel();
        order.shortOrderNo12306 = json.optString("shortOrderNo12306");
        order.orderDate = json.optString("orderDate");
        order.orderStatus = json.optString("orderStatus");
        order.realPay = json.optDouble("realPay", 0);
        ArrayList<Train6TicketInfoModel> tickets = new ArrayList<Train6TicketInfoModel>();
        JSONArray list = json.optJSONArray("ticketInfos");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject t = list.optJSONObject(i);
            if (t == null) {
                continue;
            }
            Train6TicketInfoModel ticket = new Train6TicketInfoModel();
            ticket.longOrderNo12306 = t.optString("longOrderNo12306");
            ticket.trainNo = t.optString("trainNo");
            ticket.fromStation = t.optString("fromStation");
            ticket.toStation = t.optString("toStation");
            ticket.fromDate = t.optString("fromDate");
            ticket.fromTime = t.optString("fromTime");
            ticket.toTime = t.optString("toTime");
            ticket.seatName = t.optString("seatName");
            ticket.chexiang = t.optString("chexiang");
            ticket.zuoxihao = t.optString("zuoxihao");
            ticket.name = t.optString("name");
            ticket.passportName = t.optString("passportName");
            ticket.passportValue = t.optString("passportValue");
            ticket.ticketType = t.optString("ticketType");
            ticket.price = t.optDouble("price", 0);
            ticket.status = t.optString("status");
            tickets.add(ticket);
        }
        order.ticketInfos = tickets;
        return order;
    }

    private static String station(String station, String city) {
        return station != null && station.length() > 0 ? station : city;
    }
}
