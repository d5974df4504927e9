/*
 * Shows the settings screen and keeps each row in step with values read from and written to
 * SettingUtils. onCreateView inflates the layout, sets the checkboxes from stored values, fills
 * the value texts through updateUI and sends most row clicks to onClick. onViewCreated and
 * onResume then resolve the Play services state, which decides how the push row looks and whether
 * it can be toggled. Plain toggles store the new value at once, while the push toggle enqueues a
 * subscribe or unsubscribe work and follows its outcome through WorkManager LiveData. Picker
 * callbacks store the chosen time or duration and reschedule the matching alarms, and onStop
 * caches all settings through FirebaseHandler.
 */
package de.elmero.meinsalus.home.settings;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.firebase.FirebaseTokenSubscriptionWork;
import de.elmero.meinsalus.data.firebase.FirebaseTokenUnsubscriptionWork;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoWithGoal;
import de.elmero.meinsalus.data.utils.DatabaseUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.goals_and_todos.ChooseDurationFragment;
import de.elmero.meinsalus.home.settings.libraries.LibrariesFragment;
import de.elmero.meinsalus.home.ticket.TicketListFragment;
import de.elmero.meinsalus.login.ChangePasswordFragment;
import de.elmero.meinsalus.login.EnterPinFragment;
import de.elmero.meinsalus.widget.TimePickerFragment;

import java.util.Calendar;
import java.util.List;

/**
 * The fragment is itself the click listener for every row it wires up and the callback target for
 * both the time picker and the duration dialog, so their results come back into onClick, onTimeSet
 * and onDurationSelected.
 */
public class SettingsFragment extends HomeFragment implements View.OnClickListener,
        ChooseDurationFragment.DurationListener, TimePickerDialog.OnTimeSetListener {
  /**
   * State codes saved through SettingUtils; UNKNOWN (-1) means no check has been stored yet and
   * sends handlePlayServicesState into checkPlayServices, which queries the device and saves one
   * of the other three codes.
   */
  public static final int PLAY_SERVICES_STATE_UNKNOWN = -1;
  public static final int PLAY_SERVICES_STATE_AVAILABLE = 0;
  public static final int PLAY_SERVICES_STATE_MUST_INSTALL = 1;
  public static final int PLAY_SERVICES_STATE_UNAVAILABLE = 2;
  /**
   * Request code handed to the Play services error dialog in checkPlayServices.
   */
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  private static final String LOG_TAG = SettingsFragment.class.getSimpleName();
  private static final int LOADER_UNSUBSCRIBE = 0;
  private static final int LOADER_SUBSCRIBE = 1;
  @SuppressWarnings("FieldCanBeLocal")
  private View appVersionPref;
  @SuppressWarnings("FieldCanBeLocal")
  private View adminView;
  @SuppressWarnings("FieldCanBeLocal")
  private View moodTime;
  @SuppressWarnings("FieldCanBeLocal")
  private View todoTime;
  @SuppressWarnings("FieldCanBeLocal")
  private View downloadPlan;
  @SuppressWarnings("FieldCanBeLocal")
  private View pushNotify;
  @SuppressWarnings("FieldCanBeLocal")
  private View reportNotify;
  @SuppressWarnings("FieldCanBeLocal")
  private View changePin;
  @SuppressWarnings("FieldCanBeLocal")
  private View changePw;
  @SuppressWarnings("FieldCanBeLocal")
  private View countlyCrashView;
  @SuppressWarnings("FieldCanBeLocal")
  private View countlyEventsView;
  @SuppressWarnings("FieldCanBeLocal")
  private View autoBackup;
  @SuppressWarnings("FieldCanBeLocal")
  private View librariesView;
  private CheckBox ckPush;
  private CheckBox ckDownloads;
  private CheckBox ckReports;
  private CheckBox ckCountlyCrashes;
  private CheckBox ckCountlyEvents;
  private TextView appVersionName;
  private TextView moodTimeValue;
  private TextView todoTimeValue;
  private TextView dpDownloadValue;
  private TextView pushNotifyValue;
  private TextView reportNotifyValue;
  @SuppressWarnings("FieldCanBeLocal")
  private View sobrietyPref;
  @SuppressWarnings("FieldCanBeLocal")
  private View adminCopyDb;
  @SuppressWarnings("FieldCanBeLocal")
  private View adminResendFlitz;
  @SuppressWarnings("FieldCanBeLocal")
  private View imprintPref;
  @SuppressWarnings("FieldCanBeLocal")
  private View termsPref;
  private TextView countlyEventsDesc;
  private TextView countlyCrashDesc;
  private String[] mLabelArray = { "keine", "5m", "10m", "15m", "20m", "25m", "30m", "45m", "1h", "2h", "4h", "8h" };
  /**
   * Lead times in milliseconds; for example "45m" at index 7 is 45 * 60 * 1000 = 2,700,000, and
   * the largest, 8h, is 28,800,000, which still fits in an int.
   */
  private int[] mValueArray = { 0, 5 * 60 * 1000, 10 * 60 * 1000, 15 * 60 * 1000, 20 * 60 * 1000, 25 * 60 * 1000,
      30 * 60 * 1000, 45 * 60 * 1000, 60 * 60 * 1000, 2 * 60 * 60 * 1000, 4 * 60 * 60 * 1000,
      8 * 60 * 60 * 1000 };
  /**
   * Cached copy of the saved state; pushNotificationToggle branches on it, so
   * handlePlayServicesState or checkPlayServices has to have set it before the push row is tapped.
   */
  private int mPlayServicesState = PLAY_SERVICES_STATE_UNKNOWN;
  private ViewModelProvider vmProvider;
  /**
   * Counts taps on the version row for unlocking the admin panel; it lives only in this instance,
   * so a recreated fragment starts again from zero.
   */
  private int mVersionClickCountForAdminPanel = 0;
  private View ticketContainer;
  private View ticketHeader;
  /**
   * The LiveData the current push observer is attached to, kept so that the next toggle can detach
   * the previous observer before adding its own.
   */
  private LiveData<List<WorkInfo>> pushWorkLiveData;

  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }

  @Override
  public void onStop() {
    // Save all settings to firebase cache when view gets left
    FirebaseHandler.get().cacheSettings();
    // Settings are cached before the superclass stops the fragment, so every change made on this
    // screen is included.
    super.onStop();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to this fragment, so onDurationSelected gets the same FlitzViewModel instance for as
    // long as the fragment lives.
    vmProvider = new ViewModelProvider(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_settings, container, false);

    ticketHeader = view.findViewById(R.id.header_tickets);
    ticketContainer = view.findViewById(R.id.pref_tickets);
    adminView = view.findViewById(R.id.ll_admin);
    adminCopyDb = view.findViewById(R.id.pref_admin_copy_db);
    adminCopyDb.setOnClickListener(this);
    adminResendFlitz = view.findViewById(R.id.pref_admin_resend_flitz);
    adminResendFlitz.setOnClickListener(this);

    // The admin panel is shown from the start only when this resource flag is set; otherwise it
    // stays gone until the version row has been tapped the configured number of times.
    if (getActivity().getResources().getBoolean(R.bool.settings_admin_visible_by_default)) {
      adminView.setVisibility(View.VISIBLE);
    } else {
      adminView.setVisibility(View.GONE);
    }

    imprintPref = view.findViewById(R.id.pref_impressum);
    imprintPref.setOnClickListener(this);
    termsPref = view.findViewById(R.id.pref_terms);
    termsPref.setOnClickListener(this);
    appVersionPref = view.findViewById(R.id.pref_info);
    appVersionPref.setOnClickListener(this);
    appVersionName = (TextView) view.findViewById(R.id.message_info);
    // If the package lookup fails, the version text keeps whatever the layout sets and only an
    // error is logged.
    try {
      PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(
          getContext().getPackageName(), 0);
      appVersionName.setText(String.valueOf(pInfo.versionName));
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(LOG_TAG, "Can't read version name");
    }

    moodTime = view.findViewById(R.id.pref_mood_time_notification);
    todoTime = view.findViewById(R.id.pref_todo_time_notification);
    pushNotify = view.findViewById(R.id.pref_push_notification);
    downloadPlan = view.findViewById(R.id.pref_dataplan_download);
    reportNotify = view.findViewById(R.id.pref_report_notification);
    sobrietyPref = view.findViewById(R.id.pref_sobriety_content);
    changePin = view.findViewById(R.id.pref_change_pin);
    changePw = view.findViewById(R.id.pref_change_password);
    countlyCrashView = view.findViewById(R.id.pref_countly_crashes);
    countlyEventsView = view.findViewById(R.id.pref_countly_events);
    autoBackup = view.findViewById(R.id.pref_auto_backup);
    librariesView = view.findViewById(R.id.pref_libraries);

    ckPush = (CheckBox) view.findViewById(R.id.ck_push);
    ckReports = (CheckBox) view.findViewById(R.id.ck_report);
    // Checkboxes are set from stored values before updateUI runs, because updateUI derives every
    // value text from the checked state.
    ckReports.setChecked(SettingUtils.isReportsNotifications(getContext()));
    ckDownloads = (CheckBox) view.findViewById(R.id.ck_dp);
    ckDownloads.setChecked(SettingUtils.isDataplanDownloadActive(getContext()));
    ckCountlyCrashes = (CheckBox) view.findViewById(R.id.ck_countly_crashes);
    ckCountlyCrashes.setChecked(SettingUtils.isCountlyCrashesActive(getContext()));
    ckCountlyEvents = (CheckBox) view.findViewById(R.id.ck_countly_events);
    ckCountlyEvents.setChecked(SettingUtils.isCountlyEventsActive(getContext()));

    moodTimeValue = (TextView) view.findViewById(R.id.tv_mood_time_notification);
    todoTimeValue = (TextView) view.findViewById(R.id.tv_todo_time_notification);
    pushNotifyValue = (TextView) view.findViewById(R.id.tv_push_notification);
    dpDownloadValue = (TextView) view.findViewById(R.id.tv_dp_download);
    reportNotifyValue = (TextView) view.findViewById(R.id.tv_report_notification);
    countlyCrashDesc = (TextView) view.findViewById(R.id.tv_countly_crashes_desc);
    countlyEventsDesc = (TextView) view.findViewById(R.id.tv_countly_events_desc);

    // Needs all four checkboxes and their TextViews assigned above; the push checkbox is not set
    // here but by the Play services handling in onViewCreated.
    updateUI();

    moodTime.setOnClickListener(this);
    todoTime.setOnClickListener(this);
    downloadPlan.setOnClickListener(this);
    changePin.setOnClickListener(this);
    pushNotify.setOnClickListener(this);
    reportNotify.setOnClickListener(this);
    changePw.setOnClickListener(this);
    sobrietyPref.setOnClickListener(this);
    countlyCrashView.setOnClickListener(this);
    countlyEventsView.setOnClickListener(this);
    autoBackup.setOnClickListener(this);
    librariesView.setOnClickListener(this);

    // Configuration of the UI
    configUI(SettingUtils.isFreeVersion(getContext()));

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // These calls run after onCreateView because each writes to views assigned there.
    handleTicketsVisibility();
    handlePlayServicesState();
    handleMoodNotificationText();
    handleTodoNotificationText();

    configureActionBar();
  }

  private void configureActionBar() {
    // The host must be an AppCompatActivity for this cast; without a support action bar the title
    // is left untouched.
    ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (ab == null) {
      return;
    }
    ab.show();
    ab.setDisplayShowTitleEnabled(true);
    ab.setTitle(R.string.title_settings);
  }

  private void handleTicketsVisibility() {
    // Free version hides both the ticket row and its header; otherwise the row opens the ticket
    // list, and no click listener is set in the free case.
    if (SettingUtils.isFreeVersion(getContext())) {
      ticketContainer.setVisibility(View.GONE);
      ticketHeader.setVisibility(View.GONE);
    } else {
      ticketContainer.setOnClickListener((_view) -> openFragment(TicketListFragment.newInstance()));
    }
  }

  private void handlePlayServicesState() {
    // Reads the saved state; for UNKNOWN or any code not listed, the default branch runs
    // checkPlayServices, which queries the device and saves the result.
    mPlayServicesState = SettingUtils.getGooglePlayServicesState(getContext());
    switch (mPlayServicesState) {
      case PLAY_SERVICES_STATE_AVAILABLE:
        handlePushNotificationView();
        break;
      case PLAY_SERVICES_STATE_MUST_INSTALL:
        handlePushNotificationViewMustInstallUpdate();
        break;
      case PLAY_SERVICES_STATE_UNAVAILABLE:
        handlePushNotificationViewUnavailable();
        break;
      default:
        checkPlayServices();
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs again on every resume, so the push row is rebuilt from the saved state each time the
    // screen comes back into view.
    handlePlayServicesState();
  }

  private void configUI(boolean isFreeVersion) {
    // Free version hides the push and password rows; otherwise both are made visible again, so
    // this can be called with either value on an existing view.
    if (isFreeVersion) {
      // Push.
      pushNotify.setVisibility(View.GONE);

      // passwort
      changePw.setVisibility(View.GONE);

    } else {
      // Push.
      pushNotify.setVisibility(View.VISIBLE);

      // passwort
      changePw.setVisibility(View.VISIBLE);

    }
  }

  @Override
  public void onClick(View v) {

    // Each case logs a tracking event through FirebaseHandler and then handles the row; cases that
    // open another screen also close the drawer through setDrawerState(false).
    switch (v.getId()) {
      case R.id.pref_countly_crashes:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_COUNTLY_CRASH);
        countlyCrashToggle();
        break;
      case R.id.pref_countly_events:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_COUNTLY_EVENTS);
        countlyEventToggle();
        break;
      case R.id.pref_report_notification:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_TODO_NOTIFICATION);
        reportNotificationToggle();
        break;
      case R.id.pref_dataplan_download:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_MOBILE_DATA);
        downloadToggle();
        break;
      case R.id.pref_mood_time_notification:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_MOOD_NOTIFICATION_TIME);
        // The picker opens on the stored mood time and reports the chosen time back to onTimeSet
        // on this fragment.
        TimePickerFragment moodTimeDialog = TimePickerFragment.newInstance(
            SettingUtils.getMoodNotificationTime(getContext()), this);
        moodTimeDialog.show(getActivity().getSupportFragmentManager(), "mood_notification");
        break;
      case R.id.pref_todo_time_notification:
        int duration = SettingUtils.getTodoNotificationTimeMillis(getContext());
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_MOOD_NOTIFICATION_TIME);
        // The dialog starts on the stored lead time, offers the label and value arrays, and hands
        // the chosen value in milliseconds to onDurationSelected.
        ChooseDurationFragment todoDialog = ChooseDurationFragment.newInstance(duration, this);
        todoDialog.setLabelAndValueList(mLabelArray, mValueArray);
        todoDialog.setDialogLabels(R.string.title_time_before_todo, R.string.btn_cancel, R.string.btn_ok);
        todoDialog.show(getActivity().getSupportFragmentManager(), "time_notification");
        break;
      case R.id.pref_push_notification:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_PUSH_NOTIFICATION);
        pushNotificationToggle();
        break;
      case R.id.pref_impressum:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_LEGAL_NOTICE);
        // Legal pages are bundled HTML assets shown in WebViewFragment.
        openFragment(WebViewFragment.newInstance("file:///android_asset/impressum.html",
            R.string.title_imprint), true);
        setDrawerState(false);
        break;
      case R.id.pref_terms:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_AGB);
        openFragment(WebViewFragment
.newInstance("file:///android_asset/terms_and_conditions.html",
              R.string.title_terms), true);
        setDrawerState(false);
        break;
      case R.id.pref_info:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_APP_VERSION);
        // Pre-increment against the configured count with equality: if the resource were 7, the
        // 7th tap shows the panel and the toast, while taps 8 and later exceed it and do nothing
        // more, and the panel stays visible.
        if (++mVersionClickCountForAdminPanel == getActivity().getResources().getInteger(
            R.integer.settings_admin_visible_after_x_version_clicks)) {
          adminView.setVisibility(View.VISIBLE);
          Toast.makeText(getContext(), "Adminpanel available!", Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.pref_admin_copy_db:
        // The toast reports the boolean returned by DatabaseUtils.copyDatabaseToDocuments.
        if (DatabaseUtils.copyDatabaseToDocuments(getContext())) {
          Toast.makeText(getContext(), "Copy done!", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getContext(), "Error copying db!", Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.pref_admin_resend_flitz:
        // Clears both the synced flag and the sync permission flag, using the context handed to
        // the ensureContext callback.
        ensureContext(context -> {
          SettingUtils.setHasSyncedFlitz(context, false);
          SettingUtils.setHasFlitzSyncPermission(context, false);
          FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.FLITZ_GOALS_SENDING_RESTART);
          Toast.makeText(context, R.string.flitz_resend_toast, Toast.LENGTH_LONG).show();
        });
        break;
      case R.id.pref_sobriety_content:
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.settings_sobriety_title));
        // The dialog cannot be cancelled, so only its two buttons close it; the positive button
        // runs AbstinenceHandler.get().resetFull() and then shows a confirmation toast.
        builder.setMessage(getString(R.string.settings_reset_sobriety_dialog_message)).setCancelable(false).setPositiveButton(getString(R.string.settings_reset_sobriety_dialog_ok),
                (dialog, id) -> {
                  AbstinenceHandler.get().resetFull();
                  Toast.makeText(getContext(),getContext().getResources().getString(R.string.settings_sobriety_toast), Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(getString(R.string.settings_reset_sobriety_dialog_cancel),
                  (DialogInterface.OnClickListener) (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
        break;
      case R.id.pref_change_pin:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_CHANGE_PIN);
        openFragment(EnterPinFragment.newInstance(false, false), true);
        setDrawerState(false);
        break;
      case R.id.pref_change_password:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_CHANGE_PASSWORD);
        setDrawerState(false);
        // The drawer state is changed before the account check; the password screen opens only
        // when AuthUtils reports an account, and it receives that account's name.
        if(AuthUtils.hasAccount(getContext())){
          openFragment(ChangePasswordFragment.newInstance(AuthUtils.getAccount(getContext()).name,"", false), true);
        }
        break;
      case R.id.pref_auto_backup:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_AUTO_BACKUP);
        openFragment(AutoBackupHelpFragment.newInstance(), true);
        setDrawerState(false);
        break;
      case R.id.pref_libraries:
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.SETTINGS_AGB);
        openFragment(LibrariesFragment.newInstance(), true);
        setDrawerState(false);
        break;
    }
  }

  @Override
  public void onTimeSet(TimePicker timePicker, int hourOfDay, int min) {
    Calendar time = Calendar.getInstance();
    time.set(Calendar.HOUR_OF_DAY, hourOfDay);
    time.set(Calendar.MINUTE, min);

    // The time is stored first; handleMoodNotificationText then reads it back from SettingUtils,
    // so the label shows the stored value.
    SettingUtils.setMoodNotificationTime(getContext(), time);
    NotificationHandler.setupMoodReminderAlarm(getContext());
    handleMoodNotificationText();
  }

  @Override
  public void onDurationSelected(int durationInMillis) {
    SettingUtils.setTodoNotificationTimeMillis(getContext(), durationInMillis);
    ensureContext(context -> {
      LiveData<List<TodoWithGoal>> todosLiveData = vmProvider.get(FlitzViewModel.class)
          .getAllTodos(context);

      todosLiveData.observe(this, this::rescheduleAllTodos);
    });
    handleTodoNotificationText();
  }

  private void rescheduleAllTodos(List<TodoWithGoal> allTodos) {
    ensureContext(context -> {
      for (TodoWithGoal todoWithGoal : allTodos) {
        NotificationHandler.cancelAlarm(context, todoWithGoal.todo.getId());
        NotificationHandler.setupTodoReminderAlarm(context, todoWithGoal.todo);
      }
    });
  }

  private void downloadToggle() {
    // Clicks land on the row, not the checkbox, so the checkbox is toggled here, its new state
    // stored, and the value text refreshed.
    ckDownloads.toggle();
    SettingUtils.setDataplanDownloadActive(getContext(), ckDownloads.isChecked());
    updateUI();
  }

  private void countlyCrashToggle() {
    if (ckCountlyCrashes.isChecked()) { // double check, because of deactivating tracking
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(getString(R.string.countly_crash_optout_title));
      builder.setMessage(getString(R.string.countly_crash_optout_message)).setCancelable(false).setPositiveButton(getString(R.string.countly_crash_optout_ok),
              (dialog, id) -> {
                // Only the confirm button turns crash tracking off; cancel leaves the checkbox and
                // the stored value as they were, while turning tracking on goes straight through
                // the else branch.
                ckCountlyCrashes.toggle();
                SettingUtils.setCountlyCrashesActive(getContext(), ckCountlyCrashes.isChecked());
                updateUI();
              })
              .setNegativeButton(getString(R.string.countly_crash_optout_cancel),
                      (DialogInterface.OnClickListener) (dialog, id) -> dialog.cancel());
      AlertDialog alert = builder.create();
      alert.show();
    } else {
      ckCountlyCrashes.toggle();
      SettingUtils.setCountlyCrashesActive(getContext(), ckCountlyCrashes.isChecked());
      updateUI();
    }
  }

  private void countlyEventToggle() {
    if (ckCountlyEvents.isChecked()) { // double check, because of deactivating tracking
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(getString(R.string.countly_events_optout_title));
      builder.setMessage(getString(R.string.countly_events_optout_message)).setCancelable(false).setPositiveButton(getString(R.string.countly_events_optout_ok),
              (dialog, id) -> {
                // Same pattern as crash tracking: switching events off waits for the confirm
                // button, switching them on applies at once.
                ckCountlyEvents.toggle();
                SettingUtils.setCountlyEventsActive(getContext(), ckCountlyEvents.isChecked());
                updateUI();
              })
              .setNegativeButton(getString(R.string.countly_events_optout_cancel),
                      (DialogInterface.OnClickListener) (dialog, id) -> dialog.cancel());
      AlertDialog alert = builder.create();
      alert.show();
    } else {
      ckCountlyEvents.toggle();
      SettingUtils.setCountlyEventsActive(getContext(), ckCountlyEvents.isChecked());
      updateUI();
    }
  }

      private void reportNotificationToggle() {
    ckReports.toggle();
    SettingUtils.setReportsNotifications(getContext(), ckReports.isChecked());
    updateUI();

    // When the host is HomeActivity it rebuilds its weekly report count listener after the change;
    // any other host skips this step.
    if (getActivity() instanceof HomeActivity) {
      ((HomeActivity)getActivity()).buildNewWeeklyReportsCountListener();
    }
  }

  /**
   * Each of the four value texts mirrors the current checked state of its checkbox, so this must
   * run after every toggle of those checkboxes.
   */
  private void updateUI() {
    if (ckReports.isChecked()) {
      reportNotifyValue.setText(R.string.value_report_notifications_on);
    } else {
      reportNotifyValue.setText(R.string.value_report_notifications_off);
    }
    if (ckDownloads.isChecked()) {
      dpDownloadValue.setText(R.string.value_dpdownloads_on);
    } else {
      dpDownloadValue.setText(R.string.value_dpdownloads_off);
    }
    if (ckCountlyCrashes.isChecked()) {
      countlyCrashDesc.setText(R.string.countly_crash_desc_on);
    } else {
      countlyCrashDesc.setText(R.string.countly_crash_desc_off);
    }
    if (ckCountlyEvents.isChecked()) {
      countlyEventsDesc.setText(R.string.countly_events_desc_on);
    } else {
      countlyEventsDesc.setText(R.string.countly_events_desc_off);
    }
  }

  private void pushNotificationToggle() {
    // The default label shares the AVAILABLE branch, so UNKNOWN also toggles and enqueues work;
    // MUST_INSTALL re-runs the Play services check, and UNAVAILABLE does nothing.
    switch (mPlayServicesState) {
      case PLAY_SERVICES_STATE_AVAILABLE:
      default:
        // The checkbox is flipped and stored before the work is enqueued; checked is captured
        // once, so later changes to ckPush made by the observer do not change which outcome view
        // is chosen.
        ckPush.toggle();
        ensureContext(context -> {
          SettingUtils.setIsFirebaseMessagingEnabled(context, ckPush.isChecked());
          // Disables the row while the work is pending, which blocks another toggle until a
          // SUCCEEDED or FAILED state re-enables it.
          showLoadingPush();
          final boolean checked = ckPush.isChecked();
          if (checked) {
            Log.d("TokenSubscriptionWork","pushNotificationToggle()");
            FirebaseTokenSubscriptionWork.enqueue(context);
          } else {
            FirebaseTokenUnsubscriptionWork.enqueue(context);
          }

          // Subscribe to changes
          LiveData<List<WorkInfo>> workLiveData = WorkManager.getInstance(context)
              .getWorkInfosForUniqueWorkLiveData("push_change");
          // Detaches the previous toggle's observer so a callback carrying an older checked value
          // cannot overwrite the view for the newest toggle.
          if (pushWorkLiveData != null) {
            pushWorkLiveData.removeObservers(this);
          }
          pushWorkLiveData = workLiveData;
          workLiveData.observe(this, workInfos -> {
            // An empty list means no work is known under this unique name yet, so the view stays
            // in its loading state.
            if (workInfos.size() == 0) {
              return;
            }
            // Only the first WorkInfo is examined; ENQUEUED, RUNNING, BLOCKED and CANCELLED match
            // no case and leave the row disabled with the loading text.
            switch (workInfos.get(0).getState()) {
              case SUCCEEDED:
                hideLoadingPush();
                if (checked) {
                  handlePushNotificationViewSubscribed();
                } else {
                  handlePushNotificationViewUnsubscribed();
                }
                break;
              case FAILED:
                hideLoadingPush();
                if (checked) {
                  handlePushNotificationViewSubscribeFailed();
                } else {
                  handlePushNotificationViewUnsubscribeFailed();
                }
                break;
            }
          });
        });
        break;
      case PLAY_SERVICES_STATE_MUST_INSTALL:
        checkPlayServices();
        break;
      case PLAY_SERVICES_STATE_UNAVAILABLE:
        break;
    }
  }

  /**
   * Each of the three outcomes is saved through SettingUtils, so later calls to
   * handlePlayServicesState use the saved code without querying again.
   */
  private void checkPlayServices() {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int status = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
    if (status != ConnectionResult.SUCCESS) {
      // A resolvable error marks the state MUST_INSTALL and shows the Play services dialog with
      // PLAY_SERVICES_RESOLUTION_REQUEST; any other error marks it UNAVAILABLE and disables the
      // push row.
      if (googleApiAvailability.isUserResolvableError(status)) {
        mPlayServicesState = PLAY_SERVICES_STATE_MUST_INSTALL;
        SettingUtils.saveGooglePlayServicesState(getContext(), mPlayServicesState);

        handlePushNotificationViewMustInstallUpdate();

        googleApiAvailability.getErrorDialog(getActivity(), status,
            PLAY_SERVICES_RESOLUTION_REQUEST).show();
      } else {
        mPlayServicesState = PLAY_SERVICES_STATE_UNAVAILABLE;
        SettingUtils.saveGooglePlayServicesState(getContext(), mPlayServicesState);


        handlePushNotificationViewUnavailable();
      }
    } else {
      mPlayServicesState = PLAY_SERVICES_STATE_AVAILABLE;
      SettingUtils.saveGooglePlayServicesState(getContext(), mPlayServicesState);

      handlePushNotificationView();
    }
  }

  private void handlePushNotificationView() {
    // With Play services available, the row simply reflects the stored messaging flag, with no
    // work enqueued.
    if (SettingUtils.isFirebaseMessagingEnabled(getContext())) {
      handlePushNotificationViewSubscribed();
    } else {
      handlePushNotificationViewUnsubscribed();
    }
  }

  private void showLoadingPush() {
    ckPush.setEnabled(false);
    pushNotify.setEnabled(false);
    // Keeps the light text color and shows the loading text while the subscribe or unsubscribe
    // work runs.
    pushNotifyValue.setTextColor(getResources().getColor(R.color.settings_light));
    pushNotifyValue.setText(R.string.value_push_notifications_loading);
  }

  private void hideLoadingPush() {
    // Restores only the enabled state and color; the handler called right after sets the final
    // text and checkbox state.
    ckPush.setEnabled(true);
    pushNotify.setEnabled(true);
    pushNotifyValue.setTextColor(getResources().getColor(R.color.settings_light));
  }

  private void handlePushNotificationViewMustInstallUpdate() {
    // Unlike the unavailable case, the row stays enabled, so a tap reaches pushNotificationToggle
    // again and re-runs checkPlayServices.
    ckPush.setChecked(false);
    pushNotifyValue.setTextColor(Color.RED);
    pushNotifyValue.setText(R.string.value_push_notifications_must_install);
  }

  private void handlePushNotificationViewUnavailable() {
    ckPush.setChecked(false);
    pushNotifyValue.setTextColor(Color.RED);
    pushNotifyValue.setText(R.string.value_push_notifications_not_available);
    // Both the row and the checkbox are disabled, so the push setting cannot be toggled in this
    // state.
    pushNotify.setEnabled(false);
    ckPush.setEnabled(false);
  }

  private void handlePushNotificationViewSubscribed() {
    pushNotifyValue.setTextColor(getResources().getColor(R.color.settings_light));
    pushNotifyValue.setText(R.string.value_push_notifications_on);
    ckPush.setChecked(true);
  }

  private void handlePushNotificationViewUnsubscribed() {
    pushNotifyValue.setTextColor(getResources().getColor(R.color.settings_light));
    pushNotifyValue.setText(R.string.value_push_notifications_off);
    ckPush.setChecked(false);
  }

  private void handlePushNotificationViewSubscribeFailed() {
    // A failed subscribe shows red error text and returns the checkbox to unchecked, the state
    // before the toggle.
    pushNotifyValue.setTextColor(Color.RED);
    pushNotifyValue.setText(R.string.value_push_notifications_error_on);
    ckPush.setChecked(false);
  }

  private void handlePushNotificationViewUnsubscribeFailed() {
    // A failed unsubscribe returns the checkbox to checked, the state before the toggle.
    pushNotifyValue.setTextColor(Color.RED);
    pushNotifyValue.setText(R.string.value_push_notifications_error_off);
    ckPush.setChecked(true);
  }

  private void handleTodoNotificationText() {
    // Example: 2,700,000 ms is below 3,600,000, so the minute text shows 2,700,000 / 60,000 = 45;
    // 7,200,000 gives hours = 2 and the plural hour text, and exactly 3,600,000 gives the one-hour
    // text. Integer division drops any remainder.
    int duration = SettingUtils.getTodoNotificationTimeMillis(getContext());
    String time;
    if (duration == 0) {
      time = getString(R.string.value_time_before_todo_no_reminder);
    } else if (duration < 60 * 60 * 1000) {
      time = getString(R.string.value_time_before_todo_minute, String.valueOf(duration
          / (1000 * 60)));
    } else {
      int hours = (duration / (1000 * 60 * 60));
      if (hours == 1) {
        time = getString(R.string.value_time_before_todo_one_hour, String.valueOf(hours));
      } else {
        time = getString(R.string.value_time_before_todo_hour, String.valueOf(hours));
      }
    }

    todoTimeValue.setText(time);
  }

  private void handleMoodNotificationText() {
    Calendar time = SettingUtils.getMoodNotificationTime(getContext());
    // The same stored Calendar is passed as both format arguments of the resource string.
    String timeString = getString(R.string.value_daytime_notify_mood, time, time);
    moodTimeValue.setText(timeString);
  }

}
