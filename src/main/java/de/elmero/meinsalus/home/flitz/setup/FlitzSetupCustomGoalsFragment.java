package de.elmero.meinsalus.home.flitz.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.helper.FlitzDialogUtils;

import java.util.List;

/**
 * Lists custom goals with edit and delete actions. In picker mode, tapping a row can also make the
 * goal active.
 */
public class FlitzSetupCustomGoalsFragment extends HomeFragment {
    private FlitzViewModel vm;
    private CustomGoalsAdapter adapter;
    private boolean isPicker;
    private static final String ARG_IS_PICKER = "ARG_IS_PICKER";

    public static FlitzSetupCustomGoalsFragment newInstance() {
        return newInstance(false);
    }

    /**
     * isPicker travels in the arguments so it survives fragment recreation.
     */
    public static FlitzSetupCustomGoalsFragment newInstance(boolean isPicker) {
        FlitzSetupCustomGoalsFragment fragment = new FlitzSetupCustomGoalsFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_PICKER, isPicker);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        adapter = new CustomGoalsAdapter(new CustomGoalsAdapter.CustomGoalClickListener() {
            @Override
            public void onClick(Goal goal) {
                // Outside picker mode, a row tap does nothing; edit and delete still work.
                if (!isPicker) {
                    return;
                }

                // A goal already at importance 3, the value set below on confirmation, only shows
                // showGoalActiveDialog.
                if (goal.getImportance() == 3) {
                    ensureContext(FlitzDialogUtils::showGoalActiveDialog);
                    return;
                }

                ensureContext(context -> FlitzDialogUtils.showCustomGoalPickedDialog(context, goal, confirmed -> {
                    if (!confirmed) {
                        return;
                    }

                    goal.setImportance(3);

                    // After the update the fragment pops itself, returning to the previous screen.
                    new TodoGoalRepository(requireContext()).updateGoal(goal);

                    popFragment();
                }));
            }

            @Override
            public void onEdit(Goal goal) {
                openFragment(FlitzSetupNewCustomGoalFragment.newEditInstance(goal));
            }

            @Override
            public void onDelete(Goal goal) {
                checkForActiveTodosInGoal(goal);
            }
        });

        // The ViewModel is scoped to this fragment. The observer is tied to the fragment's
        // lifecycle, not its view, because it is registered in onCreate, before a view exists.
        vm = new ViewModelProvider(this).get(FlitzViewModel.class);
        vm.getAllCustomGoals(requireContext()).observe(this, (goals) -> {
            adapter.swapGoals(goals);

            // The empty state is shown only for an empty list. ensureView covers data arriving
            // while no view exists.
            ensureView((root) -> root.findViewById(R.id.custom_goals_empty_state).setVisibility(goals.size() == 0 ? View.VISIBLE : View.GONE));
        });

        // isPicker is set after the observer is registered; the click handler reads it only when a
        // row is tapped.
        if (getArguments() != null) {
            isPicker = getArguments().getBoolean(ARG_IS_PICKER);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.custom_goals, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_custom_goals_done) {
            // The done action behaves like the back button.
            ensureActivity(ComponentActivity::onBackPressed);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flitz_setup_custom_goals, container, false);

        RecyclerView list = view.findViewById(R.id.goals_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter comes from onCreate, so it keeps its goals when the view is recreated.
        list.setAdapter(adapter);

        view.findViewById(R.id.add_btn).setOnClickListener(v -> {
            openFragment(FlitzSetupNewCustomGoalFragment.newCreateInstance());
        });

        return view;
    }

    /**
     * Checks whether there are active todos in the given goal which needs to be deleted
     * as well. It loads the todos from a {@link LiveData} object using its own temporary
     * observer in order to enable removing that observer right afterwards. If it isn't
     * removed the UI would receive updates in which the todos belonging to the task
     * <strong>have</strong> been deleted.
     *
     * @param goal the goal to delete
     */
    private void checkForActiveTodosInGoal(Goal goal) {
        ensureContext(context -> {
            LiveData<List<Todo>> todoData = vm.getAllActiveTodosBelongingToGoal(requireContext(), goal);

            // Bound to the fragment lifecycle; removing itself after the first value makes the
            // check run once per delete request.
            todoData.observe(this, new Observer<List<Todo>>() {
                @Override
                public void onChanged(List<Todo> todos) {
                    checkForGoalDeletion(goal, todos);

                    /*
                     * Temporarily observing the livedata to prevent un-renewed todos being
                     * displayed empty in the UI.
                     */
                    todoData.removeObserver(this);
                }
            });
        });
    }

    /**
     * Displays a dialog stating how much todos within this goal might
     * be deleted too and asks the user if he really wants to delete
     * the goal if there are any.
     * If there aren't any it will instantly call to delete the goal
     * and remove it along with it's todos from the database.
     *
     * @param goal  the goal that may get deleted
     * @param todos a list of active todos which belong to the goal and will be deleted as well
     */
    private void checkForGoalDeletion(Goal goal, List<Todo> todos) {
        if (todos.size() > 0) {
            FlitzDialogUtils.showCustomGoalDeletionDialog(requireContext(), result -> {
                if (result) {
                    deleteGoal(goal, todos);
                }
            });
        } else {
            deleteGoal(goal, todos);
        }
    }

    /**
     * Deletes the goal with it's belonging todos if there are any
     * in the database.
     *
     * @param goal  goal to delete
     * @param todos todos to delete if any
     */
    private void deleteGoal(Goal goal, List<Todo> todos) {
        TodoGoalRepository repository = new TodoGoalRepository(requireContext());
        repository.deleteTodos(todos);
        repository.deleteGoal(goal);
    }
}
