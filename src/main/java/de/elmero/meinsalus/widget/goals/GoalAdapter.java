/*
 * Fills rows of the goal item layout with each goal's text, and updateGoals swaps the whole goal
 * list in one call.
 */
package de.elmero.meinsalus.widget.goals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;

import java.util.List;

public class GoalAdapter extends ArrayAdapter<Goal> {

    public GoalAdapter(@NonNull Context context) {
        super(context, R.layout.goal_custom_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are reused; only new rows are inflated.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_custom_item, parent, false);
        }

        Goal currentItem = getItem(position);
        // A null goal leaves the row as it is, which can still show a recycled title.
        if (currentItem == null) {
            return convertView;
        }

        TextView title = convertView.findViewById(R.id.goal_row_title);
        title.setText(currentItem.getText());

        return convertView;
    }

    public void updateGoals(List<Goal> goal){
        // Replaces the contents rather than appending, then tells the list to refresh.
        clear();
        addAll(goal);
        notifyDataSetChanged();
    }
}
