/*
 * Shows emergency contacts as rows with a name, a phone number and a checkbox. The checkbox
 * reflects isCravingContact or isRelapseContact, depending on the mode fixed at construction. User
 * toggles are reported to the listener with the contact at the current row rather than written to
 * the contact here. swapItems diffs the old list against the new one and dispatches the row
 * changes; before the first swap the list is null and no rows are shown.
 */
package de.elmero.meinsalus.home.emergency.briefcase.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;

import java.util.List;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.EmergencyContactViewHolder> {

    /**
     * Null until the first swapItems call.
     */
    private List<EmergencyContact> contacts;
    private Context context;
    private boolean isCravingMode;
    private EmergencyContactCheckedListener listener;

    public EmergencyContactAdapter(Context context, boolean isCravingMode, EmergencyContactCheckedListener listener) {
        this.context = context;
        this.isCravingMode = isCravingMode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EmergencyContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmergencyContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_contact_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmergencyContactViewHolder holder, int position) {
        EmergencyContact contact = contacts.get(position);
        holder.name.setText(contact.name);
        holder.phone.setText(contact.phone);
        // The old listener is cleared before setChecked so that binding a recycled row does not
        // report a change for the previous contact.
        holder.inUseCheckbox.setOnCheckedChangeListener(null);
        holder.inUseCheckbox.setChecked(isCravingMode ? contact.isCravingContact : contact.isRelapseContact);
        holder.inUseCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The position is read at click time rather than taken from the bind call, since rows
            // can move after binding; NO_POSITION means the row has no current adapter position.
            int adapterPosition = holder.getAdapterPosition();
            if(adapterPosition != RecyclerView.NO_POSITION)
            {
                listener.onCheckChange(contacts.get(adapterPosition), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * The diff is computed against the old list before the field is replaced; newContacts must be
     * non-null because getNewListSize calls size() on it.
     */
    public void swapItems(List<EmergencyContact> newContacts) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ContactDiffCallback(contacts, newContacts));
        diffResult.dispatchUpdatesTo(this);
        contacts = newContacts;
    }

    private class ContactDiffCallback extends DiffUtil.Callback {

        private List<EmergencyContact> oldContacts;
        private List<EmergencyContact> newContacts;

        public ContactDiffCallback(List<EmergencyContact> oldContacts, List<EmergencyContact> newContacts) {
            this.oldContacts = oldContacts;
            this.newContacts = newContacts;
        }

        @Override
        public int getOldListSize() {
            return oldContacts != null ? oldContacts.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newContacts.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows match by id using equals, so ids must be non-null.
            return oldContacts.get(oldItemPosition).id
                    .equals(
                            newContacts.get(newItemPosition).id);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            EmergencyContact oldContact = oldContacts.get(oldItemPosition);
            EmergencyContact newContact = newContacts.get(newItemPosition);

            // Only the flag for the current mode is compared. For example, in craving mode a
            // change to isRelapseContact alone does not rebind the row. Name and phone must be
            // non-null.
            boolean sameData = oldContact.name.equals(newContact.name) &&
                                oldContact.phone.equals(newContact.phone);

            if(isCravingMode)
            {
                return sameData &&
                        oldContact.isCravingContact == newContact.isCravingContact;
            }
            else
            {
                return sameData &&
                        oldContact.isRelapseContact == newContact.isRelapseContact;
            }
        }
    }

    public static class EmergencyContactViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView phone;
        public CheckBox inUseCheckbox;

        public EmergencyContactViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.emergency_contact_name);
            phone = itemView.findViewById(R.id.emergency_contact_phone);
            inUseCheckbox = itemView.findViewById(R.id.emergency_contact_in_use_checkbox);
        }
    }

    /**
     * Receives the contact and its new checked state for each user toggle.
     */
    public interface EmergencyContactCheckedListener
    {
        public void onCheckChange(EmergencyContact contact, boolean isChecked);
    }

}
