package de.elmero.meinsalus.widget.goals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.home.BaseSalusDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the goals not yet selected. A tap returns the chosen goal to the target fragment as
 * INTENT_EXTRA_DATA_GOAL with RESULT_OK.
 */
public class MeinSalusGoalListDialogFragment extends BaseSalusDialogFragment {

    public static final String INTENT_EXTRA_DATA_GOAL = "INTENT_EXTRA_DATA_GOAL";
    private static final String STATE_SELECTED_GOALS = "STATE_SELECTED_GOALS";

    private GoalAdapter adapter;
    private LiveData<List<Goal>> goalLiveData;

    /**
     * Goals that are already selected and therefore excluded from the list
     */
    private SparseArray<Goal> selectedGoals = null;

    private AlertDialog dialog;

    public static MeinSalusGoalListDialogFragment newInstance(int resTitleId, int resMessageId, int resConfirmId, int resCancelId, int resIconId) {
        MeinSalusGoalListDialogFragment frag = new MeinSalusGoalListDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title", resTitleId);
        args.putInt("message", resMessageId);
        args.putInt("confirm", resConfirmId);
        args.putInt("cancel", resCancelId);
        args.putInt("icon", resIconId);

        frag.setArguments(args);
        return frag;
    }

    public static MeinSalusGoalListDialogFragment newInstance(int resTitleId, int resMessageId, int resConfirmId, int resCancelId) {
        // -1 means no icon, since onCreateDialog sets an icon only for ids above 0.
        return newInstance(resTitleId, resMessageId, resConfirmId, resCancelId, -1);
    }

    /**
     * Must be called before the dialog is created, because getSelectedGoalIds reads this field
     * without a null check. A recreated dialog gets it back from its saved state.
     */
    public void setAlreadySelectedGoals(SparseArray<Goal> selectedGoals) {
        this.selectedGoals = selectedGoals;
    }

    @Override
    public void onDestroy() {
        setTargetFragment(null, -1);
        super.onDestroy();
    }

    private void setUpAdapter() {
        // Drops the previous observer, so a recreated dialog does not fill the adapter from two
        // queries.
        if (goalLiveData != null) {
            goalLiveData.removeObserver(goalObserver);
            goalLiveData = null;
        }

        ensureContext(context -> {
            // Goals whose ids are already selected are left out of the query.
            goalLiveData = new ViewModelProvider(this).get(FlitzViewModel.class).getAllHighestImportanceGoalsWithout(context, getSelectedGoalIds());
            goalLiveData.observe(this, goalObserver);
        });
    }

    private Observer<List<Goal>> goalObserver = list -> {
        adapter.updateGoals(list);
        // An empty result means every goal is already selected, so the title tells the user that
        // instead. A dialog built with a list and no message has no message area.
        if(list.size() == 0){
            dialog.setTitle(getString(R.string.hint_report_all_goals_used));
        }
    };

    /**
     * The ids are collected in the ascending key order of the SparseArray.
     */
    private List<Integer> getSelectedGoalIds() {
        List<Integer> goals = new ArrayList<>();
        for (int i = 0; i < selectedGoals.size(); i++) {
            // Das ist der Schlüssel des Elements an der aktuellen Position i
            int key = selectedGoals.keyAt(i);
            // Hole jetzt den Wert des aktuellen Elements in der Liste und was mit dem Wert zu tun
            goals.add(selectedGoals.get(key).getId());
        }

        return goals;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedGoals = savedInstanceState.getSparseParcelableArray(STATE_SELECTED_GOALS);
        }

        // The adapter must exist before onCreateDialog hands it to the builder.
        ensureContext(context -> adapter = new GoalAdapter(context));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy, because the report screen clears the array it handed over when it is created again.
        outState.putSparseParcelableArray(STATE_SELECTED_GOALS, selectedGoals.clone());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() holds these keys only when the fragment was built through newInstance.
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("message");
        int confirm = getArguments().getInt("confirm");
        int cancel = getArguments().getInt("cancel");
        int icon = getArguments().getInt("icon");

        setUpAdapter();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(adapter, (dialog, which) -> {
            Intent i = new Intent();
            i.putExtra(INTENT_EXTRA_DATA_GOAL, adapter.getItem(which));
            // Requires the caller to have set a target fragment.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        });

        if (icon > 0) {
            builder.setIcon(icon);
        }
        builder.setTitle(title);

        // A cancel id of 0 or less leaves out the negative button.
        if (cancel > 0) {
            builder.setNegativeButton(cancel, (dialog, which) ->
                    (getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null));
        }

        dialog =  builder.create();
        // The divider height is given in pixels.
        dialog.getListView().setDividerHeight(4);

        return dialog;
    }
}
