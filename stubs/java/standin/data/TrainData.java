/** Stand-in data of the train servers (booking service and railway site): stations, trains with stops, seats and fares, accounts. */
package standin.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads stubs/data/standin/trains.json (class path resource {@code standin/trains.json}, else the file under the
 * working folder) once and answers questions about it. Read only: the servers keep what requests change themselves.
 * <p>
 * A station argument may be a station name ("北京南"), its telecode ("VNP") or a city name ("北京"; the train's
 * first stop in that city). A seat class's fare is its rate (yuan per km: the seat's own "rate", else "seatRates") times
 * the km. Passenger codes follow the railway site: idType "1" = 二代身份证; type "1" adult,
 * "2" child, "3" student.
 */
public class TrainData {

    private static TrainData instance;

    private final List<Station> stations = new ArrayList<Station>();
    private final List<Train> trains = new ArrayList<Train>();
    private final List<Passenger> oftenPassengers = new ArrayList<Passenger>();
    private final List<Account> accounts = new ArrayList<Account>();
    private final JSONObject root;

    /** The data, read on first use. */
    public static synchronized TrainData get() {
        if (instance == null) {
            try {
                instance = new TrainData(new JSONObject(read()));
            } catch (Exception e) {
                throw new IllegalStateException("standin/trains.json cannot be read", e);
            }
        }
        return instance;
    }

    private static String read() throws IOException {
        InputStream in = TrainData.class.getClassLoader().getResourceAsStream("standin/trains.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/data/standin/trains.json"));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private TrainData(JSONObject root) throws JSONException {
        this.root = root;
        JSONArray stationRows = root.getJSONArray("stations");
        for (int i = 0; i < stationRows.length(); i++) {
            JSONObject row = stationRows.getJSONObject(i);
            stations.add(new Station(row.getString("name"), row.getString("code"), row.getString("city"),
                    row.optString("pinyin"), row.optString("short"), row.getInt("id"), row.getInt("cityId")));
        }
        JSONObject rates = root.getJSONObject("seatRates");
        JSONArray trainRows = root.getJSONArray("trains");
        for (int i = 0; i < trainRows.length(); i++) {
            JSONObject row = trainRows.getJSONObject(i);
            List<Stop> stops = new ArrayList<Stop>();
            JSONArray stopRows = row.getJSONArray("stops");
            for (int j = 0; j < stopRows.length(); j++) {
                JSONObject stop = stopRows.getJSONObject(j);
                Station station = station(stop.getString("station"));
                stops.add(new Stop(j, station, stop.optString("arrive"), stop.optString("depart"), stop.optInt("day"), stop.getInt("km")));
            }
            List<SeatClass> seats = new ArrayList<SeatClass>();
            JSONArray seatRows = row.getJSONArray("seats");
            for (int j = 0; j < seatRows.length(); j++) {
                JSONObject seat = seatRows.getJSONObject(j);
                String name = seat.getString("name");
                seats.add(new SeatClass(name, seat.has("rate") ? seat.getDouble("rate") : rates.getDouble(name), seat.getInt("left")));
            }
            trains.add(new Train(row.getString("number"), stops, seats));
        }
        JSONArray passengerRows = root.optJSONArray("oftenPassengers");
        for (int i = 0; passengerRows != null && i < passengerRows.length(); i++) {
            oftenPassengers.add(passenger(passengerRows.getJSONObject(i)));
        }
        JSONArray accountRows = root.optJSONArray("accounts");
        for (int i = 0; accountRows != null && i < accountRows.length(); i++) {
            JSONObject row = accountRows.getJSONObject(i);
            List<Passenger> accountPassengers = new ArrayList<Passenger>();
            JSONArray accountPassengerRows = row.optJSONArray("passengers");
            for (int j = 0; accountPassengerRows != null && j < accountPassengerRows.length(); j++) {
                accountPassengers.add(passenger(accountPassengerRows.getJSONObject(j)));
            }
            accounts.add(new Account(row.getString("user"), row.getString("password"), row.optString("mobile"), accountPassengers));
        }
    }

    private static Passenger passenger(JSONObject o) throws JSONException {
        return new Passenger(o.getString("name"), o.getString("idType"), o.getString("idNo"), o.getString("type"));
    }

    /** All stations. */
    public List<Station> stations() {
        return Collections.unmodifiableList(stations);
    }

    /** The station of that name, telecode or pinyin, or null. */
    public Station station(String nameOrCode) {
        if (nameOrCode == null) {
            return null;
        }
        for (Station s : stations) {
            if (s.name.equals(nameOrCode) || s.code.equalsIgnoreCase(nameOrCode) || s.pinyin.equalsIgnoreCase(nameOrCode)) {
                return s;
            }
        }
        return null;
    }

    /** All trains. */
    public List<Train> trains() {
        return Collections.unmodifiableList(trains);
    }

    /** The train with that number (case ignored), or null. */
    public Train train(String number) {
        for (Train t : trains) {
            if (t.number.equalsIgnoreCase(number)) {
                return t;
            }
        }
        return null;
    }

    /** Trains that stop at {@code from} before {@code to}, sorted by departure time from {@code from}. */
    public List<Train> between(final String from, String to) {
        List<Train> list = new ArrayList<Train>();
        for (Train t : trains) {
            Stop a = t.stop(from);
            Stop b = t.stop(to);
            if (a != null && b != null && a.index < b.index) {
                list.add(t);
            }
        }
        Collections.sort(list, new java.util.Comparator<Train>() {
            @Override
            public int compare(Train x, Train y) {
                return x.stop(from).departMinutes() - y.stop(from).departMinutes();
            }
        });
        return list;
    }

    /** A top-level section of the file that a server reads itself (e.g. "booking"), or null. */
    public JSONObject section(String name) {
        return root.optJSONObject(name);
    }

    /** Passengers the booking service starts its often-passenger list with. */
    public List<Passenger> oftenPassengers() {
        return Collections.unmodifiableList(oftenPassengers);
    }

    /** Railway-site accounts. */
    public List<Account> accounts() {
        return Collections.unmodifiableList(accounts);
    }

    /** The railway-site account of that user name, or null. */
    public Account account(String user) {
        for (Account a : accounts) {
            if (a.user.equals(user)) {
                return a;
            }
        }
        return null;
    }

    /** A station: name, 3-letter telecode, city, pinyin and its initials, railway station id and city id. */
    public static class Station {
        public final String name;
        public final String code;
        public final String city;
        public final String pinyin;
        public final String shortPinyin;
        public final int id;
        public final int cityId;

        Station(String name, String code, String city, String pinyin, String shortPinyin, int id, int cityId) {
            this.name = name;
            this.code = code;
            this.city = city;
            this.pinyin = pinyin;
            this.shortPinyin = shortPinyin;
            this.id = id;
            this.cityId = cityId;
        }
    }

    /** A stop of a train: arrive/depart "HH:mm" ("" at the first/last stop), day offset from the start, km from the start. */
    public static class Stop {
        public final int index;
        public final Station station;
        public final String arrive;
        public final String depart;
        public final int day;
        public final int km;

        Stop(int index, Station station, String arrive, String depart, int day, int km) {
            this.index = index;
            this.station = station;
            this.arrive = arrive;
            this.depart = depart;
            this.day = day;
            this.km = km;
        }

        /** Station name. */
        public String name() {
            return station.name;
        }

        /** Minutes from midnight of the start day at which the train leaves here (its arrival at the last stop). */
        public int departMinutes() {
            return day * 1440 + clock(depart.length() > 0 ? depart : arrive);
        }

        /** Minutes from midnight of the start day at which the train arrives here (its departure at the first stop). */
        public int arriveMinutes() {
            return day * 1440 + clock(arrive.length() > 0 ? arrive : depart);
        }

        /** Minutes the train stands here (0 at the ends). */
        public int standMinutes() {
            return arrive.length() > 0 && depart.length() > 0 ? departMinutes() - arriveMinutes() : 0;
        }

        private static int clock(String hhmm) {
            return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
        }
    }

    /** A seat class of a train: fare rate (yuan per km) and seats left on the whole run. */
    public static class SeatClass {
        public final String name;
        public final double rate;
        public final int left;

        SeatClass(String name, double rate, int left) {
            this.name = name;
            this.rate = rate;
            this.left = left;
        }
    }

    /** A seat class between two stops: name, fare in yuan, seats left. */
    public static class Seat {
        public final String name;
        public final double price;
        public final int left;

        Seat(String name, double price, int left) {
            this.name = name;
            this.price = price;
            this.left = left;
        }
    }

    /** A train: number, type letter (G, D, C, T, ...), stops and seat classes. */
    public static class Train {
        public final String number;
        public final String type;
        public final List<Stop> stops;
        public final List<SeatClass> seatClasses;

        Train(String number, List<Stop> stops, List<SeatClass> seatClasses) {
            this.number = number;
            this.type = number.substring(0, 1);
            this.stops = Collections.unmodifiableList(stops);
            this.seatClasses = Collections.unmodifiableList(seatClasses);
        }

        /** The stop at a station (name or telecode), else the first stop in a city of that name, or null. */
        public Stop stop(String station) {
            if (station == null) {
                return null;
            }
            for (Stop s : stops) {
                if (s.station.name.equals(station) || s.station.code.equalsIgnoreCase(station)) {
                    return s;
                }
            }
            for (Stop s : stops) {
                if (s.station.city.equals(station)) {
                    return s;
                }
            }
            return null;
        }

        /** The railway's internal train code: first station's telecode, then the number padded to 9 with zeros ("VNP0000000G1"). */
        public String trainNo() {
            StringBuilder code = new StringBuilder(first().station.code);
            for (int i = number.length(); i < 9; i++) {
                code.append('0');
            }
            return code.append(number).toString();
        }

        /** First stop. */
        public Stop first() {
            return stops.get(0);
        }

        /** Last stop. */
        public Stop last() {
            return stops.get(stops.size() - 1);
        }

        /** Running minutes from leaving {@code from} to arriving at {@code to}, or -1 if the train does not run so. */
        public int minutes(String from, String to) {
            Stop a = stop(from);
            Stop b = stop(to);
            if (a == null || b == null || a.index >= b.index) {
                return -1;
            }
            return b.arriveMinutes() - a.departMinutes();
        }

        /** Km between the two stops, or -1. */
        public int km(String from, String to) {
            Stop a = stop(from);
            Stop b = stop(to);
            if (a == null || b == null || a.index >= b.index) {
                return -1;
            }
            return b.km - a.km;
        }

        /** The seat classes between two stops, each priced from the km (rounded to half a yuan); empty if the train does not run so. */
        public List<Seat> seats(String from, String to) {
            List<Seat> list = new ArrayList<Seat>();
            int km = km(from, to);
            if (km < 0) {
                return list;
            }
            for (SeatClass c : seatClasses) {
                list.add(new Seat(c.name, Math.round(c.rate * km * 2) / 2.0, c.left));
            }
            return list;
        }
    }

    /** A passenger: name, id type code, id number, passenger type code. */
    public static class Passenger {
        public final String name;
        public final String idType;
        public final String idNo;
        public final String type;

        Passenger(String name, String idType, String idNo, String type) {
            this.name = name;
            this.idType = idType;
            this.idNo = idNo;
            this.type = type;
        }
    }

    /** A railway-site account with its passengers. */
    public static class Account {
        public final String user;
        public final String password;
        public final String mobile;
        public final List<Passenger> passengers;

        Account(String user, String password, String mobile, List<Passenger> passengers) {
            this.user = user;
            this.password = password;
            this.mobile = mobile;
            this.passengers = Collections.unmodifiableList(passengers);
        }
    }
}
