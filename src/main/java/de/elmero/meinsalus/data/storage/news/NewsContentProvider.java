/*
 * Exposes a "news" table through a content provider, with the collection path and a numeric-id
 * path matched by a static UriMatcher. Queries check the requested projection against the six
 * known columns. bulkInsert writes a batch with INSERT OR REPLACE in one transaction, while
 * insert, delete and update go through the SQLiteDatabase helpers. Each of the four write methods
 * notifies observers of the URI it was given once its database call returns. The DatabaseManager
 * set in onCreate must exist before any other call.
 */
package de.elmero.meinsalus.data.storage.news;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.utils.DatabaseUtils;

import java.util.Arrays;

public class NewsContentProvider extends ContentProvider {

    private static final String LOG_TAG = NewsContentProvider.class.getSimpleName();

    // used for the UriMatcher
    private static final int NEWS = 10;
    private static final int NEWS_ID = 20;
    private static final int NEWS_DAY_SECTION_SORTED = 30;

    private static final String NEWS_BASE_PATH = "news";
    private static final String NEWS_SORTED = NEWS_BASE_PATH + "/sorted";

    public static final String AUTHORITY = "de.elmero.meinsalus.news.provider";
    public static final Uri NEWS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NEWS_BASE_PATH);

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, NEWS_BASE_PATH, NEWS);
        sURIMatcher.addURI(AUTHORITY, NEWS_BASE_PATH + "/#", NEWS_ID);
    }

    // The underlying database
    private Context mContext;
    private DatabaseManager mDbManager;

    /**
     * The order here is the bind order of bulkInsert: _id, day, message, type, source and
     * timestamp map to indices 1 to 6, so reordering or adding a column here breaks that mapping.
     */
    private final String[] availableColumns =
            {
                    "_id",
                    "day",
                    "message",
                    "type",
                    "source",
                    "timestamp"
            };

    @Override
    public boolean onCreate() {
        mContext = getContext();
        mDbManager = DatabaseManager.getInstance(mContext);

        return true;
    }

    /**
     * For an item URI the id is added to the builder's own WHERE, which is ANDed with any caller
     * selection; an unknown URI throws IllegalArgumentException rather than returning a cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = mDbManager.openDatabase();

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case NEWS_ID:
                DatabaseUtils.checkRequestedColumns(projection, availableColumns);
                queryBuilder.setTables("news");
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case NEWS:
                DatabaseUtils.checkRequestedColumns(projection, availableColumns);
                queryBuilder.setTables("news");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Make sure that potential listeners are getting notified
        cursor.setNotificationUri(mContext.getContentResolver(), uri);

        return cursor;
    }

    /**
     * The URI is not matched here: any URI writes into the news table and is then the one
     * notified. The column list and one placeholder per column both come from availableColumns.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String[] cols = Arrays.copyOfRange(availableColumns, 0, availableColumns.length);
        String sql = "INSERT OR REPLACE INTO "
                + "news"
                + " (" + TextUtils.join(",", cols) + ")" + " VALUES (" + DatabaseUtils.createValuePlaceholderString(cols.length) + ")";

        SQLiteDatabase db = mDbManager.openDatabase();

        SQLiteStatement insert = db.compileStatement(sql);
        int inserted = 0;
        try {
            db.beginTransaction();
            for (int i = 0; i < values.length; i++) {
                insert.clearBindings();

                // Unboxing throws when _id or timestamp is absent, and bindString rejects a null
                // day or message; either exception rolls the whole batch back.
                long id = values[i].getAsLong("_id");
                long timestamp = values[i].getAsLong("timestamp");

                insert.bindLong(1, id);
                insert.bindString(2, values[i].getAsString("day"));
                insert.bindString(3, values[i].getAsString("message"));
                // binds NULL for a missing type or source, which the columns allow
                android.database.DatabaseUtils.bindObjectToProgram(insert, 4, values[i].getAsString("type"));
                android.database.DatabaseUtils.bindObjectToProgram(insert, 5, values[i].getAsString("source"));
                insert.bindLong(6, timestamp);

                // OnConflictStrategy.REPLACE ...
                insert.executeInsert();
            }

            // Marked only after every row was written, so endTransaction commits all rows or none.
            db.setTransactionSuccessful();
            inserted = values.length;
        } catch (Exception e) {
            // The failure is logged and not rethrown, so observers are still notified below even
            // though nothing was stored.
            Log.e(LOG_TAG, e.getMessage());
        } finally {
            db.endTransaction();
            insert.close();
        }

        // Notify Cursors (Content Observers)
        mContext.getContentResolver().notifyChange(uri, null);

        // The number of stored rows, or 0 after a rollback.
        return inserted;
    }

    /**
     * Both URI forms insert a new row, and the id in an item URI is not used. The returned URI
     * ends in the row id from SQLiteDatabase.insert, which is -1 when the insert fails, giving
     * ".../news/-1".
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbManager.openDatabase();
        long id;
        Uri uriResult;

        switch (uriType) {
            case NEWS:
                id = db.insert("news", null, values);
                uriResult = Uri.parse(NEWS_CONTENT_URI + "/" + id);
                break;
            case NEWS_ID:
                id = db.insert("news", null, values);
                uriResult = Uri.parse(NEWS_CONTENT_URI + "/" + id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        mContext.getContentResolver().notifyChange(uri, null);

        return uriResult;
    }

    /**
     * For an item URI the id is combined with any caller selection as "_id=5 and (source = ?)",
     * the parentheses keeping an OR inside the selection from escaping the id test. An empty or
     * null selection uses the id alone with no arguments.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbManager.openDatabase();
        int rowsDeleted;
        String id;

        switch (uriType) {
            case NEWS_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = db.delete("news", "_id=" + id, null);
                } else {
                    rowsDeleted = db.delete("news", "_id=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            case NEWS:
                rowsDeleted = db.delete("news", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        mContext.getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    /**
     * Matches delete: an item URI limits the update to that id, ANDed with a parenthesized
     * selection when one is given. The collection URI applies the selection as passed, so a null
     * selection updates every row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db = mDbManager.openDatabase();
        int rowsUpdated;
        String id;

        switch (uriType) {
            case NEWS_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = db.update("news", values, "_id=" + id, null);
                } else {
                    rowsUpdated = db.update("news", values, "_id=" + id + " and (" + selection + ")", selectionArgs);
                }
                break;
            case NEWS:
                rowsUpdated = db.update("news", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        mContext.getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    /**
     * Not implemented.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
