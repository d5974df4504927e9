/*
 * Link table relating freetime articles to freetime categories many-to-many: each row pairs one
 * article _id with one category _id, and both are required. Its create statement takes the
 * referenced table and column names from the article and category table classes, so renaming a
 * constant there changes the reference here. Like those tables, its upgrade hook only logs.
 */
package de.elmero.meinsalus.data.storage.info_terminal.freetime.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FreetimeCategoryToArticlesTable {
    
    public static final String TABLE_NAME = "freetime_category_to_articles";

    public static final String COLUMN_ARTICLE_ID = "freetime_article_id";
    public static final String COLUMN_CATEGORY_ID = "freetime_category_id";

    /**
     * No primary key or unique constraint is declared, so the same article and category pair can
     * be stored more than once.
     */
    private static final String DATABASE_CREATE =
            "create table " + TABLE_NAME
                    + "(" 
                    + COLUMN_ARTICLE_ID + " integer not null, "
                    + COLUMN_CATEGORY_ID + " integer not null, "
                    + "FOREIGN KEY(" + COLUMN_ARTICLE_ID + ") REFERENCES " + FreetimeArticlesTable.TABLE_NAME + "(" + FreetimeArticlesTable.COLUMN_ID + "), "
                    + "FOREIGN KEY(" + COLUMN_CATEGORY_ID + ") REFERENCES " + FreetimeCategoryTable.TABLE_NAME + "(" + FreetimeCategoryTable.COLUMN_ID + ") "
                    + ");";

    
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }
    
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("FreetimeCategoryToArticlesTable", "Upgrading database from version " + oldVersion
                + " to " + newVersion);
    }
    
    public FreetimeCategoryToArticlesTable() {}
}
