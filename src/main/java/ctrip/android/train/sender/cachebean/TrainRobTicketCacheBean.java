package ctrip.android.train.sender.cachebean;

import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainJLTaskInfoModel;
import ctrip.viewdata.PageCacheBean;

/**
 * The user's cloud rob-ticket (捡漏) tasks, as the task list request returned them.
 */
public class TrainRobTicketCacheBean extends PageCacheBean {
    public ArrayList<TrainJLTaskInfoModel> jLTaskList = new ArrayList<>();
}
