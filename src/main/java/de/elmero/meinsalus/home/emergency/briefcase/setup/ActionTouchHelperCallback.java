/*
 * Swipe-to-delete for the emergency action list. It allows left swipes and no drags, blocks swipes
 * on the row used to enter a new action, and reports the swiped adapter position to a DeleteSwipe
 * listener.
 */
package de.elmero.meinsalus.home.emergency.briefcase.setup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.widget.DeleteTouchHelperCallback;

public class ActionTouchHelperCallback extends DeleteTouchHelperCallback {

    private DeleteSwipe deleteListener;

    public ActionTouchHelperCallback(Context context, DeleteSwipe deleteListener) {
        // Passes 0 drag directions and only LEFT as the swipe direction to the base callback.
        // onMove also returns false, so rows are never reordered.
        super(context, 0, ItemTouchHelper.LEFT);
        this.deleteListener = deleteListener;
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The input row for a new action is not an action and can't be deleted.
        if (viewHolder instanceof EmergencyActionAdapter.NewEmergencyActionViewHolder) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // A holder that is being removed or is not yet bound has no adapter position, so it is
        // skipped rather than reported as -1.
        if (position != RecyclerView.NO_POSITION) {
            deleteListener.onDeleteSwipe(position);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }
}
