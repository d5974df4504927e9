package de.elmero.meinsalus.data.storage_room.emergency.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class EmergencyContactDao {

    /**
     * Uses Room's default ABORT strategy, so an id already present in the table fails the call.
     */
    @Insert
    public abstract void insert(EmergencyContact... emergencyContacts);
    @Insert
    public abstract void insert(List<EmergencyContact> emergencyContacts);

    @Delete
    public abstract void delete(EmergencyContact... emergencyContacts);

    @Update
    public abstract void update(EmergencyContact... emergencyContacts);

    @Query("DELETE FROM emergency_contacts WHERE is_user_contact = 0")
    public abstract void deleteAllNonUserContacts();

    /**
     * Deletes all backend contacts, then inserts the given ones, so user contacts survive. An
     * incoming id that equals a kept user contact's id makes the insert abort. The delete and the
     * insert run in one transaction.
     */
    @Transaction
    public void sync(EmergencyContact[] emergencyContacts) {
        deleteAllNonUserContacts();
        insert(emergencyContacts);
    }

    @Query("SELECT * FROM emergency_contacts WHERE is_user_contact = 1")
    public abstract LiveData<List<EmergencyContact>> getAllUserContacts();

    @Query("SELECT * FROM emergency_contacts WHERE is_craving_contact = 1")
    public abstract LiveData<List<EmergencyContact>> getAllForCraving();

    @Query("SELECT * FROM emergency_contacts WHERE is_relapse_contact = 1")
    public abstract LiveData<List<EmergencyContact>> getAllForRelapse();

    /**
     * SQLite LIKE ignores ASCII case, so "Therapeut" also matches. Without ORDER BY, the choice
     * among several matches is unspecified. The LiveData holds null when none match.
     */
    @Query("SELECT * FROM emergency_contacts WHERE position LIKE 'therap%' LIMIT 1")
    public abstract LiveData<EmergencyContact> getTherapist();

}
