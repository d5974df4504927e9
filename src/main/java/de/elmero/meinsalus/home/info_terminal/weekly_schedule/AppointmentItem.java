/*
 * Turns one weekly-schedule cursor row into an appointment object. It maps the weekly_* columns
 * onto fields inherited from the therapy-calendar AppointmentItem and tags the result as type
 * "weekly", not part of a series.
 */
package de.elmero.meinsalus.home.info_terminal.weekly_schedule;

import android.database.Cursor;

import de.elmero.meinsalus.data.utils.DatabaseUtils;
import de.elmero.meinsalus.home.therapy_calendar.Appointment;

public class AppointmentItem extends de.elmero.meinsalus.home.therapy_calendar.AppointmentItem implements Appointment {

    public AppointmentItem(Cursor cursor) {
        // Only a cursor still before its first row is moved. A cursor that is already positioned
        // is read at its current row, so callers looping over rows keep their place.
        if (cursor.isBeforeFirst())
            cursor.moveToFirst();

        this.id = DatabaseUtils.longFromCursor(cursor, "_id");
        this.calendarEventId = DatabaseUtils.longFromCursor(cursor, "weekly_calendar_event_id");
        long eventStart = DatabaseUtils.longFromCursor(cursor, "weekly_date_start");
        long eventEnd = DatabaseUtils.longFromCursor(cursor, "weekly_date_end");
        this.startTime.setTimeInMillis(eventStart);
        this.endTime.setTimeInMillis(eventEnd);
        this.title = DatabaseUtils.stringFromCursor(cursor, "weekly_subject");
        this.location = DatabaseUtils.stringFromCursor(cursor, "weekly_location");
        // The organizer column is stored in the therapists label.
        this.therapistsLabel = DatabaseUtils.stringFromCursor(cursor, "weekly_organizer");
        this.type = "weekly";
        this.series = false;
    }
}
