/*
 * Lists goals with their text and importance label and reports a tapped row's goal to the listener
 * given at construction. swapGoals replaces the whole list and dispatches DiffUtil-computed row
 * updates. swapGoal replaces a single goal matched by id and rebinds only its row.
 */
package de.elmero.meinsalus.home.flitz.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.home.flitz.helper.FlitzUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GoalImportancePickerAdapter extends RecyclerView.Adapter<GoalImportancePickerAdapter.GoalImportancePickerViewHolder> {
    /**
     * Starts empty, so the first swapGoals diffs against zero rows and inserts every goal.
     */
    private List<Goal> goals = new ArrayList<>();
    private GoalPickerListener listener;

    public GoalImportancePickerAdapter(GoalPickerListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public GoalImportancePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoalImportancePickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_setup_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoalImportancePickerViewHolder holder, int position) {
        // The goal is looked up by the holder's current position at click time.
        holder.itemView.setOnClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener.onClick(goals.get(currentPosition));
            }
        });

        holder.title.setText(goals.get(position).getText());
        // Shows a string resource chosen by the importance value, not the number itself.
        holder.weight.setText(FlitzUtils.getImportanceResFromImportance(goals.get(position).getImportance()));
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    public void swapGoals(List<Goal> goals){
        // Move detection is on, so a reordered list animates rows moving rather than removing and
        // inserting them.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtilCalback(this.goals, goals), true);
        result.dispatchUpdatesTo(this);
        // Keeps the caller's list itself, not a copy, and swapGoal later writes into that same
        // list.
        this.goals = goals;
    }

    /**
     * Only the first goal with a matching id is replaced, and an id not in the list changes
     * nothing. updatedGoal must have a non-null id, since equals is called on it.
     */
    public void swapGoal(Goal updatedGoal) {
        for (int i = 0; i < goals.size(); i++) {
            if (updatedGoal.getId().equals(goals.get(i).getId())) {
                goals.set(i, updatedGoal);
                notifyItemChanged(i);
                return;
            }
        }
    }

    private static class DiffUtilCalback extends DiffUtil.Callback {
        private final List<Goal> oldGoals, newGoals;
        public DiffUtilCalback(List<Goal> oldGoals, List<Goal> newGoals){
            this.oldGoals = oldGoals;
            this.newGoals = newGoals;
        }

        @Override
        public int getOldListSize() {
            return oldGoals.size();
        }

        @Override
        public int getNewListSize() {
            return newGoals.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same goal when ids match, even if text or importance differ.
            return oldGoals.get(oldItemPosition).getId().equals(newGoals.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Importance and text are compared. A goal whose text or importance changed counts
            // as changed, and its row is rebound.
            return oldGoals.get(oldItemPosition).getImportance().equals(newGoals.get(newItemPosition).getImportance())
                    && Objects.equals(oldGoals.get(oldItemPosition).getText(), newGoals.get(newItemPosition).getText());
        }
    }

    public static class GoalImportancePickerViewHolder extends RecyclerView.ViewHolder{
        public TextView title, weight;
        public GoalImportancePickerViewHolder(View view){
            super(view);

            title = view.findViewById(R.id.goalSetupTitle);
            weight = view.findViewById(R.id.goalSetupWeight);
        }
    }

    public interface GoalPickerListener{
        void onClick(Goal goal);
    }
}
