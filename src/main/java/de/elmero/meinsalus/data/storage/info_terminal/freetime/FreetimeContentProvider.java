/*
 * Serves freetime articles, categories and their category-to-article links ("entries") through
 * content URIs, backed by the database that DatabaseManager opens. A static UriMatcher turns each
 * URI into a code, and query, bulkInsert and delete switch on that code to pick a table. Each bulk
 * insert replaces a whole table in one transaction: it deletes every row, inserts the given
 * values, and then notifies observers on that table's fixed URI. insert returns null and update
 * returns -1 without touching the database. onCreate has to run first, since it sets the context
 * and database manager that the other methods use.
 */
package de.elmero.meinsalus.data.storage.info_terminal.freetime;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.utils.ErrorCursor;

/**
 * Content provider for Freetime categories, articles, and bulk entries.
 */
public class FreetimeContentProvider extends ContentProvider {

    // used for the UriMatcher
    private static final int ENTRIES = 1;
    /**
     * Codes that sURIMatcher returns; each base path has one code and its "/#" item path has
     * another.
     */
    private static final int ENTRY_ID = 5;
    private static final int ARTICLES = 10;
    private static final int ARTICLE_ID = 20;
    private static final int CATEGORIES = 30;
    private static final int CATEGORY_ID = 40;

    private static final String LOG_TAG = FreetimeContentProvider.class.getSimpleName();

    private static final String BASE_PATH_ENTRIES = "entries";
    private static final String BASE_PATH_ARTICLES = "articles";
    private static final String BASE_PATH_CATEGORIES = "categories";

    /**
     * bulkInsert notifies observers on these fixed URIs, not on the URI the caller passed in.
     */
    public static final String AUTHORITY = "de.elmero.meinsalus.freetime.provider";
    public static final Uri FREETIME_CATEGORIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_CATEGORIES);
    public static final Uri FREETIME_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_ARTICLES);
    public static final Uri FREETIME_ENTRIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_ENTRIES);

    /**
     * Starts from NO_MATCH, so any URI not registered in the static block matches as -1 and falls
     * into the default or rejecting branches.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set in onCreate and used by the bulk inserts to reach the ContentResolver.
     */
    private Context mContext;

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    static {
        // "#" matches only a numeric segment: ".../articles/42" gives ARTICLE_ID, while
        // ".../articles/abc" gives no match.
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_CATEGORIES, CATEGORIES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_CATEGORIES + "/#", CATEGORY_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ARTICLES, ARTICLES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ARTICLES + "/#", ARTICLE_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ENTRIES, ENTRIES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ENTRIES + "/#", ENTRY_ID);
    }

    /** Databasehelper */
    private DatabaseManager mDbManager;

    @Override
    public boolean onCreate() {
        mContext = getContext();
        // Every query, bulk insert and delete opens its database through this manager.
        mDbManager = DatabaseManager.getInstance(mContext);
        return true;
    }

    @SuppressWarnings("checkstyle:FinalParameters")
    @Override
    public Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The database is opened before the URI is checked, so an unknown URI opens it as well.
        final SQLiteDatabase database = mDbManager.openDatabase();

        int uriType = sURIMatcher.match(uri);

        switch (uriType) {

            case ARTICLES:
                // Each article appears once for every link row pointing to it, and articles
                // without a link are left out, so callers can filter by freetime_category_id in
                // their selection.
                queryBuilder.setTables("freetime_articles INNER JOIN freetime_category_to_articles ON (freetime_articles._id = freetime_article_id)");
                break;
            // For ".../articles/42" the query adds "_id = '42'", combined with any caller
            // selection.
            case ARTICLE_ID:
                queryBuilder.setTables("freetime_articles");
                // The ID from the URI is added to the builder and combined with the caller's selection
                queryBuilder.appendWhere("_id = ");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            // Categories are read from their table as they are, with no join and no added where
            // clause.
            case CATEGORIES:
                queryBuilder.setTables("freetime_category");
                break;
            default:
                // Unknown URIs, including ENTRIES and the category and entry item paths, return an
                // ErrorCursor rather than throwing, unlike delete, which throws.
                return ErrorCursor.getCursor(13, "Unknown URI '" + uri.toString() + "'");
        }

        // Make the query.
        return queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }


    /**
     * Replaces the whole relation table with the given pairs. It returns values.length on success
     * and 0 if any step throws. In that case setTransactionSuccessful is never reached, so the
     * endTransaction in finally rolls back the delete as well, and the old rows remain.
     */
    private int bulkInsertEntries(final Uri uri, final ContentValues[] values)
    {
        final SQLiteDatabase database = mDbManager.openDatabase();
        // Relation table between categories and articles.

        // Create the insert statement that we need for the relation table
        SQLiteStatement statement = database.compileStatement("INSERT INTO freetime_category_to_articles (freetime_article_id, freetime_category_id) VALUES (?,?)");

        // Delete all existing data of the table. They will be inserted again below.
        SQLiteStatement deleteQuery = database.compileStatement("DELETE FROM freetime_category_to_articles");

        try {
            // Open the transaction to insert all data.
            database.beginTransaction();
            deleteQuery.executeUpdateDelete();
            // If an entry lacks freetime_article_id, getAsLong returns null and unboxing it for
            // bindLong throws a NullPointerException, which aborts and rolls back the whole batch.
            for (int index = 0; index < values.length; index++) {
                statement.clearBindings();
                statement.bindLong(1, values[index].getAsLong("freetime_article_id"));
                statement.bindLong(2, values[index].getAsLong("freetime_category_id"));

                // Execute the statement. This will store the entry
                statement.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The finally block still runs before this value is returned, so the statements are
            // closed and the transaction is ended.
            return 0;
        } finally {
            // The transaction has to end before the VACUUM below, because SQLite refuses VACUUM
            // while a transaction is open.
            database.endTransaction();
            statement.close();
            deleteQuery.close();
        }
        // Run vacuum after bulk delete inserts to compress the database
        database.execSQL("VACUUM");

        mContext.getContentResolver().notifyChange(uri, null);

        // An empty array still clears the table and returns 0, the same value that a failure
        // returns.
        return values.length;
    }

    /**
     * Same delete-then-insert flow as the entries, without the VACUUM afterwards. For example,
     * three values that all insert cleanly return 3, and a duplicate _id makes executeInsert
     * throw, which rolls everything back and returns 0.
     */
    private int bulkInsertCategories(final Uri uri, final ContentValues[] values)
    {
        final SQLiteDatabase database = mDbManager.openDatabase();

        // Create the insert statement that we need for the category table
        final SQLiteStatement statement = database.compileStatement("INSERT INTO freetime_category (_id, category_title) VALUES (?,?)");

        // Delete all existing datas of the table. They will be inserted again below.
        SQLiteStatement deleteQuery = database.compileStatement("DELETE FROM freetime_category");

        try {
            // Open the transaction to insert all data.
            database.beginTransaction();
            deleteQuery.executeUpdateDelete();
            for (int index = 0; index < values.length; index++) {

                statement.clearBindings();
                statement.bindLong(1, values[index].getAsLong("_id"));
                // bindString throws an IllegalArgumentException on a null value, so a missing
                // category_title fails the whole batch.
                statement.bindString(2, values[index].getAsString("category_title"));

                // Execute the statement. This will store the entry
                statement.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            database.endTransaction();
            statement.close();
            deleteQuery.close();
        }

        mContext.getContentResolver().notifyChange(uri, null);

        return values.length;
    }

    /**
     * Replaces all articles with the given rows: five columns bound per row, keyed by the
     * freetime_* column names, and all or nothing through the transaction.
     */
    private int bulkInsertArticles(final Uri uri, final ContentValues[] values) {
        final SQLiteDatabase database = mDbManager.openDatabase();

        // Create the insert statement that we need for the articles table
        SQLiteStatement statement = database.compileStatement("INSERT INTO freetime_articles (_id, freetime_created, freetime_modified, freetime_article_title, freetime_article_description ) VALUES (?,?,?,?,?)");

        // Delete all existing datas of the table. They will be insert again below.
        SQLiteStatement deleteQuery = database.compileStatement("DELETE FROM freetime_articles");

        try {
            // Open the transaction to insert all data.
            database.beginTransaction();
            deleteQuery.executeUpdateDelete();
            for (int index = 0; index < values.length; index++) {
                statement.clearBindings();
                statement.bindLong(1, values[index].getAsLong("_id"));
                statement.bindLong(2, values[index].getAsLong("freetime_created"));
                statement.bindLong(3, values[index].getAsLong("freetime_modified"));
                // Both text values must be present, because bindString rejects null and that
                // rejection rolls back the batch.
                statement.bindString(4, values[index].getAsString("freetime_article_title"));
                statement.bindString(5, values[index].getAsString("freetime_article_description"));
                // Execute the statement. This will store the entry
                statement.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            database.endTransaction();
            statement.close();
            deleteQuery.close();
        }

        mContext.getContentResolver().notifyChange(uri, null);

        return values.length;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values)
    {
        // Only the three collection URIs are accepted. For example, ".../articles/42" matches
        // ARTICLE_ID and returns -1 without opening the database.
        int uriType = sURIMatcher.match(uri);
        if (uriType == ENTRIES) {
            return bulkInsertEntries(FREETIME_ENTRIES_CONTENT_URI, values);
        } else if (uriType == ARTICLES) {
            return bulkInsertArticles(FREETIME_ARTICLES_CONTENT_URI, values);
        } else if (uriType == CATEGORIES) {
            return bulkInsertCategories(FREETIME_CATEGORIES_CONTENT_URI, values);
        }
        return -1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        final SQLiteDatabase database = mDbManager.openDatabase();

        int rowsDeleted;
        switch (uriType) {
            case ARTICLES:
                rowsDeleted = database.delete("freetime_articles", selection, selectionArgs);
                break;
            case CATEGORIES:
                rowsDeleted = database.delete("freetime_category", selection, selectionArgs);
                break;
            case ENTRIES:
                rowsDeleted = database.delete("freetime_category_to_articles", selection, selectionArgs);
                break;
            default:
                // Item URIs such as ".../articles/42" land here too, because delete handles only
                // the collection codes.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        final ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.notifyChange(uri, null);
        return rowsDeleted;
    }

}
