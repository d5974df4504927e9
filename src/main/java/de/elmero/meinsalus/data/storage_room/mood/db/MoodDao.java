/*
 * Room DAO for the moods table. It can observe all moods with the newest timestamp first, or one
 * mood by id. It can also insert with replace on conflict, update, delete, or clear the table.
 * Both reads carry @Transaction.
 */
package de.elmero.meinsalus.data.storage_room.mood.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MoodDao {

    @Transaction
    @Query("SELECT * FROM moods ORDER BY timestamp DESC")
    LiveData<List<Mood>> getAll();

    /**
     * LIMIT 0,1 means offset 0 and at most one row, so an unknown id yields a null value.
     */
    @Transaction
    @Query("SELECT * FROM moods WHERE id = :id LIMIT 0,1")
    LiveData<Mood> getMoodById(int id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Mood... me);

    @Update
    void update(Mood... me);

    @Delete
    void delete(Mood... me);

    @Query("DELETE FROM moods")
    void deleteAll();
}
