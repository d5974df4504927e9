/*
 * Lists emergency contacts as tappable rows that hand the tapped contact to a
 * ContactClickListener. Beside contacts that are not the user's own, each row shows the logo of
 * the selected clinic. The clinic is fetched asynchronously in the constructor and the contacts
 * arrive through setContacts. The adapter shows no rows until contacts are set, and no logos until
 * the clinic has loaded.
 */
package de.elmero.meinsalus.home.emergency.briefcase.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.storage_room.clinics.ExtendedClinic;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;

import java.util.List;

public class EmergencyBriefcaseContactsAdapter extends RecyclerView.Adapter<EmergencyBriefcaseContactsAdapter.ContactViewHolder> {
    public interface ContactClickListener {
        void onCallInitiated(EmergencyContact contact);
    }

    private List<EmergencyContact> contacts;
    private ExtendedClinic clinic;
    private ContactClickListener listener;

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView clinicLogo, phoneIcon;

        public ContactViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.contact_name);
            clinicLogo = itemView.findViewById(R.id.contact_clinic_logo);
            phoneIcon = itemView.findViewById(R.id.contact_phone_icon);
        }
    }

    public EmergencyBriefcaseContactsAdapter(Context context, ContactClickListener listener) {
        this.listener = listener;

        // The callback stores the clinic without notifying, so rows bound before it arrives keep
        // their logo hidden until they are rebound.
        new ClinicsRepository(context).getSelectedClinic(clinic -> this.clinic = clinic);
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        final EmergencyContact contact = contacts.get(position);

        holder.itemView.setOnClickListener((v) -> {
            // The position is read when the tap happens, so the contact matches the row even after
            // the list has shifted. NO_POSITION, which is reported while the row is being removed
            // or awaiting layout, is ignored.
            int index = holder.getAdapterPosition();

            if (index != RecyclerView.NO_POSITION) {
                listener.onCallInitiated(contacts.get(index));
            }
        });
        holder.name.setText(contact.name);

        // No logo is shown for contacts the user added or while no clinic has been loaded.
        if (clinic == null || contact.isUserContact) {
            holder.clinicLogo.setVisibility(View.GONE);
        } else {
            holder.clinicLogo.setVisibility(View.VISIBLE);
            holder.clinicLogo.setImageDrawable(clinic.getLogoDrawable(holder.itemView.getContext()));
        }
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Keeps the given list reference and rebinds every row.
     */
    public void setContacts(List<EmergencyContact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }
}
