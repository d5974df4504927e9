/*
 * Gson target for the server's ticket list, read by TicketSyncWorker.
 */
package de.elmero.meinsalus.data.storage_room.ticket

data class TicketResult(
    val tickets: List<Ticket>
)
