/*
 * Shows a dialog listing the device's visible calendars, loaded asynchronously through a
 * CursorLoader on the calendar provider, and reports the tapped calendar's id and name.
 * onCreateDialog inflates the list and calls populateList, which starts the loader and attaches a
 * SimpleCursorAdapter; the loader callbacks then swap cursors into that adapter. A tap reads the
 * row from the adapter's cursor and delivers it either to the listener passed to newInstance or,
 * failing that, to the target fragment's onActivityResult, then dismisses the dialog.
 */
package de.elmero.meinsalus.home.flitz.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.BaseSalusDialogFragment;

public class ChooseCalendarDialogFragment extends BaseSalusDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String LOG_TAG = "de.elmero.meinsalus.home.flitz.setup.ChooseCalendarDialogFragment";
    private ListView calendarListView;
    private SimpleCursorAdapter adapter;
    /**
     * Held only in this field and not in the arguments, so a fragment that the framework
     * recreates, or one that has detached, has no listener and falls back to the target fragment.
     */
    private OnCalendarSelectedListener calendarSelectedListener;

    /**
     * Extra keys under which the chosen id and name reach the target fragment's onActivityResult.
     */
    public static final String INTENT_EXTRA_CHOSEN_CALENDAR_ID = "INTENT_EXTRA_CHOSEN_CALENDAR_ID";
    public static final String INTENT_EXTRA_CHOSEN_CALENDAR_NAME = "INTENT_EXTRA_CHOSEN_CALENDAR_NAME";

    public interface OnCalendarSelectedListener {
        void onCalendarSelected(int calendarId, String calendarName);
    }


    public static ChooseCalendarDialogFragment newInstance(OnCalendarSelectedListener listener) {
        ChooseCalendarDialogFragment frag = new ChooseCalendarDialogFragment();
        frag.calendarSelectedListener = listener;
        return frag;
    }

    public static ChooseCalendarDialogFragment newInstance() {
        return new ChooseCalendarDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container for the custom
        // view.
        View root = inflater.inflate(R.layout.fragment_choose_calendar, null);

        calendarListView = root.findViewById(R.id.choose_calendar_listview);

        builder.setView(root);
        // Set the title of the diaglog
        builder.setTitle(getString(R.string.choose_calendar));

        populateList();

        return builder.create();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Removing the listener once the fragment detaches.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to its host's listener afterwards.
        calendarSelectedListener = null;
    }

    // initializing the loader callbacks and their methods
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = new String[]{Calendars._ID, Calendars.NAME, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE};
        // Selects only visible calendars, sorted by _ID ascending; the _ID column is also needed
        // because a CursorAdapter requires an _id column.
        return new CursorLoader(getActivity(), Calendars.CONTENT_URI, projection, Calendars.VISIBLE + " = 1", null, Calendars._ID + " ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Releases the adapter's hold on the cursor, which the loader invalidates on reset.
        adapter.swapCursor(null);
    }

    private void populateList() {
        String[] columns = new String[]{Calendars.NAME, Calendars.ACCOUNT_NAME};
        int[] rowLayoutElements = new int[]{R.id.calendar_row_title, R.id.calendar_row_account_name};

        // initialising loader
        getLoaderManager().initLoader(-1, null, this);

        // Starts with no cursor and flag 0, so nothing shows until onLoadFinished swaps one in;
        // the loader, not the adapter, tracks data changes.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.calendar_item_row, null, columns, rowLayoutElements, 0);

        calendarListView.setAdapter(adapter);
        calendarListView.setOnItemClickListener((parent, view, position, id) -> {
            Cursor c = adapter.getCursor();
            // the cursor may still point at the last bound row
            c.moveToPosition(position);

            // Column indices are looked up by name among the projected columns, and the calendar
            // id is read as an int.
            final int chosenCalendarId = c.getInt(c.getColumnIndex(CalendarContract.Calendars._ID));
            final String chosenCalendarName = c.getString(c.getColumnIndex(Calendars.NAME));

            // The listener takes precedence. When there is neither a listener nor a target
            // fragment, the choice goes nowhere, but the dialog is still dismissed below.
            if (calendarSelectedListener != null) {
                calendarSelectedListener.onCalendarSelected(chosenCalendarId, chosenCalendarName);
            } else if (getTargetFragment() != null) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_EXTRA_CHOSEN_CALENDAR_ID, chosenCalendarId);
                intent.putExtra(INTENT_EXTRA_CHOSEN_CALENDAR_NAME, chosenCalendarName);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }

            dismiss();
        });
    }
}
