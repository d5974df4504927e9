/*
 * Shows the phone contacts in a vertical RecyclerView and opens the dialer for a tapped contact.
 * onViewCreated sets the action bar title, creates a PhoneContactAdapter that reports taps back to
 * this fragment, and subscribes it to the contacts from PhoneContactViewModel, so each new list
 * replaces the adapter's data through swapData. A tap builds a tel: URI from the contact's phone
 * field and starts an ACTION_DIAL intent, which shows the number in the dialer without placing the
 * call.
 */
package de.elmero.meinsalus.home.info_terminal.phone_contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact.PhoneContact;
import de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact.PhoneContactViewModel;
import de.elmero.meinsalus.home.base.HomeFragment;

/**
 * The clinic's phone book. Tapping a contact's phone icon opens the dialer with its number.
 */
public class PhoneContactsFragment extends HomeFragment implements PhoneContactAdapter.PhoneContactClickListener {

    public static PhoneContactsFragment newInstance() {
        return new PhoneContactsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureActionbar(bar -> {
            bar.show();
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(R.string.title_child_phone_contacts);
        });

        // The fragment itself is passed as the click listener, so taps on a contact arrive in
        // onPhoneContactClick below.
        PhoneContactAdapter adapter = new PhoneContactAdapter(requireContext(), this);
        RecyclerView contactList = view.findViewById(R.id.phone_contacts_list);
        contactList.setLayoutManager(new LinearLayoutManager(requireContext()));
        contactList.setAdapter(adapter);

        // Observing with getViewLifecycleOwner ties the subscription to this view, so a recreated
        // view gets a fresh adapter and the old adapter stops receiving lists.
        new ViewModelProvider(this).get(PhoneContactViewModel.class)
                .getContacts(requireContext())
                .observe(getViewLifecycleOwner(), adapter::swapData);
    }

    @Override
    public void onPhoneContactClick(PhoneContact contact) {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_DIAL, and
        // catching it turns the tap into a no-op.
        try {
            // The number is appended as stored, e.g. phone "0301234" gives tel:0301234.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phone)));
        } catch (ActivityNotFoundException e) {
            // no dialer on this device
        }
    }
}
