/*
 * Holds the name constants and create statement for the freetime category table, which has an
 * integer id and an optional title, with static create and upgrade hooks; the upgrade hook only
 * logs.
 */
package de.elmero.meinsalus.data.storage.info_terminal.freetime.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FreetimeCategoryTable {
    
    public static final String TABLE_NAME = "freetime_category";
    public static final String COLUMN_ID = "_id";
    
    public static final String COLUMN_TITLE = "category_title";

    
    /**
     * _id is declared only not null, with no primary key or unique constraint, so the schema
     * itself does not stop two rows from sharing an id.
     */
    private static final String DATABASE_CAL_CREATE =
            "create table " + TABLE_NAME 
            + "(" 
                + COLUMN_ID + " integer not null, " 
                + COLUMN_TITLE + " text default null "
                + ");";
    
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CAL_CREATE);
    }
    
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("FreetimeCategoryTable", "Upgrading database from version " + oldVersion
                + " to " + newVersion);
    }
    
    public FreetimeCategoryTable() {}
}
