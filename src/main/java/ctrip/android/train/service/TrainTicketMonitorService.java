package ctrip.android.train.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaTrainSender;
import ctrip.android.train.sender.train6.model.Train6SeatModel;
import ctrip.android.train.sender.train6.model.Train6TrainModel;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;

/**
 * Watches the local ticket-monitor tasks: every task that is watching asks 12306 for the trains of
 * its route and day at its own pace (its speed, in milliseconds). A train that fits the task
 * (train numbers, train kinds, departure time slots, seats with at least the tickets asked for)
 * ends the watch: the task becomes "监控成功" with the train (its fitting seat first) in resultJson.
 * A task whose day has passed becomes "已过期". After each check the task is stored and announced
 * (broadcast "ctrip.android.train.train.ticket.monitor.service", and locally under this class's
 * name) with extras "trainTicketMonitorModel" and "isIPCanUse" (false when 12306 refused this
 * network). The service stops once no task watches.
 */
public class TrainTicketMonitorService extends Service {

    private static final String ACTION_MONITOR = "ctrip.android.train.train.ticket.monitor.service";
    private static final String STATUS_MONITORING = "正在监控";
    private static final String STATUS_SUCCESS = "监控成功";
    private static final String STATUS_EXPIRY = "已过期";
    private static final int DEFAULT_SPEED = 6000;
    private static final int TICK = 1000;
    /** 12306 answers this code when it refuses requests from the current network. */
    private static final int CODE_IP_REFUSED = -91;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<Integer, Long> lastCheck = new HashMap<Integer, Long>();
    private final HashSet<Integer> checking = new HashSet<Integer>();
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            watch();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            handler.post(tick);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    /** One round: expire passed tasks, check the tasks that are due, stop when none watches. */
    private void watch() {
        if (!running) {
            return;
        }
        TrainTicketMonitorUtil util = TrainTicketMonitorUtil.getInstance();
        boolean watching = false;
        long now = System.currentTimeMillis();
        for (TrainTicketMonitorModel task : util.getMonitorTaskList()) {
            if (STATUS_MONITORING.equals(task.taskStatus) && task.isMonitorExpiry()) {
                task.taskStatus = STATUS_EXPIRY;
                util.modifyMonitorTask(task);
                announce(task, true);
                continue;
            }
            if (!task.isMonitoring()) {
                continue;
            }
            watching = true;
            Long last = lastCheck.get(task.taskId);
            int speed = task.speed > 0 ? task.speed : DEFAULT_SPEED;
            if (!checking.contains(task.taskId) && (last == null || now - last >= speed)) {
                check(task);
            }
        }
        if (!watching && checking.isEmpty()) {
            running = false;
            stopSelf();
            return;
        }
        handler.postDelayed(tick, TICK);
    }

    /** Asks 12306 for the task's trains and settles the task with the answer. */
    private void check(final TrainTicketMonitorModel task) {
        checking.add(task.taskId);
        lastCheck.put(task.taskId, System.currentTimeMillis());
        task.monitorCount++;
        TrainLuaTrainSender.getInstance().getTrain6TrainModelList(task.fromStationName, task.toStationName,
                dashedDate(task.fromDate), new TrainLuaSenderCallback() {
                    @Override
                    public void onStart(Object param) {
                    }

                    @Override
                    public void onComplete(Object result) {
                        checking.remove(task.taskId);
                        settle(task, result);
                    }

                    @Override
                    public void onError(Object param) {
                        checking.remove(task.taskId);
                        TrainTicketMonitorUtil.getInstance().modifyMonitorTask(task);
                        announce(task, true);
                    }

                    @Override
                    public void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object message) {
                    }
                });
    }

    private void settle(TrainTicketMonitorModel task, Object result) {
        boolean ipUsable = !(result instanceof Integer && (Integer) result == CODE_IP_REFUSED);
        if (result instanceof ArrayList && task.isMonitoring()) {
            for (Object item : (ArrayList<?>) result) {
                if (item instanceof Train6TrainModel) {
                    Train6TrainModel found = fit(task, (Train6TrainModel) item);
                    if (found != null) {
                        task.resultJson = JSON.toJSONString(found);
                        task.taskStatus = STATUS_SUCCESS;
                        break;
                    }
                }
            }
        }
        TrainTicketMonitorUtil.getInstance().modifyMonitorTask(task);
        announce(task, ipUsable);
    }

    /** The train with its fitting seat first, when the train fits the task; else null. */
    private static Train6TrainModel fit(TrainTicketMonitorModel task, Train6TrainModel train) {
        String code = train.getStationTrainCode() == null ? "" : train.getStationTrainCode().toUpperCase();
        if (!listed(task.checi, code)) {
            return null;
        }
        if (!fitsKind(task.trainType, code)) {
            return null;
        }
        if (!fitsTime(task.earliestFromTime, task.latestFromTime, train.getStartTime())) {
            return null;
        }
        int wanted = Math.max(1, task.minLeftTicket);
        ArrayList<Train6SeatModel> seats = train.getSeats();
        if (seats == null) {
            return null;
        }
        for (int i = 0; i < seats.size(); i++) {
            Train6SeatModel seat = seats.get(i);
            if (seat != null && seat.yupiao >= wanted && fitsSeat(task.seatName, seat.seatName)) {
                seats.remove(i);
                seats.add(0, seat);
                return train;
            }
        }
        return null;
    }

    private static String[] parts(String value) {
        return value == null || value.trim().length() == 0 ? new String[0] : value.split("\\|");
    }

    /** True when the list ("|"-separated) is empty or holds the value. */
    private static boolean listed(String list, String value) {
        String[] entries = parts(list);
        if (entries.length == 0) {
            return true;
        }
        for (String entry : entries) {
            if (entry.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** True when the kinds ("G|D|其他") are empty or hold the train's letter ("其他" for others). */
    private static boolean fitsKind(String kinds, String code) {
        String[] entries = parts(kinds);
        if (entries.length == 0) {
            return true;
        }
        String letter = code.length() == 0 ? "" : code.substring(0, 1);
        boolean other = !"GDCZTK".contains(letter) || letter.length() == 0;
        for (String entry : entries) {
            String kind = entry.trim();
            if (kind.length() == 0) {
                continue;
            }
            if (kind.equalsIgnoreCase(letter) || other && ("其他".equals(kind) || "0".equals(kind))) {
                return true;
            }
        }
        return false;
    }

    /** True when no slots are set or the departure "HH:mm" lies in one of them. */
    private static boolean fitsTime(String starts, String ends, String departTime) {
        String[] from = parts(starts);
        String[] to = parts(ends);
        if (from.length == 0 || departTime == null || departTime.length() < 5) {
            return true;
        }
        String time = departTime.substring(0, 5);
        for (int i = 0; i < from.length && i < to.length; i++) {
            if (time.compareTo(from[i].trim()) >= 0 && time.compareTo(to[i].trim()) <= 0) {
                return true;
            }
        }
        return false;
    }

    /** The everyday seat classes; "其他" stands for the rest (商务座, 特等座, 高级软卧, ...). */
    private static final String[] REGULAR_SEATS = {"一等座", "二等座", "软卧", "动卧", "硬卧", "软座", "硬座", "无座"};

    /** True when the seat names are empty or hold the seat ("其他" holds the seats not regular). */
    private static boolean fitsSeat(String names, String seatName) {
        String[] entries = parts(names);
        if (entries.length == 0) {
            return true;
        }
        boolean regular = false;
        for (String known : REGULAR_SEATS) {
            if (known.equals(seatName)) {
                regular = true;
            }
        }
        for (String entry : entries) {
            String name = entry.trim();
            if (name.equals(seatName) || "其他".equals(name) && !regular) {
                return true;
            }
        }
        return false;
    }

    /** "yyyyMMdd" as "yyyy-MM-dd" (a dashed date stays). */
    private static String dashedDate(String date) {
        String digits = date == null ? "" : date.replace("-", "").trim();
        if (digits.length() != 8) {
            return date;
        }
        return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /** Tells the screens about the task (see the class comment). */
    private void announce(TrainTicketMonitorModel task, boolean ipUsable) {
        Intent intent = new Intent(ACTION_MONITOR);
        intent.putExtra("trainTicketMonitorModel", task);
        intent.putExtra("isIPCanUse", ipUsable);
        sendBroadcast(intent);
        Intent local = new Intent(TrainTicketMonitorService.class.getCanonicalName());
        local.putExtra("trainTicketMonitorModel", task);
        local.putExtra("isIPCanUse", ipUsable);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(local);
    }
}
