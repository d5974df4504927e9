package de.elmero.meinsalus.home.flitz.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.sync.FlitzSyncWorker;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.helper.FlitzDialogUtils;
import de.elmero.meinsalus.home.flitz.helper.FlitzUtils;
import de.elmero.meinsalus.home.flitz.todo.TodoListFragment;

import java.util.List;

public class FlitzSetupFinishFragment extends HomeFragment {
    private FlitzViewModel vm;
    private List<Goal> goals;
    private boolean shouldShowSyncCard;
    private boolean shouldSyncGoalsOnFinish = false;

    public static FlitzSetupFinishFragment newInstance() {
        return new FlitzSetupFinishFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Decided once in onCreate; onCreateView builds the sync card from this value.
        shouldShowSyncCard = FlitzUtils.shouldShowFlitzSync(requireContext(), false);

        vm = new ViewModelProvider(this).get(FlitzViewModel.class);
        // Goals may arrive before or after the view exists. The list is therefore built here and
        // in onCreateView, and onBuildGoalList returns early while either is missing.
        vm.getAllHighestImportanceGoals(requireContext()).observe(this, goals -> {
            this.goals = goals;

            onBuildGoalList(getView());
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_flitz_setup_finish, container, false);

        onBuildGoalList(root);

        if (shouldShowSyncCard) {
            root.findViewById(R.id.flitz_finish_send_goals_skip_btn).setOnClickListener(v -> skipSendGoals());
            root.findViewById(R.id.flitz_finish_send_goals_send_btn).setOnClickListener(v -> sendGoals());
        } else {
            root.findViewById(R.id.flitz_finish_send_goals_card).setVisibility(View.GONE);
            enableCreateButtons(root);
        }

        root.findViewById(R.id.flitz_finish_new_todo_skip_btn).setOnClickListener(v -> finishFlitz(TodoListFragment.newInstance()));
        root.findViewById(R.id.flitz_finish_new_todo_create_btn).setOnClickListener(v -> finishFlitz(TodoListFragment.newInstance(true)));

        return root;
    }

    /**
     * Fills the view with a numbered list of the goals.
     */
    private void onBuildGoalList(@Nullable View root) {
        if (root == null || goals == null) {
            return;
        }

        StringBuilder text = new StringBuilder();

        // For goals "A" and "B" this yields "1. A\n2. B", with no trailing newline.
        for (int i = 0; i < goals.size(); i++) {
            int displayPosition = i + 1;
            text.append(displayPosition).append(". ").append(goals.get(i).getText());
            if (displayPosition < goals.size()) {
                text.append("\n");
            }
        }

        ((TextView) root.findViewById(R.id.flitz_goals_list)).setText(text.toString());
    }

    /**
     * Enables the buttons where the user is able to create todos
     *
     * @param root which contains the buttons
     */
    private void enableCreateButtons(@NonNull View root) {
        root.findViewById(R.id.flitz_finish_new_todo_skip_btn).setEnabled(true);
        root.findViewById(R.id.flitz_finish_new_todo_create_btn).setEnabled(true);
    }

    /**
     * Hides the send goals buttons
     *
     * @param root which contains the buttons
     */
    private void hideSendGoalsButtons(View root) {
        ensureView(view -> {
            view.findViewById(R.id.flitz_finish_send_goals_skip_btn).setVisibility(View.GONE);
            view.findViewById(R.id.flitz_finish_send_goals_send_btn).setVisibility(View.GONE);
        });
    }

    private void skipSendGoals() {
        ensureView(root -> {
            hideSendGoalsButtons(root);
            enableCreateButtons(root);
        });
    }

    private void sendGoals() {
        FlitzDialogUtils.showSendDialog(this, vm, confirmed -> {
            if (confirmed) {
                shouldSyncGoalsOnFinish = true;
                ensureContext(context -> Toast.makeText(context, R.string.flitz_finish_send_goals_soon, Toast.LENGTH_SHORT).show());

                /*
                 * Hide the send buttons and enable the to-do creation buttons after the user
                 * has confirmed sending the goals
                 */
                onGoalsSent();
            }
        });
    }

    /**
     * Hides the send buttons and enables the to-do creation buttons after the user
     * has confirmed sending the goals
     */
    private void onGoalsSent() {
        ensureView(root -> {
            hideSendGoalsButtons(root);
            enableCreateButtons(root);
        });
    }

    /**
     * Hides the first time setup questionnaire, sets the flitz fully finished flag to true
     * and shows the to-do list with or without a newly created to-do.
     *
     * @param fragToOpen the to-do list with or without a newly created to-do
     */
    private void finishFlitz(Fragment fragToOpen) {
        ensureContext(context -> {
            SettingUtils.setHasMigratedTodos(context, false);
            SettingUtils.setHasFinishedFlitzQuestionnaireFully(context, true);

            // track setup as done
            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.FLITZ_DONE);

            FlitzSyncWorker.enqueueOnce(getContext());

            replaceCurrentFragment(fragToOpen);
        });
    }
}
