/*
 * Wraps the Room ticket DAO so that callers get every ticket as LiveData, get a blocking list of
 * unsynced tickets, or make suspend calls that build, insert, sync and delete tickets on
 * Dispatchers.IO. Every member fetches the DAO anew through SalusRoomDatabase.getInstance(context)
 * and holds no state of its own. A ticket is first built with buildTicketFromInput and then passed
 * to insert. TicketSyncWorker later reads allUnsyncedBlocking and deletes or syncs through this
 * class.
 */
package de.elmero.meinsalus.data.storage_room.ticket

import android.content.Context

import androidx.lifecycle.LiveData

import de.elmero.meinsalus.data.storage_room.db.Repository
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase
import de.elmero.meinsalus.home.ticket.TicketSubjectData

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TicketRepository(context: Context) : Repository(context) {
    val all: LiveData<List<Ticket>>
        get() = SalusRoomDatabase.getInstance(context).ticketDao().getAll()

    /**
     * To be called from TicketSyncWorker
     */
    val allUnsyncedBlocking: List<Ticket>
        get() = SalusRoomDatabase.getInstance(context).ticketDao().getAllUnsyncedBlocking()

    suspend fun buildTicketFromInput(
        ticketSubjectData: TicketSubjectData?,
        message: String?
    ): Ticket {
        return withContext(Dispatchers.IO) {
            // Null from getSmallestId counts as 0, so the id is always at most -1: a smallest id
            // of -3 gives -4, while 5 or null gives -1.
            val smallestId = getSmallestId()
            val createdAt = Calendar.getInstance()
            val updatedAt = Calendar.getInstance()
            // Both arguments must be non-null; each !! throws NullPointerException otherwise, and
            // that exception surfaces from the withContext call.
            val ticketSubject = ticketSubjectData!!.id
            val version =
                TicketDataProvider.determineOsVersion()
            val appVersion =
                TicketDataProvider.determineAppVersion()
            val deviceDescription =
                TicketDataProvider.determineVendor()

            // new local tickets get ids below the smallest existing one
            // (below 0 too, also when only synced tickets with positive ids exist)
            val ticketId = minOf(smallestId ?: 0, 0) - 1
            // The ticket starts in STATUS_IS_SYNCING, with empty strings and null in the fields
            // that this code does not fill.
            Ticket(
                ticketId ,
                "",
                Ticket.STATUS_IS_SYNCING,
                createdAt,
                updatedAt,
                ticketSubject ,
                message!! ,
                null,
                "android",
                version,
                appVersion,
                deviceDescription,
                ""
            )
        }
    }

    /**
     * Null varargs are dropped, so insert(null) hands an empty list to the DAO.
     */
    suspend fun insert(vararg ticket: Ticket?): List<Long> {
        return withContext(Dispatchers.IO) {
            SalusRoomDatabase.getInstance(context).ticketDao().insert(ticket.filterNotNull())
        }
    }

    /**
     * A null list throws NullPointerException at the !!, before the DAO is reached.
     */
    suspend fun sync(tickets: List<Ticket>?) {
        withContext(Dispatchers.IO) {
            SalusRoomDatabase.getInstance(
                context
            ).ticketDao().sync(tickets!!)
        }
    }

    /**
     * A null ticket throws NullPointerException instead of deleting nothing.
     */
    suspend fun delete(ticket: Ticket?) {
        withContext(Dispatchers.IO) {
            SalusRoomDatabase.getInstance(
                context
            ).ticketDao().delete(ticket!!)
        }
    }

    /**
     * @return smallest, i.e. most negative ID
     */
    private suspend fun getSmallestId(): Int? {
        // The result is nullable, and buildTicketFromInput reads null as 0.
        return withContext(Dispatchers.IO) {
            SalusRoomDatabase.getInstance(
                context
            ).ticketDao().getSmallestIdBlocking()
        }
    }
}
