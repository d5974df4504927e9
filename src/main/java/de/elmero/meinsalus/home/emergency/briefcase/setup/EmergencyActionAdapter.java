/*
 * RecyclerView adapter that lists stored emergency actions followed by one input row for typing a
 * new action. The item count is always the action count plus one, and the input row sits at index
 * actions.size(), or 0 when the list is null. Typed text is mirrored into currentInputText. The
 * save button and saveIfNeeded both pass the trimmed text to EmergencyActionListener.onNewAction
 * and request a rebind of the input row. New lists arrive through swapItems, which animates
 * changes by id and content with DiffUtil, or through swapItemsSimple, which redraws everything.
 */
package de.elmero.meinsalus.home.emergency.briefcase.setup;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyAction;

import java.util.List;

public class EmergencyActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: each stored action uses 0 and the trailing input row uses 1.
     */
    private static final int TYPE_ACTION = 0;
    private static final int TYPE_NEW_ACTION = 1;


    private EmergencyActionListener listener;

    public EmergencyActionAdapter(EmergencyActionListener listener) {
        this.listener = listener;
    }


    /**
     * Null until a swap method is called. Most methods treat null as an empty list, but swapItems
     * needs a non-null new list for getNewListSize.
     */
    private List<EmergencyAction> actions;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_ACTION)
            return new EmergencyActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_action_list_item, parent, false));
        else
            return new NewEmergencyActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_action_list_item_new, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The casts match because onCreateViewHolder built each holder for the same view type.
        if (getItemViewType(position) == TYPE_ACTION)
            onBindEmergencyActionViewHolder((EmergencyActionViewHolder) holder, position);
        else
            onBindNewEmergencyActionViewHolder((NewEmergencyActionViewHolder) holder, position);

    }

    private void onBindEmergencyActionViewHolder(EmergencyActionViewHolder holder, int position) {
        // Here position is below actions.size(), because getItemViewType returns TYPE_ACTION only
        // for such positions.
        holder.text.setText(actions.get(position).content);
    }

    private void onBindNewEmergencyActionViewHolder(NewEmergencyActionViewHolder holder, int position) {
        // clear text in EditText
        holder.textInput.getText().clear();

        // The field is cleared while the previous watcher is still attached. On a rebind where the
        // field held text, that watcher sees the empty text, resets currentInputText to an empty
        // string and disables the button. Only then is the watcher replaced, so watchers never
        // pile up on the reused EditText.
        if (holder.textWatcher != null)
            holder.textInput.removeTextChangedListener(holder.textWatcher);
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept on the adapter, not the holder, so saveIfNeeded can read pending text
                // without a holder reference.
                currentInputText = s.toString();
                // when text changed, check save Btn enabled, change alpha transparency, change color
                if (s.toString().trim().length() > 0) {
                    holder.saveBtn.setEnabled(true);
                    holder.saveBtn.setAlpha(1.0f);
                    ImageViewCompat.setImageTintList(holder.saveBtn, ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), R.color.salus_standard_green)));
                } else {
                    // Example: input of two spaces trims to length 0 and lands here, so the button
                    // is disabled, shown at 60% alpha and tinted black.
                    holder.saveBtn.setEnabled(false);
                    holder.saveBtn.setAlpha(0.6f);
                    ImageViewCompat.setImageTintList(holder.saveBtn, ColorStateList.valueOf(Color.parseColor("#000000")));
                }
            }

            @Override
            public  void afterTextChanged(Editable s) {}
        };
        holder.textInput.addTextChangedListener(holder.textWatcher);

        // A click asks for a rebind of the input row at index actions.size(), forwards the trimmed
        // text, then clears the field. Clearing fires the watcher and disables the button again.
        holder.saveBtn.setOnClickListener(view -> {
            notifyItemChanged((actions != null) ? actions.size() : 0);
            listener.onNewAction(holder.textInput.getText().toString().trim());

            // clear text in EditText
            holder.textInput.getText().clear();
        });


    }

    /**
     * Last text seen by the watcher; null until the user first types.
     */
    private String currentInputText;

    /**
     * Returns true after forwarding non-blank pending text, e.g. " call doctor " is passed on as
     * "call doctor". Returns false without calling the listener for null or blank text. The extra
     * payload object makes the notification a partial change of the input row.
     */
    public boolean saveIfNeeded() {
        if (currentInputText == null || currentInputText.trim().length() <= 0)
            return false;

        listener.onNewAction(currentInputText.trim());
        notifyItemChanged((actions != null) ? actions.size() : 0, new Object());

        return true;
    }

    @Override
    public int getItemCount() {
        // The extra item is the input row, so a null or empty list still shows the input.
        return (actions != null) ? 1 + actions.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (actions == null)
            return TYPE_NEW_ACTION;

        // Example: with 3 actions, positions 0 to 2 are actions and position 3 is the input row.
        return (position < actions.size()) ? TYPE_ACTION : TYPE_NEW_ACTION;
    }

    /**
     * Returns the field itself, the list last passed to a swap method.
     */
    public List<EmergencyAction> getActions() {
        return actions;
    }


    /**
     * Rows count as the same item when their ids are equal, and as unchanged when their content
     * strings are equal. Only action rows are compared; the trailing input row is in neither list.
     */
    private class ActionDiffCallback extends DiffUtil.Callback {

        private List<EmergencyAction> oldActions, newActions;

        public ActionDiffCallback(List<EmergencyAction> oldActions, List<EmergencyAction> newActions) {
            this.oldActions = oldActions;
            this.newActions = newActions;
        }

        @Override
        public int getOldListSize() {
            // A null old list counts as empty, so the first swapItems reports every new action as
            // inserted.
            return (oldActions != null) ? oldActions.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newActions.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldActions.get(oldItemPosition).id.equals(newActions.get(newItemPosition).id);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldActions.get(oldItemPosition).content.equals(newActions.get(newItemPosition).content);
        }
    }

    public void swapItems(List<EmergencyAction> newActions) {
        // Compares the current list with newActions on the calling thread and dispatches insert,
        // remove, move and change notifications, then keeps newActions as the list.
        DiffUtil.calculateDiff(new ActionDiffCallback(actions, newActions)).dispatchUpdatesTo(this);
        this.actions = newActions;
    }

    public void swapItemsSimple(List<EmergencyAction> newActions) {
        this.actions = newActions;
        // Skips diffing and rebinds every row, including the input row, whose bind clears any
        // typed text.
        this.notifyDataSetChanged();
    }

    /**
     * Holder for the trailing input row. textWatcher remembers the watcher added during the last
     * bind so the next bind can remove it.
     */
    public class NewEmergencyActionViewHolder extends RecyclerView.ViewHolder {

        public EditText textInput;
        public ImageView saveBtn;
        public View inputContainer;
        private TextWatcher textWatcher;

        public NewEmergencyActionViewHolder(@NonNull View itemView) {
            super(itemView);

            inputContainer = itemView.findViewById(R.id.input_container);
            textInput = itemView.findViewById(R.id.input);
            saveBtn = itemView.findViewById(R.id.save_btn);

        }
    }

    public class EmergencyActionViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public EmergencyActionViewHolder(@NonNull View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.action_text);

        }


    }


    /**
     * Receives the trimmed, non-empty text of a new action from the save button or saveIfNeeded.
     */
    public interface EmergencyActionListener {
        public void onNewAction(String action);
    }

}
