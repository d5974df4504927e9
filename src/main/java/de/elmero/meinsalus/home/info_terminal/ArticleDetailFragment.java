/*
 * Shows one article from either the clinic ABC or the free-time content provider, with the source
 * chosen by a loader id passed in the arguments. newInstance stores the loader id and the article
 * id. onCreate reads them back and starts the matching loader, and onCreateLoader turns the
 * article id into a single-item URI. The finished cursor goes to handleCursorResponse on a later
 * main-loop pass. That method picks the column names for the source, fills in the headline, date
 * and HTML description, then makes the views visible and logs an analytics event with the
 * headline.
 */
package de.elmero.meinsalus.home.info_terminal;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.ClinicAbcContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.freetime.FreetimeContentProvider;
import de.elmero.meinsalus.data.utils.DatabaseUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ArticleDetailFragment extends HomeFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ARGS_LOADER_ID = "ARGS_LOADER_ID";
    private static final String ARGS_ARTICLE_ID = "ARGS_ARTICLE_ID";

    /**
     * The loader id also selects the data source. EntriesFragment passes its own list loader id
     * straight through, so 1 and 2 must keep meaning clinic ABC and free time in both classes.
     */
    private static final int LOADER_ABC_ARTICLE     = 1;
    public static final int LOADER_FREETIME_ARTICLE = 2;

    private TextView     tvHeader;
    private TextView     tvDate;
    private TextView     tvDescription;
    /**
     * Built with the default locale, so month abbreviations follow the device language.
     */
    private DateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

    /**
     * -1 marks a missing argument; onCreate only continues when both stored values are at least 0.
     */
    private int mLoaderId  = -1;
    private long mArticleId = -1;

    public static ArticleDetailFragment newInstance(int loaderId, long id) {

        ArticleDetailFragment fragment = new ArticleDetailFragment();

        Bundle args = new Bundle();
        args.putInt(ARGS_LOADER_ID, loaderId);
        args.putLong(ARGS_ARTICLE_ID, id);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Both reads default to -1, so a Bundle that lacks either id, or holds a negative one,
        // sends the user back instead of loading anything.
        if(arguments != null &&
                arguments.getLong(ARGS_ARTICLE_ID, -1) > -1 &&
                arguments.getInt(ARGS_LOADER_ID, -1) > -1) {

            mLoaderId = getArguments().getInt(ARGS_LOADER_ID);
            mArticleId = getArguments().getLong(ARGS_ARTICLE_ID);

        } else {

            getActivity().onBackPressed();
            // Returning here skips loader setup, since both ids still hold -1.
            return;

        }

        Loader<Cursor> cursorLoader = getLoaderManager().getLoader(mLoaderId);
        // A loader left over from an earlier instance would keep its old result, so it is
        // restarted to query again with the current mArticleId; otherwise initLoader creates it.
        if(cursorLoader != null && !cursorLoader.isReset()) {
            getLoaderManager().restartLoader(mLoaderId, null, this);
        } else {
            getLoaderManager().initLoader(mLoaderId, null, this);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_entry_detail, null);

        tvHeader = rootView.findViewById(R.id.tv_headline);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvDescription = rootView.findViewById(R.id.tv_description);

        // The views are hidden but still take up layout space until a non-empty cursor arrives. If
        // the query finds no row, they stay hidden.
        tvHeader.setVisibility(View.INVISIBLE);
        tvDate.setVisibility(View.INVISIBLE);
        tvDescription.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> cursorLoader = null;
        if (id == LOADER_ABC_ARTICLE) {

            // Appends the id as a path segment, so article id 42 gives the articles URI followed
            // by /42, which addresses a single row.
            Uri uri = Uri.withAppendedPath(
                    ClinicAbcContentProvider.ABC_ARTICLES_CONTENT_URI, String.valueOf(mArticleId));
            cursorLoader = new CursorLoader(getContext(), uri, null, null, null, null);

        }else if(id == LOADER_FREETIME_ARTICLE){

            Uri uri = Uri.withAppendedPath(
                    FreetimeContentProvider.FREETIME_ARTICLES_CONTENT_URI, String.valueOf(mArticleId));
            cursorLoader = new CursorLoader(getContext(), uri, null, null, null, null);

        }

        // Stays null for any id other than the two article loaders.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {

        // perform this operation on the next cycle of the main loop!
        new Handler().post(() -> handleCursorResponse(loader.getId(), data));

    }

    private void handleCursorResponse(int loaderId, Cursor data){

        if(loaderId == LOADER_ABC_ARTICLE || loaderId == LOADER_FREETIME_ARTICLE) {

            String labelNameForArticleName = null;
            String labelNameForTimestamp = null;
            String labelNameForDescription = null;

            if(loaderId == LOADER_ABC_ARTICLE){
                labelNameForArticleName = "article_title";
                labelNameForTimestamp = "modified";
                labelNameForDescription = "article_description";
            }
            else if(loaderId == LOADER_FREETIME_ARTICLE){
                labelNameForArticleName = "freetime_article_title";
                labelNameForTimestamp = "freetime_modified";
                labelNameForDescription = "freetime_article_description";
            }

            if(data.getCount() > 0) {

                // A fresh cursor sits before row 0. If the same cursor is delivered again after
                // being moved, its current row is read as it is.
                if (data.isBeforeFirst()) {
                    data.moveToFirst();
                }

                String headlineText = DatabaseUtils.stringFromCursor(data, labelNameForArticleName);

                long timestamp = DatabaseUtils.longFromCursor(data, labelNameForTimestamp);
                // For example, a stored value of 90 becomes 90000 milliseconds below, placed in
                // the device's default time zone.
                Calendar cal = Calendar.getInstance();
                // multiply Unix Timestamp with 1000, because it is second based
                cal.setTimeInMillis(timestamp * 1000L);

                String descriptionText = DatabaseUtils.stringFromCursor(data, labelNameForDescription);

                tvHeader.setText(headlineText);
                tvDate.setText(sdf.format(cal.getTime()));

                // this method makes <a href=''> clickable as well
                tvDescription.setText(Html.fromHtml(descriptionText));
                // Without LinkMovementMethod, the links in the HTML would render but would not
                // react to taps.
                tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

                tvHeader.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.VISIBLE);

                // The event is logged only after a row has been shown, so an empty result produces
                // no event.
                FirebaseHandler.get().trackEventWithMessage(FirebaseHandler.EventType.CLINIC_ABC_ARTICLE, headlineText);

            }

        }

    }

    /**
     * Nothing to release here, because no field keeps a reference to the cursor after it has been
     * handled.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
