package de.elmero.meinsalus.data.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.TodoWithGoal;

import java.util.List;

public class NotificationBootupWorker extends Worker {

    public NotificationBootupWorker(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override public ListenableWorker.Result doWork() {
        NotificationHandler.setupMoodReminderAlarm(getApplicationContext());

        NotificationHandler.setupEmergencyBriefcaseReminders(getApplicationContext());

        TodoGoalRepository todoGoalRepository = new TodoGoalRepository(getApplicationContext());
        List<TodoWithGoal> allTodos = todoGoalRepository.getAllTodosBlocking();
        for (TodoWithGoal todoWithGoal : allTodos) { // set up all reminders again
            NotificationHandler.setupTodoReminderAlarm(getApplicationContext(), todoWithGoal.todo);
        }

        // Always reports success, so WorkManager never retries this work.
        return ListenableWorker.Result.success();
    }
}
