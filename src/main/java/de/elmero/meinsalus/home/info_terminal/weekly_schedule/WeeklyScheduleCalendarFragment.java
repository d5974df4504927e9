/*
 * Shows a week-by-week appointment schedule read from a content provider, and lets the user export
 * one appointment, a day or a week into a device calendar. A cursor loader reads every appointment
 * sorted by start time. When the load finishes, day and week items are built, both adapters are
 * filled and the strip scrolls back to the last selected day. An export follows a fixed chain: a
 * menu or list action stores lastChooserRequestCode, an alert may ask for confirmation when the
 * visible week differs from the selected one, calendar permissions are checked or requested, and a
 * chooser dialog reports the chosen calendar to onActivityResult under that request code. Each
 * copy method writes events through CalendarUtils and then writes changed event ids back to the
 * provider in one batch. The request code, selected day and appointment id are kept in the saved
 * state, and restored dialogs are re-targeted at this fragment in onCreate.
 */
package de.elmero.meinsalus.home.info_terminal.weekly_schedule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.info_terminal.sync.InfoTerminalSyncWorker;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.WeeklyScheduleContentProvider;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.DatabaseUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.setup.ChooseCalendarDialogFragment;
import de.elmero.meinsalus.home.therapy_calendar.Appointment;
import de.elmero.meinsalus.home.therapy_calendar.AppointmentAdapter;
import de.elmero.meinsalus.home.therapy_calendar.DayItem;
import de.elmero.meinsalus.home.therapy_calendar.TherapyCalendarWeekAdapter;
import de.elmero.meinsalus.home.therapy_calendar.WeekItem;
import de.elmero.meinsalus.widget.MeinSalusAlertDialogFragment;
import de.elmero.meinsalus.widget.SnappingRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself as the listener for snapping, loading, day selection and appointment item
 * callbacks, so all of them update the same fields below.
 */
public class WeeklyScheduleCalendarFragment extends HomeFragment implements
                                                                 SnappingRecyclerView.OnSnapListener,
                                                                 LoaderManager.LoaderCallbacks<Cursor>,
                                                                 TherapyCalendarWeekAdapter.OnDaySelectedListener,
                                                                 AppointmentAdapter.OnAppointmentMenuItemListener, AppointmentAdapter.OnAppointmenListitemClicked {

    private static final String LOG_TAG = WeeklyScheduleCalendarFragment.class.getSimpleName();

    /**
     * Id of the single cursor loader. onCreateLoader and onLoadFinished act on this id alone.
     */
    private static final int LOADER_CAL = 1;

    /**
     * Argument key under which newInstance stores the starting week number.
     */
    private static final String ARG_WEEK_TO_START                                = "ARG_WEEK_TO_START";
    /**
     * Saved-state key for lastChooserRequestCode, so a chooser that is open during recreation
     * still knows which copy to run.
     */
    private static final String INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE = "INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE";
    /**
     * Saved-state key for lastSelectedDayTimeMillis, so the strip returns to the same day after
     * recreation.
     */
    private static final String INSTANCE_STATE_LAST_SELECTED_DAY                 = "INSTANCE_STATE_LAST_SELECTED_DAY";
    /**
     * Saved-state key for appointmentId, the appointment that is waiting to be exported.
     */
    private static final String INSTANCE_STATE_LAST_SELECTED_APPOINTMENT         = "INSTANCE_STATE_LAST_SELECTED_APPOINTMENT";
    /**
     * Tag of the calendar chooser dialog. restorePossibleFragments uses it to find a restored
     * dialog and re-target it.
     */
    private static final String FRAGMENT_CALENDAR_CHOOSER_TAG                    = "FRAGMENT_CALENDAR_CHOOSER_TAG";
    /**
     * Tag of the "visible week is not the selected week" alert, looked up again in
     * restorePossibleFragments.
     */
    private static final String FRAGMENT_WEEK_SELECTION_ALERT_TAG                = "INSTANCE_STATE_FRAGMENT_WEEK_SELECTION_ALERT_TAG";
    /**
     * Request code the week alert reports to onActivityResult; RESULT_OK continues to the
     * permission check. It has the same value as REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR, but
     * the two arrive in different callbacks, onActivityResult and onRequestPermissionsResult.
     */
    private static final int    FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE    = 123;
    /**
     * Chooser request codes. The one stored in lastChooserRequestCode decides whether
     * onActivityResult copies a single appointment, the selected day or the visible week.
     */
    private static final int FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_APPOINTMENT = 1336;
    private static final int FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_DAY = 1337;
    private static final int FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_WEEK = 1338;

    /**
     * Pending export code; -1 means none. It is set before the chooser is shown, so the same code
     * can be used again after a permission grant in onResume and after recreation.
     */
    private int                           lastChooserRequestCode = -1;

    /**
     * Formatter used by debugPrint to log a week's first day.
     */
    private final static DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy hh:mm");

    // results

    private static final int REQUEST_CODE_APPOINTMENT_DETAIL = 333;
    /**
     * Request code for the combined READ_CALENDAR and WRITE_CALENDAR permission request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR = 123;

    // views
    private ListView listViewAppointments;
    /**
     * Horizontal strip with one item per week. The first visible position counts as the current
     * week when scrolling and when exporting a week.
     */
    private SnappingRecyclerView      calendarDayList;
    private LinearLayoutManager       calendarDayListLayoutManager;

    /**
     * Created once and reused. Each show sets the target again with the current request code.
     */
    private ChooseCalendarDialogFragment chosseCalendarDialogFragment = null;
    /**
     * Created once and reused for every "visible week is not selected week" confirmation.
     */
    private MeinSalusAlertDialogFragment meinSalusAlertDialogFragment = null;
    private TherapyCalendarWeekAdapter therapyCalendarWeekAdapter;
    private AppointmentAdapter         appointmentAdapter;

    /**
     * Starts at the current time, so the first load scrolls to today. goToDay and onDaySelected
     * change it afterwards.
     */
    private long    lastSelectedDayTimeMillis = java.util.Calendar.getInstance().getTimeInMillis();
    /**
     * Enable states of the export-week and export-day menu items. checkAvailableOptions sets them,
     * and the menu callbacks apply them.
     */
    private boolean copyWeekEnabled           = true;
    private boolean copyDayEnabled            = true;
    /**
     * Week position the strip last snapped or scrolled to programmatically. -1 until the first
     * load or snap.
     */
    private int     visibleWeekPosition       = -1;
    /**
     * Week position that was visible when the user last picked a day, or when data last loaded. It
     * differs from visibleWeekPosition after the user swipes away without picking a day.
     */
    private int     selectedWeekPosition      = -1;

    /**
     * Appointment waiting for export; -1 means none. copySelectedItemToCalendar resets it once the
     * copy is done.
     */
    private long appointmentId = -1;

    /**
     * Set when both calendar permissions are granted. onResume then shows the chooser, instead of
     * the permission callback showing it.
     */
    private boolean addChooseCalendarDialogFragmentWhenPossible = false;
    /**
     * Holds the persisted setting that becomes true after a denial with no system rationale. The
     * next such denial then offers the app settings page.
     */
    private boolean showPermissionRationaleReadCalendar         = false;

    /**
     * Reads back what onSaveInstanceState stored. The defaults are -1 for the request code, now
     * for the day and -1 for the appointment, which match the field defaults.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastChooserRequestCode = savedInstanceState.getInt(
                    INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE, -1);
            lastSelectedDayTimeMillis = savedInstanceState.getLong(INSTANCE_STATE_LAST_SELECTED_DAY,
                                                                   java.util.Calendar.getInstance().getTimeInMillis());
            appointmentId = savedInstanceState.getLong(INSTANCE_STATE_LAST_SELECTED_APPOINTMENT, -1);
        }
    }

    /**
     * Dialog fragments restored by the fragment manager are pointed at this fragment again, so
     * their results reach onActivityResult.
     */
    private void restorePossibleFragments() {
        Fragment fragmentCalendarChooser = null;

        // calendar chooser
        fragmentCalendarChooser = getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_CALENDAR_CHOOSER_TAG);
        // The chooser is re-targeted only when a request code was saved, because that code decides
        // which copy runs.
        if (lastChooserRequestCode > 0 && fragmentCalendarChooser != null) {
            fragmentCalendarChooser.setTargetFragment(this, lastChooserRequestCode);
        }

        // week selection alert
        fragmentCalendarChooser = getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_WEEK_SELECTION_ALERT_TAG);
        if (fragmentCalendarChooser != null) {

            fragmentCalendarChooser.setTargetFragment(this, FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelpMenu("weekly_schedule");
        setHasOptionsMenu(true);
        configureActionBar();
        restoreInstanceState(savedInstanceState);
        // Must run after restoreInstanceState, because it reads the restored
        // lastChooserRequestCode.
        restorePossibleFragments();
    }

    /**
     * Stores the three values that restoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(INSTANCE_STATE_FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE, lastChooserRequestCode);
        outState.putLong(INSTANCE_STATE_LAST_SELECTED_DAY, lastSelectedDayTimeMillis);
        outState.putLong(INSTANCE_STATE_LAST_SELECTED_APPOINTMENT, appointmentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the chooser deferred from onRequestPermissionsResult, using the pending request
        // code. The flag is cleared, so later resumes do not show it again.
        if (addChooseCalendarDialogFragmentWhenPossible) {
            chooseCalendar(lastChooserRequestCode);
            addChooseCalendarDialogFragmentWhenPossible = false;
        }
    }

    /**
     * The cast requires the host to be an AppCompatActivity; any other activity causes a
     * ClassCastException.
     */
    private void configureActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(R.string.title_child_weekly_schedule);
        }
    }

    /**
     * A negative weekToStart is replaced by the current WEEK_OF_YEAR. For example, -1 becomes the
     * week number of today.
     */
    public static WeeklyScheduleCalendarFragment newInstance(int weekToStart) {

        WeeklyScheduleCalendarFragment fragment = new WeeklyScheduleCalendarFragment();
        Bundle args = new Bundle();
        if ((weekToStart < 0)) {
            weekToStart = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        }
        args.putInt(ARG_WEEK_TO_START, weekToStart);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_therapy_calendar, null);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        // Sets up the week strip with snapping and a horizontal layout. Until the loader delivers
        // data, it shows the single week from generateCurrentWeek.
        calendarDayList = (SnappingRecyclerView) root.findViewById(R.id.calendar_days);
        calendarDayList.setSnapEnabled(true, this);
        calendarDayList.setHasFixedSize(true);
        calendarDayListLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        calendarDayList.setLayoutManager(calendarDayListLayoutManager);
        // The display width in pixels is passed to the week adapter along with the placeholder
        // week.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        therapyCalendarWeekAdapter = new TherapyCalendarWeekAdapter(getContext(),
                                                                    generateCurrentWeek(),
                                                                    width);
        calendarDayList.setAdapter(therapyCalendarWeekAdapter);
        therapyCalendarWeekAdapter.setOnDaySelectedListener(this);


        // Sets up the appointment list. Its empty view appears while the selected day has no
        // entries, and the footer of the shared layout is hidden.
        listViewAppointments = (ListView) root.findViewById(R.id.lv_appointments);
        View emptyView = root.findViewById(R.id.tv_empty_listview);
        listViewAppointments.setEmptyView(emptyView);
        appointmentAdapter = new AppointmentAdapter(getContext(),this, this);
        listViewAppointments.setAdapter(appointmentAdapter);
        View footer = root.findViewById(R.id.footer);
        footer.setVisibility(View.GONE);

        // An existing loader that has not been reset is restarted, so a recreated view gets a
        // fresh query. Otherwise the loader is created.
        Loader<Object> calendarLoader = getLoaderManager().getLoader(LOADER_CAL);
        if (calendarLoader != null && !calendarLoader.isReset()) {
            getLoaderManager().restartLoader(LOADER_CAL,null, this);
        } else {
            getLoaderManager().initLoader(LOADER_CAL, null, this);
        }
    }

    /**
     * Records only the visible week. selectedWeekPosition stays as it was, so a swipe without a
     * day tap makes the two differ and triggers the confirmation alert before export.
     */
    @Override
    public void onSnap(int position) {
        visibleWeekPosition = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The user confirmed exporting the visible week even though it is not the selected one;
        // the export continues with the pending code.
        if (requestCode == FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                chooseCalendarWithPermissionCheck();
            }
        } else if (requestCode == FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_DAY) {
            // A missing calendar id arrives as -1 and is rejected inside the copy method. The
            // pending code is cleared whether or not a calendar was chosen.
            if (resultCode == Activity.RESULT_OK && data != null) {
                copySelectedDayToCalendar(data.getIntExtra("INTENT_EXTRA_CHOSEN_CALENDAR_ID", -1),
                                          data.getStringExtra("INTENT_EXTRA_CHOSEN_CALENDAR_NAME"));
            }
            lastChooserRequestCode = -1;
        } else if (requestCode == FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_WEEK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                copySelectedWeekToCalendar(data.getIntExtra("INTENT_EXTRA_CHOSEN_CALENDAR_ID", -1),
                                           data.getStringExtra("INTENT_EXTRA_CHOSEN_CALENDAR_NAME"));
            }
            lastChooserRequestCode = -1;
        } else if (requestCode == FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_APPOINTMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                copySelectedItemToCalendar(data.getIntExtra("INTENT_EXTRA_CHOSEN_CALENDAR_ID", -1),
                                           data.getStringExtra("INTENT_EXTRA_CHOSEN_CALENDAR_NAME"));
            }
            lastChooserRequestCode = -1;
        }else if(requestCode == REQUEST_CODE_APPOINTMENT_DETAIL){
            lastChooserRequestCode = -1;
            if (resultCode ==  Activity.RESULT_OK && data != null) {

                appointmentId = data.getIntExtra("APPOINTMENT_ID", -1);
                if (appointmentId != -1) {
                    copySelectedAppointmentToCalendar();
                }else{
                    String msg = "Fehler beim exportieren des Termins";
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
                Log.i("Termin", ""+data.getIntExtra("APPOINTMENT_ID", -1));
            }
        }else {
            super.onActivityResult(requestCode,
                                   resultCode,
                                   data);
        }
    }

    /**
     * Exports the week at the strip's first visible position, not the selected week. This is why
     * the alert asks for confirmation when the two differ. A negative calendar id means no
     * calendar was chosen.
     */
    private void copySelectedWeekToCalendar(int chosenCalendarId, String chosenCalendarName) {
        if (chosenCalendarId < 0) {
            return;
        }
        int firstVisibleItemPosition              = calendarDayListLayoutManager
                .findFirstVisibleItemPosition();
        WeekItem weekItem                         = therapyCalendarWeekAdapter.getItem(
                firstVisibleItemPosition);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        //get all appointments of week.
        for (int i = 0; i < 7; i++) {
            DayItem dayItem = weekItem.getDayZeroBased(i);
            Calendar day = dayItem.getDay();

            List<de.elmero.meinsalus.home.therapy_calendar.Appointment> dayAppointments = appointmentAdapter.getDayAppointments(day.getTimeInMillis());
            for (Appointment item:dayAppointments) {
                long previousCalendarEventId = item.getCalendarEventId();
                // Creates or updates the device event, passing the id stored from an earlier
                // export, and receives the event id now in use.
                long newCalendarEventId = CalendarUtils.saveCalendarEvent(getContext(), chosenCalendarId, item, previousCalendarEventId);

                // Only appointments whose event id changed get a provider update. If the returned
                // id equals the stored one, nothing is queued.
                if (previousCalendarEventId != newCalendarEventId) {
                    ContentValues values = new ContentValues();
                    values.put("weekly_calendar_event_id", newCalendarEventId);
                    // Updates the appointment row by its id. withYieldAllowed lets the batch yield
                    // its transaction at this operation.
                    ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(WeeklyScheduleContentProvider.APPOINTMENTS_CONTENT_URI, item.getId()))
                                    .withValues(values)
                                    .withYieldAllowed(true).build());
                }
            }
        }

        // Applies all queued updates in one call to the weekly schedule provider's authority.
        // Failures are only printed; the calendar events stay written.
        try {
            getContext().getContentResolver().applyBatch("de.elmero.meinsalus.weekly_schedule.provider", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        }catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuItemActionClicked(int resActionId, int position, Appointment item) {

        // Details opens the detail activity. Export stores the appointment id and enters the
        // permission-and-chooser chain with the single-appointment code.
        switch (resActionId) {
            case R.id.action_details_appointment:
                startAppointmentDetailActivity(item);
                break;
            case R.id.action_export_appointment:
                appointmentId = item.getId();
                copySelectedAppointmentToCalendar();
                break;
        }
    }

    @Override
    public void onOnAppointmenListitemClicked(int pos, Appointment item) {
        startAppointmentDetailActivity(item);
    }

    /**
     * Passes the appointment id to the detail activity. The result returns under
     * REQUEST_CODE_APPOINTMENT_DETAIL.
     */
    private void startAppointmentDetailActivity(Appointment item) {
        Intent intent = new Intent(getContext(), AppointmentDetailActivity.class);
        intent.putExtra("APPOINTMENT_ID", item.getId());
        startActivityForResult(intent, REQUEST_CODE_APPOINTMENT_DETAIL);

    }

    private void copySelectedItemToCalendar(int chosenCalendarId, String chosenCalendarName) {
        if (chosenCalendarId < 0 && appointmentId > -1) {
            return;
        }

        // Looks up the pending appointment and wraps it in a one-element list, so it uses the same
        // save-and-update path as a day export. Afterwards the pending id is cleared.
        de.elmero.meinsalus.home.therapy_calendar.Appointment appo = appointmentAdapter.getItemById(appointmentId);

        List<de.elmero.meinsalus.home.therapy_calendar.Appointment> appointments = new ArrayList<>();
        appointments.add(appo);

        saveAndUpdateCalendarEvents(chosenCalendarId, appointments);
        appointmentId = -1;
    }

    /**
     * Exports the appointments of the day selected in the appointment adapter, not of the visible
     * week.
     */
    private void copySelectedDayToCalendar(int chosenCalendarId, String chosenCalendarName) {

            if (chosenCalendarId < 0) {
                return;
            }

            List<Appointment> dayAppointments = appointmentAdapter.getSelectedDayAppointments();

            saveAndUpdateCalendarEvents(chosenCalendarId, dayAppointments);
    }

    /**
     * For each appointment: writes the device event, then queues a provider update when the event
     * id changed. The batch is applied at the end. An empty list gives an empty batch.
     */
    private void saveAndUpdateCalendarEvents(int chosenCalendarId, List<Appointment> dayAppointments) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Appointment item: dayAppointments) {
            long previousCalendarEventId = item.getCalendarEventId();
            long newCalendarEventId = CalendarUtils.saveCalendarEvent(getContext(), chosenCalendarId, item, previousCalendarEventId);

            if (previousCalendarEventId != newCalendarEventId) {
                ContentValues values = new ContentValues();
                values.put("weekly_calendar_event_id", newCalendarEventId);
                ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(WeeklyScheduleContentProvider.APPOINTMENTS_CONTENT_URI, item.getId()))
                                .withValues(values)
                                .withYieldAllowed(true).build());
            }
        }

        try {
            getContext().getContentResolver().applyBatch("de.elmero.meinsalus.weekly_schedule.provider", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        }catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the target again on each call, so the chooser reports its result under the given
     * request code, even when the dialog instance is reused.
     */
    private void chooseCalendar(int requestCode) {
        if(chosseCalendarDialogFragment == null){
            chosseCalendarDialogFragment = ChooseCalendarDialogFragment.newInstance();
        }
        chosseCalendarDialogFragment.setTargetFragment(this, requestCode);
        chosseCalendarDialogFragment.show(getActivity()
                                                  .getSupportFragmentManager(),
                                          FRAGMENT_CALENDAR_CHOOSER_TAG);
    }

    /**
     * Moves one week back from the first visible position. At position 0 nothing happens.
     */
    private void goToPreviousWeek() {
        int currentPosition = calendarDayListLayoutManager.findFirstVisibleItemPosition();
        int nextPosition    = currentPosition - 1;
        if (nextPosition >= 0) {
            calendarDayList.smoothScrollToPosition(nextPosition);
        }
    }

    /**
     * Moves one week forward. Nothing happens when the last week is already visible.
     */
    private void goToNextWeek() {
        int currentPosition = calendarDayListLayoutManager.findFirstVisibleItemPosition();
        int nextPosition    = currentPosition + 1;
        if (nextPosition < therapyCalendarWeekAdapter.getItemCount()) {
            calendarDayList.smoothScrollToPosition(nextPosition);
        }
    }

    private void goToDay(boolean animated, Calendar day) {
        goToDay(animated, day.getTimeInMillis());
    }

    /**
     * Finds the week position of the given day and scrolls there. It then records that position,
     * the day and the menu enable states, even when no scroll was needed.
     */
    private void goToDay(boolean animated, long day) {
        Calendar tmpDay = Calendar.getInstance();
        tmpDay.setTimeInMillis(day);
        int oldPosition = calendarDayListLayoutManager.findFirstVisibleItemPosition();
        int newPosition = therapyCalendarWeekAdapter.getPositionOfDay(tmpDay);
        if (oldPosition != newPosition) {
            if (animated) {
                // For long animated jumps it first jumps instantly to two weeks before the target,
                // then scrolls smoothly. For example, from 10 to 3 the shift is 7, so it jumps to
                // 5 and animates to 3; from 1 to 6 it jumps to 4.
                int shift = oldPosition - newPosition;
                if (Math.abs(shift) > 2) {
                    int position = shift > 0 ? newPosition + 2 : newPosition - 2;
                    calendarDayList.scrollToPosition(position);
                }
                calendarDayList.smoothScrollToPosition(newPosition);
            } else {
                calendarDayList.scrollToPosition(newPosition);
            }
        }
        visibleWeekPosition = newPosition;
        lastSelectedDayTimeMillis = day;
        checkAvailableOptions(tmpDay);
    }

    /**
     * Used after each load to restore the day kept in state, or today by default.
     */
    private void goToLastSelectedDay(boolean animated) {
        goToDay(animated, lastSelectedDayTimeMillis);
    }

    private void goToToday(boolean animated) {
        goToDay(animated, Calendar.getInstance());
    }

    /**
     * Applies the current enable flags to the export items when the menu is first created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_weekly_schedule, menu);
        MenuItem item = menu.findItem(R.id.action_copy_week_to_calendar);
        item.setEnabled(copyWeekEnabled);
        item = menu.findItem(R.id.action_copy_day_to_calendar);
        item.setEnabled(copyDayEnabled);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_copy_day_to_calendar:
                // Day and week exports are tracked, then routed through the
                // visible-versus-selected week check with their chooser code.
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_DAY_SCHEDULE_CLICKED);
                checkIfVisibleAndSelectedWeekAreSame(FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_DAY);
                return true;
            case R.id.action_copy_week_to_calendar:
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_WEEK_SCHEDULE_CLICKED);
                checkIfVisibleAndSelectedWeekAreSame(FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_WEEK);
                return true;
            case R.id.action_prev_week:
                goToPreviousWeek();
                return true;
            case R.id.action_next_week:
                goToNextWeek();
                return true;
            case R.id.action_today:
                goToToday(true);
                return true;
            case R.id.action_sync_calendar:
                syncCalendar();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enqueues a one-time sync of the info terminal data and tracks the refresh.
     */
    private void syncCalendar() {
        InfoTerminalSyncWorker.enqueueOnce(getContext());
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REFRESH_INFO_THIS_WEEK);
    }

    /**
     * The pending code is stored first, because both the alert's OK path and the direct path read
     * it later.
     */
    private void checkIfVisibleAndSelectedWeekAreSame(int codeToChooseCalendar) {
        lastChooserRequestCode = codeToChooseCalendar;
        if (visibleWeekPosition != selectedWeekPosition) {
            alertVisibleWeekNotSelectedWeek(FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE);
        } else {
            chooseCalendarWithPermissionCheck();
        }
    }

    /**
     * Exporting a single appointment skips the week check and goes straight to the permission
     * check.
     */
    private void copySelectedAppointmentToCalendar() {
        lastChooserRequestCode = FRAGMENT_CALENDAR_CHOOSER_REQUEST_CODE_CURRENT_APPOINTMENT;
        chooseCalendarWithPermissionCheck();
    }

    /**
     * The parameter is used as the dialog's request code. The alert's answer therefore comes back
     * to onActivityResult under FRAGMENT_WEEK_SELECTION_ALERT_TAG_RESULT_CODE.
     */
    private void alertVisibleWeekNotSelectedWeek(int resultCode) {
        if(meinSalusAlertDialogFragment == null){
            meinSalusAlertDialogFragment = MeinSalusAlertDialogFragment
                    .newInstance(R.string.title_visible_is_not_selected_week,
                                 R.string.desc_visible_is_not_selected_week,
                                 R.string.btn_yes_export,
                                 R.string.btn_no);
        }
        meinSalusAlertDialogFragment.setTargetFragment(this, resultCode);
        meinSalusAlertDialogFragment.show(getActivity()
                                                  .getSupportFragmentManager(),
                                          FRAGMENT_WEEK_SELECTION_ALERT_TAG);
    }

    /**
     * Runs again after invalidateOptionsMenu in checkAvailableOptions, so new enable flags reach
     * the menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_copy_week_to_calendar);
        item.setEnabled(copyWeekEnabled);
        item = menu.findItem(R.id.action_copy_day_to_calendar);
        item.setEnabled(copyDayEnabled);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Placeholder list with one week around today, shown until the first load finishes.
     */
    private ArrayList<WeekItem> generateCurrentWeek() {
        ArrayList<WeekItem> weeks = new ArrayList<>();
        weeks.add(new WeekItem(Calendar.getInstance()));


        return weeks;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle data) {
        // Queries every appointment row, sorted by start ascending. generateAvailableWeeks and
        // getWeekItemsFromAvailableDays depend on this order. Other loader ids return null.
        if (i == LOADER_CAL) {
            String selection    = null;
            String sortOrder    = "weekly_date_start" + " ASC";
            return new CursorLoader(getContext(),
                                    WeeklyScheduleContentProvider.APPOINTMENTS_CONTENT_URI,
                                    null,
                                    selection,
                                    null,
                                    sortOrder);
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_CAL) {
            generateAvailableWeeks(data);
        }
    }

    /**
     * Walks the sorted cursor and builds appointments and day items, then fills both adapters.
     * With an empty cursor the appointment list is empty and a single week around today is shown.
     */
    private void generateAvailableWeeks(Cursor data) {
        List<DayItem> days = new ArrayList<>();
        List<Appointment> appointmentList = new ArrayList<>();

        if (data.moveToFirst()) {
            Calendar          calTmpFirst          = Calendar.getInstance();
            Calendar          calTmpOld           = null;
            DayItem           dayItem             = null;
            do {
                calTmpFirst.clear();
                calTmpFirst.setTimeInMillis(DatabaseUtils.longFromCursor(data,
                                                                         "weekly_date_start"));
                // A new day item starts when the row falls on a different day than the previous
                // row. For example, rows Mon 9:00, Mon 11:00 and Tue 8:00 give two days with
                // counts 2 and 1.
                if (dayItem == null || !CalendarUtils.isSameDay(calTmpFirst, calTmpOld)) {
                    dayItem = new DayItem();
                    // calTmpFirst is reused for every row, so the day item and calTmpOld each get
                    // their own copy. Without the copy they would change with the next row.
                    dayItem.setDay((Calendar) calTmpFirst.clone());
                    days.add(dayItem);
                }
                AppointmentItem appointmentItem = new AppointmentItem(data);
                appointmentList.add(appointmentItem);
                dayItem.setAppointmentCount(dayItem.getAppointmentCount() + 1);
                calTmpOld = (Calendar) calTmpFirst.clone();

            } while (data.moveToNext());
        }
        List<WeekItem> weeks = getWeekItemsFromAvailableDays(appointmentList);
        therapyCalendarWeekAdapter.setWeekItems(weeks);
        appointmentAdapter.setData(appointmentList, lastSelectedDayTimeMillis);
        // Scrolls to the restored day without animation, which also sets visibleWeekPosition. The
        // line below then makes the selected week match, so a fresh load does not trigger the week
        // alert.
        goToLastSelectedDay(false);

        selectedWeekPosition = visibleWeekPosition;
    }

    /**
     * Builds one week item per calendar week, from the first to the last appointment's week. The
     * range is widened to include today's week when today lies outside it. The first and last list
     * elements are taken as earliest and latest because the query sorts ascending.
     */
    private List<WeekItem> getWeekItemsFromAvailableDays(List<Appointment> days) {
        List<WeekItem> weeks = new ArrayList<>();


        // create weeks
        Calendar now = Calendar.getInstance();
        if (days.size() > 0) {
            Calendar firstAppo = days.get(0).getStartTime();

            Calendar lastAppo = days.get(days.size() - 1).getStartTime();

            WeekItem firstWeek = new WeekItem(firstAppo);
            WeekItem lastWeek;

            // If both ends fall in one week, the same item serves as first and last week.
            if (CalendarUtils.isDaysInSameWeek(firstAppo, lastAppo)) {
                lastWeek = firstWeek;
            } else {
                lastWeek = new WeekItem(lastAppo);
            }
            if (!CalendarUtils.isDayInWeek(now, firstWeek) && !CalendarUtils.isDayInWeek(now, firstWeek)) {
                // If today is before the first week's first day, the range starts at today's week;
                // if it is after the last week's last day, it ends there. For example,
                // appointments in weeks 10 and 12 with today in week 8 give weeks 8 to 12.
                if (now.before(firstWeek.getDayZeroBased(0).getDay())) {
                    firstWeek = new WeekItem(now);
                } else if (now.after(lastWeek.getDayZeroBased(6).getDay())) {
                    lastWeek = new WeekItem(now);
                }
            }

            Calendar firstDay = firstWeek.getDayZeroBased(0).getDay();
            Calendar lastDay  = lastWeek.getDayZeroBased(6).getDay();
            // do-while adds at least one week. Every week item receives the full appointment list.
            // The loop stops once the next week's first day is not before the last week's last
            // day: after week 12 the next start is in week 13, and the loop ends.
            do {

                WeekItem weekItem = new WeekItem(firstDay);
                weeks.add(weekItem);
                weekItem.setAppointments(days);
                // Advances on a copy, so the calendar just passed to the new week item is not
                // modified.
                Calendar weekStart = (Calendar) firstDay.clone();
                weekStart.add(Calendar.WEEK_OF_YEAR, 1);
                firstDay = weekStart;
            } while (lastDay.after(firstDay));
        }else {
            weeks.add(new WeekItem(now));
        }

        return weeks;
    }

    /**
     * Logs a message with the first day of the given week.
     */
    private void debugPrint(String msg, WeekItem firstWeek) {
        Log.d(LOG_TAG, msg + " : " + sdf.format(firstWeek.getDayZeroBased(0)
                                                        .getDay()
                                                        .getTime()));
    }

    /**
     * The fragment's fields hold no cursor, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /* callback of the therapy calendar week adapter */

    @Override
    public void onDaySelected(Calendar day) {
        // Tapping a day makes the visible week the selected one. The list is then filtered to that
        // day and scrolled to its top, and the menu states are recomputed.
        selectedWeekPosition = visibleWeekPosition;
        lastSelectedDayTimeMillis = day.getTimeInMillis();
        appointmentAdapter.setSelectedDay(day.getTimeInMillis());

        listViewAppointments.smoothScrollToPosition(0);
        checkAvailableOptions(day);
    }

    /**
     * Week export is enabled when the day's week has any appointment. Day export is enabled when
     * that weekday has one, keyed by Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday). The menu
     * is invalidated only when the week is found.
     */
    private void checkAvailableOptions(Calendar day) {
        WeekItem week = therapyCalendarWeekAdapter.getWeekWithDay(day);
        if (week != null) {
            copyWeekEnabled = week.hasAppointments();
            copyDayEnabled = week.hasDayAppointments(day.get(Calendar.DAY_OF_WEEK));
            getActivity().invalidateOptionsMenu();
        } else {
            copyWeekEnabled = false;
            copyDayEnabled = false;
        }
    }

    /**
     * Only READ_CALENDAR is checked, but READ and WRITE are requested together. With permission
     * granted, the chooser opens right away.
     */
    private void chooseCalendarWithPermissionCheck() {
        int permissionCheck =
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR);

        showPermissionRationaleReadCalendar = SettingUtils.isShowPermissionRationaleCalendar(getActivity());

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // When the system offers no rationale and no earlier denial was recorded, an
            // explanation dialog is shown first and its OK starts the request. Otherwise the
            // request starts directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                                                     Manifest.permission.READ_CALENDAR) && !showPermissionRationaleReadCalendar) {
                showMessageOKCancel(getResources().getString(R.string.dialog_message_read_cal),
                                    (dialog, which) -> requestPermissions(new String[]{Manifest
                                                                                              .permission.READ_CALENDAR, Manifest.permission
                                                                .WRITE_CALENDAR},
                                                                          REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR));
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest
                        .permission.WRITE_CALENDAR}, REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR);
            }
        } else {
            chooseCalendar(lastChooserRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSION_READ_CALENDAR: {
                // Both results must be granted, in the order of the request array. The chooser is
                // then deferred to onResume.
                if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_PERMISSION_GRANTED);
                    addChooseCalendarDialogFragmentWhenPossible = true;
                } else {
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EXPORT_PERMISSION_DENIED);
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                                                                                Manifest.permission
                                                                                                        .READ_CALENDAR);
                    // If the system no longer shows a rationale after a denial and a denial was
                    // already recorded, the user is offered this app's settings page. The recorded
                    // flag is then set and persisted.
                    if (!showRationale){
                        if(showPermissionRationaleReadCalendar) {
                            showMessageSettingsCancel(getString(R.string.dialog_message_go_to_app_settings) + "\n" + getString(R.string.app_setting_cal),
                                                      (dialog, which) -> {
                                                          // Opens this package's application details settings
                                                          // in a new task, where calendar access can be
                                                          // granted by hand.
                                                          Intent intent = new Intent(Settings
                                                                                             .ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                                     Uri.parse("package:" + getActivity().getPackageName()));
                                                          intent.addCategory(Intent
                                                                                     .CATEGORY_DEFAULT);
                                                          intent.addFlags(Intent
                                                                                  .FLAG_ACTIVITY_NEW_TASK);
                                                          startActivity(intent);
                                                      });
                        }
                        showPermissionRationaleReadCalendar = true;
                        SettingUtils.setShowPermissionRationaleCalendar(getActivity(), showPermissionRationaleReadCalendar);
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Plain message dialog with OK running the given listener; Cancel only closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.btn_ok), okListener)
                .setNegativeButton(getResources().getString(R.string.btn_cancel), null)
                .create()
                .show();
    }

    /**
     * Same as showMessageOKCancel, but the positive button is labelled Settings.
     */
    private void showMessageSettingsCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.settings), okListener)
                .setNegativeButton(getResources().getString(R.string.btn_cancel), null)
                .create()
                .show();
    }

}
