/*
 * Maps each train-module screen to the fully qualified class name of its activity, returned as a
 * plain String. Every getter is stateless and returns Class.getCanonicalName() of one imported
 * activity, so TrainPartBusObject.doDataJob can give callers a screen's class name when they refer
 * to screens only by text keys. If an activity is renamed or moved, the returned string follows
 * it, and callers keep working through the getter.
 */
package ctrip.android.train.part;

import ctrip.android.train.part.view.activity.Train6LoginActivity;
import ctrip.android.train.part.view.activity.Train6OrderActivity;
import ctrip.android.train.part.view.activity.Train6OrderDetailActivity;
import ctrip.android.train.part.view.activity.Train6OrderListActivity;
import ctrip.android.train.part.view.activity.Train6OrderPayActivity;
import ctrip.android.train.part.view.activity.Train6OrderResignActivity;
import ctrip.android.train.part.view.activity.TrainBookActivity;
import ctrip.android.train.part.view.activity.TrainBookCustomActivity;
import ctrip.android.train.part.view.activity.TrainCommonExplainActivity;
import ctrip.android.train.part.view.activity.TrainNumberSearchActivity;
import ctrip.android.train.part.view.activity.TrainOrderActivity;
import ctrip.android.train.part.view.activity.TrainOrderForOtherActivity;
import ctrip.android.train.part.view.activity.TrainPassengerEditActivity;
import ctrip.android.train.part.view.activity.TrainPassengerListActivity;
import ctrip.android.train.part.view.activity.TrainRepairTicketActivity;
import ctrip.android.train.part.view.activity.TrainRobLessTicketGuideActivity;
import ctrip.android.train.part.view.activity.TrainSeniorFilterActivity;
import ctrip.android.train.part.view.activity.TrainSettingActivity;
import ctrip.android.train.part.view.activity.TrainStationInfoActivity;
import ctrip.android.train.part.view.activity.TrainTicketMonitorActivity;
import ctrip.android.train.part.view.activity.TrainTicketMonitorEditActivity;

/**
 * 动车部分Resolver
 *
 */
public class ActivityResolver {
    /**
     * For a top-level class getCanonicalName gives the package plus the simple name, so this
     * returns "ctrip.android.train.part.view.activity.TrainSettingActivity".
     */
    public String getSettingActivity() {
        return TrainSettingActivity.class.getCanonicalName();
    }

    public String getRepairActivity() {
        return TrainRepairTicketActivity.class.getCanonicalName();
    }

    public String getOtherOrderActivity() {
        return TrainOrderForOtherActivity.class.getCanonicalName();
    }

    public String getMonitorActivity() {
        return TrainTicketMonitorActivity.class.getCanonicalName();
    }

    public String getMonitorEditActivity() {
        return TrainTicketMonitorEditActivity.class.getCanonicalName();
    }

    public String getBookCustomActivity() {
        return TrainBookCustomActivity.class.getCanonicalName();
    }

    /**
     * Backs the "train_part/bookdetail" key; TrainBookCustomActivity is a separate screen returned
     * by getBookCustomActivity.
     */
    public String getBookActivity() {
        return TrainBookActivity.class.getCanonicalName();
    }

    /**
     * Returns TrainStationInfoActivity, which the bus reaches with the key "train_part/traininfo".
     */
    public String getStationInfoActivity() {
        return TrainStationInfoActivity.class.getCanonicalName();
    }

    /**
     * Resolves to the Train6 resign activity, reached through the "train_part/6resign" key in
     * TrainPartBusObject.
     */
    public String getResignActivity() {
        return Train6OrderResignActivity.class.getCanonicalName();
    }

    public String getRobLessGuideActivity() {
        return TrainRobLessTicketGuideActivity.class.getCanonicalName();
    }

    public String getPassengerListActivity() {
        return TrainPassengerListActivity.class.getCanonicalName();
    }

    public String getPassengerEditActivity() {
        return TrainPassengerEditActivity.class.getCanonicalName();
    }

    /**
     * Login resolves to Train6LoginActivity, and its bus key is "train_part/train6login".
     */
    public String getLoginActivity() {
        return Train6LoginActivity.class.getCanonicalName();
    }

    public String getNumberSearchActivity() {
        return TrainNumberSearchActivity.class.getCanonicalName();
    }

    public String getSeniorFilterActivity() {
        return TrainSeniorFilterActivity.class.getCanonicalName();
    }

    /**
     * Returns Train6OrderActivity, a different class from the one getOrderActivity returns; the
     * bus keys "train_part/train6order" and "train_part/order" keep the two apart.
     */
    public String getTrain6OrderActivity() {
        return Train6OrderActivity.class.getCanonicalName();
    }

    public String getTrain6OrderDetailActivity() {
        return Train6OrderDetailActivity.class.getCanonicalName();
    }

    public String getTrain6OrderListActivity() {
        return Train6OrderListActivity.class.getCanonicalName();
    }

    public String getTrain6OrderPayActivity() {
        return Train6OrderPayActivity.class.getCanonicalName();
    }

    public String getOrderActivity() {
        return TrainOrderActivity.class.getCanonicalName();
    }

    /**
     * Returns TrainCommonExplainActivity for the "train_part/commonexplain" key; order detail has
     * no getter here and is resolved directly in TrainPartBusObject.
     */
    public String getCommonExplainActivity() {
        return TrainCommonExplainActivity.class.getCanonicalName();
    }

}
