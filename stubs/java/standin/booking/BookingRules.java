/** Stand-in for the train booking service (not reachable here): its rules, read from the "booking" section of the data file. */
package standin.booking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.data.TrainData;

/**
 * The booking service's rules from stubs/data/standin/trains.json ("booking"): sale packages,
 * delivery, pay time, refund fees, red bags, bus coupons, the flights and buses it recommends,
 * the configuration dictionary and the versions of its tables. Prices in the file are yuan.
 */
final class BookingRules {
    private final JSONObject booking;

    BookingRules(TrainData data) {
        JSONObject section = data.section("booking");
        booking = section == null ? new JSONObject() : section;
    }

    /** Minutes an unpaid order is kept. */
    int payMinutes() {
        return booking.optInt("payMinutes", 30);
    }

    String stationsVersion() {
        return booking.optString("stationsVersion");
    }

    String dictionaryVersion() {
        return booking.optString("dictionaryVersion");
    }

    /** The sale packages in file order. */
    List<JSONObject> packages() {
        return list("salePackages");
    }

    /** The sale package with that id, else the first one (null when there is none). */
    JSONObject packageOf(int id) {
        List<JSONObject> packages = packages();
        for (JSONObject p : packages) {
            if (p.optInt("id") == id) {
                return p;
            }
        }
        return packages.isEmpty() ? null : packages.get(0);
    }

    /** Delivery fee per order, yuan. */
    int deliveryFee() {
        return delivery().optInt("fee");
    }

    /** Delivery service fee per order, yuan. */
    int deliveryServiceFee() {
        return delivery().optInt("serviceFee");
    }

    /** Paper tickets are delivered only this many days or more before departure. */
    int deliveryMinDays() {
        return delivery().optInt("minDays", 3);
    }

    int deliveryTypeId() {
        return delivery().optInt("typeId", 1);
    }

    private JSONObject delivery() {
        JSONObject delivery = booking.optJSONObject("delivery");
        return delivery == null ? new JSONObject() : delivery;
    }

    /** Refund fee in percent of the fare when refunding the given hours before departure. */
    int refundPercent(double hoursBefore) {
        for (JSONObject rule : list("refundRules")) {
            if (hoursBefore >= rule.optInt("hours")) {
                return rule.optInt("percent");
            }
        }
        return 100;
    }

    List<JSONObject> redBags() {
        return list("redBags");
    }

    List<JSONObject> busCoupons() {
        return list("busCoupons");
    }

    List<JSONObject> flights() {
        return list("flights");
    }

    List<JSONObject> buses() {
        return list("buses");
    }

    List<JSONObject> dictionary() {
        return list("dictionary");
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = booking.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
