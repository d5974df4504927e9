package de.elmero.meinsalus.home.flitz.todo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.TodoWithGoal;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.sync.FlitzSyncErrorType;
import de.elmero.meinsalus.data.storage_room.flitz.sync.FlitzSyncWorker;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.SharedElementPair;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.base.BaseSalusFragmentNullCheckExtensions;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.helper.FlitzDialogUtils;
import de.elmero.meinsalus.home.flitz.helper.FlitzUtils;
import de.elmero.meinsalus.home.flitz.setup.FlitzSetupCustomGoalsFragment;
import de.elmero.meinsalus.home.flitz.setup.FlitzSetupStartFragment;
import de.elmero.meinsalus.home.flitz.todo.extensions.TodoDoneDialog;
import de.elmero.meinsalus.home.flitz.todo.extensions.TodoDoneSwipe;
import de.elmero.meinsalus.home.flitz.todo.extensions.TodoUndoneSwipe;
import de.elmero.meinsalus.home.flitz.todo.rows.BaseTodoRow;
import de.elmero.meinsalus.home.flitz.todo.rows.GoalRow;
import de.elmero.meinsalus.home.flitz.todo.rows.TodoRow;
import de.elmero.meinsalus.widget.SwipeHintHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TodoListFragment extends HomeFragment implements TodoAdapter.TodoAdapterClickListener, TodoDoneSwipe, TodoUndoneSwipe, TodoDoneDialog, BaseSalusFragmentNullCheckExtensions {

    private static final String ARG_OPEN_NEW_TODO = "ARG_OPEN_NEW_TODO";
    /**
     * Negative ids mark the two synthetic groups built by getNoGoalsGoal and getDoneGoal;
     * onGoalExpandToggle and buildAdapterRows tell them apart from real goals by these ids alone.
     */
    static final int NO_GOAL_ID = -1;
    static final int DONE_GOAL_ID = -2;

    private FlitzViewModel vm;

    /**
     * Expanded state of the synthetic groups is held only here because their Goal objects are
     * recreated on every rebuild; both start expanded.
     */
    private boolean isNoGoalExpanded = true;
    private boolean isDoneGoalExpanded = true;
    /**
     * Latest observed data, starting as empty lists so a rebuild before the first delivery yields
     * no rows instead of failing.
     */
    private List<TodoWithGoal> todos = new ArrayList<>();
    private List<Goal> goals = new ArrayList<>();

    private TodoAdapter todoAdapter;
    private ItemTouchHelper todoTouchHelper;
    private SwipeHintHelper doneSwipeHintHelper;
    private SwipeHintHelper undoneSwipeHintHelper;
    private SwipeHintHelper deleteSwipeHintHelper;
    private ItemTouchHelper doneTodoTouchHelper;
    private DoneGoalsAdapter goalsAdapter;


    public static TodoListFragment newInstance() {
        return newInstance(false);
    }

    public static TodoListFragment newInstance(boolean openNewTodo) {
        TodoListFragment fragment = new TodoListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_OPEN_NEW_TODO, openNewTodo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        requestHelpMenu("todos");
        // The adapters are created once here and handed to each view built in onCreateView, so the
        // rows outlive a recreated view.
        todoAdapter = new TodoAdapter(this);
        goalsAdapter = new DoneGoalsAdapter();

        ensureContext(context -> {

            // The observers are bound to the fragment's own lifecycle rather than its view's
            // lifecycle; each delivery goes to onNewTodos, onNewGoals or onNewDoneGoals.
            vm = new ViewModelProvider(this).get(FlitzViewModel.class);
            vm.getAllTodos(context).observe(this, this::onNewTodos);
            vm.getAllHighestImportanceGoals(context).observe(this, this::onNewGoals);
            vm.getLastFiveDoneGoals(context).observe(this, this::onNewDoneGoals);

            onTodoMigrationCheck(context);
        });

        // Opening the create screen only when there is no saved state keeps it from opening again
        // when the fragment is recreated, for example after a rotation.
        if (savedInstanceState == null && getArguments() != null && getArguments().getBoolean(ARG_OPEN_NEW_TODO)) {
            openFragment(TodoChangeFragment.newCreateInstance());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_todo_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ensureContext(context -> {
            UiUtils.tintMenu(menu, ContextCompat.getColor(context, android.R.color.white));
            menu.findItem(R.id.action_send_flitz).setVisible(FlitzUtils.shouldShowFlitzSync(context, true));

            MenuItem restartItem = menu.findItem(R.id.action_restart_flitz);
            if (!SettingUtils.hasFinishedFlitzQuestionnaireFully(context) && SettingUtils.hasMigratedTodos(context)) {
                restartItem.setVisible(false);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_restart_flitz) {
            ensureContext(this::showFlitzRestartDialog);
        } else if (item.getItemId() == R.id.action_send_flitz) {
            showFlitzSendDialog();
        } else if (item.getItemId() == R.id.action_add_custom_goal) {
            addCustomGoals();
        }
        return super.onOptionsItemSelected(item);
    }

    private void addCustomGoals() {
        // Allows at most five goals; when goals.size() is 5 or more, the limit dialog is shown
        // instead of the custom-goal setup.
        if (goals.size() < 5) {
            openFragment(FlitzSetupCustomGoalsFragment.newInstance(true));
        } else {
            FlitzDialogUtils.showGoalLimitReachedDialog(requireContext());
        }
    }

    private void showFlitzSendDialog() {
        FlitzDialogUtils.showSendDialog(this, vm, confirmed -> {
            if (confirmed) {
                ensureContext(FlitzSyncWorker::enqueueOnce);
            }
            // Runs whether or not the user confirmed, so onPrepareOptionsMenu re-evaluates whether
            // the send action is still shown.
            ensureActivity(AppCompatActivity::supportInvalidateOptionsMenu);
        });
    }

    private void showFlitzRestartDialog(Context context) {
        FlitzDialogUtils.showRestartDialog(context, confirmed -> {
            if (confirmed) {
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.FLITZ_RESTART);
                openFragment(FlitzSetupStartFragment.newInstance());
            }
        });
    }

    private void onTodoMigrationCheck(Context context) {
        if (SettingUtils.hasFinishedFlitzQuestionnaireFully(context) || !SettingUtils.hasMigratedTodos(context))
            return;
        FlitzDialogUtils.showMigrationDialog(context, confirmed -> {
            if (confirmed) {
                openFragment(FlitzSetupStartFragment.newInstance());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureActionbar(bar -> bar.setTitle(R.string.flitz_todo_list));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todo_list, container, false);

        RecyclerView todoView = view.findViewById(R.id.todo_list);
        todoView.setLayoutManager(new LinearLayoutManager(getContext()));
        todoView.setAdapter(todoAdapter);

        RecyclerView goalsView = view.findViewById(R.id.done_goal_list);
        goalsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        goalsView.setAdapter(goalsAdapter);

        ensureContext(context -> {
            todoTouchHelper = new ItemTouchHelper(new TodoTouchHelperCallback(context, this));
            todoTouchHelper.attachToRecyclerView(todoView);

            doneTodoTouchHelper = new ItemTouchHelper(new DoneTodoTouchHelperCallback(context, this));
            doneTodoTouchHelper.attachToRecyclerView(todoView);
        });


        doneSwipeHintHelper = new SwipeHintHelper.Builder()
                .setRecView(todoView)
                .setSharedPrefsKey("note")
                .setInitialBackgroundColor(android.R.color.white)
                .setTargetBackgroundColor(R.color.salus_standard_green)
                .setHintDirection(SwipeHintHelper.Direction.RIGHT)
                .setTargetViewTag("note")
                .build();
        if (hasDoneTodos()) {
            doneSwipeHintHelper.showSwipeHint();
        }

        undoneSwipeHintHelper = new SwipeHintHelper.Builder()
                .setRecView(todoView)
                .setSharedPrefsKey("doneNote")
                .setInitialBackgroundColor(android.R.color.transparent)
                .setTargetBackgroundColor(R.color.salus_standard_gray)
                .setHintDirection(SwipeHintHelper.Direction.LEFT)
                .setTargetViewTag("doneNote")
                .build();
        deleteSwipeHintHelper = new SwipeHintHelper.Builder()
                .setRecView(todoView)
                .setSharedPrefsKey("doneNoteDelete")
                .setInitialBackgroundColor(android.R.color.transparent)
                .setTargetBackgroundColor(R.color.salus_standard_green)
                .setHintDirection(SwipeHintHelper.Direction.RIGHT)
                .setTargetViewTag("doneNote")
                .build();

        if (hasUndoneTodos()) {
            undoneSwipeHintHelper.showSwipeHint();
            // The delete hint is delayed 1700 ms so it follows the undone hint, which animates the
            // same rows tagged doneNote in the opposite direction.
            deleteSwipeHintHelper.showSwipeHint(1700L);
        }

        View fab = view.findViewById(R.id.add_fab);
        fab.setOnClickListener(v -> openFragment(TodoChangeFragment.newCreateInstance()));

        ensureContext(context -> {
            // Without a fully finished questionnaire the add button is hidden.
            if (!SettingUtils.hasFinishedFlitzQuestionnaireFully(context)) {
                fab.setVisibility(View.GONE);
            }

            FlitzSyncErrorType flitzSyncError = SettingUtils.getFlitzSyncError(context);
            if (flitzSyncError != FlitzSyncErrorType.NO_ERROR) {
                view.findViewById(R.id.resend_error_card).setVisibility(View.VISIBLE);

                TextView errText = view.findViewById(R.id.err_msg);
                setFlitzSyncErrorTypeText(errText, flitzSyncError);

                // The button resets the stored error to NO_ERROR and hides the card; since the
                // error is read on each onCreateView, the card stays hidden until another error is
                // stored.
                view.findViewById(R.id.resend_error_btn).setOnClickListener((btn) -> {
                    SettingUtils.setFlitzSyncError(btn.getContext(), FlitzSyncErrorType.NO_ERROR);
                    ensureView(v -> v.findViewById(R.id.resend_error_card).setVisibility(View.GONE));
                });
            }
        });

        return view;
    }

    private void setFlitzSyncErrorTypeText(@NonNull TextView errText,
            @NonNull FlitzSyncErrorType errType) {
        // GENERIC_406 and DOUBLE_SEND share one message; NO_ERROR and any other value leave the
        // text as the layout set it.
        switch (errType) {
            case NO_ERROR:
                break;
            case GENERIC_406:
            case DOUBLE_SEND:
                errText.setText(R.string.flitz_resend_error_msg);
                break;
            case NO_THERAPIST:
                errText.setText(R.string.week_report_send_error_no_therapist);
                break;
            case NO_THERAPIST_EMAIL:
                errText.setText(R.string.week_report_send_error_no_therapist_email);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoalExpandToggle(Goal goal) {
        // Synthetic groups are toggled in memory and redrawn at once through buildAdapterRows;
        // real goals instead flip their expanded flag and write it through the repository, with no
        // rebuild here.
        if (goal.getId() == NO_GOAL_ID || goal.getId() == DONE_GOAL_ID) {
            if (goal.getId() == NO_GOAL_ID) {
                isNoGoalExpanded = !isNoGoalExpanded;
            } else if (goal.getId() == DONE_GOAL_ID) {
                isDoneGoalExpanded = !isDoneGoalExpanded;
            }
            buildAdapterRows();
            return;
        }

        goal.setExpanded(!goal.isExpanded());
        ensureContext(context -> new TodoGoalRepository(context).updateGoal(goal));
    }

    @Override
    public void onTodoClick(View todoCard, Todo todo) {
        if (todo.isDone()) {
            openFragment(TodoDetailFragment.newInstance(todo), true,
                    new SharedElementPair(todoCard.findViewById(R.id.todo_title),
                            "todo_title_" + todo.getId()));
        } else {
            openFragment(TodoDetailFragment.newInstance(todo), true,
                    new SharedElementPair(todoCard, "todo_card_" + todo.getId()));
        }
    }

    @Override
    public void onFinishGoal(GoalRow goalRow) {
        startReprioritization(goalRow, true);
    }

    @Override
    public void onReprioritizeGoal(GoalRow goalRow) {
        startReprioritization(goalRow, false);
    }

    @Override
    public void onNewTodoInGoal(Goal goal) {
        openFragment(TodoChangeFragment.newCreateInstance(goal));
    }

    private void startReprioritization(GoalRow goalRow, boolean finish) {
        // A lone remaining goal can be neither finished nor reprioritised.
        if (goals.size() == 1) {
            FlitzDialogUtils.showLastGoalWarning(requireContext());
            return;
        }

        // A goal that still has any active todos is also blocked, with a warning instead of the
        // dialog.
        if (goalRow.getTodoCount() >= 1) {
            FlitzDialogUtils.showActiveTodosWarning(requireContext());
            return;
        }

        if (finish) {
            finishGoal(goalRow.getGoal());
        } else {
            reprioritize(goalRow.getGoal());
        }
    }

    private void finishGoal(Goal goalBeingFinished) {
        FlitzDialogUtils.showFinishGoalDialog(requireContext(), (confirmed) -> {
            if (!confirmed) return;

            new TodoGoalRepository(getContext()).finishGoal(goalBeingFinished);
        });
    }

    private void reprioritize(Goal goalBeingReprioritized) {
        String[] options = getResources().getStringArray(R.array.goal_options);

        // The chosen option index is passed unchanged to the repository, so its meaning depends on
        // the order of R.array.goal_options.
        FlitzDialogUtils.showReprioritizationDialog(
                requireContext(),
                options,
                (idx) -> new TodoGoalRepository(getContext()).reprioritizeGoal(
                        goalBeingReprioritized,
                        idx
                )
        );
    }

    @Override
    public void onDoneSwipe(Todo todo) {
        showTodoDoneDialog(todo);
    }


    @Override
    public void onTodoDoneCancelled() {
        ensureView(view -> {
            // Detaching and re-attaching resets the helper's swipe state, so the row swiped out
            // before the done dialog was cancelled is drawn back in place.
            todoTouchHelper.attachToRecyclerView(null);
            todoTouchHelper.attachToRecyclerView(view.findViewById(R.id.todo_list));
        });
    }

    @Override
    public void onUndoneSwipe(Todo todo) {
        todo.setDone(false);
        todo.setMoodEnd(-1);
        ensureContext(context -> {
            new TodoGoalRepository(context).updateTodo(todo);
            NotificationHandler.setupTodoReminderAlarm(context, todo);
        });

        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_UNDONE);
    }

    @Override
    public void onDeleteSwipe(Todo todo) {
        ensureView(view -> FlitzDialogUtils.showDeleteSnackbar(view, todo));
    }

    private void onNewTodos(List<TodoWithGoal> todos) {
        this.todos = todos;
        buildAdapterRows();
    }

    private void onNewGoals(List<Goal> goals) {
        this.goals = goals;
        buildAdapterRows();
    }

    private void onNewDoneGoals(List<Goal> goals) {
        ensureView(view -> {
            // The done-goals strip and its hint are hidden together when the list is empty and
            // shown otherwise, and then the adapter receives the new list.
            if (goals.size() > 0) {
                view.findViewById(R.id.done_goal_list).setVisibility(View.VISIBLE);
                view.findViewById(R.id.done_goal_hint).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.done_goal_list).setVisibility(View.GONE);
                view.findViewById(R.id.done_goal_hint).setVisibility(View.GONE);
            }
            goalsAdapter.swapGoals(goals);
        });

    }

    private void buildAdapterRows() {
        List<BaseTodoRow> rows = new ArrayList<>();
        Map<Goal, List<TodoRow>> goalRows = new HashMap<>();

        Goal doneGoal = getDoneGoal();
        Goal emptyGoal = getNoGoalsGoal();

        for (Goal goal : goals) {
            goalRows.put(goal, new ArrayList<>());
        }

        for (TodoWithGoal todo : todos) {
            if (todo.goal != null && !goalRows.containsKey(todo.goal)) {
                continue;
            }

            Goal key;
            if (todo.goal != null && !todo.todo.isDone()) {
                key = todo.goal;
            } else if (todo.goal == null && !todo.todo.isDone()) {
                key = emptyGoal;
            } else {
                key = doneGoal;
            }

            if (!goalRows.containsKey(key)) {
                goalRows.put(key, new ArrayList<>());
            }

            Objects.requireNonNull(goalRows.get(key)).add(new TodoRow(todo.todo));
        }

        // The key order comes from the HashMap, which does not define it, so real goals appear in
        // no fixed order; only the two synthetic groups are moved into place below.
        Goal[] goalEntriesArray = goalRows.keySet().toArray(new Goal[0]);
        int indexOfEmptyGoal = -1;
        int indexOfDoneGoal = -1;
        for (int i = 0; i < goalEntriesArray.length; i++) {
            Goal goal = goalEntriesArray[i];
            if (goal.getId() == NO_GOAL_ID) {
                indexOfEmptyGoal = i;
            } else if (goal.getId() == DONE_GOAL_ID) {
                indexOfDoneGoal = i;
            }
        }

        // the "no goal" group goes second to last, the "done" group last
        if (indexOfEmptyGoal != -1) {
            // With one entry the target is index 0, otherwise it is the second to last. If the
            // done group sits at the target, the swap moves it to the no-goal group's old index,
            // so that index is updated. For example, [noGoal, done, A] becomes [done, noGoal, A],
            // indexOfDoneGoal becomes 0, and the next swap yields [A, noGoal, done].
            int indexToSwapWith = goalEntriesArray.length - (goalEntriesArray.length > 1 ? 2 : 1);
            Goal firstGoal = goalEntriesArray[indexToSwapWith];
            goalEntriesArray[indexToSwapWith] = goalEntriesArray[indexOfEmptyGoal];
            goalEntriesArray[indexOfEmptyGoal] = firstGoal;
            if (indexOfDoneGoal == indexToSwapWith) {
                indexOfDoneGoal = indexOfEmptyGoal;
            }
        }

        // indexOfDoneGoal is kept in step with the swap above.
        if (indexOfDoneGoal != -1) {
            Goal lastGoal = goalEntriesArray[goalEntriesArray.length - 1];
            goalEntriesArray[goalEntriesArray.length - 1] = goalEntriesArray[indexOfDoneGoal];
            goalEntriesArray[indexOfDoneGoal] = lastGoal;
        }

        for (Goal goal : goalEntriesArray) {
            GoalRow goalRow = new GoalRow(goal);

            List<TodoRow> todoRows = goalRows.get(goal);
            goalRow.setTodoCount(todoRows != null ? todoRows.size() : 0);

            rows.add(goalRow);
            if (todoRows != null && goal.isExpanded()) {
                rows.addAll(todoRows);
            }
        }

        todoAdapter.swapRows(rows);
        // The null checks cover a rebuild before onCreateView has created the hint helpers; here
        // the delete hint is delayed 1650 ms so it follows the undone hint.
        if (doneSwipeHintHelper != null && hasDoneTodos()) {
            doneSwipeHintHelper.showSwipeHint();
        }
        if (undoneSwipeHintHelper != null && hasUndoneTodos()) {
            undoneSwipeHintHelper.showSwipeHint();
            deleteSwipeHintHelper.showSwipeHint(1650L);
        }
    }

    private boolean hasUndoneTodos() {
        if (todos == null) return false;

        for (TodoWithGoal todo : todos) {
            if (!todo.todo.isDone()) return true;
        }

        return false;
    }

    private boolean hasDoneTodos() {
        if (todos == null) return false;

        for (TodoWithGoal todo : todos) {
            if (todo.todo.isDone()) return true;
        }

        return false;
    }

    private Goal getDoneGoal() {
        // A new Goal is built on each call, which is why its expansion is read from the fragment
        // field rather than kept on the object.
        Goal doneGoal = new Goal();
        doneGoal.setId(DONE_GOAL_ID);
        doneGoal.setText(getString(R.string.flitz_goal_text_done));
        doneGoal.setExpanded(isDoneGoalExpanded);
        return doneGoal;
    }

    private Goal getNoGoalsGoal() {
        Goal noGoalsGoal = new Goal();
        noGoalsGoal.setId(NO_GOAL_ID);
        noGoalsGoal.setText(getString(R.string.flitz_goal_text_no_goal));
        noGoalsGoal.setExpanded(isNoGoalExpanded);
        return noGoalsGoal;
    }

}
