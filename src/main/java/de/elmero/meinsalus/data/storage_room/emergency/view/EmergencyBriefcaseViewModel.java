/*
 * Exposes the emergency briefcase data to the UI as LiveData, fetching each kind from an
 * EmergencyBriefcaseRepository built from the caller's context. Contacts, actions and messages
 * come back as fresh LiveData on every call, and a boolean picks the craving or relapse variant.
 * Fast and other actions are instead created once per ViewModel, filled through repository
 * callbacks and returned again on every later call.
 */
package de.elmero.meinsalus.data.storage_room.emergency.view;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyAction;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyBriefcaseRepository;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage;
import de.elmero.meinsalus.home.emergency.briefcase.view.EmergencyFastAction;
import de.elmero.meinsalus.home.emergency.briefcase.view.EmergencyOtherAction;

import java.util.List;

public class EmergencyBriefcaseViewModel extends ViewModel {

    /**
     * A new repository is built on each call and the LiveData is not kept, so repeated calls
     * return separate LiveData instances.
     */
    public LiveData<List<EmergencyContact>> getEmergencyUserContacts(Context context) {
        EmergencyBriefcaseRepository repository = new EmergencyBriefcaseRepository(context);
        return repository.getEmergencyUserContacts();
    }

    public LiveData<List<EmergencyContact>> getEmergencyContactsForType(Context context, boolean forCraving){
        if(forCraving){
            return (new EmergencyBriefcaseRepository(context)).getEmergencyContactsForCraving();
        } else {
            return (new EmergencyBriefcaseRepository(context)).getEmergencyContactsForRelapse();
        }
    }

    public LiveData<List<EmergencyAction>> getEmergencyActivityActions(Context context, boolean forCraving){
        // The first argument selects the action type: 0 here, 1 for distraction actions and 2 for
        // attentiveness actions. forCraving is passed through unchanged.
        return (new EmergencyBriefcaseRepository(context)).getEmergencyActionsByType(0, forCraving);
    }

    public LiveData<List<EmergencyAction>> getEmergencyDistractionActions(Context context, boolean forCraving){
        return (new EmergencyBriefcaseRepository(context)).getEmergencyActionsByType(1, forCraving);
    }

    public LiveData<List<EmergencyAction>> getEmergencyAttentivenessActions(Context context, boolean forCraving){
        return (new EmergencyBriefcaseRepository(context)).getEmergencyActionsByType(2, forCraving);
    }

    public LiveData<EmergencyMessage> getEmergencyMessage(Context context, boolean forCraving){
        return (new EmergencyBriefcaseRepository(context)).getEmergencyMessage(forCraving);
    }






    // fast access actions

    private MutableLiveData<EmergencyFastAction[]> fastActions;
    private MutableLiveData<EmergencyOtherAction[]> otherActions;

    /**
     * The LiveData is created on the first call only. Later calls return the same LiveData and
     * ignore their context argument, so the repository is asked just once per ViewModel.
     */
    public LiveData<EmergencyFastAction[]> getEmergencyFastActions(Context context) {
        if (fastActions == null) {
            fastActions = new MutableLiveData<>();
            EmergencyBriefcaseRepository repository = new EmergencyBriefcaseRepository(context);
            repository.getEmergencyFastActions(contactIds -> {
                // postValue may be called from any thread, so the repository's callback does not
                // need to run on the main thread; observers still receive the array on the main
                // thread.
                fastActions.postValue(contactIds);
            });
        }
        return fastActions;
    }


    /**
     * Follows the same once-only pattern as the fast actions, backed by its own field.
     */
    public LiveData<EmergencyOtherAction[]> getEmergencyOtherActions(Context context) {
        if (otherActions == null) {
            otherActions = new MutableLiveData<>();
            EmergencyBriefcaseRepository repository = new EmergencyBriefcaseRepository(context);
            repository.getEmergencyOtherActions(contactIds -> {
                otherActions.postValue(contactIds);
            });
        }
        return otherActions;
    }

}
