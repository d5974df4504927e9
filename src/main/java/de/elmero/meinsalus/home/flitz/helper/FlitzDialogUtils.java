package de.elmero.meinsalus.home.flitz.helper;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.base.HomeFragment;

import java.util.Locale;

public class FlitzDialogUtils {

    public static void showSendDialog(HomeFragment fragment, FlitzViewModel vm, FlitzSendDialogListener listener) {

        // The therapist arrives asynchronously through LiveData, so the dialog is shown from the
        // observer and not directly.
        final LiveData therapistLiveData = vm.getTherapist(fragment.requireContext());
        // An anonymous class is used instead of a lambda so that this, inside the nested lambda
        // below, refers to the observer itself, which is what removeObserver needs.
        therapistLiveData.observe(fragment, new Observer<EmergencyContact>() {
            @Override
            public void onChanged(final EmergencyContact therapist) {

                fragment.ensureContext(context -> {
                    // A null therapist is passed through and selects the message for when no
                    // therapist is available.
                    showSendDialogImpl(context, therapist, listener);

                    // make sure we only show it once
                    therapistLiveData.removeObserver(this);
                });
            }
        });
    }

    private static void showSendDialogImpl(Context context,
                                           EmergencyContact therapist,
                                           FlitzSendDialogListener listener) {
        // The available-therapist message is a format string whose placeholder receives the
        // therapist's name. Closing the dialog without pressing a button calls neither listener
        // path.
        new AlertDialog.Builder(context)
                .setTitle(R.string.flitz_send_to_therapist_title)
                .setMessage(therapist != null
                        ? String.format(
                        Locale.getDefault(),
                        context.getString( R.string.flitz_send_to_therapist_msg_therapist_available ),
                        therapist.name
                )
                        : context.getString( R.string.flitz_send_to_therapist_msg_therapist_unavailable )
                )
                .setPositiveButton(R.string.flitz_send_to_therapist_yes, (di, i) -> {
                    // Consent is stored before the listener runs, so code reacting to onDone(true)
                    // already sees the permission set.
                    SettingUtils.setHasFlitzSyncPermission(context, true );
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.FLITZ_GOALS_SENDING_START);
                    listener.onDone(true);
                })
                .setNegativeButton(R.string.btn_cancel, (di, i) -> {
                    // Cancelling stores an explicit false instead of leaving the setting
                    // unchanged.
                    SettingUtils.setHasFlitzSyncPermission(context, false );
                    listener.onDone(false);
                })
                .show();
    }

    public interface FlitzSendDialogListener {
        void onDone(boolean restart);
    }

    public static void showRestartDialog(Context context, FlitzRestartDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.flitz_restart)
                .setMessage(R.string.flitz_restart_msg)
                .setPositiveButton(R.string.flitz_restart_short, (di, i) -> {
                    // All three resets finish before onDone(true): the finish count, the
                    // fully-finished flag, and progress back to 0.
                    SettingUtils.resetFlitzQuestionnaireFinishCount(context);
                    SettingUtils.setHasFinishedFlitzQuestionnaireFully(context,false);
                    SettingUtils.setCurrentFlitzProgress(context,0);

                    listener.onDone(true);
                })
                .setNegativeButton(R.string.btn_cancel, (di, i) -> {
                    listener.onDone(false);
                })
                .show();
    }

    public interface FlitzRestartDialogListener {
        void onDone(boolean restart);
    }

    public static void showMigrationDialog(Context context, FlitzMigrationDialogListener listener) {
        if(SettingUtils.hasFinishedFlitzQuestionnaireFully(context)) {
            return;
        }

        // Show migration dialog
        if(SettingUtils.hasMigratedTodos(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.flitz_todo_migration_dialog_title)
                    .setMessage(R.string.flitz_todo_migration_dialog_msg)
                    .setPositiveButton(R.string.flitz_todo_migration_dialog_open, (dialog, which) -> {
                        listener.onDone(true);
                    })
                    .setNegativeButton(R.string.flitz_todo_migration_dialog_view_todos, (dialog, which) -> {
                        listener.onDone(false);
                    })
                    .show();
        }
    }

    public static void showDeleteSnackbar(View root, Todo todo) {
        // The duration is given directly as 5000 milliseconds.
        Snackbar snackbar = Snackbar.make(root, R.string.flitz_todo_deleted, 5000);
        snackbar.setAction(R.string.flitz_todo_delete_undo, (view) -> {
            new TodoGoalRepository(root.getContext()).insertTodo(todo);
        });

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);

                // Any dismissal other than the undo action finalizes the deletion, for example a
                // timeout or a swipe. A calendar event id of 0 or below means no entry exists, so
                // nothing is removed; after undo the entry is kept.
                if( event != DISMISS_EVENT_ACTION && todo.getCalendarEventId() > 0) {

                    // remove calendar event
                    CalendarUtils.removeCalendarEntry(root.getContext(), todo.getCalendarEventId());
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.TODO_DELETE);
                }
            }
        });

        snackbar.show();

        new TodoGoalRepository(root.getContext()).deleteTodo(todo);
        // Undo inserts the todo again, which arms its reminder again.
        NotificationHandler.cancelAlarm(root.getContext(), todo.getId());
    }

    public static void showActiveTodosWarning(Context context) {
        // A null button listener only closes the dialog; no callback is reported.
        new AlertDialog.Builder(context)
                .setTitle(R.string.goal_done_active_todos_warning_title)
                .setMessage(R.string.goal_done_active_todos_warning_msg)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    public static void showLastGoalWarning(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.goal_done_last_goal_warning_title)
                .setMessage(R.string.goal_done_last_goal_warning_msg)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    public static void showFinishGoalDialog(Context context, BinaryDecisionListener listener) {
        // Cancel reports false and the confirm button reports true. Dismissing the dialog any
        // other way reports nothing.
        new AlertDialog.Builder(context)
                .setTitle(R.string.goal_done_info_title)
                .setMessage(R.string.goal_done_info_msg)
                .setNegativeButton(R.string.cancel, (d,i) -> { listener.onDecision(false); })
                .setPositiveButton(R.string.goal_done_cta, (d, i) -> {
                    listener.onDecision(true);
                })
                .show();
    }

    public static void showReprioritizationDialog(Context context, String[] texts, PrioritizationListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.goal_reprioritization_title)
                .setItems(texts, (d,i) -> {
                    // i is the zero-based position of the tapped text and is passed on unchanged
                    // as the importance value, so the first entry yields 0.
                    listener.onNewPriority(i);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showCustomGoalDeletionDialog(Context context, BinaryDecisionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.flitz_custom_goals_active_todos_title)
                .setMessage(R.string.flitz_custom_goals_active_todos_msg)
                .setNegativeButton(R.string.cancel, (d,i) -> { listener.onDecision(false); })
                .setPositiveButton(R.string.flitz_custom_goals_active_todos_cta, (d, i) -> {
                    listener.onDecision(true);
                })
                .show();
    }

    public static void showGoalLimitReachedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.flitz_goal_limit_reached_title)
                .setMessage(R.string.flitz_goal_limit_reached_msg)
                .setNegativeButton(R.string.btn_ok, null)
                .show();
    }

    public static void showGoalActiveDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.flitz_custom_goal_active_title)
                .setMessage(R.string.flitz_custom_goal_active_msg)
                .setNegativeButton(R.string.btn_ok, null)
                .show();
    }

    public static void showCustomGoalPickedDialog(Context context, Goal goal, BinaryDecisionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.flitz_custom_goal_picked_title)
                .setMessage(String.format(Locale.getDefault(), context.getString(R.string.flitz_custom_goal_picked_msg), goal.getText()))
                .setNegativeButton(R.string.cancel, (d,i) -> { listener.onDecision(false); })
                .setPositiveButton(R.string.btn_add, (d, i) -> {
                    listener.onDecision(true);
                })
                .show();
    }

    /**
     * Shared by the finish, custom-goal deletion and custom-goal picked dialogs: true for the
     * confirming button, false for cancel.
     */
    public interface BinaryDecisionListener {
        void onDecision(boolean decision);
    }

    public interface PrioritizationListener {
        void onNewPriority(int importance);
    }

    public interface FlitzMigrationDialogListener {
        void onDone(boolean open);
    }
}
