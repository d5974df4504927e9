/*
 * Exposes the therapists table to content resolvers under a "therapists" list URI and a
 * "therapists/<number>" single-row URI. Reads and writes go through the database handle of the
 * shared DatabaseManager obtained in onCreate. query registers each returned cursor on the request
 * URI, and every write method calls notifyChange on the URI it was given, so observers of that URI
 * reload. bulkInsert replaces the whole set of non-user rows in one transaction, while rows
 * flagged as user contacts survive. insert numbers user contacts from 1,000,000 upward instead of
 * taking an ID from the values.
 */
package de.elmero.meinsalus.data.storage.emergency;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.storage.emergency.db.TherapistsTable;
import de.elmero.meinsalus.data.utils.DatabaseUtils;

import java.util.Arrays;

/**
 * ContentProvider zum einfachen Schreiben und Lesen in die lokale Therapisten-Liste
 */
public class TherapistsContentProvider extends ContentProvider {

    /**
     * Codes returned by sURIMatcher for the list URI and the single-row URI; any other URI matches
     * NO_MATCH (-1), and each method then throws IllegalArgumentException.
     */
    private final static int THERAPISTS = 10;
    private final static int THERAPIST_ID = 20;

    private final static String THERAPISTS_BASE_PATH = "therapists";

    public final static String AUTHORITY = "de.elmero.meinsalus.emergency.therapists.provider";
    public final static Uri THERAPISTS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + THERAPISTS_BASE_PATH);

    final private static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static
    {
        sURIMatcher.addURI(AUTHORITY, THERAPISTS_BASE_PATH, THERAPISTS);
        // The "#" wildcard only matches a segment of digits, so the single-row code guarantees a
        // numeric last segment, which query, delete and update rely on when they use it as an ID.
        sURIMatcher.addURI(AUTHORITY, THERAPISTS_BASE_PATH + "/#", THERAPIST_ID);
    }

    private static final String LOG_TAG = TherapistsContentProvider.class.getSimpleName();

    private DatabaseManager mDbManager;
    /**
     * Whitelist of columns a caller may request, passed with the projection to
     * DatabaseUtils.checkRequestedColumns before the query is built.
     */
    private final String[] availableColumns = {TherapistsTable.COLUMN_ID, TherapistsTable.COLUMN_NAME, TherapistsTable.COLUMN_OFFICE, TherapistsTable.COLUMN_EMAIL_ADDRESS, TherapistsTable.COLUMN_PHONE_NUMBER, TherapistsTable.COLUMN_PHOTO_URL, TherapistsTable.COLUMN_POSITION, TherapistsTable.COLUMN_USER_CONTACT, TherapistsTable.COLUMN_TIMESTAMP};

    @Override
    public boolean onCreate() {
        mDbManager = DatabaseManager.getInstance(this.getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case THERAPISTS:
                DatabaseUtils.checkRequestedColumns(projection, availableColumns);
                queryBuilder.setTables(TherapistsTable.TABLE_THERAPISTS);
                break;
            case THERAPIST_ID:
                DatabaseUtils.checkRequestedColumns(projection, availableColumns);
                queryBuilder.setTables(TherapistsTable.TABLE_THERAPISTS);
                // SQLiteQueryBuilder joins this condition to the caller's selection with AND, so a
                // selection can only narrow the single row.
                queryBuilder.appendWhere(TherapistsTable.COLUMN_ID + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase database = mDbManager.openDatabase();
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering on the request URI lets the notifyChange calls of the write methods refresh
        // this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Ignores the URI match and always writes the table named therapists; the URI is used only for
     * the change notification.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // INSERT OR REPLACE deletes any row already holding the same _id before inserting, and
        // because user_contact and timestamp are not listed, they take their defaults, 0 and the
        // current time.
        String insertSql = "INSERT OR REPLACE INTO therapists (_id, name, office, email_address, phone_number, photo_url, position, emergency_contact) VALUES (?,?,?,?,?,?,?,?)";

        SQLiteDatabase database = mDbManager.openDatabase();
        SQLiteStatement stmt = database.compileStatement(insertSql);
        int inserted = 0;
        try {
            database.beginTransaction();
            // Removing every non-user row inside the same transaction makes the array the complete
            // new list: a therapist absent from it disappears, while rows with user_contact = 1
            // stay unless an incoming _id replaces them.
            database.execSQL("DELETE FROM " + TherapistsTable.TABLE_THERAPISTS + " WHERE " + TherapistsTable.COLUMN_USER_CONTACT + " = 0");
            for (int i=0; i<values.length; i++) {
                // Every field must be present and non-null, because bindString rejects null and
                // getAsLong fails when unboxed. Either way the catch skips
                // setTransactionSuccessful, and the delete and inserts from this call are rolled back.
                stmt.clearBindings();
                stmt.bindLong(1, values[i].getAsLong(TherapistsTable.COLUMN_ID));
                stmt.bindString(2, values[i].getAsString(TherapistsTable.COLUMN_NAME));
                stmt.bindString(3, values[i].getAsString(TherapistsTable.COLUMN_OFFICE));
                stmt.bindString(4, values[i].getAsString(TherapistsTable.COLUMN_EMAIL_ADDRESS));
                stmt.bindString(5, values[i].getAsString(TherapistsTable.COLUMN_PHONE_NUMBER));
                stmt.bindString(6, values[i].getAsString(TherapistsTable.COLUMN_PHOTO_URL));
                stmt.bindString(7, values[i].getAsString(TherapistsTable.COLUMN_POSITION));
                stmt.bindLong(8, values[i].getAsLong(TherapistsTable.COLUMN_IS_EMERGENCY_CONTACT));
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
            inserted = values.length;
        }
        catch (Exception e) {
            Log.d(LOG_TAG, "EXCEPTION: " + e.getMessage());
        }
        finally {
            database.endTransaction();
            stmt.close();
        }
        // VACUUM cannot run inside a transaction, so it follows endTransaction; it rebuilds the
        // file to give back the space of deleted rows, and both it and the notification run
        // whether or not the batch committed.
        database.execSQL("VACUUM");
        getContext().getContentResolver().notifyChange(uri, null);
        // values.length when the transaction committed, otherwise 0.
        return inserted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase database = mDbManager.openDatabase();

        switch (uriType) {
            case THERAPISTS:

                // User-added contacts get _id = one more than the highest user contact _id, starting at 1,000,000.
                // For example, three existing ones give 1000003.
                if (values.containsKey(TherapistsTable.COLUMN_USER_CONTACT) && values.getAsInteger(TherapistsTable.COLUMN_USER_CONTACT) == 1) {

                    //TODO: Können wir vielleicht eine bessere ID-Generierung als "Anzahl + 1.000.000" hinbekommen?
                    /////////////           USER_CONTACTS GENERIERUNG @_id
                    Cursor cursor = database.rawQuery("SELECT COALESCE(MAX(" + TherapistsTable.COLUMN_ID + ") - 999999, 0) as count FROM " + TherapistsTable.TABLE_THERAPISTS + " WHERE "+TherapistsTable.COLUMN_USER_CONTACT+" = ?;"
                            , new String[]{ String.valueOf(1) });

                    // The query uses MAX, not a true count: with user contacts 1000000 and 1000005
                    // it yields 6, so the new ID is 1000006, and gaps left by deleted contacts are
                    // not reused.
                    int idx = 1000000;
                    if (cursor.moveToFirst())
                        idx += DatabaseUtils.intFromCursor(cursor, "count"); // idx ist dann count + 1.000.000
                    values.put(TherapistsTable.COLUMN_ID, idx);
                    cursor.close();
                }

                // SQLiteDatabase.insert returns -1 when the row could not be inserted, and that -1
                // then becomes the last segment of the returned URI.
                long id = database.insert(TherapistsTable.TABLE_THERAPISTS, null, values);
                Uri newUri = Uri.parse(THERAPISTS_CONTENT_URI + "/" + id);
                getContext().getContentResolver().notifyChange(uri, null);
                return newUri;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbManager.openDatabase();
        int rowsDeleted;
        switch (uriType) {
            // On the list URI the caller's selection is used unchanged, so a null selection
            // deletes every row of the table.
            case THERAPISTS:
                break;
            case THERAPIST_ID:
                // The ID is bound as a parameter appended after the caller's own: selection "name
                // = ?" with args ["A"] on therapists/5 becomes "(name = ?) AND _id = ? " with args
                // ["A", "5"].
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TherapistsTable.COLUMN_ID + " = ? ";
                } else {
                    selection = "(" + selection + ") AND " + TherapistsTable.COLUMN_ID + " = ? ";
                }
                if (selectionArgs == null) {
                    selectionArgs = new String[] { id };
                } else {
                    selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                    selectionArgs[selectionArgs.length - 1] = id;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        rowsDeleted = sqlDB.delete(TherapistsTable.TABLE_THERAPISTS, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbManager.openDatabase();
        int rowsUpdated;
        switch (uriType) {
            case THERAPISTS:
                rowsUpdated = sqlDB.update(TherapistsTable.TABLE_THERAPISTS,
                        values,
                        selection,
                        selectionArgs);
                break;
            case THERAPIST_ID:
                // Unlike delete, this inlines the ID into the WHERE clause, which the numeric
                // match allows; the caller's selectionArgs then bind only the placeholders of the
                // caller's selection.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(TherapistsTable.TABLE_THERAPISTS,
                            values,
                            TherapistsTable.COLUMN_ID + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update(TherapistsTable.TABLE_THERAPISTS,
                            values,
                            TherapistsTable.COLUMN_ID + "=" + id
                                    + " and ("
                                    + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

}
