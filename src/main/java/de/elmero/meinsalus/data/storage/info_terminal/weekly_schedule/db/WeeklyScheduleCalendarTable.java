/*
 * Defines the weekly schedule table: its column names, a detail projection and the CREATE
 * statement, with static hooks that run that statement or react to a version change on a database
 * the caller supplies.
 */
package de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class WeeklyScheduleCalendarTable {
    // Table columns
    public static final String TABLE_NAME = "weekly_schedule_calendar";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATE_START = "weekly_date_start";
    public static final String COLUMN_DATE_END = "weekly_date_end";
    public static final String COLUMN_CREATED = "weekly_created";
    public static final String COLUMN_MODIFIED = "weekly_modified";
    public static final String COLUMN_SUBJECT = "weekly_subject";
    public static final String COLUMN_DESCRIPTION = "weekly_description";
    public static final String COLUMN_LOCATION = "weekly_location";
    public static final String COLUMN_ORGANIZER = "weekly_organizer";
    public static final String COLUMN_CALENDAR_EVENT_ID = "weekly_calendar_event_id"; // Native device calendar entry id

    /**
     * Lists seven of the ten columns, leaving out the created and modified times and the device
     * calendar event id.
     */
    public static final String[] DETAIL_PROJECTION = {
            COLUMN_ID,
            COLUMN_DATE_START,
            COLUMN_DATE_END,
            COLUMN_SUBJECT,
            COLUMN_DESCRIPTION,
            COLUMN_LOCATION,
            COLUMN_ORGANIZER,
    };

    /**
     * The integer primary key _id is SQLite's rowid alias, the key the provider's INSERT OR
     * REPLACE conflicts on; the event id defaults to -1 only when an insert omits that column.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key, "
            + COLUMN_DATE_START + " integer not null, "
            + COLUMN_DATE_END + " integer not null, "
            + COLUMN_CREATED + " integer not null, "
            + COLUMN_MODIFIED + " integer not null, "
            + COLUMN_SUBJECT + " text default null, "
            + COLUMN_DESCRIPTION + " text default null, "
            + COLUMN_LOCATION + " text default null, "
            + COLUMN_ORGANIZER + " text default null, "
            + COLUMN_CALENDAR_EVENT_ID + " integer default -1 "
            + ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Only logs the two versions; the table is left as it is.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(WeeklyScheduleCalendarTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
