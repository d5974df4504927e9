/*
 * Defines the SQLite schema of the news table: public column-name constants that callers use to
 * build queries, a create statement run by onCreate, and an onUpgrade that only logs the version
 * change and leaves the table as it is.
 */
package de.elmero.meinsalus.data.storage.news.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NewsTable {
  public static final String TABLE_NEWS = "news";
  /**
   * Declared integer primary key, so _id aliases SQLite's rowid and gets a value assigned when an
   * insert leaves it out.
   */
  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_MESSAGE = "message";
  /**
   * The constant's name differs from the stored column name, which is day.
   */
  public static final String COLUMN_US_DAY_STRING = "day";
  public static final String COLUMN_TYPE = "type";
  public static final String COLUMN_SOURCE = "source";
  public static final String COLUMN_TIMESTAMP = "timestamp";

  // Database creation sql statement
  private static final String DATABASE_CREATE = "create table " + TABLE_NEWS
                                                  + "(" + COLUMN_ID + " integer primary key, "
                                                  + COLUMN_US_DAY_STRING + " text not null, "
                                                  + COLUMN_MESSAGE + " text not null, "
                                                  + COLUMN_TYPE + " text default null, "
                                                  + COLUMN_SOURCE + " text default null, "
                                                  + COLUMN_TIMESTAMP + " datetime default CURRENT_TIMESTAMP);";

  /**
   * The statement has no if-not-exists clause, so execSQL throws if a news table already exists;
   * timestamp is filled with the insert time when a row omits it.
   */
  public static void onCreate(SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE);
  }

  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    Log.d(NewsTable.class.getSimpleName(), "Upgrading database from version " + oldVersion + " to "
                                               + newVersion);
  }
}
