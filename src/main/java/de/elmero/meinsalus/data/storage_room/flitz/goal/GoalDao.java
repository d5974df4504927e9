/*
 * Room DAO for the goals table. Most queries exclude custom goals, which are read only through
 * getAllCustom. upsert combines a conflict-ignoring insert with an update, so the asset sync can
 * write new and existing goals in one call.
 */
package de.elmero.meinsalus.data.storage_room.flitz.goal;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Dao
public abstract class GoalDao {
    /**
     * Highest importance comes first, so UNANSWERED goals (-1) sort last; goals of equal
     * importance are ordered by text.
     */
    @Query("SELECT * FROM goals WHERE is_custom = 0 ORDER BY importance DESC, text ASC")
    public abstract LiveData<List<Goal>> getAll();

    //used for updating the goals from data.json
    @Query("SELECT * FROM goals WHERE is_custom = 0")
    public abstract List<Goal> getAllNonCustomGoalsBlocking();

    @Query("SELECT * FROM goals WHERE is_custom = 0 AND importance = 3 ORDER BY text ASC")
    public abstract List<Goal> getAllHighestImportanceBlocking();

    /**
     * Rated non-custom goals, newest done_date first. SQLite treats NULL as smallest, so goals
     * never finished come after dated ones.
     */
    @Query("SELECT * FROM goals WHERE is_custom = 0 AND importance != -1 ORDER BY done_date DESC LIMIT 5")
    public abstract LiveData<List<Goal>> getLastFiveDone();

    /**
     * No is_custom filter, so the two wrappers below return custom goals as well.
     */
    @Query("SELECT * FROM goals WHERE importance = :importance")
    protected abstract LiveData<List<Goal>> getWithImportance(int importance);

    /**
     * Keeps top-importance goals whose done_date is NULL or not after SQLite's date('now', '-14
     * days'). Room expands the list into the IN clause, and an empty list excludes nothing.
     */
    @Query("SELECT * FROM goals WHERE is_custom = 0 AND (done_date <= date('now', '-14 days') OR done_date IS NULL) AND importance = 3 AND id NOT IN (:excludeIds) ORDER BY text ASC")
    public abstract LiveData<List<Goal>> getAllHighestImportanceWithout(List<Integer> excludeIds);

    @Query("SELECT * FROM goals WHERE is_custom = 1")
    public abstract LiveData<List<Goal>> getAllCustom();

    @Insert
    public abstract void insert(Goal... goal);

    /**
     * With IGNORE, a row whose id already exists is skipped and reported as -1 in the result,
     * which lines up index by index with the input.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract List<Long> insert(List<Goal> goals);

    @Update
    public abstract void update(Goal goal);

    @Update
    public abstract void update(List<Goal> goals);

    @Query("UPDATE goals SET done_date = :doneDate WHERE id = :goalId")
    public abstract void finishGoal(Integer goalId, Calendar doneDate);

    @Query("UPDATE goals SET importance = :importance WHERE id = :goalId")
    public abstract void reprioritizeGoal(Integer goalId, int importance);

    @Query("UPDATE goals SET importance = -1") // sets importance to unanswered
    public abstract void resetAllImportances();

    @Query("DELETE FROM goals")
    public abstract void deleteAll();

    /**
     * Example: for [new goal with null id, stored goal id 4], insert returns [17, -1], so only
     * goal 4 goes on to the update.
     */
    public void upsert(List<Goal> goals) {
        List<Long> insertResult = insert(goals);
        List<Goal> updateGoalsList = new ArrayList<>();

        for (int i = 0; i < insertResult.size(); i++) {
            // The Long is unboxed, so this compares the numbers rather than references.
            if (insertResult.get(i) == -1)
                updateGoalsList.add(goals.get(i));
        }

        if (!updateGoalsList.isEmpty())
            update(updateGoalsList);
    }

    /**
     * Uses HIGHEST (3) with no is_custom filter, unlike getAllHighestImportanceBlocking.
     */
    public LiveData<List<Goal>> getAllHighestImportance() {
        return getWithImportance(Goal.Importance.HIGHEST);
    }

    public LiveData<List<Goal>> getAllUnanswered() {
        return getWithImportance(Goal.Importance.UNANSWERED);
    }
}
