/*
 * Room DAO for the KTL options table. It reads the options sorted by description and counts the
 * rows, and sync swaps the whole table inside one transaction.
 */
package de.elmero.meinsalus.data.storage_room.app_config.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class KtlReportDao {

    @Query("SELECT * FROM ktl_report_options ORDER BY description ASC")
    public abstract LiveData<List<KtlReportOption>> getAll();

    @Query("SELECT COUNT(*) FROM ktl_report_options")
    public abstract int getCount();

    /**
     * REPLACE overwrites any stored row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(KtlReportOption... options);

    @Query("DELETE FROM ktl_report_options")
    public abstract void deleteAll();

    /**
     * Replaces all stored options with the given ones.
     */
    @Transaction
    public void sync(KtlReportOption[] options) {
        // Deleting first drops options missing from the new array. The transaction rolls the
        // delete back if the insert fails, and observers of getAll never see the empty table in
        // between.
        deleteAll();
        insert(options);
    }
}
