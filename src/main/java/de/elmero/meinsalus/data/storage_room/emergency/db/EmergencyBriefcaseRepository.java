/*
 * Gathers emergency-briefcase data from the Room database and from bundled JSON assets. Reads of
 * contacts, messages and actions return LiveData straight from the DAOs of the SalusRoomDatabase
 * instance, so callers observe results rather than waiting. Fast and other actions are read from
 * asset files inside runAsync and handed to the listener interfaces. Single-entity inserts,
 * updates and deletes wrap the entity in a one-element array inside a DataTypeRunnable passed to
 * runAsync. The two sync methods call their DAOs directly on the calling thread.
 */
package de.elmero.meinsalus.data.storage_room.emergency.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.google.gson.reflect.TypeToken;

import de.elmero.meinsalus.data.storage_room.db.FileRepository;
import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.home.emergency.briefcase.view.EmergencyFastAction;
import de.elmero.meinsalus.home.emergency.briefcase.view.EmergencyOtherAction;

import java.util.List;

public class EmergencyBriefcaseRepository extends FileRepository {

    public EmergencyBriefcaseRepository(Context context) {
        super(context);
    }

    // Contacts

    // Emergency Contacts

    public LiveData<List<EmergencyContact>> getEmergencyUserContacts() {
        // The database is fetched through getInstance with this repository's context on each call.
        return SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().getAllUserContacts();
    }

    public LiveData<List<EmergencyContact>> getEmergencyContactsForCraving() {
        return SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().getAllForCraving();
    }

    public LiveData<List<EmergencyContact>> getEmergencyContactsForRelapse() {
        return SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().getAllForRelapse();
    }

    /**
     * The therapist is the first contact whose position matches LIKE 'therap%'. Without ORDER BY,
     * which row comes first is not fixed when several match.
     */
    public LiveData<EmergencyContact> getTherapist() {
        return SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().getTherapist();
    }

    // Emergency Messages

    public LiveData<EmergencyMessage> getEmergencyMessage(boolean forCraving) {
        // true selects the craving message, and false the relapse message.
        if (forCraving) {
            return SalusRoomDatabase.getInstance(getContext()).emergencyMessageDao().getCravingMessage();
        } else {
            return SalusRoomDatabase.getInstance(getContext()).emergencyMessageDao().getRelapseMessage();
        }
    }

    // Actions

    // Emergency Fast Actions

    public void getEmergencyFastActions(final EmergencyFastActionLoadListener listener) {
        // The anonymous TypeToken subclass keeps the array type available at runtime for
        // getDataFromAssets. The listener receives the array returned for the asset path.
        runAsync(() -> listener.onActionsLoaded(getDataFromAssets("emergency/fast_actions.json", new TypeToken<EmergencyFastAction[]>() {})));
    }

    public void getEmergencyOtherActions(final EmergencyOtherActionLoadListener listener) {
        runAsync(() -> listener.onActionsLoaded(getDataFromAssets("emergency/other_actions.json", new TypeToken<EmergencyOtherAction[]>() {})));
    }

    // Inserts

    public void insertEmergencyContact(EmergencyContact emergencyContact) {
        // The entity goes in a one-element array given to the runnable, whose run body passes
        // getData() to the varargs DAO insert.
        runAsync(new Repository.DataTypeRunnable<EmergencyContact>(new EmergencyContact[]{emergencyContact}) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().insert(getData());
            }
        });
    }

    public void updateEmergencyContact(EmergencyContact emergencyContact) {
        runAsync(new Repository.DataTypeRunnable<EmergencyContact>(new EmergencyContact[]{emergencyContact}) {
            @Override
            public void run() {
                // Update matches on id, so the contact must carry the id it was stored with.
                SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().update(getData());
            }
        });
    }

    public void updateEmergencyMessage(EmergencyMessage emergencyMessage) {
        runAsync(new Repository.DataTypeRunnable<EmergencyMessage>(new EmergencyMessage[]{emergencyMessage}) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).emergencyMessageDao().update(getData());
            }
        });
    }

    // NW-Sync Operations

    public void syncEmergencyContacts(EmergencyContact[] emergencyContacts) {
        // Runs on the calling thread, unlike the runAsync methods. EmergencyContactDao.sync
        // removes every non-user contact and then inserts these in one transaction, aborting if an
        // id clashes with a kept user contact.
        SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().sync(emergencyContacts);
    }

    public void syncEmergencyMessages(EmergencyMessage[] emergencyMessage) {
        // Also runs directly on the calling thread rather than through runAsync.
        SalusRoomDatabase.getInstance(getContext()).emergencyMessageDao().sync(emergencyMessage);
    }

    // EmergencyActions

    public LiveData<List<EmergencyAction>> getEmergencyActionsByType(@EmergencyAction.Type int type, boolean forCraving) {
        // forCraving picks which flag column filters the rows. The type value is meant to be one
        // of the EmergencyAction.Type constants.
        if (forCraving) {
            return SalusRoomDatabase.getInstance(getContext()).emergencyActionDao().getAllByTypeForCraving(type);
        } else {
            return SalusRoomDatabase.getInstance(getContext()).emergencyActionDao().getAllByTypeForRelapse(type);
        }
    }

    public void insertEmergencyAction(EmergencyAction emergencyAction) {
        runAsync(new Repository.DataTypeRunnable<EmergencyAction>(new EmergencyAction[]{emergencyAction}) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).emergencyActionDao().insert(getData());
            }
        });
    }

    /**
     * Deletion matches by id only, so the action must carry the id it was stored with.
     */
    public void deleteEmergencyAction(EmergencyAction emergencyAction) {
        runAsync(new Repository.DataTypeRunnable<EmergencyAction>(new EmergencyAction[]{emergencyAction}) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).emergencyActionDao().delete(getData());
            }
        });
    }

    /**
     * Deletion matches by id only. Any contact can be removed this way, including one from the
     * backend.
     */
    public void deleteEmergencyContact(EmergencyContact emergencyContact) {
        runAsync(new Repository.DataTypeRunnable<EmergencyContact>(new EmergencyContact[]{emergencyContact}) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).emergencyContactDao().delete(getData());
            }
        });
    }

    /**
     * Receives the array read from emergency/fast_actions.json.
     */
    public interface EmergencyFastActionLoadListener {
        void onActionsLoaded(EmergencyFastAction[] emergencyFastActions);
    }

    /**
     * Receives the array read from emergency/other_actions.json.
     */
    public interface EmergencyOtherActionLoadListener {
        void onActionsLoaded(EmergencyOtherAction[] emergencyOtherActions);
    }

}
