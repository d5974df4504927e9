package de.elmero.meinsalus.home.flitz.todo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.PermissionUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.setup.ChooseCalendarDialogFragment;
import de.elmero.meinsalus.home.flitz.setup.Confidence;
import de.elmero.meinsalus.home.flitz.setup.ConfidenceAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoChangeFragment extends HomeFragment implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        ChooseCalendarDialogFragment.OnCalendarSelectedListener,
        PermissionUtils.PermissionManagerDelegate {

    /**
     * Argument keys written by newCreateInstance and newEditInstance and read back in onCreate.
     */
    private static final String EXTRA_PRESELECTED_GOAL = "EXTRA_PRESELECTED_GOAL";
    private static final String EXTRA_IS_CREATE = "EXTRA_IS_CREATE";
    private static final String EXTRA_TODO_ID = "EXTRA_TODO_ID";

    private static final Confidence[] CONFIDENCES = new Confidence[4];

    /**
     * Sent with the calendar permission request; onRequestPermissionsResult rechecks the
     * permission itself rather than comparing this code.
     */
    private static final int CALENDAR_PERMISSION_REQUEST_CODE = 1234;

    /**
     * Both formats follow the device locale and render chosenDate on the date and time buttons.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    private boolean isCreate = false;
    /**
     * Follows the calendar switch and decides on save whether a calendar event is created, updated
     * or removed.
     */
    private boolean addToCalendar = false;
    /**
     * Id of the calendar picked in ChooseCalendarDialogFragment. -1 means none was picked, which
     * hasErrors rejects whenever a new event would be created.
     */
    private int calendarId = -1;

    private Todo todo;
    private List<Goal> goals;

    private Confidence selectedConfidence;
    private Goal selectedGoal;
    /**
     * Null means no due date. The date and time pickers fill it in, and the reset button clears
     * it.
     */
    private Calendar chosenDate;
    /**
     * Duration in milliseconds; null and 0 both mean no duration and are saved as null.
     */
    private Integer chosenDuration;

    public static TodoChangeFragment newCreateInstance() {
        return newCreateInstance(null);
    }

    /**
     * A null goal is allowed and leaves the goal field empty until the user picks one.
     */
    public static TodoChangeFragment newCreateInstance(Goal preselectedGoal) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_CREATE, true);
        bundle.putParcelable(EXTRA_PRESELECTED_GOAL, preselectedGoal);
        return fragWithBundle(bundle);
    }

    public static TodoChangeFragment newEditInstance(Integer todoId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_CREATE, false);
        bundle.putInt(EXTRA_TODO_ID, todoId);
        return fragWithBundle(bundle);
    }

    private static TodoChangeFragment fragWithBundle(Bundle bundle) {
        TodoChangeFragment fragment = new TodoChangeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Throws when there are no arguments, so the fragment must be built through one of the static
     * constructors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null)
            throw new IllegalArgumentException("Tried instantiating TodoChangeFragment without Arguments.");

        buildConfidences();

        //Create or edit?
        isCreate = getArguments().getBoolean(EXTRA_IS_CREATE);

        if (isCreate)
            //Goal preselected?
            selectedGoal = getArguments().getParcelable(EXTRA_PRESELECTED_GOAL);

        //Setup VM and observer for populating spinner
        FlitzViewModel flitzViewModel = new ViewModelProvider(this).get(FlitzViewModel.class);
        ensureContext(context -> flitzViewModel.getAllHighestImportanceGoals(context).observe(this, goals -> {
            this.goals = goals;

            ensureView(view -> {
                onGoalsUpdate(view);

                if (!isCreate)
                    onTodoUpdate(view);
            });
        }));

        //Setup todo entry
        if (isCreate) {
            todo = new Todo();
        } else {

            int todoId = getArguments().getInt(EXTRA_TODO_ID);
            ensureContext(context -> flitzViewModel.getTodoById(context, todoId).observe(this, todo -> {
                this.todo = todo;
                ensureView(this::onTodoUpdate);
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isCreate)
            ensureActionbar(bar -> bar.setTitle(R.string.flitz_create_todo_title));
        else
            ensureActionbar(bar -> bar.setTitle(R.string.flitz_edit_todo_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_todo_change, container, false);

        // Saving goes through onSave, which validates before creating or updating.
        root.findViewById(R.id.finish_fab).setOnClickListener(view -> onSave());

        root.findViewById(R.id.date_input).setOnClickListener(view -> ensureContext(context -> {
            // The picker opens on the chosen date, or on the current date while none is chosen.
            Calendar c = getCurrentDate();
            new DatePickerDialog(context, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }));

        root.findViewById(R.id.time_input).setOnClickListener(view -> ensureContext(context -> {
            Calendar c = getCurrentDate();
            // The final true shows the clock in 24-hour mode.
            new TimePickerDialog(context, this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }));

        root.findViewById(R.id.duration_input).setOnClickListener(view -> {
            showDurationPicker();
        });

        SwitchMaterial sw = root.findViewById(R.id.calendar_creation_input);
        sw.setOnCheckedChangeListener((compoundButton, b) -> {
            addToCalendar = b;
            if (b && todo.getCalendarEventId() <= 0)
                pickCalendar();
        });

        // After a reset, save stores no due date and, because updateNoteFromUI maps 0 to null, no
        // duration. With the flag off, onUpdateNote removes an existing event.
        root.findViewById(R.id.time_reset_input).setOnClickListener(view -> {
            chosenDate = null;
            chosenDuration = 0;
            addToCalendar = false;
        });

        AutoCompleteTextView moodTxt = root.findViewById(R.id.flitz_mood_list);

        //Disables spinner keyboard so keyboard will not open when using spinner
        moodTxt.setKeyListener(null);
        // The adapter is built from CONFIDENCES, so a clicked position i is the same index into
        // that array.
        ensureContext(context -> moodTxt.setAdapter(new ConfidenceAdapter(context, CONFIDENCES)));

        moodTxt.setOnItemClickListener((adapterView, view, i, l) -> {
            selectedConfidence = CONFIDENCES[i];
            onConfidenceUpdate();
        });

        return root;
    }

    /**
     * With the permission, the calendar chooser opens at once. Otherwise the request shows the
     * rationale strings, and onRequestPermissionsResult opens the chooser later if the permission
     * was granted.
     */
    private void pickCalendar() {
        ensureContext(context -> {
            if (PermissionUtils.hasCalendarPermission(context))
                ChooseCalendarDialogFragment.newInstance(this).show(getParentFragmentManager(), "cal-dialog");
            else
                PermissionUtils.requestCalendarPermission(context, this, CALENDAR_PERMISSION_REQUEST_CODE, R.string.flitz_calendar_rationale_title, R.string.flitz_calendar_rationale_msg);
        });
    }

    //PermissionUtils.PermissionManagerDelegate
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing happens when the permission was refused, so calendarId stays -1 and saving with
        // the switch on keeps failing in hasErrors.
        ensureContext(context -> {
            if (PermissionUtils.hasCalendarPermission(context))
                ChooseCalendarDialogFragment.newInstance(this).show(getParentFragmentManager(), "cal-dialog");
        });
    }

    //ChooseCalendarDialogFragment.OnCalendarSelectedListener
    @Override
    public void onCalendarSelected(int calendarId, String calendarName) {
        // Only the id is kept; the name is not used here.
        this.calendarId = calendarId;
    }

    //DatePickerDialog.OnDateSetListener
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // With no date chosen yet, the value starts from CalendarUtils.getNow(), so its hour and
        // minute remain until a time is picked.
        if (chosenDate == null)
            chosenDate = CalendarUtils.getNow();
        chosenDate.set(Calendar.YEAR, year);
        chosenDate.set(Calendar.MONTH, month);
        chosenDate.set(Calendar.DAY_OF_MONTH, day);
        setDateText();
        setTimeText();
        // A due date now exists, so the reset and duration buttons become usable.
        ensureView(view -> {
            view.findViewById(R.id.time_reset_input).setEnabled(true);
            view.findViewById(R.id.duration_input).setEnabled(true);
        });
    }

    //TimePickerDialog.OnTimeSetListener
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // With no date chosen yet, the date part comes from CalendarUtils.getNow().
        if (chosenDate == null)
            chosenDate = CalendarUtils.getNow();
        chosenDate.set(Calendar.HOUR_OF_DAY, hour);
        chosenDate.set(Calendar.MINUTE, minute);
        setDateText();
        setTimeText();
        ensureView(view -> {
            view.findViewById(R.id.time_reset_input).setEnabled(true);
            view.findViewById(R.id.duration_input).setEnabled(true);
        });
    }

    private Calendar getCurrentDate() {
        // Returns the chosen Calendar itself, not a copy; the pickers only read from it.
        return chosenDate == null ? CalendarUtils.getNow() : chosenDate;
    }

    private void onSave() {
        ensureView(view -> {
            // Validation runs first and leaves its errors shown on the fields; nothing is saved
            // while any check fails.
            if (hasErrors(view)) return;

            if (isCreate)
                onCreateNote();
            else
                onUpdateNote();
        });
    }

    private void onCreateNote() {
        //Update changes from UI
        updateNoteFromUI();
        ensureContext(context -> {
            //Add Todo to calendar?
            if (addToCalendar) {
                todo.setCalendarEventId(CalendarUtils.saveTodoAsCalendarEvent(context, calendarId, todo));
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_CALENDAR_SYNCED);
            }
            //Insert todo
            new TodoGoalRepository(context).insertTodo(todo);

            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_CREATE);
        });
        popFragment();
    }

    private void onUpdateNote() {
        //Update changes from UI
        updateNoteFromUI();

        ensureContext(context -> {
            // The switch and the existing event id give four cases. Switch on with no event (id 0
            // or below) creates one in calendarId. Switch on with an event updates it. Switch off
            // with an event removes it and stores -1. Switch off with no event changes nothing.
            if (addToCalendar && todo.getCalendarEventId() <= 0) {
                todo.setCalendarEventId(CalendarUtils.saveTodoAsCalendarEvent(context, calendarId, todo));
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_CALENDAR_SYNCED);
            } else if (addToCalendar && todo.getCalendarEventId() > 0) {
                CalendarUtils.updateTodoCalendarEvent(context, todo);
            } else if (!addToCalendar && todo.getCalendarEventId() > 0) {
                CalendarUtils.removeCalendarEntry(context, todo.getCalendarEventId());
                todo.setCalendarEventId(-1);
            }
            new TodoGoalRepository(context).updateTodo(todo);

            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_EDIT);

            NotificationHandler.cancelAlarm(context, todo.getId());
            NotificationHandler.setupTodoReminderAlarm(context, todo);
        });
        popFragment();
    }

    private void onTodoUpdate(View root) {
        if (todo == null || goals == null)
            return;

        EditText title = root.findViewById(R.id.title_input_et);
        title.setText(todo.getTitle());

        EditText description = root.findViewById(R.id.description_input_et);
        description.setText(todo.getDescription());

        // getMoodStart must be 0 to 3 here, since it indexes both CONFIDENCES and the mood
        // adapter.
        selectedConfidence = CONFIDENCES[todo.getMoodStart()];

        AutoCompleteTextView moodTxt = root.findViewById(R.id.flitz_mood_list);
        // From API 17, the two-argument setText sets the text without filtering, so the dropdown
        // does not open; older versions fall back to the plain setText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            moodTxt.setText(moodTxt.getAdapter().getItem(todo.getMoodStart()).toString(), false);
        else
            moodTxt.setText(moodTxt.getAdapter().getItem(todo.getMoodStart()).toString());

        chosenDate = todo.getDueAt();
        if (chosenDate != null) {
            setDateText();
            setTimeText();
            root.findViewById(R.id.time_reset_input).setEnabled(true);
            root.findViewById(R.id.duration_input).setEnabled(true);
        }

        // A stored duration enables the calendar switch, as choosing a duration in
        // showDurationPicker does.
        chosenDuration = todo.getDuration();
        if (chosenDuration != null) {
            Button durationBtn = root.findViewById(R.id.duration_input);
            durationBtn.setText(todo.getDurationTextFromDuration());
            root.findViewById(R.id.calendar_creation_input).setEnabled(true);
            root.findViewById(R.id.calendar_creation_input_label).setEnabled(true);
        }

        // An event id above 0 starts the switch checked. calendarId stays -1, which hasErrors
        // accepts because no new event is needed.
        addToCalendar = todo.getCalendarEventId() > 0;
        if (addToCalendar) {
            SwitchMaterial sw = root.findViewById(R.id.calendar_creation_input);
            sw.setChecked(true);
        }

        boolean goalPresent = false;

        for (int i = 0; i < goals.size(); i++) {
            if (todo.getGoalId() == null)
                continue;

            if (goals.get(i).getId().equals(todo.getGoalId())) {
                selectedGoal = goals.get(i);
                AutoCompleteTextView goalsTxt = root.findViewById(R.id.flitz_assign_goal_list);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    goalsTxt.setText(goalsTxt.getAdapter().getItem(i).toString(), false);
                else
                    goalsTxt.setText(goalsTxt.getAdapter().getItem(i).toString());
                goalPresent = true;
            }
        }

        setErrorIfApplicable(!goalPresent, root.findViewById(R.id.flitz_assign_goal_list_container), getString(R.string.flitz_todo_error_enter_goal));
    }

    /**
     * selectedGoal must be non-null here, which hasErrors ensures before onSave continues.
     */
    private void updateNoteFromUI() {
        ensureView(view -> {
            EditText title = view.findViewById(R.id.title_input_et);
            if (title.getText() != null)
                todo.setTitle(title.getText().toString());

            EditText description = view.findViewById(R.id.description_input_et);
            if (description.getText() != null)
                todo.setDescription(description.getText().toString());

            // getMoodFromConfidence needs selectedConfidence to be set, which hasErrors also
            // checks.
            todo.setMoodStart(getMoodFromConfidence());

            todo.setGoalId(selectedGoal.getId());

            todo.setDueAt(chosenDate);

            // Example: after a reset chosenDuration is 0 and null is stored; after choosing 30m it
            // is 1800000 and is stored as is.
            todo.setDuration(chosenDuration != null && chosenDuration != 0 ? chosenDuration : null);
        });
    }

    /**
     * Each label at index i pairs with durations[i] in milliseconds. For example, index 4,
     * labelled 1h, gives 3600000 = 60 × 60 × 1000, and index 0 gives 0, meaning no duration.
     */
    private void showDurationPicker() {
        final String[] durationLabels = new String[]{"Keine Dauer", "15m", "30m", "45m", "1h", "2h", "3h", "4h", "5h", "6h", "7h", "8h"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_time_before_todo);
        final int[] durations = new int[]{0, 900000, 1800000, 2700000, 3600000, 7200000, 10800000, 14400000, 18000000, 21600000, 25200000, 28800000};

        builder.setItems(durationLabels, (dialogInterface, i) -> {
            chosenDuration = durations[i];

            // Any entry, the zero one included, enables the calendar switch.
            ensureView(view -> {
                Button durationBtn = view.findViewById(R.id.duration_input);
                durationBtn.setText(durationLabels[i]);
                view.findViewById(R.id.calendar_creation_input).setEnabled(true);
                view.findViewById(R.id.calendar_creation_input_label).setEnabled(true);
            });
        });

        // Cancel only closes the dialog and keeps the earlier duration.
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.show();
    }

    private boolean hasErrors(View view) {
        // Every check runs and adds its result instead of stopping at the first failure, so all
        // invalid fields show their error at once.
        List<Boolean> areErrors = new ArrayList<>();

        TextInputEditText titleEt = view.findViewById(R.id.title_input_et);
        areErrors.add(setErrorIfApplicable(
                titleEt.getText() == null || titleEt.getText().length() == 0,
                view.findViewById(R.id.title_input),
                getString(R.string.flitz_todo_error_enter_title)));

        areErrors.add(setErrorIfApplicable(selectedConfidence == null, view.findViewById(R.id.flitz_mood_container), getString(R.string.flitz_todo_error_enter_mood)));
        areErrors.add(setErrorIfApplicable(selectedGoal == null, view.findViewById(R.id.flitz_assign_goal_list_container), getString(R.string.flitz_todo_error_enter_goal)));

        // A missing calendar blocks saving whenever a new event would be created. It counts as an
        // error and opens the picker, so saving can be retried once a calendar is chosen.
        if (addToCalendar && calendarId == -1 && (isCreate || todo.getCalendarEventId() <= 0)) {
            areErrors.add(true);
            pickCalendar();
        }

        return areErrors.contains(true);
    }

    /**
     * Returns isError so callers can collect the results. A false value also clears any earlier
     * error on that field.
     */
    private boolean setErrorIfApplicable(boolean isError, TextInputLayout textInputLayout, String errorText) {
        if (isError) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(errorText);
        } else {
            textInputLayout.setErrorEnabled(false);
        }

        return isError;
    }

    /**
     * Shows the chosen mood's drawable as the start icon of the mood field, tinted with the icon
     * colour.
     */
    private void onConfidenceUpdate() {
        ensureView(view -> {
            TextInputLayout input = view.findViewById(R.id.flitz_mood_container);
            input.setStartIconDrawable(selectedConfidence.getMoodRes());
            ensureContext(context -> input.setStartIconTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.icon_color))));
        });
    }

    private void setDateText() {
        ensureView(view -> {
            Button dateBtn = view.findViewById(R.id.date_input);
            dateBtn.setText(dateFormat.format(chosenDate.getTime()));
        });
    }

    private void setTimeText() {
        ensureView(view -> {
            Button timeBtn = view.findViewById(R.id.time_input);
            timeBtn.setText(timeFormat.format(chosenDate.getTime()));
        });
    }

    /**
     * Order matters: each index is the mood code returned by getMoodFromConfidence and read back
     * in onTodoUpdate.
     */
    private void buildConfidences() {
        CONFIDENCES[0] = new Confidence(R.drawable.moods_sad, getString(R.string.flitz_mood_very_low));
        CONFIDENCES[1] = new Confidence(R.drawable.moods_neutral, getString(R.string.flitz_mood_low));
        CONFIDENCES[2] = new Confidence(R.drawable.moods_happy, getString(R.string.flitz_mood_high));
        CONFIDENCES[3] = new Confidence(R.drawable.moods_very_happy, getString(R.string.flitz_mood_very_high));
    }

    /**
     * Maps the selected confidence back to its CONFIDENCES index through its drawable; an unknown
     * drawable gives -1. selectedConfidence must be non-null.
     */
    private int getMoodFromConfidence() {
        switch (selectedConfidence.getMoodRes()) {
            case R.drawable.moods_sad:
                return 0;
            case R.drawable.moods_neutral:
                return 1;
            case R.drawable.moods_happy:
                return 2;
            case R.drawable.moods_very_happy:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Labels are built in list order, so a clicked position i maps to goals.get(i).
     */
    private void onGoalsUpdate(View root) {
        AutoCompleteTextView goalsTxt = root.findViewById(R.id.flitz_assign_goal_list);
        //Disables spinner keyboard so keyboard will not open when using spinner
        goalsTxt.setKeyListener(null);

        String[] goalArray = new String[goals.size()];
        for (int i = 0; i < goals.size(); i++) {
            goalArray[i] = goals.get(i).getText();
        }

        ensureContext(context -> {
            goalsTxt.setAdapter(new ArrayAdapter<>(context, R.layout.simple_list_item, goalArray));

            // The preselected goal is shown only from API 17, where the two-argument setText
            // exists. index counts list positions, so it points at the matching adapter item.
            int index = 0;
            if (selectedGoal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                for (Goal goal : goals) {
                    if (goal.getId().equals(selectedGoal.getId()))
                        goalsTxt.setText(goalsTxt.getAdapter().getItem(index).toString(), false);
                    index++;
                }
        });

        goalsTxt.setOnItemClickListener((adapterView, view, i, l) -> selectedGoal = goals.get(i));
    }
}
