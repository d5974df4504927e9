/*
 * Lists the articles of one category from either the clinic ABC or the free-time provider, and
 * opens an article when a row is tapped. newInstance packs the loader id, the category id and a
 * title string. onCreate reads them, sets the action bar title and starts the loader. onCreateView
 * relies on onCreate having run first, because it uses mLoaderId to pick which title column the
 * adapter displays. Each finished cursor is swapped into a SimpleCursorAdapter, and a tap forwards
 * the same loader id plus the row id to ArticleDetailFragment.
 */
package de.elmero.meinsalus.home.info_terminal;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.ClinicAbcContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.FreetimeContentProvider;
import de.elmero.meinsalus.home.base.HomeFragment;

public class EntriesFragment extends HomeFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final String ARGS_LOADER_ID   = "ARGS_LOADER_ID";
    private static final String ARGS_CATEGORY_ID = "ARGS_CATEGORY_ID";
    private static final String ARGS_INDEX_LETTER = "ARGS_INDEX_LETTER";

    /**
     * These values match ArticleDetailFragment's loader ids, because onItemClick forwards
     * mLoaderId unchanged as that fragment's loader id.
     */
    public static final int LOADER_ABC_CATEGORY_LIST = 1;
    public static final int LOADER_FREETIME_CATEGORY_LIST = 2;

    private ListView            listViewEntries;

    private SimpleCursorAdapter simpleCursorAdapter;

    private int mLoaderId    = -1;
    private long mCategoryId = -1;
    /**
     * Shown verbatim as the action bar title, so callers can pass any label, not only a single
     * letter.
     */
    private String mIndexLetter = "";

    public static EntriesFragment newInstance(int loaderId, long categoryId, String indexLetter){

        EntriesFragment fragment = new EntriesFragment();

        Bundle args = new Bundle();
        args.putInt(ARGS_LOADER_ID, loaderId);
        args.putLong(ARGS_CATEGORY_ID, categoryId);
        args.putString(ARGS_INDEX_LETTER, indexLetter);

        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_entry_list, null);

        // Any loader id other than LOADER_ABC_CATEGORY_LIST falls back to the free-time column
        // name.
        String articleField = mLoaderId == LOADER_ABC_CATEGORY_LIST
                ? "article_title"
                : "freetime_article_title";

        // The adapter starts without a cursor; onLoadFinished supplies one. Flag 0 leaves out
        // auto-requery and the adapter's own content observer, so new data arrives only through
        // the loader.
        simpleCursorAdapter = new SimpleCursorAdapter(
                getContext(),
                android.R.layout.simple_list_item_1,
                null,
                new String[]{articleField},
                new int[]{android.R.id.text1},
                0
        );

        listViewEntries = rootView.findViewById(R.id.lv_entries);
        // The empty view shows whenever the adapter has no rows, including before the first load
        // finishes.
        listViewEntries.setEmptyView(rootView.findViewById(R.id.tv_empty_listview));

        listViewEntries.setAdapter(simpleCursorAdapter);
        listViewEntries.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Only the category id is validated here. A missing index letter becomes an empty title.
        if(arguments != null && arguments.getLong(ARGS_CATEGORY_ID, -1) > -1 ) {

            mLoaderId = arguments.getInt(ARGS_LOADER_ID, -1);
            mCategoryId = arguments.getLong(ARGS_CATEGORY_ID);
            mIndexLetter = arguments.getString(ARGS_INDEX_LETTER, "");

            configureActionBar();

        }else{

            // Returning here skips loader setup when the arguments are missing or the category id
            // is negative.
            getActivity().onBackPressed();
            return;

        }

        Loader<Cursor> cursorLoader = getLoaderManager().getLoader(mLoaderId);
        // cursor loader is valid only if it's not null and not reset

        if (cursorLoader != null && !cursorLoader.isReset()) {
            // An existing, non-reset loader would still hold the previous category's rows, so it
            // is restarted to run the query with the current mCategoryId.
            getLoaderManager().restartLoader(mLoaderId, null, this);
        } else {
            getLoaderManager().initLoader(mLoaderId, null, this);
        }
    }

    private void configureActionBar() {
        // The cast requires the host to be an AppCompatActivity and throws otherwise.
        AppCompatActivity baseActivity = (AppCompatActivity) getActivity();

        ActionBar supportActionBar = baseActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(mIndexLetter);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> cursorLoader = null;
        if(id == LOADER_ABC_CATEGORY_LIST){

            // The category id is bound as a selection argument rather than joined into the SQL
            // text, and the results are sorted by title.
            String selection = "category_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(mCategoryId)};

            cursorLoader = new CursorLoader(
                    getContext(),
                    ClinicAbcContentProvider.ABC_ARTICLES_CONTENT_URI,
                    null,
                    selection,
                    selectionArgs,
                    "article_title ASC");

        }else if(id == LOADER_FREETIME_CATEGORY_LIST){

            String selection = "freetime_category_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(mCategoryId)};

            cursorLoader = new CursorLoader(
                    getContext(),
                    FreetimeContentProvider.FREETIME_ARTICLES_CONTENT_URI,
                    null,
                    selection,
                    selectionArgs,
                    "freetime_article_title ASC");

        }

        // Stays null for any id other than the two list loaders.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        int id = loader.getId();

        if(id == LOADER_ABC_CATEGORY_LIST  ||
           id == LOADER_FREETIME_CATEGORY_LIST){
            // swapCursor does not close the previous cursor, because the loader owns the cursors
            // it delivers and closes them itself.
            simpleCursorAdapter.swapCursor(data);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        int id = loader.getId();

        if(id == LOADER_ABC_CATEGORY_LIST ||
           id == LOADER_FREETIME_CATEGORY_LIST ){
            // Drops the adapter's reference before the loader closes the cursor, so the list never
            // reads from a closed cursor.
            simpleCursorAdapter.swapCursor(null);
        }

    }

    // ***** item click listener *****
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // For a cursor adapter, id is the row's _id value, which ArticleDetailFragment appends to
        // its item URI.
        if(parent.getId() == R.id.lv_entries){
            openFragment(ArticleDetailFragment.newInstance(mLoaderId, id), true);
            setDrawerState(false);
        }

    }

}
