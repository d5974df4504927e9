/*
 * Room entity for the goals table, also Parcelable so a goal can be passed between Android
 * components. A goal is either predefined, with is_custom false and kept in step with the asset by
 * the repository's sync, or custom. Importance takes the Importance constants, where UNANSWERED
 * marks a goal the user has not yet rated. doneDate records when the goal was last finished.
 * equals compares every field while hashCode uses only id; equal goals always share an id, so the
 * two stay consistent.
 */
package de.elmero.meinsalus.data.storage_room.flitz.goal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

@Entity(tableName = "goals")
public class Goal implements Parcelable {
    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel source) {
            return new Goal(source);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };
    /**
     * Integer so that null can mean not yet inserted, letting Room assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Integer id;
    private String text;
    private String category;
    /**
     * Nullable, and meant to hold one of the Importance constants.
     */
    private Integer importance;
    @ColumnInfo(name = "is_custom")
    private boolean isCustom;
    @ColumnInfo(name = "is_expanded")
    private boolean isExpanded = true;
    @ColumnInfo(name = "done_date")
    private Calendar doneDate;

    public Goal() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: id, text, importance, the two
     * flags, category, doneDate. Category comes after the flags, unlike the field order, so both
     * methods must change together.
     */
    protected Goal(Parcel in) {
        // readValue pairs with writeValue, so a null id survives the round trip.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.text = in.readString();
        this.importance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isCustom = in.readByte() != 0;
        this.isExpanded = in.readByte() != 0;
        this.category = in.readString();
        this.doneDate = (Calendar) in.readSerializable();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getImportance() {
        return importance;
    }

    public void setImportance(Integer importance) {
        this.importance = importance;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public Calendar getDoneDate() {
        return doneDate;
    }

    public void setDoneDate(Calendar doneDate) {
        this.doneDate = doneDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Goal goal = (Goal) o;

        if (isCustom != goal.isCustom)
            return false;
        if (isExpanded != goal.isExpanded)
            return false;
        if (id != null ? !id.equals(goal.id) : goal.id != null)
            return false;
        if (text != null ? !text.equals(goal.text) : goal.text != null)
            return false;
        if (importance != null ? !importance.equals(goal.importance) : goal.importance != null)
            return false;
        if (category != null ? !category.equals(goal.category) : goal.category != null)
            return false;
        // Calendar.equals also compares calendar settings such as time zone, not only the instant.
        return doneDate != null ? doneDate.equals(goal.doneDate) : goal.doneDate == null;
    }

    @Override
    public int hashCode() {
        // Every unsaved goal with a null id hashes to 0, which is legal but puts them all in one
        // hash bucket.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue allows the nullable Integer fields; booleans go as single bytes, 1 or 0.
        dest.writeValue(this.id);
        dest.writeString(this.text);
        dest.writeValue(this.importance);
        dest.writeByte(this.isCustom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.category);
        // Written with Java serialization; null is allowed and is read back as null.
        dest.writeSerializable(this.doneDate);
    }

    /**
     * SOURCE retention means only lint checks these values; nothing enforces them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Importance.UNANSWERED, Importance.NONE, Importance.LOW, Importance.HIGH, Importance.HIGHEST})
    public @interface Importance {
        int UNANSWERED = -1;
        int NONE = 0;
        int LOW = 1;
        int HIGH = 2;
        int HIGHEST = 3;
    }
}
