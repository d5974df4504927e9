package de.elmero.meinsalus.data.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one helper of "meinsalus.db" for the whole process, so every content provider works
 * on the same open database.
 */
public class DatabaseManager {

    private static DatabaseManager sInstance;

    private final MySalusDatabaseHelper mDatabaseHelper;

    private DatabaseManager(Context context) {
        mDatabaseHelper = new MySalusDatabaseHelper(context.getApplicationContext());
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(context);
        }
        return sInstance;
    }

    /**
     * The database stays open; SQLiteOpenHelper hands out the same connection on every call.
     */
    public synchronized SQLiteDatabase openDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }
}
