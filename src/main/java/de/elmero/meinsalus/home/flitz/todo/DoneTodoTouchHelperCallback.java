package de.elmero.meinsalus.home.flitz.todo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.home.flitz.todo.extensions.TodoUndoneSwipe;
import de.elmero.meinsalus.widget.UnarchiveTouchHelperCallback;

public class DoneTodoTouchHelperCallback extends UnarchiveTouchHelperCallback {
    private TodoUndoneSwipe listener;

    public DoneTodoTouchHelperCallback(Context context,TodoUndoneSwipe listener) {
        // Swipe directions per row come from getSwipeDirs below.
        super(context, 0, 0);
        this.listener = listener;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Repeats the holder check from getSwipeDirs. A null listener makes the swipe do nothing.
        if (listener != null && viewHolder instanceof TodoAdapter.DoneTodoViewHolder && !(viewHolder instanceof TodoAdapter.TodoViewHolder)) {
            if (direction == ItemTouchHelper.LEFT){
                // Beim Wischen nach links wird
                // das Todo wieder nicht mehr als erledigt markiert
                listener.onUndoneSwipe(((TodoAdapter.DoneTodoViewHolder) viewHolder).todo);
            } else{
                // Beim Wischen nach rechts wird das Todo gelöscht
                listener.onDeleteSwipe(((TodoAdapter.DoneTodoViewHolder) viewHolder).todo);
            }
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so rows cannot be reordered.
        return false;
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if(!(viewHolder instanceof TodoAdapter.DoneTodoViewHolder) || viewHolder instanceof TodoAdapter.TodoViewHolder) return 0;

        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }
}
