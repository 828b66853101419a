package ctrip.android.train.view.util;

/**
 * Booking-range rules from the dictionary (the same as Train6Util's).
 */
public class TrainCommonConfigUtil {

    /** Days ahead that 12306 sells tickets. */
    public static int getTrainBookDays() {
        return Train6Util.getTrainBookDays();
    }

    /** Days beyond the selling days that a rob-ticket task may target. */
    public static int getRobTicketDays() {
        return Train6Util.getRobTicketDays();
    }
}
