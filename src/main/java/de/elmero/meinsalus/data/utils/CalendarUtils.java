package de.elmero.meinsalus.data.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.util.Log;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.WeeklyScheduleContentProvider;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.home.therapy_calendar.Appointment;
import de.elmero.meinsalus.home.therapy_calendar.WeekItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtils
{
    private static final String LOG_TAG = CalendarUtils.class.getSimpleName();

    /**
     * Pattern used only by prettyPrintDate for debug log output, in the default locale and time
     * zone.
     */
    private static final DateFormat df = new SimpleDateFormat("dd.MM.yyyy - HH:mm");

    /**
     * Package-visible override for the current time; when null the real clock is used. Readers get
     * clones, so changing a returned Calendar never moves this value.
     */
    static Calendar now;

    /**
     * 35 hours in milliseconds: 35 × 3,600,000 = 126,000,000, i.e. one day plus 11 hours.
     */
    private static final long ONE_DAY_AND_11_HRS_MILLIS = 126000000;

    /**
     * Returns a fresh Calendar each call, so callers may mutate the result freely.
     */
    public static Calendar getNow()
    {
        return now == null ? Calendar.getInstance() : (Calendar) now.clone();
    }

    /**
     * Same source as getNow, truncated to 00:00:00.000 of that day in the Calendar's own time
     * zone.
     */
    public static Calendar getNowResetToDay()
    {
        if (now == null)
        {
            Calendar cal = Calendar.getInstance();
            resetToDay(cal);
            return cal;
        }
        else
        {
            Calendar cal = (Calendar) now.clone();
            resetToDay(cal);
            return cal;
        }
    }

    /**
     * Subtracts a day after truncating, so the result is always midnight of the previous calendar
     * day, across month and year boundaries too.
     */
    public static Calendar getYesterdayResetToDay()
    {
        Calendar cal = getNowResetToDay();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return cal;
    }
    /**
     * Writes the appointment into the calendar with the given calendarId and returns the
     * provider's event id. That is the existing id when an update touched a row, or the new id
     * when a row was inserted. An id of zero or less means the event was never stored, so the
     * method goes straight to insert.
     */
    public static long saveCalendarEvent(Context context, int calendarId, Appointment appointmentItem, long calendarEventId)
    {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The provider requires an event time zone on insert; the device default is used for both
        // start and end.
        String timeZone = TimeZone.getDefault().getID();

        long start = appointmentItem.getStartTime().getTimeInMillis();
        long end = appointmentItem.getEndTime().getTimeInMillis();
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, appointmentItem.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, appointmentItem.getTherapistsLabel());
        values.put(CalendarContract.Events.EVENT_LOCATION, appointmentItem.getLocation());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        values.put(CalendarContract.Events.EVENT_END_TIMEZONE, timeZone);
        // An event has either DTEND or DURATION; since DTEND is given, DURATION is cleared so an
        // existing row that had a duration does not keep it.
        values.put(CalendarContract.Events.DURATION, (String) null);

        // Insert needs CALENDAR_ID, which is already in values, so this branch and the fallback
        // below can create the row.
        if (calendarEventId <= 0) {
            // EventEntry does not exist yet on calendar
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            calendarEventId = Long.parseLong(uri.getLastPathSegment().toString());

        } else {
            // update EventEntry in local calendar database, insert it if nothing was updated
            int updateCount = cr.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEventId), values, null, null);
            // Zero updated rows means the stored id no longer exists in the provider, for example
            // if the event was deleted in the calendar app, so the event is recreated under a new
            // id.
            if (updateCount == 0) {
                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                calendarEventId = Long.parseLong(uri.getLastPathSegment().toString());
            }
        }
        return calendarEventId;
    }

    public static int saveTodoAsCalendarEvent(Context context, int calendarId, Todo todo)
    {
        ContentResolver cr = context.getContentResolver();

        ContentValues values = buildContentValuesFromTodo(calendarId, todo);
        if (values == null)
        {
            return -1;
        }

        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // A null uri from insert means the provider did not create a row.
        if (uri == null || uri.getLastPathSegment() == null)
        {
            return -1;
        }

        // The last path segment of an event uri is its numeric row id.
        return Integer.parseInt(uri.getLastPathSegment());

    }

    public static void updateTodoCalendarEvent(Context context, Todo todo)
    {
        ContentResolver cr = context.getContentResolver();

        // Passing -1 keeps CALENDAR_ID out of the values, so the update leaves the event in
        // whatever calendar it already belongs to.
        ContentValues values = buildContentValuesFromTodo(-1, todo);
        if (values == null)
        {
            return;
        }

        cr.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, todo.getCalendarEventId()), values, null, null);
    }

    /**
     * Returns null when either the due time or the duration is missing; both callers then skip the
     * provider call. A calendarId of -1 means omit CALENDAR_ID.
     */
    private static ContentValues buildContentValuesFromTodo(int calendarId, Todo todo)
    {
        if (todo.getDueAt() == null || todo.getDuration() == null)
        {
            return null;
        }

        ContentValues values = new ContentValues();
        String timeZone = TimeZone.getDefault().getID();

        values.put(CalendarContract.Events.DTSTART, todo.getDueAt().getTimeInMillis());
        // Duration is added directly to epoch milliseconds, so it is a millisecond count. For
        // example, a due time of T and a duration of 1,800,000 give an end of T plus 30 minutes.
        values.put(CalendarContract.Events.DTEND, todo.getDueAt().getTimeInMillis() + todo.getDuration());
        values.put(CalendarContract.Events.TITLE, todo.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, todo.getDescription());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        values.put(CalendarContract.Events.EVENT_END_TIMEZONE, timeZone);

        // -1 is reserved for updates; any other value, including 0, is written as the calendar id.
        if (calendarId != -1)
        {
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        }

        return values;
    }

    /**
     * Updates only, with no insert fallback and no CALENDAR_ID, so the event stays in its
     * calendar. It returns the same id it was given, and a non-positive id throws
     * IllegalArgumentException before the provider is contacted.
     */
    public static long updateCalendarEvent(Context context, Appointment appointmentItem, long calendarEventId)
    {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        String timeZone = TimeZone.getDefault().getID();

        long start = appointmentItem.getStartTime().getTimeInMillis();
        long end = appointmentItem.getEndTime().getTimeInMillis();
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, appointmentItem.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, appointmentItem.getTherapistsLabel());
        values.put(CalendarContract.Events.EVENT_LOCATION, appointmentItem.getLocation());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        values.put(CalendarContract.Events.EVENT_END_TIMEZONE, timeZone);
        values.put(CalendarContract.Events.DURATION, (String) null);

        // Unlike saveCalendarEvent, a missing id is an error here rather than a signal to insert.
        if (calendarEventId <= 0) {
            // EventEntry does not exist yet on calendar
            throw new IllegalArgumentException("No 'calendarEventId' given. Don't know what to update!");

        } else {
            // update EventEntry in local calendar database
            cr.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEventId), values, null, null);
        }
        return calendarEventId;
    }

    /**
     * Ids of zero or less are ignored, so unsaved items can be passed without a provider call.
     */
    public static void removeCalendarEntry(Context context, int calendarEventId)
    {
        if (calendarEventId > 0) {
            ContentValues values = new ContentValues();
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, calendarEventId);
            context.getContentResolver().delete(deleteUri, null, null);
        }
    }

    /**
     * Compares by era, year and day of year against getNow, so the time of day of cal does not
     * matter.
     */
    public static boolean isToday(Calendar cal)
    {
        return isSameDay(cal, getNow());
    }

    /**
     * Null on either side yields false rather than an exception; each Calendar's fields are read
     * in its own time zone.
     */
    public static boolean isSameMonth(Calendar cal1, Calendar cal2)
    {
        // Utility method to determine if two Calendars occur in the same month.
        return (cal1 != null) && (cal2 != null) && ((cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)) &&
                (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))) &&
                (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));
    }

    /**
     * The week starts on cal1's first day of the week, which follows its locale.
     */
    public static boolean isSameWeek(Calendar cal1, Calendar cal2)
    {
        // Utility method to determine if two Calendars occur in the same week.
        return (cal1 != null) && (cal2 != null) &&
                isSameDay(startOfWeek(cal1, cal1.getFirstDayOfWeek()), startOfWeek(cal2, cal1.getFirstDayOfWeek()));
    }

    /**
     * Null on either side yields false; equal dates in different time zones compare by each
     * Calendar's local fields.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2)
    {
        // Utility method to determine if two Calendars occur on the same day.
        return (cal1 != null) && (cal2 != null) && ((cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)) &&
                (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
                (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)));
    }

    /**
     * True when after falls on a later local day: an earlier era, an earlier year, or, within the
     * same year, a smaller day of year. For example, day 365 of one year versus day 1 of the next
     * is true through the year test; equal days give false.
     */
    public static boolean isAfterDay(Calendar early, Calendar after)
    {
        // Utility method to determine if the second Calendar is on a later day than the first.
        return (early != null) && (after != null)
                && ((early.get(Calendar.ERA) < after.get(Calendar.ERA)) ||
                (early.get(Calendar.YEAR) < after.get(Calendar.YEAR)) ||
                ((early.get(Calendar.DAY_OF_YEAR) < after.get(Calendar.DAY_OF_YEAR)) && (early.get(Calendar.YEAR) == after.get(Calendar.YEAR))));
    }

    /**
     * Divides the millisecond difference by 86,400,000 and rounds, so a 23-hour or 25-hour day
     * across a clock change still counts as 1 (82,800,000 / 86,400,000 ≈ 0.96 rounds to 1). The
     * result is negative when dayTwo is earlier.
     */
    public static int getDaysBetween(Calendar dayOne, Calendar dayTwo)
    {
        return  (int) Math.round((dayTwo.getTimeInMillis()-dayOne.getTimeInMillis())/(1000.0 * 60 * 60 * 24));
    }

    /**
     * Steps the midnight copy of laterDate back one month at a time while it is still on or after
     * earlyDate; count starts at -1 so the first step counts nothing. For example, earlyDate on
     * the 15th and laterDate on the 20th two months later: 20th → 20th → 20th → 20th of the month
     * before earlyDate, three steps, so 2.
     */
    public static int getFullMonthBetween(Calendar earlyDate, Calendar laterDate)
    {
        int count = -1;
        // Only the copy of laterDate is truncated; earlyDate keeps its time of day, which can
        // shift the result on boundary days.
        Calendar date2 = cloneResetToDay(laterDate);
        // Exact equality (same instant and same Calendar settings) returns 0 directly; a laterDate
        // before earlyDate skips the loop and returns -1.
        if (laterDate.equals(earlyDate))
        {
            return 0;
        }
        // Both Calendars must be non-null; the loop ends once the copy falls strictly before
        // earlyDate.
        while (earlyDate.before(date2) || date2.equals(earlyDate))
        {
            date2.add(Calendar.MONTH, -1);
            count++;
        }

        return count;
    }
    /**
     * Same stepping scheme as getFullMonthBetween, but the copy keeps its time of day and steps by
     * 365 days, not calendar years.
     */
    public static int getFullYearsBetween(Calendar earlyDate, Calendar laterDate)
    {
        int count = -1;
        Calendar date2 = (Calendar) laterDate.clone();
        if(laterDate.equals(earlyDate))
        {
            return 0;
        }
        while (earlyDate.before(date2) || date2.equals(earlyDate))
        {
            // Fixed 365-day steps: each leap day crossed moves a year boundary one day later
            // relative to the calendar.
            date2.add(Calendar.DATE, -365);
            count++;
        }

        return count;
    }

    /**
     * Both bounds are exclusive: exactly at start or end gives false.
     */
    public static boolean isNow(Calendar start, Calendar end)
    {
        Calendar now = getNow();
        return now.after(start) && now.before(end);
    }

    /**
     * Unlike isSameWeek there is no null check; both weeks start on cal1's first day of the week.
     */
    public static boolean isDaysInSameWeek(Calendar cal1, Calendar cal2)
    {
        return isSameDay(startOfWeek(cal1, cal1.getFirstDayOfWeek()), startOfWeek(cal2, cal1.getFirstDayOfWeek()));
    }

    /**
     * Walks a midnight copy back one day at a time, at most six steps, until it reaches
     * firstDayOfWeek. That Sunday-to-Saturday value has to come from Calendar.SUNDAY through
     * SATURDAY, or the loop never ends.
     */
    private static Calendar startOfWeek(Calendar cal, int firstDayOfWeek)
    {
        Calendar start = cloneResetToDay(cal);
        while (start.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek)
        {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        return start;
    }
    /**
     * Takes the week's entry for the same weekday as day and checks that both fall in the same
     * week.
     */
    public static boolean isDayInWeek(Calendar day, WeekItem week)
    {
        Calendar weekDate = week.getDay(day.get(Calendar.DAY_OF_WEEK)).getDay();
        return isDaysInSameWeek(day, weekDate);
    }
    /**
     * Sends each appointment through updateCalendarEvent, so any appointment without a positive
     * event id throws before the batch runs. Write-back operations for the weekly schedule
     * provider are queued only when the returned id differs from the stored one.
     */
    public static void updateCalendarEvents(Context context, List<Appointment> items)
    {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        for (Appointment item : items)
        {
            long calendarEventId = item.getCalendarEventId();
            // The returned value is the calendar event id, despite the variable name.
            long calendarId = updateCalendarEvent(context, item, calendarEventId);
            // Each queued operation sets the appointment's weekly_calendar_event_id column to that
            // event id in the schedule provider row keyed by the item id.
            if(calendarEventId!= calendarId) {
                ContentValues values = new ContentValues();
                values.put("weekly_calendar_event_id", calendarId);
                ContentProviderOperation update =
                        ContentProviderOperation.newUpdate(ContentUris.withAppendedId(WeeklyScheduleContentProvider.APPOINTMENTS_CONTENT_URI, item.getId()))
                                .withValues(values)
                                .withYieldAllowed(true)
                                .build();

                operationList.add(update);
            }
        }
        // The batch is applied even when empty. Provider failures are only logged, so callers
        // cannot tell whether the write-backs were stored.
        try {
            ContentResolver cr = context.getContentResolver();
            cr.applyBatch("de.elmero.meinsalus.weekly_schedule.provider", operationList);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (OperationApplicationException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    public static Calendar cloneResetToDay(Calendar cal)
    {
        Calendar clone = (Calendar) cal.clone();
        resetToDay(clone);
        return clone;
    }

    /**
     * Mutates cal in place. The trailing getTimeInMillis matters because Calendar recomputes
     * lazily, and a later set of another field would otherwise combine with stale values.
     */
    public static void resetToDay(Calendar cal)
    {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // forces the calendar to recompute its time
        cal.getTimeInMillis();
    }

    /**
     * Counts up to whichever is earlier, the therapy end or now, so weeks after the end are never
     * counted.
     */
    public static int getReportWeeksCount(Calendar startWeek, Calendar therapyEndDay)
    {
        Calendar now = getNow();
        // Only the local reference is reassigned; the caller's Calendar is not modified.
        therapyEndDay = therapyEndDay.before(now) ? therapyEndDay : now;
        return getReportWeeksCountBetween(startWeek, therapyEndDay);
    }

    /**
     * Counts the Friday 18:00 deadlines from the week of startWeek that lie strictly before now.
     * For example, if startWeek is a Monday, the first deadline is that Friday at 18:00. A now on
     * the Saturday eight days later has passed two Fridays and gives 2.
     */
    public static int getReportWeeksCountBetween(Calendar startWeek, Calendar now)
    {
        int reportCount = 0;
        Calendar calendar = ((Calendar) startWeek.clone());
        // Moves forward to the first Friday on or after startWeek's date; if startWeek is already
        // a Friday, it stays.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
        {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        // The time is overwritten after the date is found, so a Friday startWeek after 18:00 still
        // has that same evening's deadline counted once now passes it.
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // A now at or before the first deadline returns 0.
        if (now.after(calendar))
        {
            reportCount++;
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            while (now.after(calendar))
            {
                reportCount++;
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
            }
        }

        return reportCount;
    }


    /**
     * Logs under the tag DATE with df's pattern, writing the word null for a missing day.
     */
    public static void prettyPrintDate(String message, Calendar day)
    {
        Log.d("DATE", message + " - " + (day != null ? df.format(day.getTime()) : "null"));
    }

    /*
     * modifies reportStartDay: the report counts as not done once now is past
     * the following day at 11:00:01 plus one week
     */
    public static boolean isReportMarkAsNotDone(Calendar reportStartDay, Calendar now)
    {
        // Returns false whenever now is not after reportStartDay, leaving it untouched. Otherwise
        // reportStartDay is moved to the deadline before the second comparison.
        if(now.after(reportStartDay))
        {
            // Truncation happens first, so the minute and millisecond are 0 and the deadline
            // becomes 11:00:01 exactly.
            resetToDay(reportStartDay);
            reportStartDay.add(Calendar.DAY_OF_MONTH, 1);
            reportStartDay.set(Calendar.HOUR_OF_DAY, 11);
            reportStartDay.set(Calendar.SECOND, 1);
            // For example, a start of Monday 09:00 becomes Tuesday 11:00:01 and then the next
            // week's Tuesday 11:00:01; only a now after that returns true.
            reportStartDay.add(Calendar.WEEK_OF_YEAR, 1);
            if(now.after(reportStartDay))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the day of the week to its long localized name from resources; a value outside Sunday
     * to Saturday gives an empty string.
     */
    public static String getDayOfWeekStringIdLong(Context context, Calendar day)
    {
        String strDay = "";
        switch (day.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.MONDAY:
                strDay = context.getString(R.string.monday_long_string);
                break;
            case Calendar.TUESDAY:
                strDay = context.getString(R.string.tuesday_long_string);
                break;
            case Calendar.WEDNESDAY:
                strDay = context.getString(R.string.wedness_long_string);
                break;
            case Calendar.THURSDAY:
                strDay = context.getString(R.string.thursday_long_string);
                break;
            case Calendar.FRIDAY:
                strDay = context.getString(R.string.friday_long_string);
                break;
            case Calendar.SATURDAY:
                strDay = context.getString(R.string.saturday_long_string);
                break;
            case Calendar.SUNDAY:
                strDay = context.getString(R.string.sunday_long_string);
                break;
            // Calendar returns only the seven constants above, so this case keeps the empty
            // default.
            default:
                break;
        }
        return strDay;
    }

    public static String getDayOfWeekStringIdShort(Context context, Calendar day)
    {
        String strDay = "";
        switch (day.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.MONDAY:
                strDay = context.getString(R.string.monday_short_string);
                break;
            case Calendar.TUESDAY:
                strDay = context.getString(R.string.tuesday_short_string);
                break;
            case Calendar.WEDNESDAY:
                strDay = context.getString(R.string.wedness_short_string);
                break;
            case Calendar.THURSDAY:
                strDay = context.getString(R.string.thursday_short_string);
                break;
            case Calendar.FRIDAY:
                strDay = context.getString(R.string.friday_short_string);
                break;
            case Calendar.SATURDAY:
                strDay = context.getString(R.string.saturday_short_string);
                break;
            case Calendar.SUNDAY:
                strDay = context.getString(R.string.sunday_short_string);
                break;
            default:
                break;
        }
        return strDay;
    }


    /**
     * Exposes the 35-hour span for callers outside this class.
     */
    public static long getOneDayAnd11HoursInMillis()
    {
        return ONE_DAY_AND_11_HRS_MILLIS;
    }
}
