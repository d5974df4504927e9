/*
 * Shows therapy appointments from a content provider in two modes: a day mode with a horizontally
 * snapping strip of week items above a list of the selected day's appointments, and a week mode on
 * a WeekView grid. A cursor loader hands every appointment to generateAvailableWeeks, which fills
 * both views, rebuilds the week strip and returns to the last selected day; checkAvailableOptions
 * then sets the copy flags that the options menu reads after each invalidation. Exporting runs
 * from a menu item through an optional week-mismatch alert, a calendar permission check and a
 * calendar chooser dialog, whose result in onActivityResult writes the events and stores their new
 * event ids back into the provider in one batch. A local broadcast receiver follows sync status to
 * switch the sync menu item.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.therapy_calendar.TherapyCalendarContentProvider;
import de.elmero.meinsalus.data.storage.therapy_calendar.sync.TherapyCalendarSyncWorker;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.DatabaseUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.data.utils.SyncUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.setup.ChooseCalendarDialogFragment;
import de.elmero.meinsalus.widget.MeinSalusAlertDialogFragment;
import de.elmero.meinsalus.widget.SnappingRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as snap listener of the week strip, loader callback for the appointment cursor,
 * day-selection listener of the week adapter and click handler of the appointment-changes button.
 */
public class TherapyCalendarFragment extends HomeFragment implements SnappingRecyclerView.OnSnapListener,
		LoaderManager.LoaderCallbacks<Cursor>, TherapyCalendarWeekAdapter.OnDaySelectedListener, View.OnClickListener {
	private static final String LOG_TAG = "TherapyCalendarFragment";

	/**
	 * Tags let restorePossibleFragments find dialogs that survived a recreation and point them
	 * back at this instance.
	 */
	private static final String FRAGMENT_CALENDAR_CHOOSER_TAG = "FRAGMENT_CALENDAR_CHOOSER_TAG";
	private static final String FRAGMENT_WEEK_SELECTION_ALERT_TAG =
			"INSTANCE_STATE_FRAGMENT_WEEK_SELECTION_ALERT_TAG";

	private static final String INSTANCE_STATE_LAST_SELECTED_DAY = "INSTANCE_STATE_LAST_SELECTED_DAY";
	private static final String INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE =
			"INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE";
	private static final String ARG_WEEK_TO_START = "ARG_WEEK_TO_START";

	/**
	 * Passed to the chooser dialog as its target request code; onActivityResult uses it to tell a
	 * day export from a week export.
	 */
	private static final int FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_DAY = 1337;
	private static final int FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_WEEK = 1338;
	/**
	 * Has the same value as REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR, but the two arrive through
	 * different callbacks, onActivityResult and onRequestPermissionsResult.
	 */
	private static final int FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE = 123;

	private static final int LOADER_CAL = 1;
	private static final int REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR = 123;
	/**
	 * Export kind waiting for a chooser result, -1 when none; saved in instance state and reset to
	 * -1 once the chooser answers.
	 */
	private int lastChooserRequestCode = -1;

	private ChooseCalendarDialogFragment chosseCalendarDialogFragment = null;
	private MeinSalusAlertDialogFragment meinSalusAlertDialogFragment = null;

	/**
	 * Not saved in instance state, so a recreated fragment always starts in day mode.
	 */
	private CalendarViewType mViewType = CalendarViewType.TYPE_DAY;
	/**
	 * Anchor day for both modes: restored after each load, used when switching views and saved
	 * across recreation.
	 */
	private long lastSelectedDayTimeMillis = CalendarUtils.getNow().getTimeInMillis();
	/**
	 * Recomputed by checkAvailableOptions and applied in onCreateOptionsMenu and
	 * onPrepareOptionsMenu.
	 */
	private boolean copyWeekEnabled = true;
	private boolean copyDayEnabled = true;
	/**
	 * Week strip position on screen, set by onSnap and goToDay; selectedWeekPosition copies it
	 * only when a day is picked, today is chosen or data is loaded, so a difference means the user
	 * scrolled away from the selected day's week.
	 */
	private int visibleWeekPosition = -1;
	private int selectedWeekPosition = -1;
	/**
	 * Registered in onStart and unregistered in onStop, so sync broadcasts are only handled while
	 * started.
	 */
	private BroadcastReceiver mLoadingBroadcastReceiver = new LoadingBroadcastReceiver();
	private boolean syncingCalendar = false;
	/**
	 * Set when calendar permissions are granted; onResume shows the chooser and clears it, keeping
	 * the dialog transaction in the resumed state rather than inside the permission callback.
	 */
	private boolean addChooseCalendarDialogFragmentWhenPossible = false;
	/**
	 * Persisted through SettingUtils; becomes true after a denial for which the system no longer
	 * offers a rationale, and from then on permission requests skip the explanation dialog.
	 */
	private boolean showPermissionRationaleReadCalendar = false;

	private WeekView mWeekView;
	private SnappingRecyclerView calendarDayList;
	private AppointmentAdapter appointmentAdapter;
	private ListView listViewAppointments;
	private TherapyCalendarWeekAdapter therapyCalendarWeekAdapter;
	private LinearLayoutManager calendarDayListLayoutManager;
	/**
	 * Two-line day label for the WeekView header, weekday abbreviation above day and month, for
	 * example "Mon" then "3.6." in an English locale.
	 */
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("E\nd.M.", Locale.getDefault());
	private List<Appointment> mAppointments; // all appointments for week view
	private TextView badge;
	private ImageButton appointment_changes_btn;

	/**
	 * mViewType is still TYPE_DAY here, so the help page is always the default one at creation;
	 * restoreInstanceState must run before restorePossibleFragments because the latter reads the
	 * restored lastChooserRequestCode.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String helpPageId = mViewType == CalendarViewType.TYPE_DAY ? "therapy_plan_default" : "therapy_plan_calendar";
		requestHelpMenu(helpPageId);
		setHasOptionsMenu(true);

		configureActionBar();
		restoreInstanceState(savedInstanceState);
		restorePossibleFragments();
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			lastChooserRequestCode = savedInstanceState.getInt(INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE,
					-1);
			lastSelectedDayTimeMillis = savedInstanceState.getLong(INSTANCE_STATE_LAST_SELECTED_DAY,
					Calendar.getInstance().getTimeInMillis());
		}
	}

	/**
	 * A chooser is re-targeted only when a positive request code was saved, so its result can
	 * still be routed to the right export; the week alert always reports with its fixed code.
	 */
	private void restorePossibleFragments() {
		Fragment fragmentCalendarChooser = getActivity().getSupportFragmentManager().findFragmentByTag(
				FRAGMENT_CALENDAR_CHOOSER_TAG);
		if (lastChooserRequestCode > 0 && fragmentCalendarChooser != null) {
			fragmentCalendarChooser.setTargetFragment(this, lastChooserRequestCode);
		}

		Fragment meinsalusAlertFragment = getActivity().getSupportFragmentManager().findFragmentByTag(
				FRAGMENT_WEEK_SELECTION_ALERT_TAG);
		if (meinsalusAlertFragment != null) {
			meinsalusAlertFragment.setTargetFragment(this,
					FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE,
				lastChooserRequestCode);
		outState.putLong(INSTANCE_STATE_LAST_SELECTED_DAY, lastSelectedDayTimeMillis);
		super.onSaveInstanceState(outState);
	}

	private void configureActionBar() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(R.string.title_therapy_plan);
		}
	}

	/**
	 * A negative week is replaced by the current WEEK_OF_YEAR before it is stored in the
	 * arguments.
	 */
	public static TherapyCalendarFragment newInstance(int weekToStartWith) {
		TherapyCalendarFragment fragment = new TherapyCalendarFragment();
		Bundle args = new Bundle();
		if (weekToStartWith < 0) {
			weekToStartWith = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
		}

		args.putInt(ARG_WEEK_TO_START, weekToStartWith);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The receiver only hears broadcasts sent from now on, so the current status is also read
	 * once; status 1 is treated as syncing, as in LoadingBroadcastReceiver.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter statusIntentFilter = new IntentFilter(
				"SYNC_ACTION");
		statusIntentFilter.addCategory("de.elmero.meinsalus.therapy_calendar.provider");

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mLoadingBroadcastReceiver,
				statusIntentFilter);

		if ((SyncUtils.getSyncStatus(getActivity(),
				"de.elmero.meinsalus.therapy_calendar.provider")
				== 1)) {
			showLoading();
		}
	}

	@Override
	public void onStop() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mLoadingBroadcastReceiver);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (addChooseCalendarDialogFragmentWhenPossible) {
			chooseCalendar(lastChooserRequestCode);
			addChooseCalendarDialogFragmentWhenPossible = false;
		}
	}

	/**
	 * Invalidating the menu makes onPrepareOptionsMenu disable the sync item; the activity check
	 * covers broadcasts that reach a detached fragment.
	 */
	private void showLoading() {
		syncingCalendar = true;
		Activity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	private void hideLoading() {
		syncingCalendar = false;
		Activity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_therapy_calendar, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mWeekView = (WeekView) view.findViewById(R.id.week_view);
		// WeekView asks for events one month at a time; before the first load mAppointments is
		// null and the month stays empty.
		mWeekView.setMonthChangeListener((newYear, newMonth) -> {
			ArrayList<WeekViewEvent> events = new ArrayList<>();
			if (mAppointments == null) return events;

			for (Appointment appointment : mAppointments) {
				// The listener's month is 1-based, Calendar.MONTH is 0-based.
				if (appointment.getStartTime().get(Calendar.YEAR) != newYear
						|| appointment.getStartTime().get(Calendar.MONTH) + 1 != newMonth) continue;
				WeekViewEvent event = new WeekViewEvent();
				event.setName(appointment.getTitle());
				event.setStartTime(appointment.getStartTime());
				event.setEndTime(appointment.getEndTime());
				// The leading line break puts the therapists label and the location on their own
				// lines after the title.
				event.setLocation("\n" + appointment.getTherapistsLabel() + "\n" + appointment.getLocation());
				events.add(event);
			}

			return events;
		});

		mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
			@Override
			public String interpretDate(Calendar date) {
				return shortDateFormat.format(date.getTime());
			}

			@Override
			public String interpretTime(int hour, int minutes) {
				return null;
			}
		});

		calendarDayList = (SnappingRecyclerView) view.findViewById(R.id.calendar_days);
		calendarDayList.setSnapEnabled(true, this);
		calendarDayList.setHasFixedSize(true);
		badge =  view.findViewById(R.id.tv_badge);
		updateBadgeView();

		appointment_changes_btn = view.findViewById(R.id.appointment_changes_btn);
		appointment_changes_btn.setOnClickListener(this);

		// The screen width is handed to the week adapter; the single week from generateCurrentWeek
		// is only a placeholder until the loader finishes.
		calendarDayListLayoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false);
		calendarDayList.setLayoutManager(calendarDayListLayoutManager);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		therapyCalendarWeekAdapter = new TherapyCalendarWeekAdapter(getContext(), generateCurrentWeek(), width);
		calendarDayList.setAdapter(therapyCalendarWeekAdapter);
		therapyCalendarWeekAdapter.setOnDaySelectedListener(this);

		listViewAppointments = (ListView) view.findViewById(R.id.lv_appointments);
		listViewAppointments.setEmptyView(view.findViewById(R.id.tv_empty_listview));
		appointmentAdapter = new AppointmentAdapter(getContext());
		listViewAppointments.setAdapter(appointmentAdapter);

		// An existing, non-reset loader is restarted so a recreated view gets fresh data through
		// onLoadFinished; otherwise the loader is created.
		Loader<Cursor> cursorLoader = getLoaderManager().getLoader(LOADER_CAL);
		if (cursorLoader != null && !cursorLoader.isReset()) {
			getLoaderManager().restartLoader(LOADER_CAL, null, this);
		} else {
			getLoaderManager().initLoader(LOADER_CAL, null, this);
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.appointment_changes_btn) {
			startActivity(new Intent(getContext(), AppointmentChangesActivity.class));
		}
	}

	/**
	 * Only records which week is shown; the selected day and the menu flags stay unchanged.
	 */
	@Override
	public void onSnap(int position) {
		visibleWeekPosition = position;
	}

	/**
	 * The week alert's OK reuses the still-set lastChooserRequestCode in
	 * chooseCalendarWithPermissionCheck; for chooser results a missing calendar id becomes -1,
	 * which the copy methods reject, and the pending code is cleared whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				chooseCalendarWithPermissionCheck();
			}
		} else if (requestCode == FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_DAY) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				int calendarId = data.getIntExtra("INTENT_EXTRA_CHOSEN_CALENDAR_ID", -1);
				String calendarName = data.getStringExtra("INTENT_EXTRA_CHOSEN_CALENDAR_NAME");
				copySelectedDayToCalendar(calendarId, calendarName);
			}
			lastChooserRequestCode = -1;
		} else if (requestCode == FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_WEEK) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				int calendarId = data.getIntExtra("INTENT_EXTRA_CHOSEN_CALENDAR_ID", -1);
				String calendarName = data.getStringExtra("INTENT_EXTRA_CHOSEN_CALENDAR_NAME");
				if (mViewType == CalendarViewType.TYPE_DAY) {
					copySelectedWeekToCalendarDayView(calendarId, calendarName);
				} else {
					copySelectedWeekToCalendarWeekView(calendarId, calendarName);
				}
			}
			lastChooserRequestCode = -1;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Exports the week currently at the front of the strip, which may differ from the selected
	 * week once the user confirmed the alert; each of its 7 days collects that day's appointments
	 * from the adapter.
	 */
	private void copySelectedWeekToCalendarDayView(int calendarId, String calendarName) {
		if (calendarId < 0) return;

		int position = calendarDayListLayoutManager.findFirstVisibleItemPosition();
		WeekItem weekItem = therapyCalendarWeekAdapter.getItem(position);
		ArrayList<ContentProviderOperation> uriArray = new ArrayList<>();

		for (int i = 0; i < 7; i++) {
			DayItem dayItem = weekItem.getDayZeroBased(i);
			uriArray.addAll(saveAppointmentsToCalendar(calendarId, appointmentAdapter.getDayAppointments(dayItem.getDay().getTimeInMillis())));
		}
		try {
			Context context = getContext();
			// Events are already written by saveCalendarEvent before this batch runs, so a failing
			// batch only loses the stored event ids, and the error is just printed.
			context.getContentResolver().applyBatch("de.elmero.meinsalus.therapy_calendar.provider", uriArray);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects mAppointments to be set by a finished load; the window runs from the first visible
	 * day for 7 days, so with a Monday 08:00 start an appointment from Sunday 23:00 to the
	 * following Monday 09:00 is left out because it ends after the window.
	 */
	private void copySelectedWeekToCalendarWeekView(int calendarId, String calendarName) {
		if (calendarId < 0) return;

		List<Appointment> visibleWeekAppointments = new ArrayList<>();
		Calendar startday = mWeekView.getFirstVisibleDay();
		if (startday == null) startday = CalendarUtils.getNow();
		Calendar endday = (Calendar) startday.clone();
		endday.add(Calendar.DAY_OF_YEAR, 7);

		for (Appointment appointment : mAppointments) {
			if (appointment.getStartTime().before(startday)
					|| appointment.getEndTime().after(endday)) continue;

			visibleWeekAppointments.add(appointment);
		}
		ArrayList<ContentProviderOperation> operations = saveAppointmentsToCalendar(calendarId, visibleWeekAppointments);
		try {
			Context context = getContext();
			context.getContentResolver().applyBatch("de.elmero.meinsalus.therapy_calendar.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each appointment to the chosen calendar, passing its current event id, and queues an
	 * update of calendar_event_id only when the returned id differs; the operations are returned
	 * unapplied and the list is empty when every id stayed the same.
	 */
	private ArrayList<ContentProviderOperation> saveAppointmentsToCalendar(int calendarId, List<Appointment> appointments) {
		ArrayList<ContentProviderOperation> uriArray = new ArrayList<>();
		for (Appointment appointment : appointments) {
			long oldCalendarEventId = appointment.getCalendarEventId();
			long newCalendarEventId = CalendarUtils.saveCalendarEvent(
					getContext(), calendarId, appointment, oldCalendarEventId);
			if (oldCalendarEventId != newCalendarEventId) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("calendar_event_id", newCalendarEventId);

				ContentProviderOperation contentProviderOperation =
						ContentProviderOperation.newUpdate(ContentUris.withAppendedId(TherapyCalendarContentProvider.APPOINTMENTS_CONTENT_URI,
								appointment.getId()))
								.withValues(contentValues)
								.withYieldAllowed(true)
								.build();

				uriArray.add(contentProviderOperation);
			}
		}
		return uriArray;
	}

	/**
	 * Uses the appointments of the adapter's selected day, not of a visible day.
	 */
	private void copySelectedDayToCalendar(int calendarId, String calendarName) {
		if (calendarId < 0) return;

		saveAndUpdateCalendarEvents(calendarId, appointmentAdapter.getSelectedDayAppointments());
	}

	/**
	 * Builds the same id-update operations as saveAppointmentsToCalendar and applies them itself;
	 * failures are only printed.
	 */
	private void saveAndUpdateCalendarEvents(int calendarId, List<Appointment> appointments) {
		ArrayList<ContentProviderOperation> uriArray = new ArrayList<>();
		for (Appointment appointment : appointments) {
			long oldCalendarEventId = appointment.getCalendarEventId();
			long newCalendarEventId = CalendarUtils.saveCalendarEvent(getContext(), calendarId, appointment, oldCalendarEventId);
			if (oldCalendarEventId != newCalendarEventId) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("calendar_event_id", newCalendarEventId);

				ContentProviderOperation contentProviderOperation =
						ContentProviderOperation.newUpdate(ContentUris.withAppendedId(TherapyCalendarContentProvider.APPOINTMENTS_CONTENT_URI,
								appointment.getId()))
								.withValues(contentValues)
								.withYieldAllowed(true)
								.build();

				uriArray.add(contentProviderOperation);
			}
		}
		try {
			Context context = getContext();
			context.getContentResolver().applyBatch("de.elmero.meinsalus.therapy_calendar.provider", uriArray);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One dialog instance is kept and re-targeted on every call, so its request code always
	 * matches the latest export kind.
	 */
	private void chooseCalendar(int requestCode) {
		if (chosseCalendarDialogFragment == null) {
			chosseCalendarDialogFragment = ChooseCalendarDialogFragment.newInstance();
		}
		chosseCalendarDialogFragment.setTargetFragment(this, requestCode);
		chosseCalendarDialogFragment.show(getActivity().getSupportFragmentManager(), FRAGMENT_CALENDAR_CHOOSER_TAG);
	}

	/**
	 * Day mode scrolls the strip one week back and stops at position 0, leaving the flags to later
	 * snaps or selections; week mode shifts the grid's first visible day back one week and
	 * recomputes the flags for the new window.
	 */
	private void goToPreviousWeek() {
		if (mViewType == CalendarViewType.TYPE_DAY) {
			int currentPosition = calendarDayListLayoutManager.findFirstVisibleItemPosition();
			int previousPosition = currentPosition - 1;
			if (previousPosition >= 0) {
				calendarDayList.smoothScrollToPosition(previousPosition);
			}
		} else {
			Calendar currentFirstVisibleDayCalendar = mWeekView.getFirstVisibleDay();
			currentFirstVisibleDayCalendar.add(Calendar.WEEK_OF_MONTH, -1);
			mWeekView.goToDate(currentFirstVisibleDayCalendar);
			checkAvailableOptions(null);
		}
	}

	/**
	 * Mirrors goToPreviousWeek; in day mode it stops at the adapter's last position.
	 */
	private void goToNextWeek() {
		if (mViewType == CalendarViewType.TYPE_DAY) {
			int currentPosition = calendarDayListLayoutManager.findFirstVisibleItemPosition();
			int nextPosition = currentPosition + 1;
			if (nextPosition < therapyCalendarWeekAdapter.getItemCount()) {
				calendarDayList.smoothScrollToPosition(nextPosition);
			}
		} else {
			Calendar currentFirstVisibleDayCalendar = mWeekView.getFirstVisibleDay();
			currentFirstVisibleDayCalendar.add(Calendar.WEEK_OF_MONTH, 1);
			mWeekView.goToDate(currentFirstVisibleDayCalendar);
			checkAvailableOptions(null);
		}
	}

	private void goToDay(boolean smoothly, Calendar calendar) {
		goToDay(smoothly, calendar.getTimeInMillis());
	}

	/**
	 * For smooth moves longer than two weeks it first jumps near the target and then animates the
	 * rest, e.g. from position 10 to 3 (diff 7) it jumps to 5 and slides to 3, and from 2 to 8
	 * (diff -6) it jumps to 6; selectedWeekPosition is left for the caller to update.
	 */
	private void goToDay(boolean smoothly, long calendarTimeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendarTimeMillis);

		int currentPosition = calendarDayListLayoutManager.findFirstVisibleItemPosition();
		int computedPosition = therapyCalendarWeekAdapter.getPositionOfDay(calendar);

		if (currentPosition != computedPosition) {
			if (smoothly) {
				int diff = currentPosition - computedPosition;
				if (Math.abs(diff) > 2) {
					// Just scroll to +/- 2 items (to avoid to much scrolling
					// for long distance)
					int position = computedPosition;
					if (diff > 0) {
						position += 2;
					} else {
						position -= 2;
					}
					calendarDayList.scrollToPosition(position);
				}
				calendarDayList.smoothScrollToPosition(computedPosition);
			} else {
				calendarDayList.scrollToPosition(computedPosition);
			}
		}

		visibleWeekPosition = computedPosition;
		lastSelectedDayTimeMillis = calendarTimeMillis;
		checkAvailableOptions(calendar);
	}

	private void goToLastSelectedDay(boolean smoothly) {
		goToDay(smoothly, lastSelectedDayTimeMillis);
	}

	/**
	 * Day mode also marks today's week as selected and shows today's appointments; week mode moves
	 * the grid to the locale's first day of the current week.
	 */
	private void goToToday(boolean smoothly) {
		if (mViewType == CalendarViewType.TYPE_DAY) {
			goToDay(smoothly, Calendar.getInstance());
			selectedWeekPosition = visibleWeekPosition;
			appointmentAdapter.setSelectedDay(lastSelectedDayTimeMillis);
		} else {
			Calendar calendar = CalendarUtils.getNow();
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
			mWeekView.goToDate(calendar);
			checkAvailableOptions(null);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_therapy_calendar, menu);
		menu.findItem(R.id.action_copy_week_to_calendar).setEnabled(copyWeekEnabled);
		menu.findItem(R.id.action_copy_day_to_calendar).setEnabled(copyDayEnabled);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Switching to day mode recomputes the flags for lastSelectedDayTimeMillis; switching to week
	 * mode opens the week that contains that day, starting on the locale's first weekday.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_switch_view:
				mViewType = (mViewType == CalendarViewType.TYPE_DAY)
						? CalendarViewType.TYPE_WEEK
						: CalendarViewType.TYPE_DAY;

				if (mViewType == CalendarViewType.TYPE_DAY) {
					mWeekView.setVisibility(View.GONE);
					getView().findViewById(R.id.day_view).setVisibility(View.VISIBLE);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(lastSelectedDayTimeMillis);
					checkAvailableOptions(calendar);
				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(lastSelectedDayTimeMillis);
					calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

					mWeekView.setVisibility(View.VISIBLE);
					mWeekView.goToDate(calendar);
					getView().findViewById(R.id.day_view).setVisibility(View.GONE);
					checkAvailableOptions(null);
				}

				final String helpPageId = mViewType == CalendarViewType.TYPE_DAY ? "therapy_plan_default" : "therapy_plan_calendar";
				requestHelpMenu(helpPageId);

				item.setTitle((mViewType == CalendarViewType.TYPE_DAY)
						? R.string.action_switch_view_week : R.string.action_switch_view_day);
				return true;
			case R.id.action_today:
				goToToday(true);
				return true;
			case R.id.action_next_week:
				goToNextWeek();
				return true;
			case R.id.action_prev_week:
				goToPreviousWeek();
				return true;
			// In day mode the export first checks whether the visible week is the selected one;
			// the week grid exports what it shows directly.
			case R.id.action_copy_week_to_calendar:
				FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_THERAPY_WEEK_CLICKED);
				lastChooserRequestCode = FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_WEEK;
				if (mViewType == CalendarViewType.TYPE_DAY) {
					checkIfVisibleAndSelectedWeekAreSame(FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_WEEK);
				} else {
					chooseCalendarWithPermissionCheck();
				}
				return true;
			// Always goes through the week check; in week mode this item is disabled because
			// checkAvailableOptions clears copyDayEnabled.
			case R.id.action_copy_day_to_calendar:
				FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_THERAPY_DAY_CLICKED);
				lastChooserRequestCode = FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_DAY;
				checkIfVisibleAndSelectedWeekAreSame(FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_DAY);
				return true;
			case R.id.action_sync_calendar:
				syncCalendar();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only queues the worker; progress comes back through the sync broadcast handled by
	 * LoadingBroadcastReceiver.
	 */
	private void syncCalendar() {
		TherapyCalendarSyncWorker.enqueueOnce(requireContext());
		FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REFRESH_THERAPY);
	}

	/**
	 * On a mismatch the alert asks for confirmation and its OK result resumes at
	 * chooseCalendarWithPermissionCheck; otherwise the permission check follows right away.
	 */
	private void checkIfVisibleAndSelectedWeekAreSame(int requestCode) {
		lastChooserRequestCode = requestCode;
		if (visibleWeekPosition != selectedWeekPosition) {
			alertVisibleWeekNotSelectedWeek(FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE);
		} else {
			chooseCalendarWithPermissionCheck();
		}
	}

	private void alertVisibleWeekNotSelectedWeek(int requestCode) {
		if (meinSalusAlertDialogFragment == null) {
			meinSalusAlertDialogFragment = MeinSalusAlertDialogFragment.newInstance(
					R.string.title_visible_is_not_selected_week,
					R.string.desc_visible_is_not_selected_week, R.string.btn_yes_export, R.string.btn_no);
		}
		meinSalusAlertDialogFragment.setTargetFragment(this, requestCode);
		meinSalusAlertDialogFragment.show(getActivity().getSupportFragmentManager(),
				FRAGMENT_WEEK_SELECTION_ALERT_TAG);
	}

	/**
	 * Only WRITE_CALENDAR is checked but both calendar permissions are requested; on the first
	 * request neither the system rationale nor the stored flag is set, so the explanation dialog
	 * comes first, while after a denial either one leads straight to the system request.
	 */
	private void chooseCalendarWithPermissionCheck() {
		int callPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR);
		showPermissionRationaleReadCalendar = SettingUtils.isShowPermissionRationaleCalendar(getActivity());

		if (callPermissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR)
					|| showPermissionRationaleReadCalendar) {
				requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
						REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR);
				return;
			}

			String message = getResources().getString(R.string.dialog_message_read_cal);
			showMessageOKCancel(message, (dialog, which) -> requestPermissions(
					new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
					REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR));

		} else {
			chooseCalendar(lastChooserRequestCode);
		}
	}

	/**
	 * Both permissions must be granted; on denial without a system rationale the first time only
	 * sets and stores the flag, and a later such denial also offers the app's system settings
	 * page.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR:
				// an interrupted request delivers empty results
				if (grantResults.length > 1
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)
						&& (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
					FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_PERMISSION_GRANTED);
					addChooseCalendarDialogFragmentWhenPossible = true;
				} else {
					FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_PERMISSION_DENIED);
					if (!ActivityCompat.shouldShowRequestPermissionRationale(
							getActivity(), Manifest.permission.READ_CALENDAR)) {
						if (showPermissionRationaleReadCalendar) {
							String message = getString(R.string.dialog_message_go_to_app_settings)
									+ "\n" + getString(R.string.app_setting_cal);
							showMessageSettingsCancel(message, (dialog, which) -> {
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.parse("package:" + getActivity().getPackageName()));
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							});
						}
						showPermissionRationaleReadCalendar = true;
						SettingUtils.setShowPermissionRationaleCalendar(getActivity(), showPermissionRationaleReadCalendar);
					}
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Cancel has no listener, so it only closes the dialog.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.btn_ok), okListener)
				.setNegativeButton(getResources().getString(R.string.btn_cancel), null)
				.create()
				.show();
	}

	private void showMessageSettingsCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.settings), okListener)
				.setNegativeButton(getResources().getString(R.string.btn_cancel), null)
				.create()
				.show();
	}

	/**
	 * Runs after every invalidateOptionsMenu call, so the flags and the sync state set elsewhere
	 * become visible here.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_copy_week_to_calendar).setEnabled(copyWeekEnabled);
		menu.findItem(R.id.action_copy_day_to_calendar).setEnabled(copyDayEnabled);
		menu.findItem(R.id.action_switch_view).setTitle((mViewType == CalendarViewType.TYPE_DAY)
				? R.string.action_switch_view_week
				: R.string.action_switch_view_day);
		MenuItem syncMenuItem = menu.findItem(R.id.action_sync_calendar);
		syncMenuItem.setEnabled(!syncingCalendar);
		syncMenuItem.setTitle(syncingCalendar ? R.string.action_sync_calendar_syncing : R.string.action_sync_calendar);

		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Placeholder list with just the current week, used until appointments are loaded.
	 */
	private ArrayList<WeekItem> generateCurrentWeek() {
		ArrayList<WeekItem> items = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		WeekItem currentWeekItem = new WeekItem(calendar);
		items.add(currentWeekItem);
		return items;
	}

	/**
	 * Loads every appointment ordered by date_start; generateAvailableWeeks relies on this order
	 * to group days and getWeekItemsFromAvailableDays on it to take the first and last week.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		if (id == LOADER_CAL) {
			return new CursorLoader(getContext(),
					TherapyCalendarContentProvider.APPOINTMENTS_CONTENT_URI,
					null,
					null,
					null,
					"date_start ASC"
			);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == LOADER_CAL) {
			generateAvailableWeeks(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
	}

	@Override
	public void onBadgeCountChanged(int count) {
		super.onBadgeCountChanged(count);
		updateBadgeView();
	}

	private void updateBadgeView() {
		// badgeCount is the count kept by HomeFragment and updated before onBadgeCountChanged
		// reaches here.
		badge.setText(String.valueOf(badgeCount));
	}

	/**
	 * Because rows arrive sorted by start, equal days are consecutive and each day gets one
	 * DayItem whose count grows per appointment.
	 */
	private void generateAvailableWeeks(Cursor cursor) {
		SimpleDateFormat simpleDateFormatDateTime = new SimpleDateFormat("dd.MM.yyyy hh:mm");
		List<DayItem> calendarDays = new ArrayList<>();
		List<Appointment> appointments = new ArrayList<>();

		if (cursor.moveToFirst()) {
			DayItem currentDayItem = null;
			Calendar currentDayCalendar = null;
			Calendar tmpLastDayCalendar = Calendar.getInstance();
			do {
				// One Calendar is reused for every row, so it is cleared and set each time and
				// cloned whenever it is stored.
				tmpLastDayCalendar.clear();
				tmpLastDayCalendar.setTimeInMillis(DatabaseUtils.longFromCursor(cursor,
						"date_start"));

				if (currentDayItem == null ||
						!CalendarUtils.isSameDay(tmpLastDayCalendar, currentDayCalendar)) {
					currentDayItem = new DayItem();
					currentDayItem.setDay((Calendar) tmpLastDayCalendar.clone());
					calendarDays.add(currentDayItem);
				}

				AppointmentItem appointment = new AppointmentItem(cursor, AppointmentItem.TYPE_THERAPY_CALENDAR);
				appointments.add(appointment);

				currentDayItem.setAppointmentCount(currentDayItem.getAppointmentCount() + 1);
				// A clone is kept because tmpLastDayCalendar is overwritten on the next row.
				currentDayCalendar = (Calendar) tmpLastDayCalendar.clone();
			} while (cursor.moveToNext());
		}

		// After the data is in place the strip returns to the last selected day without animation
		// and that week becomes the selected one.
		mAppointments = appointments;
		mWeekView.notifyDatasetChanged();
		therapyCalendarWeekAdapter.setWeekItems(getWeekItemsFromAvailableDays(appointments));
		appointmentAdapter.setData(appointments, lastSelectedDayTimeMillis);
		goToLastSelectedDay(false);

		selectedWeekPosition = visibleWeekPosition;
	}

	/**
	 * Covers every week from the first appointment's week to the last's and gives each week the
	 * whole list; with no appointments only the current week is returned.
	 */
	private List<WeekItem> getWeekItemsFromAvailableDays(List<Appointment> appointmentDays) {
		List<WeekItem> weeks = new ArrayList<>();
		Calendar now = Calendar.getInstance();

		if(appointmentDays.size() > 0) {
			Calendar firstAppointmentDay = appointmentDays.get(0).getStartTime();
			Calendar lastAppointmentDay = appointmentDays.get(appointmentDays.size() - 1).getStartTime();
			WeekItem firsWeekItem = new WeekItem(firstAppointmentDay);
			WeekItem lastWeekItem = firsWeekItem;
			if (!CalendarUtils.isDaysInSameWeek(firstAppointmentDay, lastAppointmentDay)) {
				lastWeekItem = new WeekItem(lastAppointmentDay);
			}

			// When today is outside the first week, the range is stretched to today's week if
			// today lies before the first week or after the last, e.g. appointments in weeks 10
			// and 12 with today in week 14 give weeks 10 to 14.
			if (!CalendarUtils.isDayInWeek(now, firsWeekItem)
					&& !CalendarUtils.isDayInWeek(now, firsWeekItem)) {
				if (now.before(firsWeekItem.getDayZeroBased(0).getDay())) {
					firsWeekItem = new WeekItem(now);
				} else if (now.after(lastWeekItem.getDayZeroBased(6).getDay())) {
					lastWeekItem = new WeekItem(now);
				}
			}

			Calendar startWeekCalendar = firsWeekItem.getDayZeroBased(0).getDay();
			Calendar endWeekCalendar = lastWeekItem.getDayZeroBased(6).getDay();
			Calendar copyStart = startWeekCalendar;
			// Adds a week, then advances one week while the last week's final day is still after
			// the new start; in the example the start of week 15 is past week 14's final day, so 5
			// weeks are produced.
			do {
				WeekItem currentWeek = new WeekItem(copyStart);
				weeks.add(currentWeek);
				currentWeek.setAppointments(appointmentDays);
				// copyStart first aliases the first week's own day Calendar, so it is cloned
				// before it is advanced.
				copyStart = (Calendar) copyStart.clone();
				copyStart.add(Calendar.WEEK_OF_YEAR, 1);
			} while (endWeekCalendar.after(copyStart));
		} else {
			WeekItem currentWeek = new WeekItem(now);
			weeks.add(currentWeek);
		}
		return weeks;
	}

	/**
	 * Picking a day makes the visible week the selected one and scrolls the appointment list back
	 * to its top.
	 */
	@Override
	public void onDaySelected(Calendar calendar) {
		selectedWeekPosition = visibleWeekPosition;

		lastSelectedDayTimeMillis = calendar.getTimeInMillis();
		appointmentAdapter.setSelectedDay(calendar.getTimeInMillis());
		listViewAppointments.smoothScrollToPosition(0);
		checkAvailableOptions(calendar);
	}

	/**
	 * Week mode never allows a day export and allows a week export when any appointment lies fully
	 * in the 7-day window, the same rule the week export uses; day mode reads both flags from the
	 * adapter's week containing the given day, so day-mode callers pass that day and week-mode
	 * callers pass null.
	 */
	private void checkAvailableOptions(Calendar selectedDayWhenDayTimelineVisible) {
		boolean copyDayEnabledTmp;
		boolean copyWeekEnabledTmp;
		if (mViewType != CalendarViewType.TYPE_DAY) {
			copyDayEnabledTmp = false;

			Calendar startday = mWeekView.getFirstVisibleDay();
			if (startday == null) startday = CalendarUtils.getNow();
			Calendar endday = (Calendar) startday.clone();
			endday.add(Calendar.DAY_OF_YEAR, 7);

			boolean weekContainsAppointments = false;
			if (mAppointments != null) for (Appointment appointment : mAppointments) {
				if (appointment.getStartTime().before(startday)
						|| appointment.getEndTime().after(endday)) continue;

				weekContainsAppointments = true;
				break;
			}
			copyWeekEnabledTmp = weekContainsAppointments;
		} else {
			WeekItem currentWeek = therapyCalendarWeekAdapter.getWeekWithDay(selectedDayWhenDayTimelineVisible);
			if (currentWeek != null) {
				copyWeekEnabledTmp = currentWeek.hasAppointments();
				copyDayEnabledTmp = currentWeek.hasDayAppointments(selectedDayWhenDayTimelineVisible.get(Calendar.DAY_OF_WEEK));
			} else {
				copyDayEnabledTmp = false;
				copyWeekEnabledTmp = false;
			}
		}

		copyDayEnabled = copyDayEnabledTmp;
		copyWeekEnabled = copyWeekEnabledTmp;
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Status 1 shows the syncing state, 0 clears it, and any other value, including a missing
	 * extra read as -1, is ignored.
	 */
	class LoadingBroadcastReceiver extends BroadcastReceiver {

		public LoadingBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int syncStatus = intent.getIntExtra("SYNC_STATUS", -1);
				if (syncStatus == 1) {
					showLoading();
				} else if (syncStatus == 0) {
					hideLoading();
				}
			}
		}
	}
}
