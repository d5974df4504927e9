/*
 * Gives the mood screens access to the moods table through the shared SalusRoomDatabase. The two
 * reads return the DAO's LiveData as it is. Insert, update and delete each wrap the Mood in a
 * DataTypeRunnable and hand it to runAsync from the Repository base class.
 */
package de.elmero.meinsalus.data.storage_room.mood.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;

import java.util.List;

/**
 * Reads return LiveData; writes run in the background.
 */
public class MoodRepository extends Repository {

    public MoodRepository(Context context) {
        super(context);
    }

    public LiveData<List<Mood>> getAll() {
        return SalusRoomDatabase.getInstance(getContext()).moodDao().getAll();
    }

    public LiveData<Mood> getMoodById(int id) {
        return SalusRoomDatabase.getInstance(getContext()).moodDao().getMoodById(id);
    }

    /**
     * The three writes follow one pattern and differ only in the DAO method called inside run(),
     * so a new write keeps the same shape.
     */
    public void insert(Mood mood) {
        runAsync(new DataTypeRunnable<Mood>(mood) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).moodDao().insert(getData());
            }
        });
    }

    public void update(Mood mood) {
        runAsync(new DataTypeRunnable<Mood>(mood) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).moodDao().update(getData());
            }
        });
    }

    public void delete(Mood mood) {
        runAsync(new DataTypeRunnable<Mood>(mood) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(getContext()).moodDao().delete(getData());
            }
        });
    }
}
