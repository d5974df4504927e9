/*
 * Defines the relation table that links abc articles to abc categories, one required article id
 * and one required category id per row. Each column carries a foreign key to the _id column of the
 * articles or category table, whose names come from those classes' constants. onCreate runs the
 * statement once, and onUpgrade only logs.
 */
package de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Table 'abc_category_to_articles'.
 *
 * This is the relation table between categories and articles.
 */
public class AbcCategoryToArticlesTable {

    /********************************************************
     *
     * Members
     *
     *******************************************************/

    // Database table
    public static final String TABLE_CATEGORY_TO_ARTICLES = "abc_category_to_articles";

    // table columns
    public static final String COLUMN_ARTICLE_ID = "article_id";
    /**
     * No unique constraint covers the pair, so the same article and category link can be stored
     * more than once.
     */
    public static final String COLUMN_CATEGORY_ID = "category_id";

    // Database creation statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_CATEGORY_TO_ARTICLES + "(" + COLUMN_ARTICLE_ID
            + " integer not null, " + COLUMN_CATEGORY_ID
            + " integer not null, " + "FOREIGN KEY(" + COLUMN_ARTICLE_ID + ") REFERENCES " + AbcArticlesTable.TABLE_CLINIC_ARTICLES + "(" + AbcArticlesTable.COLUMN_ID + ")" +
"" + ", " +"FOREIGN KEY(" + COLUMN_CATEGORY_ID + ") REFERENCES " + AbcCategoryTable.TABLE_CLINIC_CATEGORY+"(" + AbcCategoryTable.COLUMN_ID + ")" +
" );";

    /********************************************************
     *
     * Object / Class methods.
     *
     *******************************************************/

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Logs the version pair and leaves the relation rows as they are.
        Log.d(AbcCategoryToArticlesTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
