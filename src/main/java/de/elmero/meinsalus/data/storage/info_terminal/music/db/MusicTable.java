/*
 * Describes the music table that the content provider reads and writes: column name constants, a
 * projection of all columns, the integer codes kept in the status column, and static create and
 * upgrade hooks. Each row is matched by a unique identifier string. Track order, length, progress,
 * status and a download manager id hold per-track state, which the provider's bulk upsert keeps
 * across refreshes.
 */
package de.elmero.meinsalus.data.storage.info_terminal.music.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MusicTable {
    
    public static final String TABLE_NAME = "music";
    public static final String COLUMN_ID = "_id";
    /**
     * Declared UNIQUE and not null; the provider's INSERT OR REPLACE relies on this to replace the
     * row that holds the same identifier.
     */
    public static final String COLUMN_UNIQUE_IDENT = "unique_identifier";
    
    public static final String COLUMN_ORDER_NUMBER_TRACK = "order_number_track";
    public static final String COLUMN_ORDER_NUMBER_ALBUM = "order_number_album";
    
    public static final String COLUMN_ALBUM_NAME = "album_name";
    public static final String COLUMN_SONG_TITLE = "song_title";
    public static final String COLUMN_FILE_NAME  = "file_name";
    public static final String COLUMN_LENGTH_IN_SECONDS = "length_in_seconds";
    public static final String COLUMN_PROGRESS   = "progress";
    public static final String COLUMN_STATUS     = "status";
    //stores the id used by the download manager
    public static final String COLUMN_DOWNLOAD_ID = "download_manager_id";

    /**
     * All eleven columns in schema order, for callers that want every field.
     */
    public static final String[] FULL_PROJECTION = new String[]{
        MusicTable.COLUMN_ID,
        MusicTable.COLUMN_UNIQUE_IDENT,
        MusicTable.COLUMN_ORDER_NUMBER_TRACK,
        MusicTable.COLUMN_ORDER_NUMBER_ALBUM,
        MusicTable.COLUMN_ALBUM_NAME,
        MusicTable.COLUMN_SONG_TITLE,
        MusicTable.COLUMN_FILE_NAME,
        MusicTable.COLUMN_LENGTH_IN_SECONDS,
        MusicTable.COLUMN_PROGRESS,
        MusicTable.COLUMN_STATUS,
        MusicTable.COLUMN_DOWNLOAD_ID
    };
    
    /**
     * Codes stored in the status column; new rows default to STATUS_NEW, and the provider's upsert
     * also falls back to it for unknown identifiers.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    
    /**
     * autoincrement keeps SQLite from reusing the _id of a deleted row. Album name, title and file
     * name are required, the numeric columns default to 0, and the download id defaults to -1.
     */
    private static final String DATABASE_MUSIC_CREATE =
            "create table " + TABLE_NAME 
            + "(" 
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_UNIQUE_IDENT + " text UNIQUE not null, " 
                + COLUMN_ORDER_NUMBER_TRACK + " integer default 0, "
                + COLUMN_ORDER_NUMBER_ALBUM + " integer default 0, "                    
                + COLUMN_ALBUM_NAME         + " text not null, "
                + COLUMN_SONG_TITLE         + " text not null, " 
                + COLUMN_FILE_NAME          + " text not null, "
                + COLUMN_LENGTH_IN_SECONDS  + " integer default 0, " 
                + COLUMN_PROGRESS           + " integer default 0, "
                + COLUMN_STATUS             + " integer default " + STATUS_NEW + ", "
                + COLUMN_DOWNLOAD_ID        + " integer default -1 "
                + ");";
    
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_MUSIC_CREATE);
    }
    
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("MusicTable", "Upgrading database from version " + oldVersion + " to " + newVersion);
        
        // The table is created only when upgrading from version 1; from any other old version the
        // method only logs, and a second plain create table on an existing table would fail.
        if (oldVersion == 1) onCreate(db);
    }

    public MusicTable() {}

}
