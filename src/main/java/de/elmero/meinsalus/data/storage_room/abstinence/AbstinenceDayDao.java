/*
 * Room data access for abstinence_days: inserts that overwrite an existing date, a full delete,
 * and observable queries for all days, the latest 365 rows, one year and the years present.
 */
package de.elmero.meinsalus.data.storage_room.abstinence;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class AbstinenceDayDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AbstinenceDay... abstinenceDays);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<AbstinenceDay> abstinenceDays);

    @Query("DELETE FROM abstinence_days")
    public abstract void deleteAll();

    @Query("SELECT * FROM abstinence_days ORDER BY year, month, day ASC")
    public abstract LiveData<List<AbstinenceDay>> getAll();

    /**
     * The offset is the row count minus 365. With 400 rows it skips the first 35 and returns the
     * latest 365. With 100 rows the offset is -265, which SQLite treats as 0, so all 100 rows come
     * back. It counts stored rows, not calendar days.
     */
    @Query("SELECT * FROM abstinence_days ORDER BY year, month, day ASC LIMIT 365 OFFSET (SELECT COUNT(*) FROM abstinence_days) - 365")
    public abstract LiveData<List<AbstinenceDay>> getForLast365Days();

    @Query("SELECT * FROM abstinence_days WHERE year = :year ORDER BY month, day ASC")
    public abstract LiveData<List<AbstinenceDay>> getForYear(final int year);

    @Query("SELECT year FROM abstinence_days GROUP BY year ORDER BY year DESC")
    public abstract LiveData<Integer[]> getAvailableYears();
}
