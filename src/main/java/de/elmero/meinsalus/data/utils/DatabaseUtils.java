/*
 * Static helpers for code that works with raw Cursors and SQL. They check a requested projection,
 * read typed column values by name, build the placeholder list for a prepared INSERT and copy the
 * on-disk database file to app-specific external storage. The class keeps no state beyond its log
 * tag and file name constants.
 */
package de.elmero.meinsalus.data.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Cursor and database helpers for the legacy SQLite content providers.
 */
public class DatabaseUtils {
    private static final String LOG_TAG = DatabaseUtils.class.getSimpleName();

    private static final String DATABASE_NAME = "meinsalus.db";

    /**
     * A null projection asks for all columns and is always fine.
     *
     * @throws IllegalArgumentException if a requested column is not available
     */
    public static void checkRequestedColumns(String[] projection, String[] availableColumns) {
        if (projection != null) {
            // A set gives a constant-time membership check for each requested column, where the
            // plain array would need a scan.
            HashSet<String> available = new HashSet<>(Arrays.asList(availableColumns));
            for (String column : projection) {
                if (!available.contains(column)) {
                    throw new IllegalArgumentException("Unknown column in projection: " + column);
                }
            }
        }
    }

    public static int intFromCursor(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a
        // misspelt name fails at once rather than reading index -1. The cursor must already sit on
        // a row.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long longFromCursor(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static String stringFromCursor(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static boolean boolFromCursor(Cursor cursor, String column) {
        // Any non-zero integer counts as true: 0 gives false, while 1 and -1 both give true.
        return intFromCursor(cursor, column) != 0;
    }

    /**
     * @return "?,?,?" for a count of 3, for the VALUES list of an INSERT statement
     */
    public static String createValuePlaceholderString(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Every placeholder except the first gets a comma in front of it. A count of 0 or less
            // yields an empty string.
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /**
     * Copies the legacy database file into the app-specific Documents folder, for support.
     */
    public static boolean copyDatabaseToDocuments(Context context) {
        File source = context.getDatabasePath(DATABASE_NAME);
        File targetDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // Returns false without copying in three cases: there is no database file, there is no
        // external files directory (getExternalFilesDir gives null when that storage is
        // unavailable), or the folder can't be created. Because of short-circuit evaluation,
        // mkdirs runs only when the folder does not exist yet.
        if (!source.exists() || targetDir == null || (!targetDir.exists() && !targetDir.mkdirs())) {
            return false;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(targetDir, DATABASE_NAME))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream. Only the bytes actually read are written,
            // so a short last chunk is copied without padding.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not copy database: " + e.getMessage());
            return false;
        }
    }
}
