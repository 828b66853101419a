/** Stand-in for the train booking service (not reachable here): the seats it has sold, kept for the process. */
package standin.booking;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.data.TrainData;

/**
 * Seats left per train run (train number and the day it starts) and seat class: the seats of the
 * data file less those that orders took. Orders take seats when made or ticketed and give them
 * back when cancelled or refunded.
 */
final class SeatStock {
    private final Map<String, Integer> taken = new HashMap<String, Integer>();

    /** Seats left in the class on the trip's run; 0 when the train has no such class. */
    int left(Trip trip, String seatName) {
        TrainData.Seat seat = trip.seat(seatName);
        if (seat == null) {
            return 0;
        }
        Integer used = taken.get(key(trip, seatName));
        return Math.max(0, seat.left - (used == null ? 0 : used));
    }

    /** Takes count seats when that many are left; false (nothing taken) otherwise. */
    boolean take(Trip trip, String seatName, int count) {
        if (left(trip, seatName) < count) {
            return false;
        }
        add(trip, seatName, count);
        return true;
    }

    /** Gives back count seats. */
    void release(Trip trip, String seatName, int count) {
        add(trip, seatName, -count);
    }

    private void add(Trip trip, String seatName, int count) {
        String key = key(trip, seatName);
        Integer used = taken.get(key);
        taken.put(key, Math.max(0, (used == null ? 0 : used) + count));
    }

    /** The run is keyed by the day the train leaves its first station. */
    private static String key(Trip trip, String seatName) {
        Calendar start = (Calendar) trip.day.clone();
        start.add(Calendar.DAY_OF_MONTH, -trip.from.day);
        return trip.train.number + "|" + Days.ymd(start) + "|" + seatName;
    }
}
