/*
 * Lists the free time categories alphabetically, with section headers. A CursorLoader asks
 * FreetimeContentProvider for id and title sorted by title, and onLoadFinished wraps the cursor in
 * a new AlphabetizisedCursorAdapter. Tapping a row opens EntriesFragment for that category id and
 * turns the drawer off. A refresh queues a one-off InfoTerminalSyncWorker run.
 */
package de.elmero.meinsalus.home.info_terminal.freetime;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.FreetimeContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.sync.InfoTerminalSyncWorker;
import de.elmero.meinsalus.home.info_terminal.EntriesFragment;
import de.elmero.meinsalus.widget.AlphabetizisedCursorAdapter;
import de.elmero.meinsalus.widget.RefreshSyncFragment;

/**
 * Alphabetic index of the free time offer categories; the same screen as the clinic ABC's
 * (and its layout) over the free time data.
 */
public class FreetimeCategoriesListFragment extends RefreshSyncFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Loader id, which must be unique within this fragment's LoaderManager.
     */
    private static final int LOADER_FREETIME_CATEGORY_LIST = 1;

    private ListView mIndexList;

    private AlphabetizisedCursorAdapter mAlphabetizisedCursorAdapter;

    public static FreetimeCategoriesListFragment newInstance() {
        return new FreetimeCategoriesListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clinic_abc, container, false);

        setupSyncAuthority("de.elmero.meinsalus.info_terminal.provider");

        mIndexList = rootView.findViewById(R.id.lv_index);
        // The empty view shows whenever the list has no rows, including before the first load has
        // set any adapter.
        mIndexList.setEmptyView(rootView.findViewById(R.id.empty_index_list));
        mIndexList.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureActionbar(bar -> {
            bar.show();
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(R.string.title_child_freetime);
        });

        // restartLoader runs the query again each time the view is created, instead of reusing a
        // cursor from an earlier load as initLoader would.
        LoaderManager.getInstance(this).restartLoader(LOADER_FREETIME_CATEGORY_LIST, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Only _id and category_title are requested. The cursor adapter needs _id, and it becomes
        // the row id that onItemClick receives.
        return new CursorLoader(
                requireContext(),
                FreetimeContentProvider.FREETIME_CATEGORIES_CONTENT_URI,
                new String[]{"_id", "category_title"},
                null,
                null,
                "category_title ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Each finished load builds a new adapter rather than swapping the cursor into the old
        // one, so the section headers follow the current data.
        mAlphabetizisedCursorAdapter = new AlphabetizisedCursorAdapter(
                requireContext(),
                R.layout.abc_listview_section_header,
                android.R.layout.simple_list_item_1,
                cursor,
                "category_title",
                new String[]{"category_title"},
                new int[]{android.R.id.text1});
        mIndexList.setAdapter(mAlphabetizisedCursorAdapter);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (mAlphabetizisedCursorAdapter != null) {
            // Drops the cursor that the loader is about to close, so the list never reads a closed
            // cursor.
            mAlphabetizisedCursorAdapter.swapCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is the category id.
        openFragment(
                EntriesFragment.newInstance(
                        EntriesFragment.LOADER_FREETIME_CATEGORY_LIST,
                        id,
                        "Index: " + mAlphabetizisedCursorAdapter.getAlphabeticIndexLetter(position)),
                true);
        // Passing false right after the entries page opens turns the drawer off while that sub
        // page is shown.
        setDrawerState(false);
    }

    @Override
    protected void refresh() {
        // Queues a single sync run of the info terminal data when the user asks for a refresh.
        InfoTerminalSyncWorker.enqueueOnce(requireContext());
    }
}
