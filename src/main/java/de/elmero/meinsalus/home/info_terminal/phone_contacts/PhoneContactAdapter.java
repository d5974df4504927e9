package de.elmero.meinsalus.home.info_terminal.phone_contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.storage_room.clinics.ExtendedClinic;
import de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact.PhoneContact;

import java.util.List;

/**
 * Lists phone contacts, each row showing the selected clinic's logo; contacts stays null until
 * swapData is called.
 */
public class PhoneContactAdapter extends RecyclerView.Adapter<PhoneContactAdapter.PhoneContactViewHolder> {

    private List<PhoneContact> contacts;
    private PhoneContactClickListener listener;
    private Context context;
    private ExtendedClinic clinic;

    /**
     * Constructs the adapter for phone contact data.
     * @param context A context to access associated resources.
     * @param listener Receives clicks on a contact's phone icon.
     */
    public PhoneContactAdapter(Context context, PhoneContactClickListener listener) {

        this.context = context;
        // The clinic is read once, here, and kept for the adapter's lifetime, so a later change of
        // the selected clinic does not change the logos shown.
        clinic = new ClinicsRepository(context).getSelectedClinicBlocking();
        this.listener = listener;
    }

    /**
     * Constructs a new view holder.
     * @param parent The parent view.
     * @param viewType This parameter is not used.
     * @return A new view holder.
     */
    @Override
    public PhoneContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new PhoneContactViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.phone_contact_list_item, parent, false));
    }

    /**
     * Populates the view with data.
     * @param holder The view holder to populate.
     * @param position The position in the RecyclerView to take the data from.
     */
    @Override
    public void onBindViewHolder(final PhoneContactViewHolder holder, int position) {

        // grab our data
        final PhoneContact contact = this.contacts.get(position);

        // show the logo of the selected clinic
        holder.icon.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(clinic.getLogo(), "drawable", context.getPackageName())));

        // set up individual data
        holder.name.setText(contact.name);
        holder.phone.setText(contact.phone);
        holder.description.setText(contact.description);

        holder.phoneIcon.setOnClickListener(v -> {
            // The position is read when the click happens rather than captured at bind time,
            // because rows can move without being rebound. NO_POSITION means the holder is being
            // removed or a data change is pending layout, so that click is dropped.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION)
                listener.onPhoneContactClick(contacts.get(adapterPosition));
        });
    }

    /**
     * Returns the number of data records.
     * @return The number of data records.
     */
    @Override
    public int getItemCount() {
        // Before the first swapData the list is null, so this reports an empty list instead of
        // throwing.
        return (this.contacts != null) ? this.contacts.size() : 0;
    }

    /**
     * Swaps the stored data and updates the view.
     * @param data The new data to show.
     */
    public void swapData(List<PhoneContact> data) {
        // The list is held by reference, not copied. notifyDataSetChanged rebinds every row
        // without item animations.
        this.contacts = data;
        notifyDataSetChanged();
    }

    /**
     * Contains all views for a single list item of the recycler view.
     */
    public class PhoneContactViewHolder extends RecyclerView.ViewHolder {
        public View phoneIcon;
        public ImageView icon;
        public TextView name;
        public TextView description;
        public TextView phone;
        public PhoneContactViewHolder(View itemView) {
            super(itemView);
            phoneIcon = itemView.findViewById(R.id.phone_contact_phone_icon);
            icon = (ImageView) itemView.findViewById(R.id.phone_contact_icon);
            name = (TextView) itemView.findViewById(R.id.phone_contact_name);
            phone = (TextView) itemView.findViewById(R.id.phone_contact_no);
            description = (TextView) itemView.findViewById(R.id.phone_contact_description);
        }
    }
    public interface PhoneContactClickListener {
        void onPhoneContactClick(PhoneContact contact);
    }

}
