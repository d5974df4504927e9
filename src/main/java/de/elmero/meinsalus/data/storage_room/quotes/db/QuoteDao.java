/*
 * Room access to the quotes table, which sync() keeps in line with a server list keyed by each
 * quote's unique hash. Inside one transaction, sync() deletes the rows whose hash is missing from
 * the new list and then inserts the list with conflicts ignored. getRandomQuote picks only among
 * the least-shown quotes.
 */
package de.elmero.meinsalus.data.storage_room.quotes.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class QuoteDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(Quote... quotes);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(List<Quote> quotes);

    @Update
    public abstract void update(Quote... quotes);

    @Update
    public abstract void update(List<Quote> quotes);

    /**
     * Removes quotes the server no longer sends and adds new ones. Known quotes keep their use
     * count, because the insert ignores them (the hash is unique).
     */
    @Transaction
    public void sync(Quote[] quotes) {
        List<String> hashes = new ArrayList<>();
        for (Quote quote : quotes) {
            hashes.add(quote.hash);
        }
        deleteAllNotInList(hashes);
        insert(quotes);
    }

    @Query("SELECT * FROM quotes")
    public abstract LiveData<List<Quote>> getAll();

    @Query("SELECT * FROM quotes WHERE hash = :hash LIMIT 1")
    public abstract LiveData<Quote> getQuoteByHash(String hash);

    /**
     * The subquery limits the pick to rows with the lowest useCount, and RANDOM() orders them. For
     * example, counts 2, 0, 0 leave the two zero-count quotes, and one of them is returned.
     */
    @Query("SELECT * FROM quotes WHERE useCount = (SELECT MIN(useCount) FROM quotes) ORDER BY RANDOM() LIMIT 1")
    public abstract LiveData<Quote> getRandomQuote();

    @Query("DELETE FROM quotes WHERE hash NOT IN (:hashes)")
    public abstract void deleteAllNotInList(List<String> hashes);
}
