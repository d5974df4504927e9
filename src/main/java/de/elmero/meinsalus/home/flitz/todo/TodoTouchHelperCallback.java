package de.elmero.meinsalus.home.flitz.todo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.home.flitz.todo.extensions.TodoDoneSwipe;
import de.elmero.meinsalus.widget.ArchiveTouchHelperCallback;

public class TodoTouchHelperCallback extends ArchiveTouchHelperCallback {

    private TodoDoneSwipe listener;

    public TodoTouchHelperCallback(Context context, TodoDoneSwipe listener) {
        super(context, 0, 0);
        this.listener = listener;
    }

    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null && viewHolder instanceof TodoAdapter.TodoViewHolder) {
            listener.onDoneSwipe(((TodoAdapter.TodoViewHolder) viewHolder).todo);
        }
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof TodoAdapter.TodoViewHolder) {
            // Any other view holder, such as a goal header, gets 0 and cannot be swiped by this
            // helper.
            return ItemTouchHelper.RIGHT;
        }
        return 0;
    }

}
