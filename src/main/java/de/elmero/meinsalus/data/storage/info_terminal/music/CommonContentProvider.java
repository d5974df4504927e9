/*
 * Exposes the music table through a content provider under one authority, with URIs for the whole
 * table or for one row by numeric id. Every operation opens the database through the shared
 * DatabaseManager obtained in onCreate. Query, insert and delete accept only the whole-table URI,
 * while update also accepts a row URI. bulkInsert makes the stored track list match the given one
 * while keeping per-track download state. applyBatch wraps operations in one transaction and sets
 * a flag so that update skips its own notifications until a single notification at the end.
 */
package de.elmero.meinsalus.data.storage.info_terminal.music;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.storage.info_terminal.music.db.MusicTable;
import de.elmero.meinsalus.data.utils.ErrorCursor;

import java.util.ArrayList;
import java.util.Collections;

public class CommonContentProvider extends ContentProvider {

    private static final String LOG_TAG = "CommonContentProvider";
    // used for the UriMatcher
    private static final int MUSIC = 10;
    private static final int MUSIC_ID = 20;
    
    private static final String MUSIC_BASE_PATH = "music";

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    public static final String AUTHORITY = "de.elmero.meinsalus.unauthed.provider";
    /**
     * Delete, update and applyBatch notify this table URI; insert and bulkInsert notify the URI
     * they were called with.
     */
    public static final Uri MUSIC_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MUSIC_BASE_PATH);
    private Context mContext;
    
    private DatabaseManager mDbManager;
    
    /**
     * True only while applyBatch runs its operations; update reads it to hold back its
     * notification, while insert and delete do not check it.
     */
    private boolean applyingBatch = false;


    @Override
    public boolean onCreate() {
        // Kept so later calls can reach the ContentResolver; returning true reports a successful
        // start.
        mContext = getContext();        
        mDbManager = DatabaseManager.getInstance(mContext);
        return true;
    }

    static {
        // The # wildcard matches only a numeric segment, so music/12 maps to MUSIC_ID while
        // music/abc matches neither pattern and yields NO_MATCH.
        sURIMatcher.addURI(AUTHORITY, MUSIC_BASE_PATH, MUSIC);
        sURIMatcher.addURI(AUTHORITY, MUSIC_BASE_PATH + "/#", MUSIC_ID);
    }

    @Override
    public Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase database = mDbManager.openDatabase();

        // Set the table
        int uriType = sURIMatcher.match(uri);

        // Projection, selection and sort order go straight to the music table; the cursor is
        // registered on the requested URI so a later notifyChange on it lets observers requery.
        if (uriType == MUSIC) {
            queryBuilder.setTables(MusicTable.TABLE_NAME);
    
            Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
            Log.i("provider", "Query");
    
            // Make sure that potential listeners are getting notified
            cursor.setNotificationUri(mContext.getContentResolver(), uri);
        
            return cursor;
        }

        // Any other URI, including a single-row music URI, gets an error cursor from ErrorCursor
        // instead of an exception.
        return ErrorCursor.getCursor(13, "Unknown URI '" + uri.toString() + "'");

    }

    /**
     * Makes the stored track list match valueTab using two separate transactions: first it deletes
     * every row whose identifier is absent from the new set, then it upserts each entry. Example:
     * with stored rows a (_id 5, progress 40) and c, and input {a, b}, c is deleted, a is
     * rewritten keeping _id 5 and progress 40, and b gets a new _id, length 0, progress 0,
     * STATUS_NEW and download id -1.
     */
    private int bulkInsertMusic(Uri uri, ContentValues[] valueTab) {
        // The delete gets one ? placeholder per entry, so three entries give NOT IN (?,?,?); an
        // empty array gives SQLite's empty list, which matches every row and clears the table.
        SQLiteDatabase db = mDbManager.openDatabase();

        // DELETE entries not contained in the new set
        final SQLiteStatement deleteStatement = db.compileStatement("DELETE FROM " + MusicTable.TABLE_NAME + " WHERE " + MusicTable.COLUMN_UNIQUE_IDENT + " NOT IN (" +
                TextUtils.join(",", Collections.nCopies(valueTab.length, "?")) + ")");
        
        // Identifiers are collected in input order so they line up with the placeholders.
        String entryIDs[] = new String[valueTab.length];
        for (int i = 0; i < valueTab.length; i++) {
            entryIDs[i] = valueTab[i].getAsString(MusicTable.COLUMN_UNIQUE_IDENT);
        }

        try {
            db.beginTransaction();

            deleteStatement.bindAllArgsAsStrings(entryIDs);
            int affactedRows = deleteStatement.executeUpdateDelete();
            Log.d(LOG_TAG, "affactedRows DELETE = " + affactedRows);
            
            db.setTransactionSuccessful();
                        
        } catch (Exception ex) {
            // A failure here, such as an entry without an identifier making the bind throw, leaves
            // the transaction unmarked, so endTransaction rolls back the delete; the upsert below
            // still runs.
            ex.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; the statement is closed
            // either way.
            db.endTransaction();
            deleteStatement.close();
        }

        // REPLACE INTO, keeping length, progress, status and download id of existing rows
        final SQLiteStatement insertStatement = db.compileStatement("INSERT OR REPLACE INTO " + MusicTable.TABLE_NAME + " (_id, " +
            MusicTable.COLUMN_UNIQUE_IDENT + ", " +
            MusicTable.COLUMN_ORDER_NUMBER_TRACK + ", " +
            MusicTable.COLUMN_ORDER_NUMBER_ALBUM + ", " +
            MusicTable.COLUMN_ALBUM_NAME + ", " +
            MusicTable.COLUMN_SONG_TITLE + ", " +
            MusicTable.COLUMN_FILE_NAME + ", " +
            MusicTable.COLUMN_LENGTH_IN_SECONDS + ", " +
            MusicTable.COLUMN_PROGRESS + ", " +
            MusicTable.COLUMN_STATUS + ", " +
            MusicTable.COLUMN_DOWNLOAD_ID + " ) VALUES ((SELECT _id FROM " + MusicTable.TABLE_NAME + " WHERE " + MusicTable.COLUMN_UNIQUE_IDENT + " = ?" + "),?,?,?,?,?,?," +
            "ifnull ((SELECT " + MusicTable.COLUMN_LENGTH_IN_SECONDS + " FROM " + MusicTable.TABLE_NAME + " WHERE " + MusicTable.COLUMN_UNIQUE_IDENT + " = ?), 0)," +
            "ifnull ((SELECT " + MusicTable.COLUMN_PROGRESS + " FROM " + MusicTable.TABLE_NAME + " WHERE " + MusicTable.COLUMN_UNIQUE_IDENT + " = ?), 0)," +
            "ifnull ((SELECT " + MusicTable.COLUMN_STATUS + " FROM " + MusicTable.TABLE_NAME + " WHERE " + MusicTable.COLUMN_UNIQUE_IDENT + " = ?), " + MusicTable.STATUS_NEW + ")," +
            "ifnull ((SELECT " + MusicTable.COLUMN_DOWNLOAD_ID + " FROM " + MusicTable.TABLE_NAME + " WHERE " + MusicTable.COLUMN_UNIQUE_IDENT + " = ?), -1)" +
            ")");      

        
        // Stays 0 unless the whole upsert transaction commits.
        int inserted = 0;
        try {
            db.beginTransaction();

            // All entries share one transaction, so one failing entry undoes the upsert of every
            // entry.
            for (int i = 0; i < valueTab.length; i++) {

                // Drops the previous entry's values; all eleven parameters are rebound on each
                // pass.
                insertStatement.clearBindings();

                // subselect match unique identifier
                insertStatement.bindString(1, valueTab[i].getAsString(MusicTable.COLUMN_UNIQUE_IDENT));
                // Parameter 1 feeds the _id subselect and parameter 2 the identifier column. When
                // a row with this identifier exists, its _id is reused and INSERT OR REPLACE
                // overwrites that row in place. Otherwise the subselect yields NULL and SQLite
                // assigns a new autoincrement id.
                insertStatement.bindString(2, valueTab[i].getAsString(MusicTable.COLUMN_UNIQUE_IDENT));
                // getAsLong returns null for a missing or unparsable value, and unboxing it
                // throws; the catch below then rolls back the entire upsert.
                insertStatement.bindLong  (3, valueTab[i].getAsLong  (MusicTable.COLUMN_ORDER_NUMBER_TRACK));
                insertStatement.bindLong  (4, valueTab[i].getAsLong  (MusicTable.COLUMN_ORDER_NUMBER_ALBUM));
                insertStatement.bindString(5, valueTab[i].getAsString(MusicTable.COLUMN_ALBUM_NAME));
                insertStatement.bindString(6, valueTab[i].getAsString(MusicTable.COLUMN_SONG_TITLE));
                insertStatement.bindString(7, valueTab[i].getAsString(MusicTable.COLUMN_FILE_NAME));
    
                // subselect match unique identifier for COLUMN_LENGTH_IN_SECONDS etc
                insertStatement.bindString(8, valueTab[i].getAsString(MusicTable.COLUMN_UNIQUE_IDENT));
                // Parameters 8 to 11 drive the ifnull subselects, which copy length, progress,
                // status and download id from the existing row, or use 0, 0, STATUS_NEW and -1 for
                // a new identifier; any of these values in the input entry are ignored.
                insertStatement.bindString(9, valueTab[i].getAsString(MusicTable.COLUMN_UNIQUE_IDENT));
                insertStatement.bindString(10, valueTab[i].getAsString(MusicTable.COLUMN_UNIQUE_IDENT));
                insertStatement.bindString(11, valueTab[i].getAsString(MusicTable.COLUMN_UNIQUE_IDENT));
    
                insertStatement.executeInsert();
            }

            db.setTransactionSuccessful();
            inserted = valueTab.length;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            insertStatement.close();
        }

        // Observers of the given URI are notified whether or not either transaction committed.
        mContext.getContentResolver().notifyChange(uri, null);

        // Returns the input count when the upsert committed, otherwise 0.
        return inserted;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valueTab) {

        int uriType = sURIMatcher.match(uri);

        // Only the whole-table URI is handled; any other URI returns -1 without touching the
        // database.
        if (uriType == MUSIC) {
            return bulkInsertMusic(uri, valueTab);
        }

        return -1;
    }

    // This is where we insert a new music entry
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        
        int uriType = sURIMatcher.match(uri);
        
        SQLiteDatabase database = mDbManager.openDatabase();
        
        long rowID;
        switch (uriType) {
            case MUSIC:
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the returned
                // URI then ends in /-1.
                rowID = database.insert(MusicTable.TABLE_NAME, null, values);
                break;
                
            default:
                // Row URIs are rejected with an exception here, whereas query answers them with an
                // error cursor.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
                
        // notifier l'application du changement
        Uri result = Uri.parse(MUSIC_CONTENT_URI + "/" + rowID);
        // Notifies the URI the caller passed, not the row URI built above.
        getContext().getContentResolver().notifyChange(uri, null);
        
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase database = mDbManager.openDatabase();
        
        int rowsDeleted;
        switch (uriType) {
            case MUSIC:
                // selection and selectionArgs go straight to SQLite; a null selection removes
                // every row.
                rowsDeleted = database.delete(MusicTable.TABLE_NAME, selection, selectionArgs);
                break;
                
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // notifier l'application du changement
        Uri result = Uri.parse(MUSIC_CONTENT_URI + "");
        // Sent to the table URI even when no row was removed.
        getContext().getContentResolver().notifyChange(result, null);
    
        return rowsDeleted;
    }

    
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase database = mDbManager.openDatabase();

        int uriType = sURIMatcher.match(uri);

        Uri result = null;
        // Unmatched URIs keep -1 and trigger no notification or exception.
        int rowsUpdated = -1;
        switch (uriType) {
        case MUSIC:
            rowsUpdated = database.update(MusicTable.TABLE_NAME, 
                    values, 
                    selection,
                    selectionArgs);
            result = MUSIC_CONTENT_URI;
            break;
            
        // For music/12 the segment 12 becomes the bound _id; the caller's selection and
        // selectionArgs are ignored.
        case MUSIC_ID:
            rowsUpdated = database.update(MusicTable.TABLE_NAME, 
                    values, 
                    MusicTable.COLUMN_ID + " = ? ", 
                    new String[] { uri.getLastPathSegment() });
            result = MUSIC_CONTENT_URI;
            break;
            
        default:
            break;
        }

        // Inside applyBatch this is skipped, and applyBatch sends one notification after the
        // transaction ends.
        if(result != null && ! applyingBatch)
            mContext.getContentResolver().notifyChange(result, null);
        return rowsUpdated;
    }

    
    /**
     * Runs every operation in one transaction on the shared database, so they commit together or
     * not at all.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
    {
        // Slots stay null for operations that never ran because an earlier one failed.
        ContentProviderResult[] result = new ContentProviderResult[operations.size()];

        SQLiteDatabase db = mDbManager.openDatabase();
        db.beginTransaction();
        try {
            applyingBatch = true;
            int i = 0;
            for(ContentProviderOperation cpo : operations){
                // Java evaluates the index before the right-hand side, so operation i's result
                // lands in result[i], while apply receives the already incremented counter as its
                // back-reference count.
                result[i++] = cpo.apply(this, result, i);
            }
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            // A failing operation skips setTransactionSuccessful, so endTransaction rolls back
            // every earlier operation and the partly filled array is still returned; other
            // exceptions propagate after the finally block.
            Log.d(LOG_TAG, "batch failed: "+e.getLocalizedMessage());
        }
        finally {
            db.endTransaction();
            // Reset in finally so that an exception does not leave update's notifications switched
            // off.
            applyingBatch = false;
        }

        // Sent once, even when the batch rolled back.
        mContext.getContentResolver().notifyChange(MUSIC_CONTENT_URI, null);

        return result;
    }
    
}
