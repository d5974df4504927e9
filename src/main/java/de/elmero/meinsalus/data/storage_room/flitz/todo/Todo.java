package de.elmero.meinsalus.data.storage_room.flitz.todo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import de.elmero.meinsalus.R;

import java.util.Calendar;
import java.util.Objects;

/**
 * Room entity for the todos table. Parcelable, so it can be handed to the detail screen.
 */
@Entity(tableName = "todos")
public class Todo implements Parcelable {
    public static final Creator<Todo> CREATOR = new Creator<Todo>() {
        @Override
        public Todo createFromParcel(Parcel source) {
            return new Todo(source);
        }

        @Override
        public Todo[] newArray(int size) {
            return new Todo[size];
        }
    };

    /**
     * Null until Room inserts the row, since autoGenerate treats a null key as unset and assigns a
     * new one.
     */
    @PrimaryKey(autoGenerate = true)
    private Integer id;
    private String title;
    private String description;
    @ColumnInfo(name = "goal_id")
    private Integer goalId;
    /**
     * Milliseconds; null when no duration was chosen.
     */
    private Integer duration;
    @ColumnInfo(name = "alarm_id")
    private Integer alarmId;
    /**
     * -1 while no calendar entry exists.
     */
    @ColumnInfo(name = "calendar_event_id")
    private Integer calendarEventId = -1;
    /**
     * Index 0..3 of the confidence moods, -1 when not set.
     */
    @ColumnInfo(name = "mood_start")
    private Integer moodStart = -1;
    @ColumnInfo(name = "mood_end")
    private Integer moodEnd = -1;
    @ColumnInfo(name = "is_pinned")
    private boolean pinned;
    @ColumnInfo(name = "is_done")
    private boolean done;
    @ColumnInfo(name = "due_at")
    private Calendar dueAt;
    @ColumnInfo(name = "created_at")
    private Calendar createdAt;

    public Todo() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Todo(Parcel in) {
        // readValue with Integer's class loader restores a written null as null, which readInt
        // could not do.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.description = in.readString();
        this.goalId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alarmId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.calendarEventId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.moodStart = (Integer) in.readValue(Integer.class.getClassLoader());
        this.moodEnd = (Integer) in.readValue(Integer.class.getClassLoader());
        // Booleans come back from single bytes: 1 was written for true, and any non-zero byte
        // reads as true.
        this.pinned = in.readByte() != 0;
        this.done = in.readByte() != 0;
        // A null Calendar is written and read back as null by the Serializable methods.
        this.dueAt = (Calendar) in.readSerializable();
        this.createdAt = (Calendar) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract for the Parcel constructor: a new field has to go at
        // the same position in both.
        dest.writeValue(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeValue(this.goalId);
        dest.writeValue(this.duration);
        dest.writeValue(this.alarmId);
        dest.writeValue(this.calendarEventId);
        dest.writeValue(this.moodStart);
        dest.writeValue(this.moodEnd);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.done ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.dueAt);
        dest.writeSerializable(this.createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The mood icons in the order of the confidence choices; 0 for "not set".
     */
    @DrawableRes
    public static int getMoodDrawableFromMood(int mood) {
        // Indexes 0 to 3 map to sad through very happy. The -1 "not set" value and any other
        // number give 0, which is not a valid resource id, so callers can test for it.
        switch (mood) {
            case 0:
                return R.drawable.moods_sad;
            case 1:
                return R.drawable.moods_neutral;
            case 2:
                return R.drawable.moods_happy;
            case 3:
                return R.drawable.moods_very_happy;
            default:
                return 0;
        }
    }

    /**
     * The duration as the picker labels it, e.g. "45m", "2h" or "1h 30m".
     */
    public String getDurationTextFromDuration() {
        if (duration == null) {
            return "";
        }
        // Integer division drops leftover seconds. For example, 5,400,000 ms is 90 minutes and
        // 7,200,000 ms is 120 minutes, while 59,999 ms gives 0 and shows "0m".
        int minutes = duration / 60000;
        if (minutes < 60) {
            return minutes + "m";
        }
        // Whole hours drop the minutes part: 120 minutes gives "2h". Otherwise hours and remaining
        // minutes are joined by a space: 90 minutes gives "1h 30m".
        return minutes % 60 == 0 ? minutes / 60 + "h" : minutes / 60 + "h " + minutes % 60 + "m";
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getGoalId() {
        return goalId;
    }

    public void setGoalId(Integer goalId) {
        this.goalId = goalId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Integer alarmId) {
        this.alarmId = alarmId;
    }

    public Integer getCalendarEventId() {
        return calendarEventId;
    }

    public void setCalendarEventId(Integer calendarEventId) {
        this.calendarEventId = calendarEventId;
    }

    public Integer getMoodStart() {
        return moodStart;
    }

    public void setMoodStart(Integer moodStart) {
        this.moodStart = moodStart;
    }

    public Integer getMoodEnd() {
        return moodEnd;
    }

    public void setMoodEnd(Integer moodEnd) {
        this.moodEnd = moodEnd;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public Calendar getDueAt() {
        return dueAt;
    }

    public void setDueAt(Calendar dueAt) {
        this.dueAt = dueAt;
    }

    public Calendar getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Compares every field, while hashCode uses only the id (as Goal does).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Todo todo = (Todo) o;
        // Every persisted field takes part. The Calendars are compared with Calendar.equals, which
        // also compares time zone and calendar settings, not just the instant.
        return pinned == todo.pinned && done == todo.done
                && Objects.equals(id, todo.id) && Objects.equals(title, todo.title)
                && Objects.equals(description, todo.description) && Objects.equals(goalId, todo.goalId)
                && Objects.equals(duration, todo.duration) && Objects.equals(alarmId, todo.alarmId)
                && Objects.equals(calendarEventId, todo.calendarEventId)
                && Objects.equals(moodStart, todo.moodStart) && Objects.equals(moodEnd, todo.moodEnd)
                && Objects.equals(dueAt, todo.dueAt) && Objects.equals(createdAt, todo.createdAt);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
