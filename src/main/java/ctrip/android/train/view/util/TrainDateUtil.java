package ctrip.android.train.view.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.base.logical.component.widget.CtripCommonInfoBar;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;

/**
 * Date helpers of the module: "yyyyMMdd" texts and calendars, dates written into the date bars,
 * the last searched stations.
 */
public class TrainDateUtil {

    /** The default stations (railway ids) when no search was recorded. */
    private static final String DEFAULT_DEPART_ID = "11";
    private static final String DEFAULT_ARRIVE_ID = "3";

    /** Midnight of today. */
    public static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /** The day as "yyyyMMdd" ("" for null). */
    public static String convertCalToStr(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        return String.format(Locale.US, "%1$tY%1$tm%1$td", calendar);
    }

    /** The day of a "yyyyMMdd" (or "yyyy-MM-dd") text at midnight, or null when it is not a date. */
    public static Calendar convertStrToCal(String date) {
        if (date == null) {
            return null;
        }
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(digits.substring(0, 8)));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A time "yyyyMMddHHmmss" (or "yyyy-MM-dd HH:mm:ss") as seconds since 1970, in text; "0" when
     * it is not a time.
     */
    public static String getTime(String dateTime) {
        if (dateTime == null) {
            return "0";
        }
        String digits = dateTime.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return "0";
        }
        while (digits.length() < 14) {
            digits = digits + "0";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        try {
            return String.valueOf(format.parse(digits.substring(0, 14)).getTime() / 1000L);
        } catch (ParseException e) {
            return "0";
        }
    }

    /** The date if it is today or later, otherwise today ("yyyyMMdd"). */
    public static String getDateSince(String date) {
        Calendar day = convertStrToCal(date);
        Calendar today = today();
        if (day == null || day.before(today)) {
            return convertCalToStr(today);
        }
        return date.replaceAll("[^0-9]", "").substring(0, 8);
    }

    /** True when the date is the day after tomorrow or later. */
    public static boolean isAfterAfterDay(String date) {
        Calendar day = convertStrToCal(date);
        if (day == null) {
            return false;
        }
        Calendar afterTomorrow = today();
        afterTomorrow.add(Calendar.DATE, 2);
        return !day.before(afterTomorrow);
    }

    /** Writes the date ("MM月dd日 周X") into each date bar given; returns the date. */
    public static String setSelectDate(String date, Object... views) {
        String text = Train6Util.getCalendarAndWeekStr(date);
        if (views != null) {
            for (Object view : views) {
                if (view instanceof CtripCommonInfoBar) {
                    ((CtripCommonInfoBar) view).setValueText(text);
                }
            }
        }
        return date;
    }

    /**
     * Picks the new date when it is a date not before today, else the current one (today when
     * neither is), writes it into the date bars and returns it.
     */
    public static String setSelectDate(String newDate, String currentDate, Object... views) {
        String chosen;
        Calendar today = today();
        Calendar newDay = convertStrToCal(newDate);
        if (newDay != null && !newDay.before(today)) {
            chosen = newDate;
        } else if (convertStrToCal(currentDate) != null) {
            chosen = currentDate;
        } else {
            chosen = convertCalToStr(today);
        }
        return setSelectDate(chosen, views);
    }

    /**
     * The recorded station (a CityModelForCityList, a CityModel, or a railway station id), else
     * the default station; null when the store has neither.
     */
    private static CityModelForCityList station(Object recorded, String defaultId) {
        if (recorded instanceof CityModelForCityList && ((CityModelForCityList) recorded).cityModel != null) {
            return (CityModelForCityList) recorded;
        }
        CityModel city = null;
        if (recorded instanceof CityModel) {
            city = (CityModel) recorded;
        } else if (recorded instanceof String || recorded instanceof Number) {
            city = TrainDBUtil.getRailwayCityByID(String.valueOf(recorded));
        }
        if (city == null) {
            city = TrainDBUtil.getRailwayCityByID(defaultId);
        }
        if (city == null) {
            return null;
        }
        CityModelForCityList model = new CityModelForCityList();
        model.cityModel = city;
        return model;
    }

    /**
     * The last searched stations of a page record (kept by the cache beans under
     * "departStationId" and "arriveStationId") as "departCityList" and "arriveCityList", the
     * default stations where the record has none; exchange swaps the two.
     */
    public static HashMap<String, CityModelForCityList> getLastStationInfo(HashMap<String, Object> record, boolean exchange) {
        HashMap<String, Object> data = record == null ? new HashMap<String, Object>() : record;
        CityModelForCityList depart = station(data.get("departStationId"), DEFAULT_DEPART_ID);
        CityModelForCityList arrive = station(data.get("arriveStationId"), DEFAULT_ARRIVE_ID);
        HashMap<String, CityModelForCityList> result = new HashMap<String, CityModelForCityList>();
        result.put("departCityList", exchange ? arrive : depart);
        result.put("arriveCityList", exchange ? depart : arrive);
        return result;
    }
}
