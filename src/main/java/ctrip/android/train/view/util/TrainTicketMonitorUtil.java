package ctrip.android.train.view.util;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.service.TrainTicketMonitorService;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.base.logical.component.CtripBaseApplication;

/**
 * The local ticket-monitor (rob-ticket) tasks: kept in memory for the monitor service and the
 * screens, stored in the module's database, and the monitor service started while a task watches.
 */
public class TrainTicketMonitorUtil {

    /** Set while an order is being completed from a task's found tickets. */
    public static boolean isCompleteOrderActionFromMonitor = false;

    private static TrainTicketMonitorUtil instance;

    private ArrayList<TrainTicketMonitorModel> tasks;

    public static synchronized TrainTicketMonitorUtil getInstance() {
        if (instance == null) {
            instance = new TrainTicketMonitorUtil();
        }
        return instance;
    }

    private ArrayList<TrainTicketMonitorModel> tasks() {
        if (tasks == null) {
            tasks = TrainDBUtil.getTicketMonitorList();
        }
        return tasks;
    }

    /** The tasks, oldest first (a new list of the kept task models). */
    public synchronized ArrayList<TrainTicketMonitorModel> getMonitorTaskList() {
        return new ArrayList<TrainTicketMonitorModel>(tasks());
    }

    /** The kept task with the id, or null. */
    public synchronized TrainTicketMonitorModel getMonitorTaskModel(int taskId) {
        for (TrainTicketMonitorModel task : tasks()) {
            if (task.taskId == taskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * Keeps the task (replacing the one with its id, or adding it) and stores it; a watching task
     * gets the monitor service going.
     */
    public void modifyMonitorTask(TrainTicketMonitorModel model) {
        if (model == null) {
            return;
        }
        synchronized (this) {
            ArrayList<TrainTicketMonitorModel> list = tasks();
            boolean replaced = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).taskId == model.taskId) {
                    list.set(i, model);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                list.add(model);
            }
            TrainDBUtil.modifyTicketMonitor(model);
        }
        if (model.isMonitoring()) {
            startMonitorService();
        }
    }

    /** Removes the task with the model's id, in memory and in the database. */
    public synchronized void deleteMonitorTask(TrainTicketMonitorModel model) {
        if (model == null) {
            return;
        }
        ArrayList<TrainTicketMonitorModel> list = tasks();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).taskId == model.taskId) {
                list.remove(i);
                break;
            }
        }
        TrainDBUtil.deleteTicketMonitor(model);
    }

    /** Stores every kept task (their counters and states) in the database. */
    public synchronized void updateMonitorTaskToDB() {
        for (TrainTicketMonitorModel task : tasks()) {
            TrainDBUtil.modifyTicketMonitor(task);
        }
    }

    private boolean hasMonitoringTask() {
        synchronized (this) {
            for (TrainTicketMonitorModel task : tasks()) {
                if (task.isMonitoring()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the monitor service when a task is watching. */
    public void startMonitorService() {
        Context context = CtripBaseApplication.getInstance();
        if (context != null && hasMonitoringTask()) {
            context.startService(new Intent(context, TrainTicketMonitorService.class));
        }
    }

    /** Stops the monitor service. */
    public void stopMonitorService() {
        Context context = CtripBaseApplication.getInstance();
        if (context != null) {
            context.stopService(new Intent(context, TrainTicketMonitorService.class));
        }
    }
}
