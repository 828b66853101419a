/** Stand-in for the train booking service (not reachable here): one train between two of its stops on a travel day. */
package standin.booking;

import java.util.Calendar;

import standin.data.TrainData;

/**
 * A train between two of its stops on the day it leaves the first of them: when it leaves and
 * arrives, and whether its tickets are on sale (from today to {@link Days#SALE_DAYS} days ahead,
 * until the train leaves).
 */
final class Trip {
    final TrainData.Train train;
    final TrainData.Stop from;
    final TrainData.Stop to;
    final Calendar day;

    Trip(TrainData.Train train, TrainData.Stop from, TrainData.Stop to, Calendar day) {
        this.train = train;
        this.from = from;
        this.to = to;
        this.day = day;
    }

    /**
     * The trip of a train number between two stations (names, telecodes or cities) on a date, or
     * an IllegalArgumentException with the service's message when the train does not run so.
     */
    static Trip of(TrainData data, String number, String depart, String arrive, String date) {
        TrainData.Train train = number == null ? null : data.train(number.trim());
        if (train == null) {
            throw new IllegalArgumentException("未找到车次" + (number == null ? "" : number));
        }
        TrainData.Stop from = train.stop(depart);
        TrainData.Stop to = train.stop(arrive);
        if (from == null || to == null || from.index >= to.index) {
            throw new IllegalArgumentException(train.number + "次列车不从" + depart + "开往" + arrive);
        }
        return new Trip(train, from, to, Days.parse(date));
    }

    long departs() {
        return Days.departMillis(day, from);
    }

    long arrives() {
        return Days.arriveMillis(day, from, to);
    }

    int minutes() {
        return to.arriveMinutes() - from.departMinutes();
    }

    /** Days between leaving and arriving. */
    int takeDays() {
        return to.day - from.day;
    }

    /** The arrival day, yyyyMMdd. */
    String arriveDate() {
        return Days.ymd(Days.dayOf(arrives()));
    }

    int daysAhead() {
        return Days.daysFromToday(day);
    }

    boolean departed() {
        return departs() <= System.currentTimeMillis();
    }

    /** True when tickets can be bought now. */
    boolean onSale() {
        return !departed() && daysAhead() < Days.SALE_DAYS;
    }

    /** When sale starts ("MM月dd日HH:mm起售") for a trip beyond the sale period, else "". */
    String preSaleTime() {
        if (daysAhead() < Days.SALE_DAYS) {
            return "";
        }
        Calendar start = (Calendar) day.clone();
        start.add(Calendar.DAY_OF_MONTH, 1 - Days.SALE_DAYS);
        start.set(Calendar.HOUR_OF_DAY, 8);
        return Days.monthDayTime(start.getTimeInMillis()) + "起售";
    }

    /** Why tickets cannot be bought now, or null when they can. */
    String notOnSaleReason() {
        if (departed()) {
            return train.number + "次列车已发车";
        }
        if (daysAhead() >= Days.SALE_DAYS) {
            return train.number + "次列车" + preSaleTime();
        }
        return null;
    }

    /** The seat class of that name between the two stops, or null. */
    TrainData.Seat seat(String name) {
        for (TrainData.Seat seat : train.seats(from.name(), to.name())) {
            if (seat.name.equals(name)) {
                return seat;
            }
        }
        return null;
    }
}
