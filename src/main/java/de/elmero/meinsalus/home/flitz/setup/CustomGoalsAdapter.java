/*
 * Shows a list of goals in a RecyclerView, one text row each with edit and delete icons, and
 * forwards row, edit and delete taps to a CustomGoalClickListener. The list starts empty and is
 * replaced only through swapGoals, which diffs the old list against the new one by goal id and
 * text, so the RecyclerView receives fine-grained change notifications.
 */
package de.elmero.meinsalus.home.flitz.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;

import java.util.List;

public class CustomGoalsAdapter extends RecyclerView.Adapter<CustomGoalsAdapter.CustomGoalViewHolder> {
    private CustomGoalClickListener listener;
    /**
     * Null until the first swapGoals call; getItemCount and the diff callback treat null as an
     * empty list.
     */
    private List<Goal> goals;


    public interface CustomGoalClickListener {
        void onClick(Goal goal);
        void onEdit(Goal goal);
        void onDelete(Goal goal);
    }

    public static class CustomGoalViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView edit, delete;

        public CustomGoalViewHolder(View itemView) {
            super(itemView);

            this.text = itemView.findViewById(R.id.goal_row_title);
            this.edit = itemView.findViewById(R.id.goal_edit);
            this.delete = itemView.findViewById(R.id.goal_delete);
        }
    }

    public CustomGoalsAdapter(CustomGoalClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CustomGoalViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goal_custom_item, parent, false);

        return new CustomGoalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomGoalViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, because
            // insertions or removals can move this holder without rebinding it; NO_POSITION, as
            // while the row is being removed, is ignored.
            int index = holder.getAdapterPosition();

            if (index != RecyclerView.NO_POSITION) {
                listener.onClick(goals.get(index));
            }
        });

        holder.edit.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();

            if (index != RecyclerView.NO_POSITION) {
                listener.onEdit(goals.get(index));
            }
        });

        holder.delete.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();

            if (index != RecyclerView.NO_POSITION) {
                listener.onDelete(goals.get(index));
            }
        });

        Goal goal = goals.get(position);

        holder.text.setText(goal.getText());
    }

    @Override
    public int getItemCount() {
        return goals != null ? goals.size() : 0;
    }

    /**
     * Swaps goals with the given {@link List<Goal>} and checks for added or removed items using the DiffUtil to
     * feed those changes to the adapter for the RecylcerView to animate.
     *
     * @param goals the new goals to display
     */
    public void swapGoals(List<Goal> goals) {
        // The diff needs the current list as its old side, so it is computed before the field is
        // replaced; for example, an old list [id 1] and a new list [id 1, id 2] dispatch a single
        // insert at position 1.
        DiffUtil.calculateDiff(new CustomGoalsAdapter.GoalAdapterDiffCallback(this.goals, goals)).dispatchUpdatesTo(this);
        this.goals = goals;
    }

    private static class GoalAdapterDiffCallback extends DiffUtil.Callback {
        private List<Goal> oldRows;
        private List<Goal> newRows;

        public GoalAdapterDiffCallback(List<Goal> oldGoals, List<Goal> newGoals) {
            this.oldRows = oldGoals;
            this.newRows = newGoals;
        }

        @Override
        public int getOldListSize() {
            // A null old list counts as size 0, so the first swap reports every new goal as
            // inserted.
            return oldRows != null ? oldRows.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newRows != null ? newRows.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the goal id compared with equals, so getId must not return null.
            return oldRows.get(oldItemPosition).getId().equals(newRows.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Only the text is compared because it is the only field a row shows; a changed text
            // under the same id produces a change notification and a rebind.
            return oldRows.get(oldItemPosition).getText().equals(newRows.get(newItemPosition).getText());
        }
    }
}
