/*
 * Room DAO for the tickets table that treats rows with id below 1 as local: getAllUnsyncedBlocking
 * reads negative ids and the sync delete never touches them. sync mirrors a server list by
 * deleting positive-id rows absent from it, then upserting the list.
 */
package de.elmero.meinsalus.data.storage_room.ticket

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class TicketDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract fun insert(vararg tickets: Ticket): List<Long>

    /**
     * IGNORE makes a conflicting row yield -1 instead of throwing, which upsert relies on.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(tickets: List<Ticket>): List<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(tickets: List<Ticket>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(ticket: Ticket)

    @Delete
    abstract fun delete(ticket: Ticket)

    @Query("DELETE FROM tickets")
    abstract fun deleteAll()

    // Tickets with id <= 0 are never deleted by sync.
    @Query("DELETE FROM tickets WHERE id NOT IN(:ids) AND id > 0")
    abstract fun deleteAllNotInListWithIdGreaterZero(ids: List<Int>)

    @Transaction
    @Query("SELECT * FROM tickets WHERE id < 0 ORDER BY id ASC")
    abstract fun getAllUnsyncedBlocking(): List<Ticket>

    /**
     * Null when the table is empty.
     */
    @Transaction
    @Query("SELECT min(id) FROM tickets")
    abstract fun getSmallestIdBlocking(): Int?

    @Transaction
    @Query("SELECT * FROM tickets ORDER BY id DESC")
    abstract fun getAll(): LiveData<List<Ticket>>

    /**
     * Example: tickets with ids 5 and 7 where 7 exists give ids [rowid, -1], so only ticket 7 is
     * updated.
     */
    open fun upsert(tickets: List<Ticket>) {
        val failedIdList: MutableList<Ticket> = ArrayList()
        val ids: List<Long> = insert(tickets) //returns -1 if sql insert fails
        ids.forEachIndexed { index, id ->
            if (id == -1L) {
                failedIdList.add(tickets[index])
            }
        }
        if (failedIdList.isNotEmpty()) {
            update(failedIdList)
        }
    }

    /**
     * Runs delete and upsert in one transaction, so both commit or neither does.
     */
    @Transaction
    open fun sync(tickets: List<Ticket>) {
        val ids: MutableList<Int> = ArrayList()

        for (ticket in tickets) {
            ids.add(ticket.id)
        }

        // Example: stored ids -2, 3, 4 and incoming 4, 5 delete 3, keep -2, then update 4 and
        // insert 5; an empty list removes every positive id.
        deleteAllNotInListWithIdGreaterZero(ids)
        upsert(tickets)
    }
}
