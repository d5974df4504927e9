package de.elmero.meinsalus.home.flitz.todo.extensions;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.BaseSalusFragmentNullCheckExtensions;

public interface TodoDoneDialog extends BaseSalusFragmentNullCheckExtensions {
    default void showTodoDoneDialog(Todo todo){
        ensureContext(context -> {
            LayoutInflater inflater = LayoutInflater.from(context);
            // No parent is passed because the dialog itself hosts the inflated view.
            View dialogView = inflater.inflate(R.layout.fragment_todo_mood, null);

            // Pressing Back, tapping outside the dialog and pressing the cancel button all lead to
            // onTodoDoneCancelled.
            AlertDialog completeDialog = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setOnCancelListener(dialog -> onTodoDoneCancelled())
                    .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                        onTodoDoneCancelled();
                    })
                    .create();

            View sadButton = dialogView.findViewById(R.id.sad_button);
            // Moods run from 0 for the sad button up to 3 for the happy button.
            sadButton.setOnClickListener(v -> onDoneMoodChosen(completeDialog, todo, 0));
            View semiSadButton = dialogView.findViewById(R.id.semi_sad_button);
            semiSadButton.setOnClickListener(v -> onDoneMoodChosen(completeDialog, todo, 1));
            View semiHappyButton = dialogView.findViewById(R.id.semi_happy_button);
            semiHappyButton.setOnClickListener(v -> onDoneMoodChosen(completeDialog, todo, 2));
            View happyButton = dialogView.findViewById(R.id.happy_button);
            happyButton.setOnClickListener(v -> onDoneMoodChosen(completeDialog, todo, 3));

            completeDialog.show();
        });
    }

    void onTodoDoneCancelled();

    default void onDoneMoodChosen(AlertDialog completeDialog, Todo todo, int mood){
        // dismiss does not fire the cancel listener, so choosing a mood never calls
        // onTodoDoneCancelled.
        completeDialog.dismiss();
        todo.setMoodEnd(mood);
        todo.setDone(true);

        ensureContext(context -> {
            TodoGoalRepository repository =
                    new TodoGoalRepository(context);
            repository.updateTodo(todo);
            // Cancels the alarm of the now finished todo
            NotificationHandler.cancelAlarm(context, todo.getId());
        });

        // This event is tracked outside the ensureContext block, after the dialog has been
        // dismissed.
        FirebaseHandler.get()
                .trackEvent(FirebaseHandler.EventType.TODO_DONE);
    }
}
