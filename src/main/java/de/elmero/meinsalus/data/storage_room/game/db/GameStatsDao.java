/*
 * Room access to the games table, with one insert and four reads; each read comes back as
 * LiveData, so its observers get a new result after the table changes.
 */
package de.elmero.meinsalus.data.storage_room.game.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class GameStatsDao {

    @Insert
    public abstract void insert(GameStats... gameStats);

    @Query("SELECT * FROM games ORDER BY game_time DESC")
    public abstract LiveData<List<GameStats>> getAll();

    /**
     * The best ten games: fewest losses first, then the faster average time.
     */
    @Query("SELECT * FROM games ORDER BY losses ASC, avg_time ASC LIMIT 10")
    public abstract LiveData<List<GameStats>> getTopTen();

    /**
     * The LiveData holds null while no game has this id.
     */
    @Query("SELECT * FROM games WHERE id = :id")
    public abstract LiveData<GameStats> getById(int id);

    @Query("SELECT COUNT(*) FROM games")
    public abstract LiveData<Integer> getCount();
}
