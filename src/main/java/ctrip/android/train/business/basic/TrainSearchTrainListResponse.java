package ctrip.android.train.business.basic;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.train.view.model.TrainInfoViewModel;

/**
 * Answer of TrainSearchTrainListRequest: the trains found, by departure time.
 */
public class TrainSearchTrainListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TrainInfoViewModel> trainInfoList = new ArrayList<TrainInfoViewModel>();
}
