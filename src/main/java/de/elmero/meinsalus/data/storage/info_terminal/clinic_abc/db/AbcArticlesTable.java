/*
 * Holds the schema of the abc_articles table as string constants and builds it in onCreate with a
 * single CREATE TABLE statement. The id is an integer primary key, the two timestamp columns are
 * required integers, and the title and description are nullable text. onUpgrade only logs the
 * version pair and leaves the schema as it is.
 */
package de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table 'abc_articles'
 */
public class AbcArticlesTable {

    /********************************************************
     *
     * Members
     *
     *******************************************************/

    // Database table
    public static final String TABLE_CLINIC_ARTICLES = "abc_articles";

    // table columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_MODIFIED = "modified";
    public static final String COLUMN_TITLE = "article_title";
    public static final String COLUMN_DESCRIPTION = "article_description";

    // Database creation statement
    private static final String DATABASE_CAL_CREATE = "create table "
            + TABLE_CLINIC_ARTICLES + "(" + COLUMN_ID
            + " integer primary key, " + COLUMN_CREATED
            + " integer not null, " + COLUMN_MODIFIED
            + " integer not null, " + COLUMN_TITLE
            + " text default null, "
            + COLUMN_DESCRIPTION
            + " text default null );";

    /********************************************************
     *
     * Object / Class methods.
     *
     *******************************************************/

    public static void onCreate(SQLiteDatabase database) {
        // Throws an SQLException if the table already exists, because the statement has no IF NOT
        // EXISTS clause.
        database.execSQL(DATABASE_CAL_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Existing rows and columns stay untouched; only a debug log line records the old and new
        // version.
        Log.d(AbcArticlesTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
