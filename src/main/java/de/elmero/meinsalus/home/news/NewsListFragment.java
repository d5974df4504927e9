/*
 * Lists news rows from NewsContentProvider in a ListView with day headers, and lets the user
 * trigger a sync. onCreateView registers the provider's authority with RefreshSyncFragment, which
 * adds the refresh menu item, and creates a NewsSectionAdapter that groups on the day column.
 * onViewCreated starts a CursorLoader that queries six columns, newest first. The loader callbacks
 * hand each cursor to the adapter and clear it on reset. refresh logs an analytics event and
 * enqueues a one-off NewsSyncWorker.
 */
package de.elmero.meinsalus.home.news;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.news.NewsContentProvider;
import de.elmero.meinsalus.data.storage.news.sync.NewsSyncWorker;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.widget.RefreshSyncFragment;

/**
 * The clinic's news, newest first, grouped by day.
 */
public class NewsListFragment extends RefreshSyncFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id within this fragment's LoaderManager. It only has to be unique among this
     * fragment's loaders.
     */
    private static final int LOADER_NEWS = 1;

    private NewsSectionAdapter mNewsAdapter;

    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);

        // This must run before onStart and before the options menu is built, because
        // RefreshSyncFragment reads the authority there to register its receiver and add the sync
        // item.
        setupSyncAuthority(NewsContentProvider.AUTHORITY);

        // The adapter starts without a cursor; the loader fills it.
        mNewsAdapter = new NewsSectionAdapter(requireContext(), null, "day");
        ListView newsList = rootView.findViewById(R.id.lv_news);
        // The ListView shows this view while the adapter reports no items, both before the first
        // cursor arrives and when the query returns no rows.
        newsList.setEmptyView(rootView.findViewById(R.id.tv_empty_news));
        newsList.setAdapter(mNewsAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureActionbar(bar -> {
            bar.show();
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(R.string.title_news);
        });

        // restartLoader, unlike initLoader, drops any earlier loader's data and queries again
        // every time the view is created.
        LoaderManager.getInstance(this).restartLoader(LOADER_NEWS, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The projection includes _id, which CursorAdapter requires, and day, the column the
        // adapter was told to group on.
        return new CursorLoader(
                requireContext(),
                NewsContentProvider.NEWS_CONTENT_URI,
                new String[]{"_id", "day", "message", "type", "source", "timestamp"},
                null,
                null,
                "timestamp DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        mNewsAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Releases the cursor from the adapter before the loader closes it, so the list never
        // reads a closed cursor.
        mNewsAdapter.swapCursor(null);
    }

    @Override
    protected void refresh() {
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REFRESH_NEWS);
        NewsSyncWorker.enqueueOnce(requireContext());
    }
}
