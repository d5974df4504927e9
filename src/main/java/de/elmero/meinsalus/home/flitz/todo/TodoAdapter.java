package de.elmero.meinsalus.home.flitz.todo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.flitz.todo.rows.BaseTodoRow;
import de.elmero.meinsalus.home.flitz.todo.rows.GoalRow;
import de.elmero.meinsalus.home.flitz.todo.rows.TodoRow;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class TodoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GOAL = 0;
    private static final int TYPE_TODO = 1;
    private static final int TYPE_TODO_DONE = 2;

    private TodoAdapterClickListener listener;
    /**
     * Current rows in display order. It starts empty, so getItemCount is 0 before the first
     * swapRows, and within this class it is only ever replaced as a whole by swapRows.
     */
    private List<BaseTodoRow> rows = new ArrayList<>();

    public TodoAdapter(TodoAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each view type maps to its own layout; inflating with attachToRoot false leaves
        // attaching the view to RecyclerView.
        switch (viewType) {
            case TYPE_GOAL:
                v = inflater.inflate(R.layout.goal_header, parent, false);
                return new GoalViewHolder(v);

            case TYPE_TODO:
                v = inflater.inflate(R.layout.todo_list_item, parent, false);
                return new TodoViewHolder(v);

            case TYPE_TODO_DONE:
                v = inflater.inflate(R.layout.todo_list_item_done, parent, false);
                return new DoneTodoViewHolder(v);

            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the row rather than read from the holder, so the casts
        // below rely on onCreateViewHolder having built the matching holder class for that same
        // type.
        switch (getItemViewType(position)) {
            case TYPE_GOAL:
                onBindGoalViewHolder((GoalViewHolder) holder, (GoalRow) rows.get(position));
                break;

            case TYPE_TODO:
                onBindTodoViewHolder((TodoViewHolder) holder, position);
                break;

            case TYPE_TODO_DONE:
                onBindDoneTodoViewHolder((DoneTodoViewHolder) holder, position);
        }
    }

    private void onBindGoalViewHolder(GoalViewHolder holder, GoalRow goalRow) {
        Goal goal = goalRow.getGoal();

        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && rows.get(adapterPosition) instanceof GoalRow) {
                listener.onGoalExpandToggle(((GoalRow) rows.get(adapterPosition)).getGoal());
            }
        });

        holder.menu.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && rows.get(adapterPosition) instanceof GoalRow) {
                showGoalMenu((GoalRow) rows.get(adapterPosition), holder.menu);
            }
        });

        // Counts above nine collapse to a fixed label: 12 shows as 9+, 9 shows as 9 and 0 shows as
        // 0.
        final String text = goalRow.getTodoCount() > 9 ? "9+" : String.valueOf(goalRow.getTodoCount());
        holder.todoCountBadge.setText(text);
        holder.title.setText(goal.getText());

        // The goal with id -2 is shown without count badge and with a gray title
        if (goal.getId() != TodoListFragment.DONE_GOAL_ID) {
            holder.todoCountBadge.setVisibility(View.VISIBLE);
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.salus_standard_green);
            holder.title.setTextColor(color);
        } else {
            holder.todoCountBadge.setVisibility(View.GONE);
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.salus_standard_gray);
            holder.title.setTextColor(color);
        }
    }

    /**
     * Builds a new gray-tinted popup on each tap of the menu icon; each known item passes the
     * captured row, or its goal, to the listener and returns true, and any other item returns
     * false.
     */
    private void showGoalMenu(GoalRow row, ImageView menu) {
        PopupMenu popupMenu = new PopupMenu(menu.getContext(), menu);
        popupMenu.inflate(R.menu.menu_goal_detail);

        UiUtils.tintMenu(popupMenu.getMenu(), ContextCompat.getColor(menu.getContext(), R.color.salus_standard_gray));
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_goal_done:
                    listener.onFinishGoal(row);
                    return true;

                case R.id.action_goal_reprioritize:
                    listener.onReprioritizeGoal(row);
                    return true;

                case R.id.action_goal_new_todo:
                    listener.onNewTodoInGoal(row.getGoal());
                    return true;

                default:
                    return false;
            }
        });

        // The menu is shown through MenuPopupHelper with forced icons instead of popupMenu.show(),
        // so item icons are drawn; the cast assumes the popup's menu is a MenuBuilder.
        MenuPopupHelper helper = new MenuPopupHelper(menu.getContext(), (MenuBuilder) popupMenu.getMenu(), menu);
        helper.setForceShowIcon(true);
        helper.show();
    }

    private void onBindTodoViewHolder(TodoViewHolder holder, int position) {
        holder.updateUiFromTodo(((TodoRow) rows.get(position)).getTodo());
        holder.itemView.setOnClickListener(view -> notifyTodoClickListener(holder));
    }

    private void onBindDoneTodoViewHolder(DoneTodoViewHolder holder, int position) {
        holder.updateUiFromTodo(((TodoRow) rows.get(position)).getTodo());
        holder.itemView.setOnClickListener(view -> notifyTodoClickListener(holder));
    }

    private void notifyTodoClickListener(RecyclerView.ViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            listener.onTodoClick(holder.itemView, ((TodoRow) rows.get(adapterPosition)).getTodo());
        }
    }

    public void swapRows(List<BaseTodoRow> rows) {
        // The diff has to run against the old list before that list is replaced; detectMoves true
        // lets reordered rows animate as moves. With an empty old list, every new row is reported
        // as an insert.
        DiffUtil.calculateDiff(new TodoAdapterDiffCallback(this.rows, rows), true).dispatchUpdatesTo(this);
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.get(position).getType() == BaseTodoRow.Type.GOAL)
            return TYPE_GOAL;
        else if (((TodoRow) rows.get(position)).getTodo().isDone()) {
            return TYPE_TODO_DONE;
        } else
            return TYPE_TODO;
    }

    /**
     * Callbacks for every user action in the list; the adapter itself never changes its rows and
     * only reports the actions.
     */
    public interface TodoAdapterClickListener {
        void onTodoClick(View v, Todo todo);

        void onGoalExpandToggle(Goal goal);

        void onNewTodoInGoal(Goal goal);

        void onFinishGoal(GoalRow goalRow);

        void onReprioritizeGoal(GoalRow goalRow);
    }

    /**
     * Extends the done holder so both share title and mood binding; the open layout adds
     * description, due date and pin views.
     */
    public static class TodoViewHolder extends DoneTodoViewHolder {
        public TextView description;
        public TextView dueDateText;
        public ImageView pinImg;
        public ImageView dueDateImg;
        /**
         * Medium date with short time in the default locale, created once per holder and reused on
         * every bind.
         */
        private DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

        public TodoViewHolder(View itemView) {
            super(itemView);

            description = (TextView) itemView.findViewById(R.id.todo_description);
            dueDateText = (TextView) itemView.findViewById(R.id.todo_due_date);
            dueDateImg = (ImageView) itemView.findViewById(R.id.todo_due_date_img);
            pinImg = (ImageView) itemView.findViewById(R.id.todo_pin_indicator);
        }

        @Override
        public void updateUiFromTodo(Todo todo) {
            super.updateUiFromTodo(todo);
            ViewCompat.setTransitionName(itemView, "todo_card_" + todo.getId());
            itemView.setTag("note");
            itemView.setAlpha(1.0f);

            pinImg.setVisibility(todo.isPinned() ? View.VISIBLE : View.GONE);

            // A null or empty description hides the view instead of leaving a blank line.
            if (todo.getDescription() != null && todo.getDescription().length() > 0) {
                description.setVisibility(View.VISIBLE);
                description.setText(todo.getDescription());
            } else
                description.setVisibility(View.GONE);

            if (todo.getDueAt() != null) {
                dueDateText.setVisibility(View.VISIBLE);
                dueDateImg.setVisibility(View.VISIBLE);
                // With a duration, the formatted date and the duration text fill the two
                // placeholders of a string resource; without one, only the date is shown. Both
                // due-date views are hidden when there is no due date.
                if (todo.getDuration() != null) {
                    dueDateText.setText(String.format(itemView.getContext().getString(R.string.flitz_todo_date_with_duration), format.format(todo.getDueAt().getTime()), todo.getDurationTextFromDuration()));
                } else {
                    dueDateText.setText(format.format(todo.getDueAt().getTime()));
                }
            } else {
                dueDateText.setVisibility(View.GONE);
                dueDateImg.setVisibility(View.GONE);
            }
        }
    }

    public static class DoneTodoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView moodStart;
        public ImageView moodEnd;

        public Todo todo;

        public DoneTodoViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.todo_title);
            moodStart = (ImageView) itemView.findViewById(R.id.todo_mood_start);
            moodEnd = (ImageView) itemView.findViewById(R.id.todo_mood_end);
        }

        public void updateUiFromTodo(Todo todo) {
            this.todo = todo;
            itemView.setTag("doneNote");
            itemView.setAlpha(0.6f);
            ViewCompat.setTransitionName(title, "todo_title_" + todo.getId());
            title.setText(todo.getTitle());
            moodStart.setImageResource(Todo.getMoodDrawableFromMood(todo.getMoodStart()));
            moodEnd.setImageResource(Todo.getMoodDrawableFromMood(todo.getMoodEnd()));
        }
    }

    /**
     * Holds the header views; icon is looked up but not set during binding.
     */
    private static class GoalViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        private ImageView menu;
        public TextView todoCountBadge;

        public GoalViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.goal_title);
            icon = (ImageView) itemView.findViewById(R.id.goal_img);
            menu = (ImageView) itemView.findViewById(R.id.goal_menu);
            todoCountBadge = (TextView) itemView.findViewById(R.id.goal_todo_count_badge);
        }
    }

    /**
     * Compares the old and new row lists for swapRows; a null list counts as size 0.
     */
    private static class TodoAdapterDiffCallback extends DiffUtil.Callback {
        private List<BaseTodoRow> oldRows;
        private List<BaseTodoRow> newRows;

        public TodoAdapterDiffCallback(List<BaseTodoRow> oldRows, List<BaseTodoRow> newRows) {
            this.oldRows = oldRows;
            this.newRows = newRows;
        }

        @Override
        public int getOldListSize() {
            return oldRows != null ? oldRows.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newRows != null ? newRows.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldRows.get(oldItemPosition).getType() == newRows.get(newItemPosition).getType()) {
                if (oldRows.get(oldItemPosition).getType() == BaseTodoRow.Type.GOAL) {
                    Goal oldGoal = ((GoalRow) oldRows.get(oldItemPosition)).getGoal();
                    Goal newGoal = ((GoalRow) newRows.get(newItemPosition)).getGoal();
                    return oldGoal.hashCode() == newGoal.hashCode();
                } else {
                    Todo oldTodo = ((TodoRow) oldRows.get(oldItemPosition)).getTodo();
                    Todo newTodo = ((TodoRow) newRows.get(newItemPosition)).getTodo();
                    return oldTodo.hashCode() == newTodo.hashCode();
                }
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (oldRows.get(oldItemPosition).getType() == newRows.get(newItemPosition).getType()) {
                if (oldRows.get(oldItemPosition).getType() == BaseTodoRow.Type.GOAL) {
                    Goal oldGoal = ((GoalRow) oldRows.get(oldItemPosition)).getGoal();
                    Goal newGoal = ((GoalRow) newRows.get(newItemPosition)).getGoal();
                    return oldGoal.equals(newGoal) && ((GoalRow) oldRows.get(oldItemPosition)).getTodoCount() == ((GoalRow) newRows.get(newItemPosition)).getTodoCount();
                } else {
                    Todo oldTodo = ((TodoRow) oldRows.get(oldItemPosition)).getTodo();
                    Todo newTodo = ((TodoRow) newRows.get(newItemPosition)).getTodo();
                    return oldTodo.equals(newTodo);
                }
            }

            return false;
        }
    }
}
