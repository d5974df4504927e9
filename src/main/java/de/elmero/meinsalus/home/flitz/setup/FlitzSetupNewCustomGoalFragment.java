package de.elmero.meinsalus.home.flitz.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.home.base.HomeFragment;

public class FlitzSetupNewCustomGoalFragment extends HomeFragment {

    /**
     * Bundle key for the goal to edit; if it is absent, the fragment creates a new goal.
     */
    private static final String ARG_GOAL = "ARG_GOAL";
    private @Nullable Goal goal;

    public static FlitzSetupNewCustomGoalFragment newCreateInstance() {
        return new FlitzSetupNewCustomGoalFragment();
    }

    public static FlitzSetupNewCustomGoalFragment newEditInstance(Goal goal) {
        Bundle arg = new Bundle();
        arg.putParcelable(ARG_GOAL, goal);
        FlitzSetupNewCustomGoalFragment fragment = new FlitzSetupNewCustomGoalFragment();
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG_GOAL)) {
            goal = getArguments().getParcelable(ARG_GOAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flitz_setup_new_custom_goal, container, false);
        view.findViewById(R.id.finish_fab).setOnClickListener(btn -> onSave());

        // When editing, the field is filled with the existing text.
        if (goal != null) {
            ((TextInputEditText) (view.findViewById(R.id.description_input_et))).setText(goal.getText());
        }

        return view;
    }

    private void onSave() {
        ensureView(view -> {
            TextInputLayout inputLayout = view.findViewById(R.id.description_input);
            TextInputEditText editText = view.findViewById(R.id.description_input_et);

            // Only an empty field is rejected; text made only of spaces passes the length check.
            if (editText.getText() == null || editText.getText().toString().length() == 0) {
                inputLayout.setErrorEnabled(true);
                inputLayout.setError(getString(R.string.flitz_description_input_error));
            } else {
                inputLayout.setErrorEnabled(false);
                // Checked before goal is assigned: after a first save goal is non-null, so saving
                // again on the same instance updates instead of inserting.
                boolean isNew = goal == null;

                if (isNew) {
                    goal = new Goal();
                    // 3 is the value the setup screen maps to its highest button.
                    goal.setImportance(3); // Set highest importance
                }

                goal.setCustom(true);
                goal.setText(editText.getText().toString());
                // Also set when editing, replacing whatever category the passed goal had.
                goal.setCategory("Eigene");

                if (isNew)
                    ensureContext(context -> new TodoGoalRepository(context).insertGoal(goal));
                else
                    ensureContext(context -> new TodoGoalRepository(context).updateGoal(goal));

                // Leaves the screen once the save has been started.
                ensureActivity(ComponentActivity::onBackPressed);
            }
        });
    }
}
