package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.business.basic.model.TrainJLTaskInfoModel;

/**
 * Answer of TrainJLTaskListRequest.
 */
public class TrainJLTaskListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainJLTaskInfoModel> taskList = new ArrayList<TrainJLTaskInfoModel>();
}
