package de.elmero.meinsalus.data.storage_room.flitz;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.google.gson.reflect.TypeToken;

import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.db.FileRepository;
import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.flitz.goal.FileGoal;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class TodoGoalRepository extends FileRepository {
    /**
     * Asset path read by getDataFromAssets during syncGoalsFromFile.
     */
    private static final String GOALS_FILE_PATH = "flitz/data.json";

    public TodoGoalRepository(Context context) {
        super(context);
    }


    /* Todo Methods*/

    public LiveData<List<TodoWithGoal>> getAllTodos() {
        return SalusRoomDatabase.getInstance(getContext()).todoDao().getAll();
    }

    public LiveData<List<TodoWithGoal>> getClosestTodosWithLimit(int limit) {
        return SalusRoomDatabase.getInstance(getContext()).todoDao().getClosestWithLimit(limit);
    }

    /**
     * The caller's thread waits for the query, unlike the LiveData getters.
     */
    public List<TodoWithGoal> getAllTodosBlocking() {
        return SalusRoomDatabase.getInstance(getContext()).todoDao().getAllBlocking();
    }

    public LiveData<Todo> getTodoById(int todoId) {
        return SalusRoomDatabase.getInstance(getContext()).todoDao().getById(todoId);
    }

    public LiveData<TodoWithGoal> getTodoWithGoalById(int todoId) {
        return SalusRoomDatabase.getInstance(getContext()).todoDao().getWithGoalById(todoId);
    }

    public LiveData<List<Todo>> getAllActiveTodosBelongingToGoalByGoalId(Goal goal) {
        return SalusRoomDatabase.getInstance(getContext()).todoDao().getActiveBelongingToGoalByGoalId(goal.getId());
    }

    public void insertTodo(Todo todo) {
        runAsync(new Repository.DataTypeRunnable<Todo>(todo) {
            @Override
            public void run() {
                // get resulting todo id and set it to parameter todo
                long todoId = SalusRoomDatabase.getInstance(getContext()).todoDao().insert(getData()[0]);
                getData()[0].setId((int) todoId);

                // Runs after setId so the reminder setup sees the stored id, not the unset one.
                NotificationHandler.setupTodoReminderAlarm(getContext(), getData()[0]);
            }
        });
    }

    public void updateTodo(Todo todo) {
        runAsync(new Repository.DataTypeRunnable<Todo>(todo) {
            @Override
            public void run() {
                // The runnable's whole data array goes to the DAO, not just its first element.
                SalusRoomDatabase.getInstance(getContext()).todoDao().update(getData());
            }
        });
    }

    public void deleteTodo(Todo todo) {
        runAsync(new Repository.DataTypeRunnable<Todo>(todo) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).todoDao().delete(getData());
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void deleteTodos(List<Todo> todos) {
        runAsync(new Repository.DataTypeRunnable<List<Todo>>(todos) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).todoDao().delete(getData()[0]);
            }
        });
    }

    /* Goal Methods */

    public void deleteGoal(Goal goal) {
        runAsync(new Repository.DataTypeRunnable<Goal>(goal) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).todoDao().delete(getData());
            }
        });
    }

    public LiveData<List<Goal>> getAllGoals() {
        return SalusRoomDatabase.getInstance(getContext()).goalDao().getAll();
    }

    public LiveData<List<Goal>> getLastFiveDoneGoals() {
        return SalusRoomDatabase.getInstance(getContext()).goalDao().getLastFiveDone();
    }

    public LiveData<List<Goal>> getAllUnansweredGoals() {
        return SalusRoomDatabase.getInstance(getContext()).goalDao().getAllUnanswered();
    }

    public LiveData<List<Goal>> getAllCustomGoals() {
        return SalusRoomDatabase.getInstance(getContext()).goalDao().getAllCustom();
    }

    public LiveData<List<Goal>> getAllHighestImportanceGoals() {
        return SalusRoomDatabase.getInstance(getContext()).goalDao().getAllHighestImportance();
    }

    public LiveData<List<Goal>> getAllHighestImportanceGoalsWithout(List<Integer> excludeIds) {
        return SalusRoomDatabase.getInstance(getContext()).goalDao().getAllHighestImportanceWithout(excludeIds);
    }

    /**
     * The DAO query has no WHERE clause, so custom goals are reset to UNANSWERED too.
     */
    public void resetAllGoalImportances() {
        runAsync(() -> SalusRoomDatabase.getInstance(getContext()).goalDao().resetAllImportances());
    }

    public void insertGoal(Goal goal) {
        runAsync(() -> SalusRoomDatabase.getInstance(getContext()).goalDao().insert(goal));
    }

    public void updateGoal(Goal goal) {
        runAsync(() -> SalusRoomDatabase.getInstance(getContext()).goalDao().update(goal));
    }

    public void finishGoal(Goal goal) {
        // Only done_date is stamped with the current time; importance stays as it was.
        runAsync(() -> SalusRoomDatabase.getInstance(getContext()).goalDao().finishGoal(goal.getId(), CalendarUtils.getNow()));
    }

    public void reprioritizeGoal(Goal goal, int newImportance) {
        // newImportance should be one of the Goal.Importance values; nothing here checks it.
        runAsync(() -> SalusRoomDatabase.getInstance(getContext()).goalDao().reprioritizeGoal(goal.getId(), newImportance));
    }

    public void syncGoalsFromFile() {
        runAsync(() -> {
            // Custom goals are left out so the asset only ever touches predefined ones. The query
            // has no ORDER BY, so the pairing below uses whatever row order SQLite returns.
            List<Goal> currentGoals = SalusRoomDatabase.getInstance(getContext()).goalDao().getAllNonCustomGoalsBlocking();

            // The anonymous TypeToken subclass keeps the ArrayList<FileGoal> generic type for Gson
            // to see.
            ArrayList<FileGoal> fileGoals = getDataFromAssets(GOALS_FILE_PATH, new TypeToken<ArrayList<FileGoal>>() {
            });

            List<Goal> goals = new ArrayList<>();
            for (int i = 0; i < fileGoals.size(); i++) {
                // The i-th asset entry is paired with the i-th existing row. With 3 rows and 5
                // entries, entries 0 to 2 update those rows and entries 3 and 4 become new goals.
                // Rows beyond the asset's length are not touched.
                boolean goalAlreadyCreated = currentGoals.size() > i;

                Goal goal;
                if (goalAlreadyCreated) {
                    goal = currentGoals.get(i); // updated goal with importance
                } else {
                    // A fresh goal has a null id, so Room generates one when it is inserted.
                    goal = new Goal(); // newly created goal
                }

                if (!goalAlreadyCreated) {
                    goal.setImportance(Goal.Importance.UNANSWERED); // set to -1 => user has not yet interacted with it
                }

                // update text and category if data.json was changed
                goal.setText(fileGoals.get(i).getText());
                goal.setCategory(fileGoals.get(i).getCategory());

                goals.add(goal);
            }

            // Reused rows keep their id, importance and done_date, so the insert ignores them and
            // upsert updates them. New goals are inserted.
            SalusRoomDatabase.getInstance(getContext()).goalDao().upsert(goals);
        });
    }
}
