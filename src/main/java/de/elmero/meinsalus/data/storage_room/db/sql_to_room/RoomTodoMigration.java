package de.elmero.meinsalus.data.storage_room.db.sql_to_room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabaseInstance;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.utils.SettingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoomTodoMigration {

	// todo
	private static final String TABLE_TODO = "todo";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_GOAL_ID = "goal_id";
	private static final String COLUMN_DURATION = "duration";
	private static final String COLUMN_ALARM_ID = "alarm_id";
	private static final String COLUMN_CALENDAR_EVENT_ID = "calendar_event_id";
	private static final String COLUMN_MOOD_START_INDICATOR = "mood_start_indicator";
	private static final String COLUMN_MOOD_END_INDICATOR = "mood_end_indicator";
	private static final String COLUMN_IS_PINNED = "is_pinned";
	private static final String COLUMN_IS_DONE = "is_done";
	private static final String COLUMN_DUE_DATE = "due_date";
	private static final String COLUMN_TIMESTAMP = "timestamp";
	private static final String[] TODO_FULL_PROJECTION = {
			COLUMN_ID,
			COLUMN_TITLE,
			COLUMN_DESCRIPTION,
			COLUMN_GOAL_ID,
			COLUMN_DURATION,
			COLUMN_ALARM_ID,
			COLUMN_CALENDAR_EVENT_ID,
			COLUMN_MOOD_START_INDICATOR,
			COLUMN_MOOD_END_INDICATOR,
			COLUMN_IS_PINNED,
			COLUMN_IS_DONE,
			COLUMN_DUE_DATE,
			COLUMN_TIMESTAMP
	};

	// Goals
	public static final String TABLE_GOAL = "goal";
	private static final String[] GOAL_FULL_PROJECTION = {
			COLUMN_ID,
			COLUMN_TITLE
	};

	private static final String TAG = RoomTodoMigration.class.getSimpleName();

	public static void migrate(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when upgrading from version 11 or lower.
		if (oldVersion > 11 || newVersion < oldVersion) {
			// Not responsible for selected migration.
			return;
		}

		Log.d(TAG, "Starting Todo Room Migration.");
		List<Goal> goals = new ArrayList<>();
		List<Todo> todos = new ArrayList<>();

		Cursor goalCursor = db.query(TABLE_GOAL, GOAL_FULL_PROJECTION, null, null, null, null, null);
		Cursor todoCursor = null;
		try {
			while (goalCursor.moveToNext()) {
				Goal goal = new Goal();
				goal.setId(goalCursor.getInt(goalCursor.getColumnIndex(COLUMN_ID)));
				goal.setText(goalCursor.getString(goalCursor.getColumnIndex(COLUMN_TITLE)));
				goals.add(goal);
			}

			todoCursor = db.query(TABLE_TODO, TODO_FULL_PROJECTION, null, null, null, null, null);

			Log.d(TAG, "Queried old Db. Found " + todoCursor.getCount() + " Todos in old Format. Converting now.");

			// collect all to todos to one List
			while (todoCursor.moveToNext()) {
				Todo todo = new Todo();
				todo.setId(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_ID)));
				todo.setTitle(todoCursor.getString(todoCursor.getColumnIndex(COLUMN_TITLE)));

				// merge the goalText to the description
				String description = todoCursor.getString(todoCursor.getColumnIndex(COLUMN_DESCRIPTION));
				String goalText = getGoalTitleFromId(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_GOAL_ID)), goals);
				if (goalText == null) {
					// no matching goal, keep the description as it is
					todo.setDescription(description);
				} else {
					// Example: description "Buy milk" with goal "Health" gives "Buy milk\n\nHealth".
					// An empty description gives just "Health".
					todo.setDescription((description == null || description.length() == 0) ? goalText : description + "\n\n" + goalText);
				}

				// only attach duration if it was set
				int duration = todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_DURATION));
				if (duration > 0) {
					todo.setDuration(duration);
				}

				todo.setAlarmId(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_ALARM_ID)));
				todo.setCalendarEventId(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_CALENDAR_EVENT_ID)));
				// manually adjust mood indicators, as they were indexed from 1 before. Now they start from 0.
				todo.setMoodStart(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_MOOD_START_INDICATOR)) - 1);
				// After the shift, a stored 1 becomes 0 and a stored 0 becomes -1.
				todo.setMoodEnd(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_MOOD_END_INDICATOR)) - 1);
				// Any positive value counts as true. Zero and negative values count as false.
				todo.setPinned(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_IS_PINNED)) > 0);
				todo.setDone(todoCursor.getInt(todoCursor.getColumnIndex(COLUMN_IS_DONE)) > 0);

				// A stored 0 means "not set" and becomes null, as shown in getCalendarFromTimestamp.
				todo.setDueAt(getCalendarFromTimestamp(todoCursor.getLong(todoCursor.getColumnIndex(COLUMN_DUE_DATE))));
				todo.setCreatedAt(getCalendarFromTimestamp(todoCursor.getLong(todoCursor.getColumnIndex(COLUMN_TIMESTAMP))));

				todos.add(todo);
			}
		} finally {
			if (todoCursor != null) {
				todoCursor.close();
			}
			goalCursor.close();
		}

		Log.d(TAG, "Finished Todo Conversion. Inserting in Room Database now.");

		// insert new todos to Room DB
		SalusRoomDatabaseInstance roomDatabase = SalusRoomDatabase.getInstance(context);
		roomDatabase.todoDao().insert(todos);

		if (todos.size() > 0) {
			// Todos were migrated -> set flag to true to indicate notEmpty State.
			SettingUtils.setHasMigratedTodos(context, true);
		}

		Log.d(TAG, "Successfully migrated " + todos.size() + " Todos from old SQLite Database to Room Database.");
	}

	/**
	 * Is used to parse the old timestamp and converts it to the new Type, the Calendar.
	 *
	 * @param timestamp timestamp saves a long value, which can be directly set by using the Calendar value.
	 * @return Calendar object or null if the value was 0.
	 */
	private static Calendar getCalendarFromTimestamp(long timestamp) {
		if (timestamp == 0) {
			// no value set, stored by the old database as 0, null it.
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return calendar;
	}

	/**
	 * Executes a simple Search against the provided databaseList of goals and returns the title (text) of the object
	 * with the provided value.
	 *
	 * @param goalId (copied from the todo table), which should be used to search for the title/text.
	 * @param goals  list of all (old) goals, which were registered before.
	 * @return the corresponding text to the given goalId, or null if no goal matches
	 */
	private static String getGoalTitleFromId(Integer goalId, List<Goal> goals) {
		// Linear scan in which the first matching goal wins. A goalId with no match returns null,
		// and the description stays as it was.
		for (Goal goal : goals) {
			if (goalId.equals(goal.getId())) {
				return goal.getText();
			}
		}

		return null;
	}
}
