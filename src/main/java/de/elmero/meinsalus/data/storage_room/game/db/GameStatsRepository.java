/*
 * Gives callers access to game results through the shared SalusRoomDatabase. The insert is wrapped
 * in a DataTypeRunnable and passed to runAsync from the Repository base class. The reads return
 * the DAO's LiveData unchanged.
 */
package de.elmero.meinsalus.data.storage_room.game.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;

import java.util.List;

public class GameStatsRepository extends Repository {

    public GameStatsRepository(Context context) {
        super(context);
    }

    public void insert(GameStats gameStats) {
        // The entity is passed into the DataTypeRunnable and read back inside run() through
        // getData().
        runAsync(new DataTypeRunnable<GameStats>(gameStats) {
            @Override
            public void run() {
                // The database singleton is looked up with getContext() inside run(), when the
                // task executes rather than when it is queued.
                SalusRoomDatabase.getInstance(getContext()).gameStatsDao().insert(getData());
            }
        });
    }

    public LiveData<List<GameStats>> getAll() {
        return SalusRoomDatabase.getInstance(getContext()).gameStatsDao().getAll();
    }

    public LiveData<List<GameStats>> getTopTen() {
        return SalusRoomDatabase.getInstance(getContext()).gameStatsDao().getTopTen();
    }

    public LiveData<GameStats> getGameStatsById(int id) {
        return SalusRoomDatabase.getInstance(getContext()).gameStatsDao().getById(id);
    }

    public LiveData<Integer> getCount() {
        return SalusRoomDatabase.getInstance(getContext()).gameStatsDao().getCount();
    }
}
