/*
 * Hands mood LiveData to the UI by building a new MoodRepository from the given Context on every
 * call and returning its query result, so the ViewModel itself holds no state and caches nothing
 * between calls.
 */
package de.elmero.meinsalus.data.storage_room.mood.view;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.mood.db.MoodRepository;

import java.util.List;

public class MoodViewModel extends ViewModel {

    public LiveData<List<Mood>> getMoods(Context context) {
        return new MoodRepository(context).getAll();
    }

    public LiveData<Mood> getMoodById(Context context, int id) {
        return new MoodRepository(context).getMoodById(id);
    }
}
