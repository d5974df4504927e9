package de.elmero.meinsalus.data.storage_room.flitz;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyBriefcaseRepository;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;

import java.util.List;

public class FlitzViewModel extends ViewModel {
    public FlitzViewModel() {
    }

    public LiveData<List<Goal>> getAllGoals(Context context) {
        return new TodoGoalRepository(context).getAllGoals();
    }

    public LiveData<List<Goal>> getAllHighestImportanceGoals(Context context) {
        return new TodoGoalRepository(context).getAllHighestImportanceGoals();
    }

    public LiveData<List<Goal>> getLastFiveDoneGoals(Context context) {
        return new TodoGoalRepository(context).getLastFiveDoneGoals();
    }

    /**
     * Besides skipping the given ids, the query behind this also drops goals whose done_date is
     * recent, so it is not just getAllHighestImportanceGoals minus ids.
     */
    public LiveData<List<Goal>> getAllHighestImportanceGoalsWithout(Context context, List<Integer> ids) {
        return new TodoGoalRepository(context).getAllHighestImportanceGoalsWithout(ids);
    }

    public LiveData<List<Goal>> getAllCustomGoals(Context context) {
        return new TodoGoalRepository(context).getAllCustomGoals();
    }

    public LiveData<List<TodoWithGoal>> getAllTodos(Context context) {
        return new TodoGoalRepository(context).getAllTodos();
    }

    /**
     * The limit goes straight to the DAO and is not checked here.
     */
    public LiveData<List<TodoWithGoal>> getClosestTodosWithLimit(Context context, int limit) {
        return new TodoGoalRepository(context).getClosestTodosWithLimit(limit);
    }

    public LiveData<TodoWithGoal> getTodoWithGoalById(Context context, int todoId) {
        return new TodoGoalRepository(context).getTodoWithGoalById(todoId);
    }

    public LiveData<Todo> getTodoById(Context context, int todoId) {
        return new TodoGoalRepository(context).getTodoById(todoId);
    }

    /**
     * The repository queries by goal.getId(), so the goal must already be stored and carry its id.
     */
    public LiveData<List<Todo>> getAllActiveTodosBelongingToGoal(Context context, Goal goal) {
        return new TodoGoalRepository(context).getAllActiveTodosBelongingToGoalByGoalId(goal);
    }

    public LiveData<EmergencyContact> getTherapist(Context context) {
        return new EmergencyBriefcaseRepository(context).getTherapist();
    }
}
