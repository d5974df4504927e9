/*
 * Lists appointment changes from the therapy calendar content provider whose deleted column is 0,
 * and lets the user change read state, hide read entries or start a sync. A CursorLoader runs the
 * query, and onLoadFinished turns each row into an AppointmentChange, counts all and unread rows
 * into the public fields, and passes the list to AppointmentChangesAdapter. Menu actions and row
 * taps write read_state or deleted through the ContentResolver, then invalidate the adapter. The
 * activity is also the adapter's click listener, so taps come back here with the row position.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.therapy_calendar.TherapyCalendarContentProvider;
import de.elmero.meinsalus.data.storage.therapy_calendar.db.AppointmentChangesTable;
import de.elmero.meinsalus.data.storage.therapy_calendar.sync.TherapyCalendarSyncWorker;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.BaseSalusActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppointmentChangesActivity
        extends BaseSalusActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        AppointmentChangesAdapter.OnAppointmenChangesListitemClicked {

	/**
	 * Total rows in the latest load; reset to zero at the start of each onLoadFinished.
	 */
	public int changesCount;
	/**
	 * Rows in the latest load whose read_state is 0; recomputed on each load together with
	 * changesCount.
	 */
	public int unreadChangesCount;

	private AppointmentChangesAdapter adapter;

	private ListView changesList;
    /**
     * Id of the one cursor loader on this screen; onCreateLoader and onLoadFinished act only on
     * this id.
     */
    private final int LOADER_CHANGES_ID = 1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_changes);

		changesList = findViewById(R.id.lv_changes);
		// Shows the empty-list text whenever the adapter has zero rows, including before the first
		// load arrives.
		changesList.setEmptyView(findViewById(R.id.tv_empty_listview_changes));

		// Passing the activity as listener routes row taps to
		// onOnAppointmenChangesListitemClicked.
		adapter = new AppointmentChangesAdapter(getBaseContext(), this);
		changesList.setAdapter(adapter);

		configureActionbar();

		final Loader<Cursor> loader = getSupportLoaderManager().getLoader(LOADER_CHANGES_ID);

		// An existing, active loader is restarted so its old result is dropped and the query runs
		// again; otherwise initLoader creates it and starts the first query.
		if (loader != null && !loader.isReset()) {
			getSupportLoaderManager().restartLoader(LOADER_CHANGES_ID, null, this);
		} else {
			getSupportLoaderManager().initLoader(LOADER_CHANGES_ID, null, this);
		}
	}


	private void configureActionbar() {
		final ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(R.string.title_appointment_changes);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_appointment_changes, menu);


		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every case breaks to the super call, so the return value is always the base class
		// result.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_mark_all: {
				// Selects unread rows (read_state 0) and sets them to read (1); the returned count
				// is only logged.
				final String[] unreadArgs = {"0"};
				final ContentValues readValues = new ContentValues();
				readValues.put("read_state", 1);
				final int readCount = getContentResolver().update(TherapyCalendarContentProvider.THERAPY_CHANGES_CONTENT_URI,
				                                                  readValues,
				                                                  "read_state = ? ",
				                                                  unreadArgs);
				// Redraw only; the rows shown change when onLoadFinished passes a new list to
				// setData.
				adapter.notifyDataSetInvalidated();
				Log.i("appoint", readCount + " wurden als gelesen markiert");
				break;
			}
			case R.id.action_refresh:
				Log.i("appoint", "aktualisieren");
				// Schedules a one-time background sync and records an analytics event; the list is
				// not touched here.
				TherapyCalendarSyncWorker.enqueueOnce(getBaseContext());
				FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REFRESH_APPOINTMENT_CHANGES);
				break;
			case R.id.action_delete_marked:
				// Soft delete: rows already read (read_state 1) get deleted = 1, and the loader's
				// selection deleted = 0 leaves them out of later loads.
				final String[] selectionArgs = {"1"};
				final ContentValues deleteValues = new ContentValues(1);
				deleteValues.put("deleted", 1);
				final int deleteCount = getContentResolver().update(TherapyCalendarContentProvider.THERAPY_CHANGES_CONTENT_URI,
				                                                    deleteValues,
				                                                    "read_state = ? ",
				                                                    selectionArgs);
				adapter.notifyDataSetInvalidated();
				Log.i("appoint", deleteCount + " Einträge gelöscht");
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		CursorLoader cursorLoader = null;

		// Any other id leaves cursorLoader null, which is returned as is.
		if (id == LOADER_CHANGES_ID) {
			final String[] selectionArgs = {"0"}; // "0" steht für "nicht gelöscht" / noch aktiv

			// No sort order is given, so rows come in whatever order the provider returns by
			// default.
			cursorLoader = new CursorLoader(getBaseContext(),
			                                TherapyCalendarContentProvider.THERAPY_CHANGES_CONTENT_URI,
			                                AppointmentChangesTable.FULL_PROJECTION,
			                                "deleted = ? ",
			                                selectionArgs,
			                                null);
		}
		return cursorLoader;
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// empty
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		// Counters are reset before the id check, so they stay zero when a different loader
		// delivers.
		changesCount = 0;
		unreadChangesCount = 0;

		if (loader != null && loader.getId() == LOADER_CHANGES_ID) {
			final List<AppointmentChange> changeList = new ArrayList<>();

			// moveToFirst is false for an empty cursor; the empty list still goes to setData, so
			// the list clears and the empty view appears.
			if (data.moveToFirst()) {
				do {
					final AppointmentChange change = new AppointmentChange();

					final Calendar newStartTime = Calendar.getInstance();
					final Calendar newEndTime = Calendar.getInstance();
					final Calendar oldStartTime = Calendar.getInstance();
					final Calendar oldEndTime = Calendar.getInstance();

					change.setChangeType(data.getString(data.getColumnIndex("change_type")));
					change.setDbId(data.getInt(data.getColumnIndex("_id")));
					change.setId(data.getInt(data.getColumnIndex("_id_new")));
					change.setIdOld(data.getInt(data.getColumnIndex("_id_old")));

					// Columns hold whole seconds read as int; multiplying by the long literal
					// makes the product a long, so 90 becomes 90000 ms without int overflow.
					final long newStartTimeSecs = data.getInt(data.getColumnIndex("date_start")) * 1000L;
					final long newEndTimeSecs = data.getInt(data.getColumnIndex("date_end")) * 1000L;
					final long oldStartTimeSecs = data.getInt(data.getColumnIndex("date_start_old")) * 1000L;
					final long oldEndTimeSecs = data.getInt(data.getColumnIndex("date_end_old")) * 1000L;

					newStartTime.setTimeInMillis(newStartTimeSecs);
					newEndTime.setTimeInMillis(newEndTimeSecs);
					oldStartTime.setTimeInMillis(oldStartTimeSecs);
					oldEndTime.setTimeInMillis(oldEndTimeSecs);

					change.setStartTime(newStartTime);
					change.setEndTime(newEndTime);
					change.setStartTimeOld(oldStartTime);
					change.setEndTimeOld(oldEndTime);

					change.setTitle(data.getString(data.getColumnIndex("title")));
					change.setTitleOld(data.getString(data.getColumnIndex("title_old")));
					change.setLocation(data.getString(data.getColumnIndex("location")));
					change.setLocationOld(data.getString(data.getColumnIndex("location_old")));

					// Only read_state 0 raises unreadChangesCount, while changesCount counts every
					// row.
					final int readStatus = data.getInt(data.getColumnIndex("read_state"));
					change.setReadState(readStatus);

					changeList.add(change);

					if (readStatus == 0) {
						unreadChangesCount++;
					}

					changesCount++;
				} while (data.moveToNext());
			}

			adapter.setData(changeList);
		}
	}


	@Override
	public void onOnAppointmenChangesListitemClicked(final int pos) {
		final AppointmentChange selectedChange = adapter.getItem(pos);

		// Targets one row by appending the change's database _id (dbId, not the _id_new value) to
		// the changes URI.
		final Uri updateUri = Uri.parse(TherapyCalendarContentProvider.THERAPY_CHANGES_CONTENT_URI + "/" + selectedChange.getDbId());
		final ContentValues updateVals = new ContentValues();

		// Toggles: an unread change (0) becomes read (1), any other value becomes unread (0).
		if (selectedChange.getReadState() == 0) {
			updateVals.put("read_state", 1);
		} else {
			updateVals.put("read_state", 0);
		}

		getContentResolver().update(updateUri, updateVals, null, null);
		adapter.notifyDataSetInvalidated();  // der Inhalt wird nur neu gezeichnet, kein "requery"

	}

	private void onMarkAllAsRead() {
	}
}
