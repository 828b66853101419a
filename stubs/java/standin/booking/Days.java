/** Stand-in for the train booking service (not reachable here): its date and time arithmetic. */
package standin.booking;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.data.TrainData;

/**
 * Dates as the booking service reads and writes them: days "yyyyMMdd" (also read as "yyyy-MM-dd"),
 * times "yyyyMMddHHmmss", and the moments a train leaves and arrives on a travel day.
 */
final class Days {
    /** Tickets go on sale this many days ahead (today included). */
    static final int SALE_DAYS = 30;

    private Days() {
    }

    /** Midnight of the day, or an IllegalArgumentException with the service's message. */
    static Calendar parse(String date) {
        String digits = date == null ? "" : date.replace("-", "").trim();
        if (digits.length() >= 8) {
            digits = digits.substring(0, 8);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(digits));
            return day;
        } catch (ParseException e) {
            throw new IllegalArgumentException("出发日期不正确");
        }
    }

    /** Midnight of today. */
    static Calendar today() {
        return dayOf(System.currentTimeMillis());
    }

    /** Whole days from today to the day (negative in the past). */
    static int daysFromToday(Calendar day) {
        return (int) Math.round((day.getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
    }

    static String ymd(Calendar day) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day.getTime());
    }

    static String dashed(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    /** "yyyyMMddHHmmss" of a moment. */
    static String stamp(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(millis);
    }

    /** The moment of a "yyyyMMddHHmmss" (or shorter, padded with zeros) text, or -1. */
    static long parseStamp(String stamp) {
        String digits = stamp == null ? "" : stamp.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return -1;
        }
        while (digits.length() < 14) {
            digits = digits + "0";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(digits.substring(0, 14)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** "MM月dd日HH:mm" of a moment. */
    static String monthDayTime(long millis) {
        return new SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA).format(millis);
    }

    /** The moment the train leaves {@code from} when it leaves that station on the travel day. */
    static long departMillis(Calendar travelDay, TrainData.Stop from) {
        return travelDay.getTimeInMillis() + (from.departMinutes() - from.day * 1440) * 60000L;
    }

    /** The moment the train reaches {@code to} when it left {@code from} on the travel day. */
    static long arriveMillis(Calendar travelDay, TrainData.Stop from, TrainData.Stop to) {
        return travelDay.getTimeInMillis() + (to.arriveMinutes() - from.day * 1440) * 60000L;
    }

    /** Midnight of the day of a moment. */
    static Calendar dayOf(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** "4小时28分" of minutes. */
    static String duration(int minutes) {
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分" : minutes + "分";
    }
}
