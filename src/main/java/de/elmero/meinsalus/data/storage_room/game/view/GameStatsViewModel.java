/*
 * Exposes game statistics to the UI as LiveData. Each getter builds a fresh GameStatsRepository
 * from the Context it is given and returns that repository's query result directly. The ViewModel
 * has no fields, so the calls share nothing.
 */
package de.elmero.meinsalus.data.storage_room.game.view;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.elmero.meinsalus.data.storage_room.game.db.GameStats;
import de.elmero.meinsalus.data.storage_room.game.db.GameStatsRepository;

import java.util.List;

public class GameStatsViewModel extends ViewModel {

    public LiveData<List<GameStats>> getGameStats(Context context) {
        GameStatsRepository repository = new GameStatsRepository(context);
        return repository.getAll();
    }

    public LiveData<List<GameStats>> getTopTenGameStats(Context context) {
        GameStatsRepository repository = new GameStatsRepository(context);
        return repository.getTopTen();
    }

    public LiveData<GameStats> getGameStatsById(Context context, int gameStatsId) {
        GameStatsRepository repository = new GameStatsRepository(context);
        return repository.getGameStatsById(gameStatsId);
    }

    public LiveData<Integer> getGameStatsCount(Context context) {
        GameStatsRepository repository = new GameStatsRepository(context);
        return repository.getCount();
    }
}
