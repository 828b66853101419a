/** Stand-in for the train booking service (not reachable here): the traffic list's searches (the kinds of traffic between two cities, their flights and buses). */
package standin.booking;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ctrip.android.train.business.basic.TrainBusListRequest;
import ctrip.android.train.business.basic.TrainBusListResponse;
import ctrip.android.train.business.basic.TrainFlightListRequest;
import ctrip.android.train.business.basic.TrainFlightListResponse;
import ctrip.android.train.business.basic.TrainTrafficConditionRequest;
import ctrip.android.train.business.basic.TrainTrafficConditionResponse;
import ctrip.android.train.business.basic.model.TrainBusInfoModel;
import ctrip.android.train.business.basic.model.TrainFlightInfoModel;
import ctrip.android.train.business.basic.model.TrainTableTagInfoModel;
import ctrip.business.handle.PriceType;
import standin.data.TrainData;

/**
 * The traffic side of the booking service: which kinds of traffic run between two cities on a
 * date (trains from the timetable, flights and buses from the data file's small tables), and the
 * flights and buses of the day. A flight or bus that has already left is not offered.
 */
final class TrafficDesk {
    /** How often the traffic list may reload its transfer recommendation. */
    private static final int TRANSFER_RELOADS = 3;

    private final TrainData data;
    private final BookingRules rules;
    private final TrainDesk trains;

    TrafficDesk(TrainData data, BookingRules rules, TrainDesk trains) {
        this.data = data;
        this.rules = rules;
        this.trains = trains;
    }

    /**
     * The kinds searched: trains always, planes and buses when one runs that day. The list opens
     * on trains when a train runs, else on the first other kind that runs. The flight and bus
     * tabs are tagged with their lowest fare.
     */
    TrainTrafficConditionResponse condition(TrainTrafficConditionRequest request) {
        Calendar day = Days.parse(request.departDate);
        String from = trains.cityOf(request.departCity);
        String to = trains.cityOf(request.arriveCity);
        if (from.length() == 0 || to.length() == 0) {
            throw new IllegalArgumentException("请选择出发城市和到达城市");
        }
        List<JSONObject> flights = leaving(rules.flights(), from, to, day);
        List<JSONObject> buses = leaving(rules.buses(), from, to, day);
        boolean hasTrain = !data.between(request.departCity, request.arriveCity).isEmpty();
        TrainTrafficConditionResponse response = new TrainTrafficConditionResponse();
        response.retCode = 0;
        response.searchConditionResultsList.add("Train");
        if (!flights.isEmpty()) {
            response.searchConditionResultsList.add("Plane");
        }
        if (!buses.isEmpty()) {
            response.searchConditionResultsList.add("Bus");
        }
        response.defaultType = hasTrain || response.searchConditionResultsList.size() == 1
                ? "Train" : response.searchConditionResultsList.get(1);
        response.reLoadCount = TRANSFER_RELOADS;
        response.tagList.add(tag(0, null));
        response.tagList.add(tag(1, flights));
        response.tagList.add(tag(2, buses));
        return response;
    }

    /** The flights of the day between the two cities, by departure time. */
    TrainFlightListResponse flights(TrainFlightListRequest request) {
        Calendar day = Days.parse(request.departDate);
        String from = trains.cityOf(request.departCity);
        String to = trains.cityOf(request.arriveCity);
        TrainFlightListResponse response = new TrainFlightListResponse();
        for (JSONObject row : leaving(rules.flights(), from, to, day)) {
            TrainFlightInfoModel flight = new TrainFlightInfoModel();
            flight.flightNumber = row.optString("number");
            flight.departCity = from;
            flight.arriveCity = to;
            flight.departTime = row.optString("depart");
            flight.arriveTime = row.optString("arrive");
            flight.price = new PriceType(TrainDesk.cents(row.optInt("price")));
            flight.jumpUrl = "ctrip://wireless/flight_inland_singlelist?c1=" + from + "&c2=" + to + "&c3=" + Days.ymd(day)
                    + "&flightNo=" + flight.flightNumber;
            response.flightList.add(flight);
        }
        return response;
    }

    /** The buses of the day between the two cities, by departure time, with a tip naming how many run and from what fare. */
    TrainBusListResponse buses(TrainBusListRequest request) {
        Calendar day = Days.parse(request.departDate);
        String from = trains.cityOf(request.departCity);
        String to = trains.cityOf(request.arriveCity);
        TrainBusListResponse response = new TrainBusListResponse();
        int lowest = Integer.MAX_VALUE;
        for (JSONObject row : leaving(rules.buses(), from, to, day)) {
            TrainBusInfoModel bus = new TrainBusInfoModel();
            bus.departCity = from;
            bus.arriveCity = to;
            bus.departStation = row.optString("station", from);
            bus.departTime = row.optString("depart");
            bus.arriveTime = row.optString("arrive");
            bus.price = new PriceType(TrainDesk.cents(row.optInt("price")));
            bus.bookable = "1";
            bus.jumpUrl = "ctrip://wireless/bus_list?from=" + from + "&to=" + to + "&date=" + Days.ymd(day);
            response.busList.add(bus);
            lowest = Math.min(lowest, row.optInt("price"));
        }
        if (!response.busList.isEmpty()) {
            response.listTopTips = from + "至" + to + "共" + response.busList.size() + "班汽车，最低" + lowest + "元";
        }
        return response;
    }

    /** A tab's tag: "N元起" with the lowest fare of the rows, empty without rows. */
    private static TrainTableTagInfoModel tag(int index, List<JSONObject> rows) {
        TrainTableTagInfoModel tag = new TrainTableTagInfoModel();
        tag.index = index;
        tag.tagColor = "0";
        tag.tag = "";
        if (rows != null && !rows.isEmpty()) {
            int lowest = Integer.MAX_VALUE;
            for (JSONObject row : rows) {
                lowest = Math.min(lowest, row.optInt("price"));
            }
            tag.tag = lowest + "元起";
        }
        return tag;
    }

    /** The rows between the two cities that leave after now on the day, by departure time. */
    private static List<JSONObject> leaving(List<JSONObject> rows, String from, String to, Calendar day) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (!row.optString("from").equals(from) || !row.optString("to").equals(to)) {
                continue;
            }
            if (day.getTimeInMillis() + minutes(row.optString("depart")) * 60000L <= System.currentTimeMillis()) {
                continue;
            }
            list.add(row);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return minutes(a.optString("depart")) - minutes(b.optString("depart"));
            }
        });
        return list;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return parts.length < 2 ? 0 : Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
