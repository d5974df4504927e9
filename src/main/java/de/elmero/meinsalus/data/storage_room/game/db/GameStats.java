package de.elmero.meinsalus.data.storage_room.game.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Calendar;

/**
 * One finished game: its rounds won and lost and the average answer time in milliseconds.
 */
@Entity(tableName = "games")
public class GameStats {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "avg_time")
    public long avgTime;

    public int wins;
    public int losses;

    @ColumnInfo(name = "json_content")
    public String jsonContent;

    @ColumnInfo(name = "game_time")
    public Calendar gameTime;

    public GameStats() {
    }
}
