/*
 * Serves the clinic ABC data (an index, its categories, articles, and category-to-article links)
 * from the shared SQLite database that DatabaseManager opens. Each bulkInsert path replaces a
 * whole table: inside one transaction it deletes all rows and inserts the given values, and if any
 * row fails it rolls back and keeps the old contents. query reads the index joined to categories,
 * the categories, the articles joined to their links, or one article by ID. delete removes rows by
 * selection or by ID. Single insert, update and getType are not supported.
 */
package de.elmero.meinsalus.data.storage.info_terminal.clinic_abc;

import android.content.ContentProvider;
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

import java.util.Arrays;

public class ClinicAbcContentProvider extends ContentProvider {

    /**
     * The InfoTerminal front provider forwards its abc bulk inserts to the URIs built on this
     * authority.
     */
    public static final String AUTHORITY = "de.elmero.meinsalus.clinic_abc.provider";

    private static final String BASE_PATH_INDEX = "index";
    private static final String BASE_PATH_CATEGORIES = "categories";
    private static final String BASE_PATH_ARTICLES = "articles";
    private static final String BASE_PATH_ENTRIES = "entries";

    public static final Uri ABC_INDEX_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_INDEX);
    public static final Uri ABC_CATEGORIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_CATEGORIES);
    public static final Uri ABC_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_ARTICLES);
    public static final Uri ABC_ENTRIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_ENTRIES);

    private static final int INDEX = 50;
    private static final int INDEX_ID = 60;
    private static final int CATEGORIES = 30;
    private static final int CATEGORY_ID = 40;
    private static final int ARTICLES = 10;
    private static final int ARTICLE_ID = 20;
    private static final int ENTRIES = 1;
    private static final int ENTRY_ID = 5;

    private static final String LOG_TAG = "ClinicAbcContentProvider";

    /**
     * Both fields are set in onCreate, and every query, bulkInsert and delete needs them set.
     */
    private DatabaseManager mDbManager;
    private Context mContext;

    /**
     * "/#" accepts digits only, so an ID segment that reaches SQL here is always numeric.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_INDEX, INDEX);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_INDEX + "/#", INDEX_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_CATEGORIES, CATEGORIES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_CATEGORIES + "/#", CATEGORY_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ARTICLES, ARTICLES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ARTICLES + "/#", ARTICLE_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ENTRIES, ENTRIES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_ENTRIES + "/#", ENTRY_ID);
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        // Each operation asks this manager for the database on every call instead of keeping one
        // here.
        mDbManager = DatabaseManager.getInstance(mContext);
        return true;
    }

    @Override
    public Cursor query(final Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int uriType = sURIMatcher.match(uri);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase database = mDbManager.openDatabase();

        // Only INDEX, CATEGORIES, ARTICLE_ID and ARTICLES are readable. INDEX_ID, CATEGORY_ID and
        // both entries codes get the error cursor.
        switch(uriType){
            case INDEX: {
                // With an inner join, an index row with no category is left out, and an index row
                // with three categories comes back three times, once joined to each category.
                queryBuilder.setTables("abc_index INNER JOIN abc_category ON (abc_index._id = abc_category.index_id)");
                break;
            }
            case CATEGORIES: {
                queryBuilder.setTables("abc_category");
                break;
            }
            case ARTICLE_ID: {
                // The id filter is added to the builder and combined with the caller's selection
                // and args, as delete does.
                queryBuilder.appendWhere("_id = ");
                // The numeric segment is quoted as a string literal, so "articles/7" adds the
                // condition _id = '7'.
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                queryBuilder.setTables("abc_articles");
                break;
            }
            case ARTICLES: {
                // Articles with no link row are left out, and an article linked to two categories
                // appears twice. A caller can filter on category_id through the selection.
                queryBuilder.setTables("abc_articles INNER JOIN abc_category_to_articles ON (abc_articles._id = article_id)");
                break;
            }
            default: {
                // Bad URIs get the cursor built by ErrorCursor, carrying the URI in its message,
                // rather than an exception.
                return ErrorCursor.getCursor(13, "Unknown URI '" + uri.toString() + "'");
            }
        }

        return queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Replaces the whole link table with the given article/category pairs. An empty array is
     * committed as an empty table and returns 0.
     */
    private int bulkInsertEntries(Uri uri, ContentValues[] values){
        int numInserted = values.length;

        SQLiteDatabase db = mDbManager.openDatabase();

        String sql = "INSERT INTO abc_category_to_articles (article_id, category_id) VALUES (?,?)";

        // The insert is compiled before the DELETE, and the DELETE runs inside the transaction.
        // If any insert throws, the rollback keeps the old rows and zero is reported.
        SQLiteStatement statement = db.compileStatement(sql);

        sql = "DELETE FROM abc_category_to_articles";

        SQLiteStatement deleteStatement = db.compileStatement(sql);

        try {
            db.beginTransaction();
            deleteStatement.executeUpdateDelete();
            for (int i = 0; i < numInserted; i++) {
                statement.clearBindings();
                // A missing key makes getAsLong return null, and unboxing it throws. The catch
                // then rolls back the DELETE as well, so one bad row keeps every old link.
                statement.bindLong(1, values[i].getAsLong("article_id"));
                statement.bindLong(2, values[i].getAsLong("category_id"));
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            numInserted = 0;
        }finally {
            // The transaction commits only if setTransactionSuccessful was reached; otherwise
            // ending it rolls back.
            db.endTransaction();
            statement.close();
            deleteStatement.close();
        }

        // SQLite refuses VACUUM inside a transaction, so it runs after endTransaction. It also
        // runs when the inserts were rolled back.
        db.execSQL("VACUUM");
        // Observers are notified whether or not the write committed.
        mContext.getContentResolver().notifyChange(uri, null);
        // Reports the input size, or zero when the inserts were rolled back.
        return numInserted;
    }

    /**
     * Same replace-all pattern as the links, for abc_category. Each row needs _id, index_id and
     * category_title.
     */
    private int bulkInsertCategories(Uri uri, ContentValues[] values){
        SQLiteDatabase db = mDbManager.openDatabase();

        int numInserted = values.length;

        String sql = "INSERT INTO abc_category (_id, index_id, category_title) VALUES (?,?,?)";

        SQLiteStatement statement = db.compileStatement(sql);

        sql = "DELETE FROM abc_category";

        SQLiteStatement deleteStatement = db.compileStatement(sql);

        try {
            db.beginTransaction();
            deleteStatement.executeUpdateDelete();
            for (int i = 0; i < numInserted; i++) {
                statement.clearBindings();
                statement.bindLong(1, values[i].getAsLong("_id"));
                statement.bindLong(2, values[i].getAsLong("index_id"));
                // Android's bindString throws on null, so a missing title rolls the whole batch
                // back.
                statement.bindString(3, values[i].getAsString("category_title"));
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            numInserted = 0;
        }finally {
            db.endTransaction();
            statement.close();
            deleteStatement.close();
        }

        // Unlike the links path, no VACUUM follows this replace.
        mContext.getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    /**
     * Replace-all for abc_index; each row needs _id and index_title, and no VACUUM follows.
     */
    private int bulkInsertIndex(Uri uri, ContentValues[] values){
        SQLiteDatabase db = mDbManager.openDatabase();
        int numInserted = values.length;

        String sql = "INSERT  INTO abc_index (_id, index_title) VALUES (?,?)";

        SQLiteStatement statement = db.compileStatement(sql);

        sql = "DELETE FROM abc_index";

        SQLiteStatement deleteStatement = db.compileStatement(sql);

        try {
            db.beginTransaction();
            deleteStatement.executeUpdateDelete();
            for (int i = 0; i < numInserted; i++) {
                statement.clearBindings();
                statement.bindLong(1, values[i].getAsLong("_id"));
                statement.bindString(2, values[i].getAsString("index_title"));
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            numInserted = 0;
        }finally {
            db.endTransaction();
            statement.close();
            deleteStatement.close();
        }

        mContext.getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    /**
     * Replace-all for abc_articles. created and modified must be stored as numbers that getAsLong
     * can read, and title and description must be present.
     */
    private int bulkInsertArticles(Uri uri, ContentValues[] values){
        SQLiteDatabase db = mDbManager.openDatabase();
        int numInserted = values.length;

        String sql = "INSERT INTO abc_articles (_id, created, modified, article_title, article_description ) VALUES (?,?,?,?,?)";

        SQLiteStatement statement = db.compileStatement(sql);

        sql = "DELETE FROM abc_articles";

        SQLiteStatement deleteStatement = db.compileStatement(sql);

        try {
            db.beginTransaction();
            deleteStatement.executeUpdateDelete();
            for (int i = 0; i < numInserted; i++) {
                statement.clearBindings();
                statement.bindLong(1, values[i].getAsLong("_id"));
                statement.bindLong(2, values[i].getAsLong("created"));
                statement.bindLong(3, values[i].getAsLong("modified"));
                statement.bindString(4, values[i].getAsString("article_title"));
                statement.bindString(5, values[i].getAsString("article_description"));
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            numInserted = 0;
        }finally {
            db.endTransaction();
            statement.close();
            deleteStatement.close();
        }

        mContext.getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    /**
     * The bulkInsert helpers are only reached from here. Each one notifies the fixed collection
     * URI passed to it, which equals the incoming URI because only collection paths match. Every
     * "/#" path returns -1.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        switch(sURIMatcher.match(uri)){
            case ENTRIES: {
                return bulkInsertEntries(ClinicAbcContentProvider.ABC_ENTRIES_CONTENT_URI, values);
            }
            case ARTICLES: {
                return bulkInsertArticles(ClinicAbcContentProvider.ABC_ARTICLES_CONTENT_URI, values);
            }
            case CATEGORIES: {
                return bulkInsertCategories(ClinicAbcContentProvider.ABC_CATEGORIES_CONTENT_URI, values);
            }
            case INDEX: {
                return bulkInsertIndex(ClinicAbcContentProvider.ABC_INDEX_CONTENT_URI, values);
            }
            default:
                return -1;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike query, delete also accepts the index and category ID URIs.
        int uriType = sURIMatcher.match(uri);
        int rowsDeleted = 0;

        SQLiteDatabase db = mDbManager.openDatabase();

        switch (uriType) {
            case ARTICLES:
                // A null selection deletes every article; the same holds for the other collection
                // cases.
                rowsDeleted = db.delete("abc_articles", selection, selectionArgs);
                break;
            case ARTICLE_ID:
                // The id is appended as the last argument so the caller's own placeholders keep
                // their positions. For example, "modified < ?" with ["100"] on articles/7 becomes
                // "(modified < ?) AND _id = ? " with ["100","7"].
                String entryId = uri.getLastPathSegment();

                if (selection == null) {
                    selection = "_id = ? ";
                } else {
                    selection = "(" + selection + ") AND _id = ? ";
                }

                if (selectionArgs == null) {
                    selectionArgs = new String[] { entryId };
                } else {
                    selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                    selectionArgs[selectionArgs.length - 1] = entryId;
                }

                // Articles are deleted directly, so link rows that point to this article are left
                // as they are.
                rowsDeleted = db.delete("abc_articles", selection, selectionArgs);

                break;
            case ENTRIES:
                // The links table is also reachable through the entries collection URI; a single
                // link cannot be deleted through this method.
                rowsDeleted = db.delete("abc_category_to_articles", selection, selectionArgs);
                break;
            case CATEGORIES:
                rowsDeleted = db.delete("abc_category", selection, selectionArgs);
                break;
            case CATEGORY_ID: {
                // entryId was declared in the ARTICLE_ID case and is in scope for the whole
                // switch, but it must be assigned again here before use.
                entryId = uri.getLastPathSegment();

                if (selection == null) {
                    selection = "_id = ? ";
                } else {
                    selection = "(" + selection + ") AND _id = ? ";
                }

                if (selectionArgs == null) {
                    selectionArgs = new String[] { entryId };
                } else {
                    selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                    selectionArgs[selectionArgs.length - 1] = entryId;
                }

                rowsDeleted = db.delete("abc_category", selection, selectionArgs);

                break;
            }
            case INDEX:
                rowsDeleted = db.delete("abc_index", selection, selectionArgs);
                break;
            case INDEX_ID: {
                entryId = uri.getLastPathSegment();

                if (selection == null) {
                    selection = "_id = ? ";
                } else {
                    selection = "(" + selection + ") AND _id = ? ";
                }

                if (selectionArgs == null) {
                    selectionArgs = new String[] { entryId };
                } else {
                    selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                    selectionArgs[selectionArgs.length - 1] = entryId;
                }

                rowsDeleted = db.delete("abc_index", selection, selectionArgs);

                break;
            }
            // ENTRY_ID reaches this default along with unmatched URIs, so it throws instead of
            // returning 0.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers of the exact URI given are notified, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Single rows are never written; data only arrives through bulkInsert.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates report -1 and change no rows.
        return -1;
    }
}
