package de.elmero.meinsalus.data.storage_room.flitz.todo;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import de.elmero.meinsalus.data.storage_room.flitz.TodoWithGoal;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;

import java.util.List;

@Dao
public abstract class TodoDao {

    @Transaction
    @Query("SELECT * FROM todos ORDER BY is_done ASC, is_pinned DESC, due_at ASC")
    public abstract LiveData<List<TodoWithGoal>> getAll();

    /**
     * Open todos, those with a due date first, the nearest first. due_at is -1 without a date.
     */
    @Transaction
    @Query("SELECT * FROM todos WHERE is_done = 0 ORDER BY due_at = -1, due_at ASC LIMIT :limit")
    public abstract LiveData<List<TodoWithGoal>> getClosestWithLimit(int limit);

    /**
     * Returns a plain list, so the query runs on the calling thread, and Room by default refuses
     * such calls on the main thread.
     */
    @Transaction
    @Query("SELECT * FROM todos")
    public abstract List<TodoWithGoal> getAllBlocking();

    @Query("SELECT * FROM todos WHERE id = :todoId")
    public abstract LiveData<Todo> getById(int todoId);

    @Transaction
    @Query("SELECT * FROM todos WHERE id = :todoId")
    public abstract LiveData<TodoWithGoal> getWithGoalById(int todoId);

    @Query("SELECT * FROM todos WHERE goal_id = :goalId AND is_done = 0")
    public abstract LiveData<List<Todo>> getActiveBelongingToGoalByGoalId(Integer goalId);

    @Insert
    public abstract long insert(Todo todo);

    @Insert
    public abstract void insert(List<Todo> todos);

    @Update
    public abstract void update(Todo... todos);

    @Delete
    public abstract void delete(Todo... todos);

    @Delete
    public abstract void delete(List<Todo> todos);

    @Delete
    public abstract void delete(Goal... goals);

    @Query("DELETE FROM todos")
    public abstract void deleteAll();
}
