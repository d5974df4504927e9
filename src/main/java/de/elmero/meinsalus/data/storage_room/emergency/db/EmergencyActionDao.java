/*
 * Room access contract for emergency_actions. It offers batch insert, delete and update by entity,
 * plus two observable queries filtered by Type and by the craving or relapse flag.
 * EmergencyActionDao_Impl supplies the bodies.
 */
package de.elmero.meinsalus.data.storage_room.emergency.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class EmergencyActionDao {

    @Insert
    public abstract void insert(EmergencyAction... emergencyMessages);
    @Insert
    public abstract void insert(List<EmergencyAction> emergencyMessages);

    @Delete
    public abstract void delete(EmergencyAction... emergencyMessages);

    @Update
    public abstract void update(EmergencyAction... emergencyMessages);

    /**
     * Flags are stored as 1 or 0, so = 1 selects the marked actions. An action carrying both flags
     * appears in both this list and the relapse list.
     */
    @Query("SELECT * FROM emergency_actions WHERE type = :type AND is_for_craving = 1")
    public abstract LiveData<List<EmergencyAction>> getAllByTypeForCraving(int type);

    @Query("SELECT * FROM emergency_actions WHERE type = :type AND is_for_relapse = 1")
    public abstract LiveData<List<EmergencyAction>> getAllByTypeForRelapse(int type);


}
