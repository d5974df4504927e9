package de.elmero.meinsalus.data.storage_room.mood.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Calendar;

@Entity(tableName = "moods")
public class Mood implements Parcelable {

    /**
     * With autoGenerate, an id of 0 lets Room assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int mood;
    public String comment;
    public ArrayList<String> activities;
    public Calendar timestamp;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.mood);
        dest.writeString(this.comment);
        dest.writeSerializable(this.timestamp);
        dest.writeStringList(this.activities);
    }

    public Mood() {
    }

    protected Mood(Parcel in) {
        this.id = in.readInt();
        this.mood = in.readInt();
        this.comment = in.readString();
        this.timestamp = (Calendar) in.readSerializable();
        this.activities = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Mood> CREATOR = new Parcelable.Creator<Mood>() {
        @Override
        public Mood createFromParcel(Parcel source) {
            return new Mood(source);
        }

        @Override
        public Mood[] newArray(int size) {
            return new Mood[size];
        }
    };
}
