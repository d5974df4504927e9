package de.elmero.meinsalus.home.flitz.todo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.TodoWithGoal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.helper.FlitzDialogUtils;
import de.elmero.meinsalus.home.flitz.todo.extensions.TodoDoneDialog;

public class TodoDetailFragment extends HomeFragment implements TodoDoneDialog {
    /**
     * Latest value from the observed LiveData. While it is null, the menu preparation, the menu
     * handlers, the button and onTodoUpdate all do nothing of their own.
     */
    private TodoWithGoal todoWithGoal;
    private Todo cachedTodo;

    private static final String TODO_ID = "ARG_ID";
    private static final String TODO = "ARG_TODO";

    public TodoDetailFragment() {
        // Required empty public constructor
    }

    public static TodoDetailFragment newInstance(Integer todoId) {
        Bundle args = new Bundle();
        args.putInt(TODO_ID, todoId);
        TodoDetailFragment fragment = new TodoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TodoDetailFragment newInstance(Todo todo) {
        Bundle args = new Bundle();
        args.putParcelable(TODO, todo);
        TodoDetailFragment fragment = new TodoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            int todoId;

            if (getArguments().containsKey(TODO_ID)) {
                todoId = getArguments().getInt(TODO_ID);
            } else {
                cachedTodo = getArguments().getParcelable(TODO);
                if (cachedTodo == null) return;
                todoId = cachedTodo.getId();
            }

            ensureContext(c -> {
                FlitzViewModel flitzViewModel = new ViewModelProvider(this).get(FlitzViewModel.class);

                LiveData<TodoWithGoal> todoLiveData = flitzViewModel.getTodoWithGoalById(c, todoId);
                // Observed with the fragment itself as lifecycle owner. Emissions can therefore
                // arrive while no view exists, which is why the redraw goes through ensureView.
                todoLiveData.observe(this, twg -> {
                    todoWithGoal = twg;
                    ensureView(this::onTodoUpdate);
                });
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.todo_detail, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Until data arrives, the items keep whatever state the inflated menu gives them.
        if (todoWithGoal == null) return;

        MenuItem editItem = menu.findItem(R.id.action_edit_todo);

        ensureContext(c -> {
            final int itemColor = ContextCompat.getColor(c, android.R.color.white);
            UiUtils.tintMenuItem(editItem, itemColor);

            editItem.setVisible(!todoWithGoal.todo.isDone() && SettingUtils.hasFinishedFlitzQuestionnaireFully(c));
        });


        MenuItem doneItem = menu.findItem(R.id.action_todo_done_toggle);
        doneItem.setVisible(todoWithGoal.todo.isDone());

        MenuItem pinFavItem = menu.findItem(R.id.action_todo_toggle_fav);
        if (todoWithGoal.todo.isDone()) {
            // Done todos cannot be pinned
            pinFavItem.setVisible(false);
        } else {
            pinFavItem.setVisible(true);
            if (todoWithGoal.todo.isPinned()) {
                pinFavItem.setIcon(R.drawable.pin_off);
                pinFavItem.setTitle(R.string.flitz_todo_menu_unpin);
            } else {
                pinFavItem.setIcon(R.drawable.pin);
                pinFavItem.setTitle(R.string.flitz_todo_menu_pin);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (todoWithGoal == null) return super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_todo_toggle_fav) { // Change favourite
            todoWithGoal.todo.setPinned(!todoWithGoal.todo.isPinned());

            if (todoWithGoal.todo.isPinned()) {
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_PIN);
            } else {
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_UNPIN);
            }

            ensureContext(c -> {
                TodoGoalRepository todoGoalRepository = new TodoGoalRepository(c);
                todoGoalRepository.updateTodo(todoWithGoal.todo);
            });

            return true;

        } else if (item.getItemId() == R.id.action_todo_done_toggle) { // Change todo state to done/undone
            if (!todoWithGoal.todo.isDone()) {
                showTodoDoneDialog(todoWithGoal.todo);
            } else {
                todoWithGoal.todo.setDone(!todoWithGoal.todo.isDone());
                todoWithGoal.todo.setMoodEnd(-1);
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_UNDONE);

                ensureContext(c -> {
                    TodoGoalRepository todoGoalRepository = new TodoGoalRepository(c);
                    todoGoalRepository.updateTodo(todoWithGoal.todo);
                    NotificationHandler.setupTodoReminderAlarm(c, todoWithGoal.todo);
                });
            }

            return true;

        } else if (item.getItemId() == R.id.action_edit_todo) { // Edit todo
            openFragment(TodoChangeFragment.newEditInstance(todoWithGoal.todo.getId()));
            return true;

        } else if (item.getItemId() == R.id.action_delete_todo) { // Delete todo
            ensureView(v ->
                    FlitzDialogUtils.showDeleteSnackbar(v, todoWithGoal.todo)
            );
            ensureActivity(ComponentActivity::onBackPressed);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTodoDoneCancelled() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_todo_detail2, container, false);

        FloatingActionButton doneFab = v.findViewById(R.id.done_btn);
        doneFab.setOnClickListener(v1 -> {
            if (todoWithGoal != null) showTodoDoneDialog(todoWithGoal.todo);
        });

        if (cachedTodo != null) {
            updateUiFromTodo(v, cachedTodo);
            onTodoUpdate(v, false);
        } else {
            onTodoUpdate(v);
        }

        return v;
    }

    private void onTodoUpdate(@NonNull View v) {
        onTodoUpdate(v, true);
    }

    /**
     * With fetchTodo false, the card is not redrawn, so a card just drawn from cachedTodo is kept.
     * The goal text and the menu are still refreshed.
     */
    private void onTodoUpdate(@NonNull View v, boolean fetchTodo) {
        if (todoWithGoal == null) return;

        if (fetchTodo) updateUiFromTodo(v, todoWithGoal.todo);
        ensureActivity(AppCompatActivity::supportInvalidateOptionsMenu);

        TextView goalTextView = v.findViewById(R.id.todo_goal_text);
        if (todoWithGoal.goal != null) goalTextView.setText(todoWithGoal.goal.getText());
        else goalTextView.setText(R.string.flitz_goal_text_no_goal);
    }

    private void updateUiFromTodo(@NonNull View v, @NonNull Todo todo) {
        TodoAdapter.TodoViewHolder todoViewHolder = new TodoAdapter.TodoViewHolder(v.findViewById(R.id.todo_card));
        todoViewHolder.updateUiFromTodo(todo);

        TextView doneStateTextView = v.findViewById(R.id.todo_done_state_text);
        if (todo.isDone()) {
            doneStateTextView.setText(R.string.flitz_todo_is_done);
            ((FloatingActionButton) v.findViewById(R.id.done_btn)).hide();
        } else {
            doneStateTextView.setText(R.string.flitz_todo_is_not_done);
            ((FloatingActionButton) v.findViewById(R.id.done_btn)).show();
        }
    }
}
