/*
 * Shows the text of each done goal in a list whose contents change only through swapGoals. That
 * method diffs the old list against the new one and dispatches the row changes. Rows have no click
 * handling.
 */
package de.elmero.meinsalus.home.flitz.todo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;

import java.util.ArrayList;
import java.util.List;

public class DoneGoalsAdapter extends RecyclerView.Adapter<DoneGoalsAdapter.DoneGoalViewHolder> {
    private List<Goal> goals = new ArrayList<>();

    @NonNull
    @Override
    public DoneGoalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DoneGoalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.done_goal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DoneGoalViewHolder holder, int position) {
        holder.text.setText(goals.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    public void swapGoals(List<Goal> goals){
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new GoalDiffCallback(this.goals, goals), true);
        result.dispatchUpdatesTo(this);
        // The passed list is kept as is, not copied.
        this.goals = goals;
    }

    private static class GoalDiffCallback extends DiffUtil.Callback{
        private List<Goal> oldRows, newRows;

        public GoalDiffCallback(List<Goal> oldRows, List<Goal> newRows){
            this.oldRows = oldRows;
            this.newRows = newRows;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as zero rows for the diff.
            return oldRows != null ? oldRows.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newRows != null ? newRows.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldRows.get(oldItemPosition).getId().equals(newRows.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents use Goal.equals, so what counts as unchanged depends on how Goal defines
            // equality.
            return oldRows.get(oldItemPosition).equals(newRows.get(newItemPosition));
        }
    }

    public static final class DoneGoalViewHolder extends RecyclerView.ViewHolder{
        public TextView text;

        public DoneGoalViewHolder(View view){
            super(view);
            text = view.findViewById(R.id.goal_text);
        }
    }
}
