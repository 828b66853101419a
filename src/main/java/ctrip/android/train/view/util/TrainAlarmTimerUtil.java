package ctrip.android.train.view.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Puts reminders into the phone's calendar (an event with an alert), e.g. for the start of a
 * rob-ticket task.
 */
public class TrainAlarmTimerUtil {

    private static TrainAlarmTimerUtil instance;

    /** The shared instance. */
    public static synchronized TrainAlarmTimerUtil InStance() {
        if (instance == null) {
            instance = new TrainAlarmTimerUtil();
        }
        return instance;
    }

    /**
     * Adds an event at the time ("yyyyMMddHHmmss") to the phone's first calendar, with an alert
     * the given minutes before it. True when the calendar took the event and its alert.
     */
    public static boolean addAlertAutoType(Context context, String beginDateTime, String title, String description,
                                           String alertText, String minutesBefore) {
        if (context == null || beginDateTime == null) {
            return false;
        }
        long begin;
        try {
            begin = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(beginDateTime).getTime();
        } catch (ParseException e) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                null, null, null);
        if (calendars != null) {
            try {
                if (calendars.moveToFirst()) {
                    calendarId = calendars.getLong(0);
                }
            } finally {
                calendars.close();
            }
        }
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description + (alertText == null ? "" : "\n" + alertText));
        event.put(CalendarContract.Events.DTSTART, begin);
        event.put(CalendarContract.Events.DTEND, begin + 10 * 60 * 1000L);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        int minutes = 0;
        try {
            minutes = Integer.parseInt(minutesBefore);
        } catch (NumberFormatException e) {
            minutes = 0;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, minutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }
}
