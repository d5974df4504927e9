/*
 * Defines the SQLite schema for freetime articles: public name constants for the table and its
 * columns, and static hooks that a database helper can call to create the table or react to an
 * upgrade. Each row carries required created and modified integers plus an optional title and
 * description.
 */
package de.elmero.meinsalus.data.storage.info_terminal.freetime.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FreetimeArticlesTable {
    
    public static final String TABLE_NAME = "freetime_articles";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CREATED = "freetime_created";
    public static final String COLUMN_MODIFIED = "freetime_modified";

    public static final String COLUMN_TITLE = "freetime_article_title";
    public static final String COLUMN_DESCRIPTION = "freetime_article_description";
    
    /**
     * _id is an integer primary key, so SQLite assigns a fresh rowid when an insert leaves it
     * null; the two timestamp columns reject null.
     */
    private static final String DATABASE_CAL_CREATE =
            "create table " + TABLE_NAME 
            + "(" 
                + COLUMN_ID + " integer primary key, "
                + COLUMN_CREATED + " integer not null, " 
                + COLUMN_MODIFIED + " integer not null, " 
                
                + COLUMN_TITLE + " text default null, "
                + COLUMN_DESCRIPTION + " text default null "
                + ");";
    
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CAL_CREATE);
    }
    
    /**
     * Only logs the version change, leaving schema and rows untouched for every version pair.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("FreetimeArticlesTable", "Upgrading database from version " + oldVersion
                + " to " + newVersion);
    }
    
    public FreetimeArticlesTable() {}
}
