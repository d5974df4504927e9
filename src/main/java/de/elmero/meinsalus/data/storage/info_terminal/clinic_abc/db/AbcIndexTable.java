/*
 * Defines the abc_index table, an integer primary key id with a nullable title, and creates it in
 * onCreate with one CREATE TABLE statement. onUpgrade logs the version change without touching the
 * schema.
 */
package de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table 'abc_index'
 */
public class AbcIndexTable {

    /********************************************************
     *
     * Members
     *
     *******************************************************/

    // Database table
    public static final String TABLE_CLINIC_INDEX = "abc_index";

    // table columns
    public static final String COLUMN_ID = "_id";
    /**
     * The title is nullable, so a row can hold only its id.
     */
    public static final String COLUMN_TITLE = "index_title";

    // Database creation statement
    private static final String DATABASE_CAL_CREATE = "create table "
            + TABLE_CLINIC_INDEX + "(" + COLUMN_ID
            + " integer primary key, " + COLUMN_TITLE
            + " text default null );";

    /********************************************************
     *
     * Object / Class methods.
     *
     *******************************************************/

    public static void onCreate(SQLiteDatabase database) {
        // Fails with an SQLException if abc_index already exists.
        database.execSQL(DATABASE_CAL_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only writes a debug log entry for the version pair.
        Log.d(AbcIndexTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
