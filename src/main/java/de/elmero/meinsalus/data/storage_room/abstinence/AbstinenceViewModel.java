/*
 * Forwards each query to a new AbstinenceRepository built from the caller's context and returns
 * that repository's LiveData unchanged. Because of this, nothing is cached across configuration
 * changes, and each call yields its own LiveData.
 */
package de.elmero.meinsalus.data.storage_room.abstinence;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * Holds no state; every getter asks a new repository.
 */
public class AbstinenceViewModel extends ViewModel {

    public LiveData<List<AbstinenceDay>> getAll(Context context) {
        return new AbstinenceRepository(context).getAll();
    }

    public LiveData<List<AbstinenceDay>> getForLast365Days(Context context) {
        return new AbstinenceRepository(context).getForLast365Days();
    }

    public LiveData<List<AbstinenceDay>> getForYear(Context context, int year) {
        return new AbstinenceRepository(context).getForYear(year);
    }

    public LiveData<Integer[]> getAvailableYears(Context context) {
        return new AbstinenceRepository(context).getAvailableYears();
    }
}
