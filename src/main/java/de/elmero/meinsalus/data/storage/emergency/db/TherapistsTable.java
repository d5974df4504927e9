/*
 * Holds the table and column names that the provider and the database helper build their SQL from,
 * plus the CREATE TABLE statement. onCreate runs that statement, and onUpgrade only logs the
 * version change, leaving the schema as it is.
 */
package de.elmero.meinsalus.data.storage.emergency.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TherapistsTable {

    // Database table
    public static final String TABLE_THERAPISTS = "therapists";
    /**
     * An integer primary key aliases SQLite's rowid, so an insert that omits it gets the next free
     * value assigned.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_OFFICE = "office";
    public static final String COLUMN_EMAIL_ADDRESS = "email_address";
    public static final String COLUMN_PHONE_NUMBER = "phone_number";
    public static final String COLUMN_PHOTO_URL = "photo_url";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_IS_EMERGENCY_CONTACT = "emergency_contact";
    /**
     * Defaults to 0; the provider's bulk replacement deletes exactly the rows where this is 0, and
     * its insert numbers rows flagged 1 from 1,000,000.
     */
    public static final String COLUMN_USER_CONTACT = "user_contact";
    /**
     * Filled with SQLite's CURRENT_TIMESTAMP on every insert that omits it, which includes each
     * row written by the provider's bulk replacement.
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_THERAPISTS
            + "("
            + COLUMN_ID + " integer primary key, "
            + COLUMN_NAME + " text not null, "
            + COLUMN_OFFICE + " text default null, "
            + COLUMN_EMAIL_ADDRESS + " text default null, "
            + COLUMN_PHONE_NUMBER + " text default null, "
            + COLUMN_PHOTO_URL + " text default null, "
            + COLUMN_POSITION + " text default null, "
            + COLUMN_USER_CONTACT + " integer default 0, "
            + COLUMN_IS_EMERGENCY_CONTACT + " integer default 0, "
            + COLUMN_TIMESTAMP + " datetime default CURRENT_TIMESTAMP"
            + ");";

    /**
     * A plain "create table" without IF NOT EXISTS fails when the table already exists, so this
     * belongs only to a fresh database's onCreate.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.d("TherapistsTable", "Upgrading database from version " + oldVersion
                + " to " + newVersion);
    }

}
