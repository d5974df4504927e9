package de.elmero.meinsalus.data.storage_room.quotes.db;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Row of the quotes table; the sync worker also fills it from the server's "quotes" array.
 */
@Entity(tableName = "quotes", indices = {@Index(value = "hash", unique = true)})
public class Quote {

    @PrimaryKey(autoGenerate = true)
    public Integer id;

    public String hash;
    public String author;
    public String quote;

    /**
     * How often the quote was shown. New quotes start at 0, so they take part in the random pick.
     */
    public Integer useCount = 0;

    public Quote() {
    }
}
