/*
 * Swipe handler for a RecyclerView that sends the adapter position of a swiped row to a
 * DeleteSwipe listener. It refuses every move request.
 */
package de.elmero.meinsalus.home.emergency.briefcase.setup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.widget.DeleteTouchHelperCallback;

public class ContactTouchHelperCallback extends DeleteTouchHelperCallback {

    public ContactTouchHelperCallback(Context context, DeleteSwipe deleteListener) {
        // 0 and ItemTouchHelper.LEFT are passed on to the DeleteTouchHelperCallback superclass.
        super(context, 0, ItemTouchHelper.LEFT);
        this.deleteListener = deleteListener;
    }


    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        int position = viewHolder.getAdapterPosition();
        // NO_POSITION means the holder is no longer tied to an adapter item, for example while it
        // is being removed, and then the listener is not called.
        if (position != RecyclerView.NO_POSITION) {
            deleteListener.onDeleteSwipe(viewHolder.getAdapterPosition());
        }
    }


    private DeleteSwipe deleteListener;


    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }


}
