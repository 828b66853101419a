package ctrip.android.train.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import ctrip.android.train.business.basic.model.TrainBookingInfoV3Model;
import ctrip.android.train.business.basic.model.TrainSeatInfoV3Model;
import ctrip.android.train.sender.train6.json.JsonUtil;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.util.TrainDateUtil;
import ctrip.foundation.util.StringUtil;

/**
 * A ticket monitor task (余票监控): what to watch (stations, date, trains, train types, seats,
 * departure time slots, passengers, minimum tickets), how to alert (speed, voice, shake), the
 * encrypted 12306 account, and the task's state. taskStatus is one of "正在监控" (monitoring),
 * "已暂停" (paused), "监控成功" (tickets found), "已下单" (order placed automatically) and
 * "已过期" (expired); resultJson holds the train found (a Train6TrainModel as JSON) or, when the
 * task stopped, the reason.
 */
public class TrainTicketMonitorModel implements Serializable {
    private static final String STATUS_MONITORING = "正在监控";
    private static final String STATUS_WAIT = "已暂停";
    private static final String STATUS_SUCCESS = "监控成功";
    private static final String STATUS_AUTO_ORDER = "已下单";
    private static final String STATUS_EXPIRY = "已过期";

    public int taskId = 0;
    public String taskStatus = "";
    public String fromStationName = "";
    public String toStationName = "";
    public String fromStationCode = "";
    public String toStationCode = "";
    /** Departure date, "yyyyMMdd" (a "yyyy-MM-dd" date is read too). */
    public String fromDate = "";
    /** Train numbers, separated by "|"; "" for any train. */
    public String checi = "";
    /** Train type names, separated by "|"; "" for any type. */
    public String trainType = "";
    /** Seat names, separated by "|"; "" for any seat. */
    public String seatName = "";
    /** Departure time slot starts, "HH:mm" separated by "|". */
    public String earliestFromTime = "";
    /** Departure time slot ends, "HH:mm" separated by "|". */
    public String latestFromTime = "";
    /** The chosen departure time slots, "HH:mm-HH:mm". */
    public ArrayList<String> fromTimeList = new ArrayList<>();
    /** Passengers, as written by TrainPassengerViewModel.personsToString. */
    public String passengerJson = "";
    public int minLeftTicket = 1;
    public int speed = 0;
    public int voiceSwitch = 0;
    public int shakeSwitch = 0;
    public String t6UserName = "";
    public String t6Password = "";
    public String resultJson = "";
    public int monitorCount = 0;
    /** 1 when an order is being placed automatically for the tickets found. */
    public int isAutoCreateOrder = 0;
    /** 12306 order number of the order placed automatically. */
    public String orderNo = "";
    public TrainBookingInfoV3Model trainItemModel = new TrainBookingInfoV3Model();
    public TrainSeatInfoV3Model seatItemModel = new TrainSeatInfoV3Model();
    public int selectedVendorID = 0;

    /** True while the task is watching and its date has not passed. */
    public boolean isMonitoring() {
        return STATUS_MONITORING.equals(taskStatus) && !isDatePassed();
    }

    /** True when the task is paused and its date has not passed. */
    public boolean isMonitorWait() {
        return STATUS_WAIT.equals(taskStatus) && !isDatePassed();
    }

    /** True when the task found tickets. */
    public boolean isMonitorSuccess() {
        return STATUS_SUCCESS.equals(taskStatus);
    }

    /** True when an order was placed automatically for the tickets found. */
    public boolean isMonitorAutoOrder() {
        return STATUS_AUTO_ORDER.equals(taskStatus);
    }

    /**
     * True when the task is marked expired, or when it is still watching or paused but its
     * departure date is before today.
     */
    public boolean isMonitorExpiry() {
        if (STATUS_EXPIRY.equals(taskStatus)) {
            return true;
        }
        return (STATUS_MONITORING.equals(taskStatus) || STATUS_WAIT.equals(taskStatus)) && isDatePassed();
    }

    /** The train found, read from resultJson; null when resultJson holds no train. */
    public Train6TrainModel getMonitorResult() {
        if (StringUtil.emptyOrNull(resultJson) || !resultJson.trim().startsWith("{")) {
            return null;
        }
        try {
            return JsonUtil.toObject(resultJson, Train6TrainModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isDatePassed() {
        Calendar day = TrainDateUtil.convertStrToCal(fromDate);
        return day != null && day.before(TrainDateUtil.today());
    }
}
