/*
 * Adds reminder events to the system calendar through the CalendarContract content provider.
 * insertCalendarEvent first gets a calendar id from checkAndAddCalendarAccount. That method reuses
 * the first calendar found, or creates one as a sync adapter and queries again. The event and a
 * 10-minute alert reminder are then inserted, and false comes back when a provider result is
 * missing or an exception is caught. checkCalendarEvent and deleteCalendarEvent find events by
 * exact title, and the provider enforces the calendar read and write permissions.
 */
package com.fenrevex.intelligentmusic.utils.phone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.R;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtil {
    /**
     * Provider URIs for calendars, events and reminders; every query, insert and delete below
     * builds its Uri from one of these.
     */
    private final static String CALENDAR_URL = "content://com.android.calendar/calendars";
    private final static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Values written into the calendar row that addCalendarAccount creates; the account name and
     * type are also sent as URI query parameters, so both places must carry the same strings.
     */
    public static String CALENDARS_NAME = "今日还未签到，更多音钻等你来拿~";
    private static String CALENDARS_ACCOUNT_NAME = " 今日还未签到，更多音钻等你来拿~";
    private static String CALENDARS_ACCOUNT_TYPE = "com.fenrevex.intelligentmusic";
    private static String CALENDARS_DISPLAY_NAME = "Z_Y";


    @Deprecated
    public static int checkCalendarAccount(Context context) {
        // No projection or selection, so the cursor holds every calendar on the device and the
        // first row's _ID is returned whichever account owns it; -1 means no calendar or a null
        // cursor.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null, null, null, null);
        if (cursor == null) {
            //查询返回空值
            return -1;
        }
        try {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            cursor.close();
        }
    }

    @Deprecated
    public static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = Uri.parse(CALENDAR_URL);
        // The provider accepts a new calendar row only from a sync adapter, so the URI marks the
        // caller as one and names the account it acts for.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // Returns the new row id parsed from the result URI, or -1 when the insert returned null.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    @Deprecated
    private static int checkAndAddCalendarAccount(Context context) {
        // Reuses any existing calendar; only when none exists does it insert one and then query
        // again, so the returned id comes from the query rather than from the insert.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 添加完 1（查询） 2（添加）就可以用这个了
     */
    public static boolean insertCalendarEvent(Context context, String title, String description, long startMillis, long endMillis) {


        // Empty title or description rejects the call before any provider access.
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return false;
        }

        // Finds or creates the calendar first; -1 here means neither worked.
        int calendarId = checkAndAddCalendarAccount(context);
        if (calendarId < 0) {
            return false;
        }
        // A zero start means now, and a zero end means ten minutes after the start: start
        // 1,000,000 ms gives end 1,600,000 ms.
        if (startMillis == 0) {
            startMillis = Calendar.getInstance().getTimeInMillis();
        }
        try {

            if (endMillis == 0) {
                endMillis = startMillis + (60 * 10) * 1000;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, endMillis);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.EVENT_LOCATION, context.getString(R.string.zhi_qu_APP));
            // The provider requires a time zone for timed events; the device's default zone is
            // used.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event);
            // A null insert result makes parseId throw, which the catch below turns into false.
            long eventID = ContentUris.parseId(newEvent);

            if (eventID == 0) {
                return false;
            }


            // The reminder is tied to the new event by its id and fires an alert 10 minutes before
            // the start.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            // 提前minutes分钟有提醒
            values.put(CalendarContract.Reminders.MINUTES, 10);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri newReminder = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);

            // Only a non-null reminder URI with a non-zero id counts as success.
            if (newReminder != null) {
                if (ContentUris.parseId(newReminder) == 0) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Deprecated
    public static void deleteCalendarEvent(Context context, String title) {
        if (context == null) {
            return;
        }
        // Queries every event with no selection and filters by title in Java, deleting each row
        // whose title equals the argument.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        try {
            if (eventCursor == null) {//查询返回空值
                return;
            }
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    // A null or empty title matches nothing, so nothing is deleted.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        // Calendars._ID and the events' id column share the name _id, so this
                        // reads the event's own id.
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        // Stops scanning at the first delete that reports -1; matches deleted
                        // before it stay deleted.
                        if (rows == -1) {//事件删除失败
                            return;
                        }
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * True when an event with this title exists. False on a null context, a null cursor
     * or any exception.
     */
    public static boolean checkCalendarEvent(Context context, String title) {
        if (context == null) {
            return false;
        }
        Cursor eventCursor = null;
        try {
            // The provider filters on the title with a bound argument, so only the count of
            // matching rows matters here.
            eventCursor = context.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title}, null);
            if (eventCursor == null) {
                //查询返回空值
                return false;
            }

            if (eventCursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return false;
    }
}
