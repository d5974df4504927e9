/*
 * Declares the Room queries over weekly_reports that the repository uses to list, count, insert
 * and age reports. The list queries filter by report_type: types 1 and 2 form the free and
 * plan-patient view, and types 0, 1 and 3 form the full view. Each list and count hides status 99.
 * Ordering divides from_time by 1000, so it is read as epoch milliseconds for SQLite's unixepoch,
 * newest first. Methods that return LiveData emit again when the table changes; the others return
 * their result directly to the caller.
 */
package de.elmero.meinsalus.data.storage_room.weekly_reports;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public abstract class WeeklyReportDao {

    @Query("SELECT * FROM weekly_reports ORDER BY datetime(from_time/1000, 'unixepoch') DESC")
    public abstract LiveData<List<WeeklyReport>> getAll();

    /**
     * Picks DONE_READY_TO_SEND and DONE_RETRY_TO_SEND, only for WEEK_RESULT, THERAPY_PROGRESS and
     * KTL.
     */
    @Query("SELECT * FROM weekly_reports WHERE (status = 2 OR status = 3) AND report_type in (0, 1, 3)")
    public abstract List<WeeklyReport> getWeeklyReportsToSend();

    @Query("SELECT * FROM weekly_reports WHERE status != 99 AND report_type in (1, 2) ORDER BY datetime(from_time/1000, 'unixepoch') DESC")
    public abstract LiveData<List<WeeklyReport>> getWeeklyReportsForFreeUser();

    @Query("SELECT * FROM weekly_reports WHERE status != 99 AND report_type in (0, 1, 3) ORDER BY datetime(from_time/1000, 'unixepoch') DESC")
    public abstract LiveData<List<WeeklyReport>> getWeeklyReportsForMeinSalusUser();

    @Query("SELECT * FROM weekly_reports WHERE id = :id")
    public abstract LiveData<WeeklyReport> getWeeklyReportById(int id);

    @Query("SELECT * FROM weekly_reports WHERE status != 99 AND report_type in (1, 2) ORDER BY datetime(from_time/1000, 'unixepoch') DESC LIMIT 1")
    public abstract WeeklyReport getLastWeeklyReportForFreeUser();

    @Query("SELECT * FROM weekly_reports WHERE status != 99 AND report_type in (0, 1, 3) ORDER BY datetime(from_time/1000, 'unixepoch') DESC LIMIT 1")
    public abstract WeeklyReport getLastWeeklyReportForMeinSalusUser();

    /**
     * Counts every visible free report whatever its status, while the full-version count below
     * counts only NEW and DONE_NOT_SENT.
     */
    @Query("SELECT COUNT(*) FROM weekly_reports WHERE status != 99 AND report_type in (1, 2)")
    public abstract LiveData<Integer> getNewReportCountForFreeVersion();

    @Query("SELECT COUNT(*) FROM weekly_reports WHERE status != 99 AND status in (0, 1) AND report_type in (0, 1, 3)")
    public abstract LiveData<Integer> getNewReportCountForMeinSalusVersion();

    @Query("SELECT COUNT(*) FROM weekly_reports")
    public abstract LiveData<Integer> getCount();

    /**
     * Both inserts use Room's default conflict strategy, so an id that is already taken makes the
     * insert fail.
     */
    @Insert
    public abstract void insert(WeeklyReport... weeklyReports);

    @Insert
    public abstract void insert(List<WeeklyReport> weeklyReports);

    /**
     * Rows are matched by primary key, so the report passed in must carry the id it was loaded
     * with.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(WeeklyReport... weeklyReports);

    //updating all weekly reports where their toTime is before the given point in time
    //only weekly result reports need to change their status
    @Query("UPDATE weekly_reports SET status = :newStatus WHERE to_time < :depreciateAt AND status <= 1 AND report_type = 0")
    public abstract void updateMeinSalusReportsWithNewStatus(int newStatus, long depreciateAt);

    /**
     * Only rows whose status equals specificStatus and whose to_time lies before depreciateAt
     * (epoch milliseconds) change, so one call covers exactly one status transition.
     */
    @Query("UPDATE weekly_reports SET status = :newStatus WHERE to_time < :depreciateAt AND status = :specificStatus AND report_type in (1, 2)")
    public abstract void updateFreeReportsWithNewStatus(int newStatus, int specificStatus, long depreciateAt);

    /**
     * Removes every report, whatever its type or status.
     */
    @Query("DELETE FROM weekly_reports")
    public abstract void deleteAll();

}
