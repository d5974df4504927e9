/*
 * Serves one SQLite table of weekly appointments through a content provider and mirrors it into
 * the device calendar. The static UriMatcher maps the collection path and the numeric-id path to
 * codes that query, bulkInsert, delete and update switch on. bulkInsert replaces the whole table
 * with the given set in one transaction, keeping each surviving row's device calendar event id. It
 * then notifies observers and, when WRITE_CALENDAR is granted, pushes the stored rows to the
 * calendar. Every operation opens the database through the DatabaseManager obtained in onCreate,
 * so onCreate must run before any other call.
 */
package de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.db.WeeklyScheduleCalendarTable;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.ErrorCursor;
import de.elmero.meinsalus.home.therapy_calendar.Appointment;
import de.elmero.meinsalus.home.therapy_calendar.AppointmentItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeeklyScheduleContentProvider extends ContentProvider {
    private static final String LOG_TAG = WeeklyScheduleContentProvider.class.getSimpleName();

    // Managers
    private Context mContext;
    private DatabaseManager mDbManager;

    // used for the UriMatcher
    private static final int APPOINTMENTS = 10;
    private static final int APPOINTMENT_ID = 20;
    private static final String APPOINTMENTS_BASE_PATH = "appointments";

    public static final String AUTHORITY = "de.elmero.meinsalus.weekly_schedule.provider";
    public static final Uri APPOINTMENTS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + APPOINTMENTS_BASE_PATH);

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, APPOINTMENTS_BASE_PATH, APPOINTMENTS);
        sURIMatcher.addURI(AUTHORITY, APPOINTMENTS_BASE_PATH + "/#", APPOINTMENT_ID);
    }

    // --------------------------------------------
    // Content provider lifecycle
    // --------------------------------------------

    @Override
    public boolean onCreate() {
        // Both fields are set here and read by every later method; returning true tells the
        // platform the provider loaded.
        mContext = getContext();
        mDbManager = DatabaseManager.getInstance(mContext);
        return true;
    }

    /**
     * Builds the query on the appointments table, narrowing it to one _id for an item URI;
     * projection, selection, arguments and sort order pass through unchanged.
     */
    @Override
    public Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = mDbManager.openDatabase();

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case APPOINTMENTS:
                queryBuilder.setTables(WeeklyScheduleCalendarTable.TABLE_NAME);
                break;
            case APPOINTMENT_ID:
                queryBuilder.setTables(WeeklyScheduleCalendarTable.TABLE_NAME);
                // The id goes into the builder's own WHERE clause, which SQLiteQueryBuilder ANDs
                // with any caller selection, so ".../appointments/42" plus "weekly_subject = ?"
                // returns at most row 42, and only if its subject matches.
                queryBuilder.appendWhere(WeeklyScheduleCalendarTable.COLUMN_ID + "=" + uri.getLastPathSegment());
                break;
            default:
                // An unknown URI yields an error cursor instead of an exception, so no
                // notification URI is set on it.
                return ErrorCursor.getCursor(13, "Unknown URI '" + uri.toString() + "'");
        }

        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(mContext.getContentResolver(), uri);

        return cursor;
    }

    /**
     * @param uri Table uri.
     * @param data Array of new appointment entries to store.
     * @return Number of inserted appointment entries.
     */
    private int bulkInsertAppointments(Uri uri, ContentValues[] data) {
        // The work runs in one transaction. Any failure rolls all of it back: a missing long
        // (unboxing throws) or a missing string (bindString rejects null). Even then
        // the VACUUM, the notify and the calendar sync still run.
        SQLiteDatabase db = mDbManager.openDatabase();

        // replace existing old entries with new entries
        String sql = "INSERT OR REPLACE INTO " + WeeklyScheduleCalendarTable.TABLE_NAME + " (" + WeeklyScheduleCalendarTable.COLUMN_ID + ", " +
                WeeklyScheduleCalendarTable.COLUMN_DATE_START + ", " +
                WeeklyScheduleCalendarTable.COLUMN_DATE_END + ", " +
                WeeklyScheduleCalendarTable.COLUMN_CREATED + ", " +
                WeeklyScheduleCalendarTable.COLUMN_MODIFIED + ", " +
                WeeklyScheduleCalendarTable.COLUMN_SUBJECT + ", " +
                WeeklyScheduleCalendarTable.COLUMN_DESCRIPTION + ", " +
                WeeklyScheduleCalendarTable.COLUMN_LOCATION + ", " +
                WeeklyScheduleCalendarTable.COLUMN_ORGANIZER + ", " +
                WeeklyScheduleCalendarTable.COLUMN_CALENDAR_EVENT_ID + " ) " +
                "VALUES (?,?,?,?,?,?,?,?,?," +
                "(SELECT " + WeeklyScheduleCalendarTable.COLUMN_CALENDAR_EVENT_ID + " FROM " +
                        WeeklyScheduleCalendarTable.TABLE_NAME + " WHERE " + WeeklyScheduleCalendarTable.COLUMN_ID + " = ?))";

        // The tenth value is a subquery bound, like the first, to the entry's id: it reads the
        // event id from the row about to be replaced, so the REPLACE does not reset it. For an id
        // not yet stored the subquery yields NULL, and NULL is stored, since the column default
        // applies only when the column is omitted.
        SQLiteStatement insert = db.compileStatement(sql);
        int inserted = 0;
        try {
            // Collects every input id, each followed by a comma, e.g. "4,7,9,", for the delete
            // that follows the loop.
            StringBuilder originalApiIds = new StringBuilder();

            db.beginTransaction();
            for (int i = 0; i < data.length; i++) {
                insert.clearBindings();

                Long apiId = data[i].getAsLong(WeeklyScheduleCalendarTable.COLUMN_ID);
                originalApiIds.append(apiId).append(",");

                insert.bindLong(1, apiId);
                insert.bindLong(2, data[i].getAsLong(WeeklyScheduleCalendarTable.COLUMN_DATE_START));
                insert.bindLong(3, data[i].getAsLong(WeeklyScheduleCalendarTable.COLUMN_DATE_END));
                insert.bindLong(4, data[i].getAsLong(WeeklyScheduleCalendarTable.COLUMN_CREATED));
                insert.bindLong(5, data[i].getAsLong(WeeklyScheduleCalendarTable.COLUMN_MODIFIED));
                insert.bindString(6, data[i].getAsString(WeeklyScheduleCalendarTable.COLUMN_SUBJECT));
                insert.bindString(7, data[i].getAsString(WeeklyScheduleCalendarTable.COLUMN_DESCRIPTION));
                insert.bindString(8, data[i].getAsString(WeeklyScheduleCalendarTable.COLUMN_LOCATION));
                insert.bindString(9, data[i].getAsString(WeeklyScheduleCalendarTable.COLUMN_ORGANIZER));
                // keep the existing device calendar event id of this entry
                insert.bindLong(10, apiId);

                // OnConflictStrategy.REPLACE
                insert.executeInsert();
            }

            // remove old entries, which are not included in the new entries
            String idsToKeep = originalApiIds.length() == 0 ? "" : originalApiIds.substring(0, originalApiIds.lastIndexOf(","));
            // For "4,7,9" this deletes every row whose id is not 4, 7 or 9. With no input, the
            // list is empty and every row is deleted.
            String whereClause = String.format("DELETE FROM %s WHERE %s NOT IN (%s)" , WeeklyScheduleCalendarTable.TABLE_NAME, WeeklyScheduleCalendarTable.COLUMN_ID, idsToKeep);
            // lastIndexOf trims the trailing comma, so "4,7,9," becomes "4,7,9"; the ids are
            // written into the SQL text itself, not bound as arguments.
            SQLiteStatement delete = db.compileStatement(whereClause);
            try {
                delete.executeUpdateDelete();
            } finally {
                delete.close();
            }

            // Marked only after every insert and the delete succeeded, so endTransaction below
            // commits them together.
            db.setTransactionSuccessful();
            inserted = data.length;

        } catch (Exception e) {
            // The exception is printed and not rethrown, so bulkInsert returns normally to its
            // caller.
            e.printStackTrace();
        } finally {
            // The transaction must end before the VACUUM below, because SQLite refuses VACUUM
            // inside an open transaction.
            db.endTransaction();
            insert.close();
        }

        // reclaim disk space
        db.execSQL("VACUUM");

        // notify attached cursors
        mContext.getContentResolver().notifyChange(uri, null);

        // write appointments into device calendar
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // Without the permission the rows are still stored and observers notified; only the
            // calendar step is skipped.
            updatePhoneCalendarEntries();
        }

        // The number of input rows when the transaction committed, otherwise 0.
        return inserted;
    }

    /**
     * Only the collection URI accepts bulk inserts; an item URI or an unknown URI returns -1
     * without touching the database.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] data) {
        int uriType = sURIMatcher.match(uri);

        switch (uriType) {
            case APPOINTMENTS:
                return bulkInsertAppointments(uri, data);
            default:
                return -1;
        }
    }

    /**
     * Not implemented. Returns <code>uri</code>.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) { return uri; }

    /**
     * Not implemented.
     */
    @Override
    public String getType(Uri uri) { return null; }

    /**
     * For an item URI the id condition is ANDed onto the caller's selection and its value appended
     * to the arguments, then the case falls through to the shared delete. Example:
     * ".../appointments/5" with "weekly_subject = ?" and {"Yoga"} deletes with "weekly_subject = ?
     * AND _id = ? " and {"Yoga", "5"}.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbManager.openDatabase();
        int rowsDeleted;

        switch (uriType) {
            case APPOINTMENT_ID:
                String item = uri.getLastPathSegment();

                if (selection == null) {
                    selection = WeeklyScheduleCalendarTable.COLUMN_ID + " = ? ";
                } else {
                    selection += " AND " + WeeklyScheduleCalendarTable.COLUMN_ID + " = ? ";
                }

                if (selectionArgs == null) {
                    selectionArgs = new String[] { item };
                } else {
                    // Copying into an array one longer keeps the caller's arguments in order and
                    // puts the id last, matching the "?" appended last to the selection.
                    selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                    selectionArgs[selectionArgs.length - 1] = item;
                }

            // With a null selection on the collection URI, SQLiteDatabase.delete removes every
            // row.
            case APPOINTMENTS:
                rowsDeleted = db.delete(WeeklyScheduleCalendarTable.TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    /**
     * Only an item URI can be updated; the WHERE clause is built from the id alone, and the given
     * selection and arguments are not applied. Any other URI throws IllegalArgumentException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbManager.openDatabase();
        int rowsUpdated;

        switch (uriType) {
            case APPOINTMENT_ID:
                String item = uri.getLastPathSegment();
                rowsUpdated = db.update(WeeklyScheduleCalendarTable.TABLE_NAME, values, WeeklyScheduleCalendarTable.COLUMN_ID + "=" + item, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    // --------------------------------------------
    // Private methods
    // --------------------------------------------
    private void updatePhoneCalendarEntries() {
        // Loads every row whose stored event id is greater than -1, so rows holding -1 or NULL are
        // skipped, since NULL > -1 is not true in SQL. Each loaded row goes to
        // CalendarUtils.updateCalendarEvent with its own event id while the cursor is open. The
        // full list then goes to CalendarUtils.updateCalendarEvents after the cursor is closed.
        SQLiteDatabase db;
        Cursor cursor;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        db = mDbManager.openDatabase();
        String[] addArgs = { "-1" };
        queryBuilder.setTables(WeeklyScheduleCalendarTable.TABLE_NAME);
        cursor = queryBuilder.query(db, null, WeeklyScheduleCalendarTable.COLUMN_CALENDAR_EVENT_ID + " > ?", addArgs, null, null, null);

        List<Appointment> items = new ArrayList<Appointment>();
        while (cursor.moveToNext()) {
            // AppointmentItem reads the cursor's current row, so it must be built before
            // moveToNext advances.
            Appointment appointment = new AppointmentItem(cursor, AppointmentItem.TYPE_WEEKLY_CALENDAR);
            items.add(appointment);

            CalendarUtils.updateCalendarEvent(getContext(), appointment, appointment.getCalendarEventId());
            long eid = appointment.getCalendarEventId();
            Log.d(LOG_TAG, "Title: " + appointment.getTitle() + " | CalEventId= " + eid);
        }

        cursor.close();

        CalendarUtils.updateCalendarEvents(mContext, items);
    }

    /**
     * Reads every row of the table and logs each title with its calendar event id; it changes
     * nothing.
     */
    private void debugDbOutput() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db;
        Cursor cursor;

        db = mDbManager.openDatabase();

        queryBuilder.setTables(WeeklyScheduleCalendarTable.TABLE_NAME);
        cursor = queryBuilder.query(db, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Appointment appointment = new AppointmentItem(cursor, AppointmentItem.TYPE_WEEKLY_CALENDAR);
            long eid = appointment.getCalendarEventId();
            Log.d(LOG_TAG, "Title: " + appointment.getTitle() + " | CalEventId= " + eid);
        }

        cursor.close();
    }
}
