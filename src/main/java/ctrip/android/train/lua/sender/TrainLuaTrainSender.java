package ctrip.android.train.lua.sender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.TrainLuaContext;
import ctrip.android.train.sender.cachebean.Train6OrderResignCacheBean;
import ctrip.android.train.sender.train6.model.Train6SeatModel;
import ctrip.android.train.sender.train6.model.Train6TicketInfoModel;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainRepairTicketModel;
import standin.railway.RailwayAnswer;

/**
 * The 12306 train and order requests: trains with seats, the account's orders, refund, change of
 * ticket (resign), ticket gate, ID-card entry and the "buy a longer or shorter ticket" solutions.
 * Answers are AgentResponseModel (code, message, dataInfo) unless a method says otherwise.
 */
public class TrainLuaTrainSender extends TrainLuaSender {

    private static final TrainLuaTrainSender INSTANCE = new TrainLuaTrainSender();

    public static TrainLuaTrainSender getInstance() {
        return INSTANCE;
    }

    /** The sender (the same for every screen; answers come back on the main thread). */
    public static TrainLuaTrainSender getInstance(TrainServiceFragment fragment) {
        return INSTANCE;
    }

    /**
     * The trains between two stations or cities on the date ("yyyy-MM-dd" or "yyyyMMdd"). Answer:
     * ArrayList of Train6TrainModel (as otsmobile.model.Train6TrainModel) with their seats, or the
     * Integer code of a failure.
     */
    public void getTrain6TrainModelList(final String departCity, final String arriveCity, final String departDate,
                                        TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                RailwayAnswer answer = site().trains(departCity, arriveCity, departDate);
                if (!answer.isOk()) {
                    return answer.code;
                }
                JSONArray trains = (JSONArray) answer.data;
                ArrayList<Train6TrainModel> list = new ArrayList<Train6TrainModel>();
                for (int i = 0; i < trains.length(); i++) {
                    list.add(train(trains.getJSONObject(i)));
                }
                return list;
            }
        }, null, callback);
    }

    /** The account's order waiting for payment (or queued). dataInfo: the order JSONObject. */
    public void getWaitPayOrder(TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().waitPayOrder(session()));
            }
        }, null, callback);
    }

    /** The account's order of that number. dataInfo: the order JSONObject, empty when unknown. */
    public void searchOrder(final String shortOrderNo, CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().searchOrder(session(), shortOrderNo));
            }
        }, dialog, callback);
    }

    /** The account's orders, newest first. dataInfo: JSONArray of order JSONObjects. */
    public void searchOrderList(TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().orderList(session()));
            }
        }, null, callback);
    }

    /**
     * The refund fee of a ticket (by longOrderNo, else the ticket's number). dataInfo:
     * {returnCostInfo (text), price, returnCost, returnMoney}.
     */
    public void preReturnTicket(Train6TicketInfoModel ticket, final String unitPackageAmount, final String shortOrderNo,
                                String longOrderNo, CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        final String number = longOrderNo != null && longOrderNo.length() > 0 ? longOrderNo : ticket.longOrderNo12306;
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().preRefund(session(), shortOrderNo, number, unitPackageAmount));
            }
        }, dialog, callback);
    }

    /** Refunds a ticket (by longOrderNo, else the ticket's number). dataInfo: {returnCost, returnMoney}. */
    public void refundTicket(Train6TicketInfoModel ticket, final String shortOrderNo, String longOrderNo,
                             CtripProcessDialogFragmentV2 dialog, TrainLuaSenderCallback callback) {
        final String number = longOrderNo != null && longOrderNo.length() > 0 ? longOrderNo : ticket.longOrderNo12306;
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().refund(session(), shortOrderNo, number));
            }
        }, dialog, callback);
    }

    /**
     * The price difference of the account's change of ticket waiting for payment. dataInfo:
     * {resgininfo (text), resginflag ("2": pay the difference, choosing a bank first)}.
     */
    public void resignPriceSpread(TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().resignPriceSpread(session()));
            }
        }, null, callback);
    }

    /**
     * Checks a change of the order's tickets (long numbers) to the train and date of the resign
     * bean (its stations, and whether the arrival changes). Codes -93, -94, -95 (dataInfo
     * shortOrderNo), -98, else the message.
     */
    public void preResignTicket(final String shortOrderNo, final ArrayList<String> longOrderNos, final String trainNumber,
                                final String departDate, String startTrainDatePage, Train6OrderResignCacheBean cacheBean,
                                TrainLuaSenderCallback callback) {
        final String from = station(cacheBean.trainItemModel.departStation, cacheBean.departStationModel.cityName);
        final String to = station(cacheBean.trainItemModel.arriveStation, cacheBean.arriveStationModel.cityName);
        final boolean changeArrive = cacheBean.isChangeArrive;
        final ArrayList<String> numbers = new ArrayList<String>(longOrderNos);
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().preResign(session(), shortOrderNo, numbers, trainNumber, from, to, departDate, changeArrive));
            }
        }, null, callback);
    }

    /**
     * Submits the checked change of ticket with the captcha answer; passengers are
     * "seatType=..,ticketType=..,name=..,passportName=..,passportValue=..,phone=" joined by '|'.
     * Codes -93, -94, -95, else the message.
     */
    public void alterTrainTicket(final String shortOrderNo, final String code, final String passengers, final String departDate,
                                 final String seatType, final boolean isChangeArrive, TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().resign(session(), shortOrderNo, code, passengers, departDate, seatType, isChangeArrive));
            }
        }, null, callback);
    }

    /** The ticket gate of the account's latest paid ticket. dataInfo: {ticketGate}. */
    public void chackTicketGate(TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().ticketGate(session()));
            }
        }, null, callback);
    }

    /**
     * Whether the trains of the keys ("fromCode,toCode,date,trainCode") take passengers in with
     * their ID card. dataInfo: JSONArray [{supportCard, fromCode, toCode, date, trainCode,
     * showMessage, detailMessage}].
     */
    public void getIDCardIn(Set<String> keys, TrainLuaSenderCallback callback) {
        final ArrayList<String> copy = new ArrayList<String>(keys);
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return agent(site().idCardEntry(copy));
            }
        }, null, callback);
    }

    /**
     * The ways to ride the wanted section of a sold-out train: a ticket from an earlier station, to
     * a later one, or to a nearer one (and pay the rest on board), found by asking for the seats of
     * each such section in turn (each station asked is reported to showProgressMessage). mode 1
     * gives the best solution only, 0 all of them, best first. Answer: ArrayList of
     * TrainRepairTicketModel, or null when there is none.
     */
    public void getRepairTicket(final TrainRepairTicketModel request, final int mode, TrainLuaSenderCallback callback) {
        send(new TrainLuaContext.Request() {
            @Override
            public Object run(TrainLuaContext.Progress progress) throws Exception {
                return repairSolutions(request, mode, progress);
            }
        }, null, callback);
    }

    private static ArrayList<TrainRepairTicketModel> repairSolutions(TrainRepairTicketModel request, int mode,
                                                                    TrainLuaContext.Progress progress) throws Exception {
        JSONArray stops = (JSONArray) site().stops(request.trainNumber).data;
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < stops.length(); i++) {
            names.add(stops.getJSONObject(i).getString("name"));
        }
        final int from = names.indexOf(request.fromName);
        final int to = names.indexOf(request.toName);
        if (from < 0 || to <= from) {
            return null;
        }
        List<int[]> sections = new ArrayList<int[]>();
        for (int buyFrom = from - 1; buyFrom >= 0; buyFrom--) {
            sections.add(new int[]{buyFrom, to});
        }
        for (int buyTo = to + 1; buyTo < names.size(); buyTo++) {
            sections.add(new int[]{from, buyTo});
        }
        for (int buyTo = to - 1; buyTo > from; buyTo--) {
            sections.add(new int[]{from, buyTo});
        }
        ArrayList<TrainRepairTicketModel> solutions = new ArrayList<TrainRepairTicketModel>();
        for (int[] section : sections) {
            int buyFrom = section[0];
            int buyTo = section[1];
            progress.show(buyFrom != from ? names.get(buyFrom) : names.get(buyTo));
            // the day the train leaves the boarding station, from the wanted day
            String buyDate = shiftDays(request.departDate,
                    stops.getJSONObject(buyFrom).optInt("day") - stops.getJSONObject(from).optInt("day"));
            RailwayAnswer answer = site().trains(names.get(buyFrom), names.get(buyTo), buyDate);
            if (!answer.isOk()) {
                continue;
            }
            JSONArray trains = (JSONArray) answer.data;
            for (int i = 0; i < trains.length(); i++) {
                JSONObject train = trains.getJSONObject(i);
                if (!train.optString("stationTrainCode").equalsIgnoreCase(request.trainNumber) || train.optInt("bookable") != 1) {
                    continue;
                }
                JSONArray seats = train.getJSONArray("seats");
                for (int j = 0; j < seats.length(); j++) {
                    JSONObject seat = seats.getJSONObject(j);
                    if (seat.optString("seatName").equals(request.seatName) && seat.optInt("yupiao") > 0) {
                        solutions.add(solution(request, names, from, to, buyFrom, buyTo, buyDate, train.optString("trainNo"), seat));
                    }
                }
            }
        }
        if (solutions.isEmpty()) {
            return null;
        }
        Collections.sort(solutions, new Comparator<TrainRepairTicketModel>() {
            @Override
            public int compare(TrainRepairTicketModel x, TrainRepairTicketModel y) {
                int byStations = extraStations(x) - extraStations(y);
                return byStations != 0 ? byStations : Double.compare(x.newPrice, y.newPrice);
            }
        });
        if (mode == 1) {
            ArrayList<TrainRepairTicketModel> best = new ArrayList<TrainRepairTicketModel>();
            best.add(solutions.get(0));
            return best;
        }
        return solutions;
    }

    private static TrainRepairTicketModel solution(TrainRepairTicketModel request, List<String> names, int from, int to,
                                                   int buyFrom, int buyTo, String buyDate, String trainNo, JSONObject seat) {
        TrainRepairTicketModel model = new TrainRepairTicketModel();
        model.fromName = request.fromName;
        model.toName = request.toName;
        model.departCityCode = request.departCityCode;
        model.arriveCityCode = request.arriveCityCode;
        model.startStationName = request.startStationName;
        model.endStationName = request.endStationName;
        model.departDate = request.departDate;
        model.trainNo = trainNo;
        model.trainNumber = request.trainNumber;
        model.seatName = request.seatName;
        model.trainStationsListInfo = request.trainStationsListInfo;
        model.oldPrice = request.oldPrice;
        model.buyFromName = names.get(buyFrom);
        model.buyToName = names.get(buyTo);
        model.buyDate = buyDate;
        model.fromStationNum = from + 1;
        model.toStationNum = to + 1;
        model.buyFromStationNum = buyFrom + 1;
        model.buyToStationNum = buyTo + 1;
        model.newPrice = seat.optDouble("price");
        model.yupiao = seat.optInt("yupiao");
        if (buyFrom < from) {
            model.showInfo = names.get(buyFrom) + "|-|" + names.get(from) + "|+|" + names.get(to);
        } else if (buyTo > to) {
            model.showInfo = names.get(from) + "|+|" + names.get(to) + "|-|" + names.get(buyTo);
        } else {
            model.showInfo = names.get(from) + "|+|" + names.get(buyTo) + "|-|" + names.get(to);
        }
        model.resultCode = 0;
        return model;
    }

    /** Stations bought beyond, or missing from, the wanted section. */
    private static int extraStations(TrainRepairTicketModel model) {
        return Math.abs(model.buyFromStationNum - model.fromStationNum) + Math.abs(model.buyToStationNum - model.toStationNum);
    }

    /** The date ("yyyy-MM-dd") moved by some days. */
    private static String shiftDays(String date, int days) {
        if (days == 0) {
            return date;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(date));
            day.add(Calendar.DATE, days);
            return format.format(day.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    private static String station(String station, String city) {
        return station != null && station.length() > 0 ? station : city;
    }

    /** A train of the site's list as the screens read it (the traffic list's kind of model). */
    private static Train6TrainModel train(JSONObject json) throws Exception {
        ctrip.android.train.otsmobile.model.Train6TrainModel train = new ctrip.android.train.otsmobile.model.Train6TrainModel();
        train.trainNo = json.optString("trainNo");
        train.stationTrainCode = json.optString("stationTrainCode");
        train.fromStationName = json.optString("fromStationName");
        train.toStationName = json.optString("toStationName");
        train.startStationName = json.optString("startStationName");
        train.endStationName = json.optString("endStationName");
        train.startTime = json.optString("startTime");
        train.arriveTime = json.optString("arriveTime");
        train.lishiValue = json.optInt("lishiValue");
        train.bookable = json.optInt("bookable");
        JSONArray seats = json.getJSONArray("seats");
        for (int i = 0; i < seats.length(); i++) {
            JSONObject s = seats.getJSONObject(i);
            Train6SeatModel seat = new Train6SeatModel();
            seat.seatName = s.optString("seatName");
            seat.price = s.optDouble("price");
            seat.yupiao = s.optInt("yupiao");
            seat.yupiaoDesc = s.optString("yupiaoDesc");
            train.seats.add(seat);
        }
        return train;
    }
}
