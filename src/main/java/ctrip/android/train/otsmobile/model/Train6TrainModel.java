package ctrip.android.train.otsmobile.model;

/**
 * A 12306 train as the traffic list keeps it: the 12306 search train plus the list's refresh mark.
 */
public class Train6TrainModel extends ctrip.android.train.sender.train6.model.Train6TrainModel {

    private static final long serialVersionUID = 1L;

    /** True on the first train of a list that came from a pull-down refresh. */
    public boolean isRefreshData = false;
}
