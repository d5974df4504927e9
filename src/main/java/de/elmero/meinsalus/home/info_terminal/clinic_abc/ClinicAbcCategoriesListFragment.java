/*
 * Shows the clinic ABC categories as an alphabetized list read from the content provider. Tapping
 * a category opens EntriesFragment for it, and a refresh queues a one-off background sync. The
 * list's scroll state is captured in onStop and applied once after the next load finishes, because
 * every load builds a new adapter.
 */
package de.elmero.meinsalus.home.info_terminal.clinic_abc;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.info_terminal.clinic_abc.ClinicAbcContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.sync.InfoTerminalSyncWorker;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.info_terminal.EntriesFragment;
import de.elmero.meinsalus.widget.AlphabetizisedCursorAdapter;
import de.elmero.meinsalus.widget.RefreshSyncFragment;

public class ClinicAbcCategoriesListFragment extends RefreshSyncFragment
		implements
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener
{

	/**
	 * This is the only loader here, and its id is local to this fragment's LoaderManager.
	 */
	private static final int LOADER_INDEX_CATEGORY_LIST = 1;

	private ListView mIndexList;
	
	private AlphabetizisedCursorAdapter mAlphabetizisedCursorAdapter;

	/**
	 * Holds the saved scroll state between onStop and the next load; it is null when there is
	 * nothing to restore.
	 */
	private Parcelable listViewInstanceState = null;

	public static ClinicAbcCategoriesListFragment newInstance(){
		return new ClinicAbcCategoriesListFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_clinic_abc, null);

		setupSyncAuthority("de.elmero.meinsalus.info_terminal.provider");

		mIndexList = rootView.findViewById(R.id.lv_index);
		mIndexList.setEmptyView(rootView.findViewById(R.id.empty_index_list));
		
		return rootView;
	}

	@Override
	public void onStop() {
		// Saved here because the adapter is rebuilt on every load, which would otherwise put the
		// list back at the top.
		listViewInstanceState = mIndexList.onSaveInstanceState();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mIndexList.setOnItemClickListener(this);

		configureActionBar();
		
		Loader<Cursor> cursorLoader = getLoaderManager().getLoader(LOADER_INDEX_CATEGORY_LIST);
		// A loader that survived from before is restarted so the categories are queried again, not
		// just redelivered.
		if(cursorLoader != null && !cursorLoader.isReset()) {
			getLoaderManager().restartLoader(LOADER_INDEX_CATEGORY_LIST, null, this);
		} else {
			getLoaderManager().initLoader(LOADER_INDEX_CATEGORY_LIST, null, this);
		}

	}
	
	private void configureActionBar() {
		AppCompatActivity baseActivity = (AppCompatActivity) getActivity();

		ActionBar supportActionBar = baseActivity.getSupportActionBar();
		if(supportActionBar != null){
			supportActionBar.show();
			supportActionBar.setDisplayShowTitleEnabled(true);
			supportActionBar.setTitle(R.string.title_child_salus_abc);
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int position, Bundle extraInfo) {

		Loader<Cursor> cursorLoader = null;
		if(position == LOADER_INDEX_CATEGORY_LIST){

			Log.d("CURSOR", "onCreateLoader");

			// The projection includes _id because cursor adapters need it for row ids, and that id
			// is later passed on as the category id. Rows arrive sorted by title.
			cursorLoader = new CursorLoader(
					getContext(), 
					ClinicAbcContentProvider.ABC_CATEGORIES_CONTENT_URI,
					new String[] {
							"_id",
							"category_title"
					}, 
					null,
					null, 
					"category_title ASC");
		   
		}
		
		return cursorLoader;
		
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		if(loader.getId() == LOADER_INDEX_CATEGORY_LIST){

			Log.d("CURSOR", "onLoadFinished");

			// A new adapter is built for each finished load instead of swapping the cursor, which
			// is why scroll state has to be reapplied just after.
			mAlphabetizisedCursorAdapter = new AlphabetizisedCursorAdapter(
					this.getContext(),
					R.layout.abc_listview_section_header,
					android.R.layout.simple_list_item_1,
					cursor,
					"category_title",
					new String[] { "category_title" },
					new int[] { android.R.id.text1 });

			// custom adapter is set to the view
			mIndexList.setAdapter(mAlphabetizisedCursorAdapter);

			// The state is cleared after one use, so later reloads, such as after a sync, do not
			// jump back to the old position.
			if(listViewInstanceState != null) {
				mIndexList.onRestoreInstanceState(listViewInstanceState);
				listViewInstanceState = null;
			}

		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
		if(loader.getId() == LOADER_INDEX_CATEGORY_LIST){
			mAlphabetizisedCursorAdapter.swapCursor(null);
		}
		
	}

	// **** List item click listener ****
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id the adapter reports for the tapped row becomes the category id that
		// EntriesFragment filters on. The title is "Index: " followed by what
		// getAlphabeticIndexLetter returns for that position.
		if(parent.getId() == R.id.lv_index) {

			openFragment(
					EntriesFragment.newInstance(
							EntriesFragment.LOADER_ABC_CATEGORY_LIST,
							id,
							"Index: " + mAlphabetizisedCursorAdapter.getAlphabeticIndexLetter(
									position
							)
					),
					true
			);

			setDrawerState(false);

		}
	}

	@Override
	protected void refresh() {

		Log.d("MusicTest", "Refreshing on ClinicAbcCategoriesListFragment");

		// Each manual refresh logs an event and then queues a one-off sync. Nothing in this method
		// reloads the list directly.
		FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REFRESH_ABC);

		// Issues an on-demand sync.
		InfoTerminalSyncWorker.enqueueOnce(requireContext());


	}



}
