/*
 * Opens the app's SQLite file "meinsalus.db" at schema version 12 and hands the schema work to
 * per-table classes. On a fresh install, onCreate builds every legacy table in one pass. On a
 * device holding an older version, onUpgrade passes the old and new version numbers first to two
 * table upgraders and then to a series of Room migration helpers. Each of those helpers decides
 * for itself whether the version step concerns it. The Context given to the constructor is kept
 * only so those migration helpers can receive it.
 */
package de.elmero.meinsalus.data.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.elmero.meinsalus.data.storage.emergency.db.TherapistsTable;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db.AbcArticlesTable;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db.AbcCategoryTable;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db.AbcCategoryToArticlesTable;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db.AbcIndexTable;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.db.FreetimeArticlesTable;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.db.FreetimeCategoryTable;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.db.FreetimeCategoryToArticlesTable;
import de.elmero.meinsalus.data.storage.info_terminal.music.db.MusicTable;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.db.WeeklyScheduleCalendarTable;
import de.elmero.meinsalus.data.storage.news.db.NewsTable;
import de.elmero.meinsalus.data.storage.therapy_calendar.db.AppointmentChangesTable;
import de.elmero.meinsalus.data.storage.therapy_calendar.db.CalendarTable;
import de.elmero.meinsalus.data.storage.therapy_calendar.db.CalendarToTherapistsTable;
import de.elmero.meinsalus.data.storage_room.db.sql_to_room.RoomEmergencyContactMigration;
import de.elmero.meinsalus.data.storage_room.db.sql_to_room.RoomEmergencyMessageMigration;
import de.elmero.meinsalus.data.storage_room.db.sql_to_room.RoomGameStatsMigration;
import de.elmero.meinsalus.data.storage_room.db.sql_to_room.RoomMoodMigration;
import de.elmero.meinsalus.data.storage_room.db.sql_to_room.RoomQuotesMigration;
import de.elmero.meinsalus.data.storage_room.db.sql_to_room.RoomTodoMigration;
import de.elmero.meinsalus.data.storage_room.db.sql_to_room.RoomWeeklyReportsMigration;

class MySalusDatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    public MySalusDatabaseHelper(Context context) {
        // Raising the 12 is what makes SQLiteOpenHelper call onUpgrade on existing installs; the
        // null CursorFactory selects the default cursors.
        super(context, "meinsalus.db", null, 12);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, so a new install
     * never passes through onUpgrade; a table added here also needs a matching step in onUpgrade
     * to reach installs that already have the file.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        NewsTable.onCreate(database);
        TherapistsTable.onCreate(database);
        CalendarTable.onCreate(database);
        CalendarToTherapistsTable.onCreate(database);
        AbcIndexTable.onCreate(database);
        AbcCategoryTable.onCreate(database);
        AbcArticlesTable.onCreate(database);
        AbcCategoryToArticlesTable.onCreate(database);
        WeeklyScheduleCalendarTable.onCreate(database);
        FreetimeCategoryTable.onCreate(database);
        FreetimeArticlesTable.onCreate(database);
        FreetimeCategoryToArticlesTable.onCreate(database);
        MusicTable.onCreate(database);
        AppointmentChangesTable.onCreate(database);
    }

    /**
     * Runs when the stored version is below 12, inside the transaction SQLiteOpenHelper opens for
     * the upgrade, so an exception from any helper rolls back all of them and the stored version
     * stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        MusicTable.onUpgrade(database, oldVersion, newVersion);
        AppointmentChangesTable.onUpgrade(database, oldVersion, newVersion);

        // add new entries to migrate
        RoomMoodMigration.migrate(context, database, oldVersion, newVersion);
        RoomGameStatsMigration.migrate(context, database, oldVersion, newVersion);
        RoomQuotesMigration.migrate(context, database, oldVersion, newVersion);
        RoomEmergencyContactMigration.migrate(context, database, oldVersion, newVersion);
        RoomEmergencyMessageMigration.migrate(context, database, oldVersion, newVersion);
        RoomWeeklyReportsMigration.migrate(context, database, oldVersion, newVersion);
        RoomTodoMigration.migrate(context, database, oldVersion, newVersion);
    }
}
