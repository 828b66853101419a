package ctrip.android.train.view.widget;

import ctrip.android.train.view.util.TrainCommonConfigUtil;

import java.util.Calendar;

/**
 * Calendar for booking pages that also take rob-ticket orders: days after the booking window
 * (TrainCommonConfigUtil.getTrainBookDays days from today, today included) are marked "抢".
 */
public class TrainCalendarViewForRob extends TrainCalendarViewCommon {

    @Override
    protected String getDayLabel(Calendar day) {
        Calendar lastBookDay = dayOf(Calendar.getInstance());
        lastBookDay.add(Calendar.DATE, TrainCommonConfigUtil.getTrainBookDays() - 1);
        return day.after(lastBookDay) ? "抢" : null;
    }
}
