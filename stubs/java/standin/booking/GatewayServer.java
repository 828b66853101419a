/** Stand-in for the train gateway's plain JSON services and the bus partner's two services (not reachable here): answered in process. */
package standin.booking;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.EncryptUtil;

/**
 * The JSON posts of the host's HTTP client, answered from the booking service's state: the order
 * result banner (a hotel at the arrival city of the newest order), the remaining-ticket trend of a
 * train and seat (its Token is the host's cipher text of "dep_arr_train_seat_yyyy-MM-dd HH:mm:00"),
 * and the bus partner's position upload and share-to-earn start. Any other address is not found.
 */
final class GatewayServer implements CtripHTTPClient.RequestHandler {
    private final BookingServer server;

    GatewayServer(BookingServer server) {
        this.server = server;
    }

    @Override
    public String post(String url, String body) throws IOException {
        try {
            JSONObject request = body == null || body.trim().length() == 0 ? new JSONObject() : new JSONObject(body);
            if (url.contains("GetTrainResultBanner")) {
                return banner().toString();
            } else if (url.contains("YupiaoTrend")) {
                return trend(request.optString("Token")).toString();
            } else if (url.contains("product.getUserSearchName")) {
                return new JSONObject().put("code", savePosition(request) ? 1 : 0).toString();
            } else if (url.contains("product.addUserMakeMoney")) {
                return new JSONObject().put("code", request.optString("orderNumber").length() > 0 ? 1 : 0).toString();
            }
        } catch (JSONException e) {
            throw new IOException("bad request to " + url, e);
        }
        throw new IOException("404 Not Found: " + url);
    }

    /** A hotel banner for the arrival city of the newest order; empty without orders. */
    private JSONObject banner() throws JSONException {
        JSONObject banner = new JSONObject();
        OrderDesk.Order order;
        synchronized (server) {
            order = server.orders.latest();
        }
        if (order != null) {
            String city = order.trip.to.station.city;
            String day = Days.ymd(Days.dayOf(order.trip.arrives()));
            banner.put("ImgUrl", "https://images.example/train/banner/hotel_" + order.trip.to.station.cityId + ".png");
            banner.put("JumpUrl", "ctrip://wireless/hotel_inland_list?city=" + city + "&checkin=" + day);
            banner.put("ActionCode", "hotel_" + order.trip.to.station.cityId);
        }
        return banner;
    }

    /** The trend page of the train and seat in the token; no page when the token or the trip is unknown. */
    private JSONObject trend(String token) throws JSONException {
        JSONObject trend = new JSONObject();
        String plain;
        try {
            plain = EncryptUtil.decrypt(token);
        } catch (RuntimeException e) {
            return trend.put("BigDataUrl", "");
        }
        String[] parts = plain.split("_");
        if (parts.length < 5) {
            return trend.put("BigDataUrl", "");
        }
        String date = parts[4].length() >= 10 ? parts[4].substring(0, 10) : parts[4];
        int left;
        synchronized (server) {
            try {
                Trip trip = Trip.of(standin.data.TrainData.get(), parts[2], parts[0], parts[1], date);
                if (trip.seat(parts[3]) == null) {
                    return trend.put("BigDataUrl", "");
                }
                left = server.trains.seatInfo(trip, trip.seat(parts[3])).seatInventory;
            } catch (IllegalArgumentException e) {
                return trend.put("BigDataUrl", "");
            }
        }
        return trend.put("BigDataUrl", "https://m.train.example/webapp/train/yupiaotrend?train=" + parts[2] + "&from=" + parts[0]
                + "&to=" + parts[1] + "&seat=" + parts[3] + "&date=" + date + "&left=" + left);
    }

    /** Takes an uploaded position search; false when it names nothing. */
    private boolean savePosition(JSONObject request) {
        return request.optString("searchName").length() > 0;
    }
}
