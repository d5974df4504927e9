/*
 * Routes bulk writes arriving under a single front authority to the providers that own the data. A
 * URI under this authority is matched to a numeric code, and bulkInsert maps each collection code
 * to the matching collection URI of the clinic ABC, weekly schedule, freetime or music provider.
 * The call then goes back out through the ContentResolver, so the target provider does the writing
 * and its return value is passed straight back. The other operations write and read nothing here,
 * so reads must use the target providers' own URIs.
 */
package de.elmero.meinsalus.data.storage.info_terminal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.ClinicAbcContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.FreetimeContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.music.CommonContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.WeeklyScheduleContentProvider;

public class InfoTerminalContentProvider extends ContentProvider {

    /**
     * Only URIs with exactly this authority are matched; the same path under any other authority
     * gives NO_MATCH.
     */
    public static final String AUTHORITY = "de.elmero.meinsalus.info_terminal.provider";

    private static final String LOG_TAG = "InfoTerminalContentProvider";

    private static final String BASE_PATH_INDEX = "index";
    private static final String BASE_PATH_CATEGORIES = "categories";
    private static final String BASE_PATH_ARTICLES = "articles";
    private static final String BASE_PATH_ENTRIES = "entries";
    private static final String BASE_PATH_WEEKLY_SCHEDULE = "weekly_schedule";
    private static final String BASE_PATH_FREETIME_CATEGORIES = "freetime_categories";
    private static final String BASE_PATH_FREETIME_ARTICLES = "freetime_articles";
    private static final String BASE_PATH_FREETIME_ENTRIES = "freetime_entries";
    private static final String BASE_PATH_MUSIC = "music";

    /**
     * These are the URIs callers pass in. The abc paths reuse the clinic ABC path names, but the
     * authority differs, so they are not interchangeable with that provider's URIs.
     */
    public static final Uri ABC_INDEX_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_INDEX);
    public static final Uri ABC_CATEGORIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_CATEGORIES);
    public static final Uri ABC_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_ARTICLES);
    public static final Uri ABC_ENTRIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_ENTRIES);
    public static final Uri WEEKLY_SCHEDULE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_WEEKLY_SCHEDULE);
    public static final Uri FREETIME_CATEGORIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_FREETIME_CATEGORIES);
    public static final Uri FREETIME_ARTICLES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_FREETIME_ARTICLES);
    public static final Uri FREETIME_ENTRIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_FREETIME_ENTRIES);
    public static final Uri MUSIC_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_MUSIC);

    /**
     * Codes only need to be distinct within this matcher. The abc codes happen to equal the clinic
     * ABC provider's, but each provider matches on its own.
     */
    private static final int INDEX = 50;
    private static final int INDEX_ID = 60;
    private static final int CATEGORIES = 30;
    private static final int CATEGORY_ID = 40;
    private static final int ARTICLES = 10;
    private static final int ARTICLE_ID = 20;
    private static final int ENTRIES = 1;
    private static final int ENTRY_ID = 5;
    private static final int WEEKLY_SCHEDULE = 70;
    private static final int WEEKLY_SCHEDULE_ID = 80;
    private static final int FREETIME_ENTRIES = 90;
    private static final int FREETIME_ENTRIES_ID = 100;
    private static final int FREETIME_ARTICLES = 110;
    private static final int FREETIME_ARTICLES_ID = 120;
    private static final int FREETIME_CATEGORIES = 130;
    private static final int FREETIME_CATEGORIES_ID = 140;
    private static final int MUSIC = 150;
    private static final int MUSIC_ID = 160;

    /**
     * Set in onCreate and null before it; bulkInsert relies on it.
     */
    private Context mContext;

    /**
     * A "/#" pattern matches only an all-digit segment. For example "music/12" gives MUSIC_ID,
     * while "music/x" and unknown paths give NO_MATCH (-1).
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
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_WEEKLY_SCHEDULE, WEEKLY_SCHEDULE);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_WEEKLY_SCHEDULE + "/#", WEEKLY_SCHEDULE_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_FREETIME_CATEGORIES, FREETIME_CATEGORIES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_FREETIME_CATEGORIES + "/#", FREETIME_CATEGORIES_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_FREETIME_ARTICLES, FREETIME_ARTICLES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_FREETIME_ARTICLES + "/#", FREETIME_ARTICLES_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_FREETIME_ENTRIES, FREETIME_ENTRIES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_FREETIME_ENTRIES + "/#", FREETIME_ENTRIES_ID);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_MUSIC, MUSIC);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH_MUSIC + "/#", MUSIC_ID);
    }

    /**
     * The framework builds the provider with this constructor; setup waits for onCreate.
     */
    public InfoTerminalContentProvider() {

    }

    @Override
    public boolean onCreate() {
        mContext = getContext();

        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only the nine collection codes are forwarded. Every "/#" ID code, like NO_MATCH, ends in
        // the default branch and returns -1 without touching any provider.
        switch(sURIMatcher.match(uri)){
            case ENTRIES: {
                // For example, a bulkInsert on ".../entries" here becomes a bulkInsert on the
                // clinic ABC entries URI, carrying the same values array.
                return mContext.getContentResolver().bulkInsert(ClinicAbcContentProvider.ABC_ENTRIES_CONTENT_URI, values);
            }
            case ARTICLES: {
                return mContext.getContentResolver().bulkInsert(ClinicAbcContentProvider.ABC_ARTICLES_CONTENT_URI, values);
            }
            case CATEGORIES: {
                return mContext.getContentResolver().bulkInsert(ClinicAbcContentProvider.ABC_CATEGORIES_CONTENT_URI, values);
            }
            case INDEX: {
                return mContext.getContentResolver().bulkInsert(ClinicAbcContentProvider.ABC_INDEX_CONTENT_URI, values);
            }
            case WEEKLY_SCHEDULE: {
                // The weekly schedule path maps to the appointments URI, not to a URI of the same
                // name.
                return mContext.getContentResolver().bulkInsert(WeeklyScheduleContentProvider.APPOINTMENTS_CONTENT_URI, values);
            }
            case FREETIME_ENTRIES: {
                return mContext.getContentResolver().bulkInsert(FreetimeContentProvider.FREETIME_ENTRIES_CONTENT_URI, values);
            }
            case FREETIME_ARTICLES: {
                return mContext.getContentResolver().bulkInsert(FreetimeContentProvider.FREETIME_ARTICLES_CONTENT_URI, values);
            }
            case FREETIME_CATEGORIES: {
                return mContext.getContentResolver().bulkInsert(FreetimeContentProvider.FREETIME_CATEGORIES_CONTENT_URI, values);
            }
            case MUSIC: {
                return mContext.getContentResolver().bulkInsert(CommonContentProvider.MUSIC_CONTENT_URI, values);
            }
            default:
                // -1 marks an unroutable URI; the forwarded branches return the target provider's
                // own count.
                return -1;
        }
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is forwarded or deleted here; the call only logs and reports zero rows.
        Log.d(LOG_TAG, "delete cal");

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Single inserts are not routed: null is returned and nothing is written anywhere.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads are not routed either; every query returns null rather than a cursor.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates report -1 and change nothing.
        return -1;
    }
}
