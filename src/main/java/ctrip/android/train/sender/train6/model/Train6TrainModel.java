package ctrip.android.train.sender.train6.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A train of a 12306 search between two stations: times, run time and seat classes.
 */
public class Train6TrainModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Internal 12306 train number, e.g. "240000G1010C". */
    public String trainNo = "";
    /** Train number shown to the user, e.g. "G101". */
    public String stationTrainCode = "";
    /** Station the search departs from. */
    public String fromStationName = "";
    /** Station the search arrives at. */
    public String toStationName = "";
    /** First station of the train's whole run. */
    public String startStationName = "";
    /** Last station of the train's whole run. */
    public String endStationName = "";
    /** Departure time at fromStationName, HH:mm. */
    public String startTime = "";
    /** Arrival time at toStationName, HH:mm. */
    public String arriveTime = "";
    /** Run time from fromStationName to toStationName, in minutes. */
    public int lishiValue = 0;
    /** 1 when the train is on sale. */
    public int bookable = 0;
    /** True when the row is drawn highlighted. */
    public boolean highLight = false;
    /** Seat classes with prices and tickets left. */
    public ArrayList<Train6SeatModel> seats = new ArrayList<Train6SeatModel>();

    public String getTrainNo() {
        return trainNo;
    }

    public String getStationTrainCode() {
        return stationTrainCode;
    }

    public String getFromStationName() {
        return fromStationName;
    }

    public String getToStationName() {
        return toStationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    /** Run time in minutes. */
    public int getLishiValue() {
        return lishiValue;
    }

    /** Run time as text, e.g. 150 minutes gives "2小时30分" and 45 gives "45分". */
    public String getLishiDesc() {
        int hours = lishiValue / 60;
        int minutes = lishiValue % 60;
        return hours > 0 ? hours + "小时" + minutes + "分" : minutes + "分";
    }

    /** Days between departure and arrival: 0 on the same day, 1 on the next day, and so on. */
    public int getTakeDays() {
        int start = minutesOfDay(startTime);
        if (start < 0) {
            return 0;
        }
        return (start + Math.max(lishiValue, 0)) / (24 * 60);
    }

    /** "start" when the search departs from the train's first station, "pass" otherwise. */
    public String getFromStationTarg() {
        return fromStationName != null && fromStationName.equals(startStationName) ? "start" : "pass";
    }

    /** "end" when the search arrives at the train's last station, "pass" otherwise. */
    public String getToStationTarg() {
        return toStationName != null && toStationName.equals(endStationName) ? "end" : "pass";
    }

    /** 1 when the train is on sale. */
    public int getBookable() {
        return bookable;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public ArrayList<Train6SeatModel> getSeats() {
        return seats;
    }

    /** Minutes since midnight of an "HH:mm" time, or -1 when it does not parse. */
    private static int minutesOfDay(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
