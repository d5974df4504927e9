/*
 * Gives the UI the contact list as LiveData. It builds a new PhoneContactRepository from the given
 * Context on every call and keeps no state.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class PhoneContactViewModel extends ViewModel {


    public LiveData<List<PhoneContact>> getContacts(Context context) {
        PhoneContactRepository repository = new PhoneContactRepository(context);
        return repository.getAll();
    }
}
