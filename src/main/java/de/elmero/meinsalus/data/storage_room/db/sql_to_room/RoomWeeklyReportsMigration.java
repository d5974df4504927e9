/*
 * Copies weekly reports from the legacy SQLite table into the Room database when upgrading from a
 * schema version of 10 or lower. migrate reads every row of weekly_reports through FULL_PROJECTION
 * and builds one WeeklyReport per row. parseTimestampToCalendar turns the three millisecond
 * columns into Calendar objects, and the JSON text column becomes a JSONObject. The reports are
 * collected in a list, the cursor is closed, and the whole list is then inserted through the Room
 * weekly report DAO in a single call.
 */
package de.elmero.meinsalus.data.storage_room.db.sql_to_room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomWeeklyReportsMigration {

    private static final String TAG = RoomWeeklyReportsMigration.class.getSimpleName();

    private static final String TABLE_NAME = "weekly_reports";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_REPORT_VERSION = "version";
    private static final String COLUMN_REPORT_JSON_CONTENT = "report_json_content";
    private static final String COLUMN_REPORT_TYPE = "report_type";
    private static final String COLUMN_TIMEMILLIS_FROM = "from_timemillis";
    private static final String COLUMN_TIMEMILLIS_TO = "to_timemillis";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_STATUS_MESSAGE = "status_message";
    private static final String COLUMN_SENT_TIMEMILLIS = "sent_timemillis";

    /**
     * Every column of the legacy table is read. The _id column is selected but never copied, so
     * Room assigns ids of its own.
     */
    private static final String[] FULL_PROJECTION = new String[] {
            COLUMN_ID,
            COLUMN_REPORT_VERSION,
            COLUMN_REPORT_JSON_CONTENT,
            COLUMN_REPORT_TYPE,
            COLUMN_TIMEMILLIS_FROM,
            COLUMN_TIMEMILLIS_TO,
            COLUMN_STATUS,
            COLUMN_STATUS_MESSAGE,
            COLUMN_SENT_TIMEMILLIS
    };

    public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs only for upgrades that start at version 10 or below. For example, 10 to 12
        // proceeds, while 11 to 12 or a downgrade such as 10 to 9 returns at once.
        if (oldVersion > 10 || newVersion < oldVersion)
            return;

        Log.d(TAG, "Starting Weekly Reports Room Migration.");
        // Get Weekly Reports from DB
        List<WeeklyReport> weeklyReports = new ArrayList<>();

        Cursor cursor;

        // A query failure is logged and the migration ends here, so nothing is inserted into Room.
        try {
            cursor = db.query(TABLE_NAME, FULL_PROJECTION, null, null, null, null, null);
        } catch (SQLiteException e) {
            Log.e(TAG, "Error while retrieving weekly Reports from old DB. Skipping Migration.");
            return;
        }

        Log.d(TAG, "Queried old Db. Found " + cursor.getCount() + " weekly Reports in old Format. Converting now.");

        // The finally block closes the cursor even if reading a row throws. Only a JSON parse
        // error is caught per row.
        try {
        if (cursor.moveToFirst()) {
            do {

                WeeklyReport weeklyReport = new WeeklyReport();

                // Column indexes are looked up by name again for every row and every field.
                weeklyReport.reportVersion = (cursor.getInt(cursor.getColumnIndex(COLUMN_REPORT_VERSION)));
                weeklyReport.reportType = (cursor.getInt(cursor.getColumnIndex(COLUMN_REPORT_TYPE)));
                weeklyReport.status = (cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
                weeklyReport.statusMessage = (cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_MESSAGE)));

                // Each stored millisecond value becomes its own Calendar in the device's default
                // time zone.
                weeklyReport.fromTime = (parseTimestampToCalendar(cursor.getLong(cursor.getColumnIndex(COLUMN_TIMEMILLIS_FROM))));
                weeklyReport.toTime = (parseTimestampToCalendar(cursor.getLong(cursor.getColumnIndex(COLUMN_TIMEMILLIS_TO))));
                weeklyReport.sentTime = (parseTimestampToCalendar(cursor.getLong(cursor.getColumnIndex(COLUMN_SENT_TIMEMILLIS))));

                try {
                    // A NULL JSON column leaves reportContent unset. Malformed JSON is logged, and
                    // the report is still kept without its content.
                    if (!cursor.isNull(cursor.getColumnIndex(COLUMN_REPORT_JSON_CONTENT)))
                        weeklyReport.reportContent = (new JSONObject(cursor.getString(cursor.getColumnIndex(COLUMN_REPORT_JSON_CONTENT))));
                } catch (JSONException e) {
                    Log.w(TAG, "Failed to migrate weekly Report Content.");
                }

                weeklyReports.add(weeklyReport);


            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }

        Log.d(TAG, "Finished Weekly Reports Conversion. Inserting in Room Database now.");

        // Insertion happens only after the old cursor is closed. An empty legacy table leads to an
        // empty array being passed.
        SalusRoomDatabase.getInstance(context).weeklyReportDao().insert(weeklyReports.toArray(new WeeklyReport[0]));

        Log.d(TAG, "Successfully migrated " + weeklyReports.size() + " Weekly Reports from old SQLite Database to Room Database.");
    }

    /**
     * Wraps epoch milliseconds in a Calendar. For example, 0 gives the start of 1970 UTC, shown in
     * the local zone.
     */
    private static Calendar parseTimestampToCalendar(long timereminder) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timereminder);
        return c;
    }
}
