package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the host app's date helpers. Dates travel as yyyyMMdd and date-times as
 * yyyyMMddHHmmss (or yyyyMMddHHmm). The numbered formats are:
 * 1 yyyyMMddHHmmss, 6 yyyyMMdd, 7 yyyy-MM-dd, 11 MM月dd日, 12 HH:mm:ss, 13 HH:mm, 15 MM-dd.
 */
public class DateUtil {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] NEAR_DAYS = {"前天", "昨天", "今天", "明天", "后天"};
    private static final String[][] HOLIDAYS = {
            {"0101", "元旦"}, {"0214", "情人节"}, {"0308", "妇女节"}, {"0501", "劳动节"},
            {"0601", "儿童节"}, {"1001", "国庆节"}, {"1225", "圣诞节"}};

    private static String pattern(int format) {
        switch (format) {
            case 1: return "yyyyMMddHHmmss";
            case 6: return "yyyyMMdd";
            case 7: return "yyyy-MM-dd";
            case 11: return "MM月dd日";
            case 12: return "HH:mm:ss";
            case 13: return "HH:mm";
            case 15: return "MM-dd";
            default: throw new IllegalArgumentException("unknown date format " + format);
        }
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /** Now as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), 1);
    }

    /** Today as yyyyMMdd. */
    public static String getCurrentDate() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), 6);
    }

    /** The calendar in numbered format; "" for null. */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int format) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern(format), Locale.CHINA).format(calendar.getTime());
    }

    /** A yyyyMMdd[HHmm[ss]] string in numbered format; "" when it does not parse. */
    public static String CalendarStrBySimpleDateFormat(String dateTime, int format) {
        return getCalendarStrBySimpleDateFormat(getCalendarByDateTimeStr(dateTime), format);
    }

    /** The day of the first 8 characters (yyyyMMdd); null when they do not parse. */
    public static Calendar getCalendarByDateStr(String date) {
        if (date == null || date.length() < 8) {
            return null;
        }
        return parse(date.substring(0, 8), "yyyyMMdd");
    }

    /** Parses yyyyMMdd, yyyyMMddHHmm or yyyyMMddHHmmss; null otherwise. */
    public static Calendar getCalendarByDateTimeStr(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        switch (dateTime.length()) {
            case 8: return parse(dateTime, "yyyyMMdd");
            case 12: return parse(dateTime, "yyyyMMddHHmm");
            case 14: return parse(dateTime, "yyyyMMddHHmmss");
            default: return null;
        }
    }

    private static Calendar parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** A copy of the calendar moved by amount units of field; the argument is left as it was. */
    public static Calendar calculateCalendar(Calendar calendar, int field, int amount) {
        Calendar result = (Calendar) calendar.clone();
        result.add(field, amount);
        return result;
    }

    /**
     * Whether first lies after second. Level 2 compares whole days; any other level compares the
     * instants. A null calendar is never after.
     */
    public static boolean firstCalendarAfterSecondCalendar(Calendar first, Calendar second, int level) {
        if (first == null || second == null) {
            return false;
        }
        if (level == 2) {
            return getCalendarStrBySimpleDateFormat(first, 6).compareTo(getCalendarStrBySimpleDateFormat(second, 6)) > 0;
        }
        return first.after(second);
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /** Month 1 to 12. */
    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** 前天, 昨天, 今天, 明天 or 后天 for a date up to two days from today; "" otherwise. */
    public static String getFiveDateStrCompareToDay(String date) {
        Calendar day = getCalendarByDateStr(date);
        if (day == null) {
            return "";
        }
        Calendar today = getCalendarByDateStr(getCurrentDate());
        for (int offset = -2; offset <= 2; offset++) {
            if (getCalendarStrBySimpleDateFormat(calculateCalendar(today, Calendar.DATE, offset), 6)
                    .equals(getCalendarStrBySimpleDateFormat(day, 6))) {
                return NEAR_DAYS[offset + 2];
            }
        }
        return "";
    }

    /** The fixed-date holiday on the day of a yyyyMMdd string; "" when there is none. */
    public static String getHolidayString(String date) {
        if (getCalendarByDateStr(date) == null) {
            return "";
        }
        String monthDay = date.substring(4, 8);
        for (String[] holiday : HOLIDAYS) {
            if (holiday[0].equals(monthDay)) {
                return holiday[1];
            }
        }
        return "";
    }

    /** 周一 to 周日. */
    public static String getShowWeekByCalendar2(Calendar calendar) {
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 周一 to 周日 for a yyyyMMdd string; "" when it does not parse. */
    public static String getShowWeek(String date) {
        Calendar calendar = getCalendarByDateStr(date);
        return calendar == null ? "" : getShowWeekByCalendar2(calendar);
    }
}
