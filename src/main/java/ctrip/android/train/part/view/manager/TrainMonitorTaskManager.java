package ctrip.android.train.part.view.manager;

import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.model.TrainTicketMonitorModel;
import ctrip.android.train.view.util.TrainTicketMonitorUtil;

/**
 * Adds and changes local ticket-monitor tasks: a new task is stored (and gets its task id), and
 * the monitor service watches it.
 */
public class TrainMonitorTaskManager {

    private static TrainMonitorTaskManager instance;

    public static synchronized TrainMonitorTaskManager getInstance() {
        if (instance == null) {
            instance = new TrainMonitorTaskManager();
        }
        return instance;
    }

    /** Stores the new task (the model gets its task id) and starts watching it. */
    public void addMonitor(TrainTicketMonitorModel model) {
        if (model == null) {
            return;
        }
        TrainDBUtil.addTicketMonitor(model);
        TrainTicketMonitorUtil.getInstance().modifyMonitorTask(model);
    }

    /** Stores the changed task (same task id) in place of the old one. */
    public void modifyMonitor(TrainTicketMonitorModel model) {
        if (model == null) {
            return;
        }
        TrainTicketMonitorUtil.getInstance().modifyMonitorTask(model);
    }
}
