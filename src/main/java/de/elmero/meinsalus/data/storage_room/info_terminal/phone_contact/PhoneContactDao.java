/*
 * Room DAO for the contacts table. It can observe all rows as LiveData, insert contacts that
 * replace any row with the same id, and clear the table.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PhoneContactDao {

    @Query("SELECT * FROM contacts")
    LiveData<List<PhoneContact>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PhoneContact... me);

    @Query("DELETE FROM contacts")
    void deleteAll();
}
