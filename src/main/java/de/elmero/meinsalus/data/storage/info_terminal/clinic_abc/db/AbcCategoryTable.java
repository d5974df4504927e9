/*
 * Holds the abc_category schema as constants and creates it in onCreate with one CREATE TABLE
 * statement: two required integer columns and a nullable title. onUpgrade only logs the version
 * change.
 */
package de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table 'abc_category'
 */
public class AbcCategoryTable {

    /********************************************************
     *
     * Members
     *
     *******************************************************/

    // Database table
    public static final String TABLE_CLINIC_CATEGORY = "abc_category";

    // table columns
    public static final String COLUMN_ID = "_id";
    /**
     * A plain integer with no foreign key constraint, so any value is accepted.
     */
    public static final String COLUMN_INDEX_ID = "index_id";
    public static final String COLUMN_TITLE = "category_title";

    // Database creation statement
    private static final String DATABASE_CAL_CREATE = "create table "
            + TABLE_CLINIC_CATEGORY + "(" + COLUMN_ID
            + " integer not null, " + COLUMN_INDEX_ID
            + " integer not null, " + COLUMN_TITLE
            + " text default null );";

    /********************************************************
     *
     * Object / Class methods.
     *
     *******************************************************/

    public static void onCreate(SQLiteDatabase database) {
        // _id is declared not null but not primary key, so SQLite accepts duplicate ids and the
        // column is no alias for the rowid.
        database.execSQL(DATABASE_CAL_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Logs the versions only; the table is not altered or rebuilt.
        Log.d(AbcCategoryTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
