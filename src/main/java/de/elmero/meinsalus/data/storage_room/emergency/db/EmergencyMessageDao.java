/*
 * Room DAO for emergency messages keyed by hash. sync mirrors the server list in two steps: it
 * deletes the rows whose hash is absent from the new list, then inserts with IGNORE. Existing rows
 * therefore keep their status and other columns. The craving and relapse lookups pick a row whose
 * title contains the digit 2 or 1.
 */
package de.elmero.meinsalus.data.storage_room.emergency.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class EmergencyMessageDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(EmergencyMessage... msg);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(List<EmergencyMessage> msg);

    @Update
    public abstract void update(EmergencyMessage... msg);

    /**
     * Drops messages the server no longer sends and adds new ones; known ones keep their status.
     */
    @Transaction
    public void sync(EmergencyMessage[] messages) {
        List<String> hashes = new ArrayList<>();
        // Each message's hash has to be generated before sync, because the delete compares only
        // this column; a message left at its default empty hash matches other such messages.
        for (EmergencyMessage message : messages) {
            hashes.add(message.hash);
        }
        deleteAllNotInList(hashes);
        // IGNORE skips messages whose hash is already stored, so their status (for example 2,
        // ready) survives the sync.
        insert(messages);
    }

    /**
     * A title containing both digits matches both queries. With several matches, LIMIT 1 without
     * ORDER BY leaves the choice of row to SQLite.
     */
    @Query("SELECT * FROM emergency_messages WHERE title LIKE '%2%' LIMIT 1")
    public abstract LiveData<EmergencyMessage> getCravingMessage();

    @Query("SELECT * FROM emergency_messages WHERE title LIKE '%1%' LIMIT 1")
    public abstract LiveData<EmergencyMessage> getRelapseMessage();

    @Query("DELETE FROM emergency_messages WHERE hash NOT IN (:names)")
    public abstract void deleteAllNotInList(List<String> names);
}
