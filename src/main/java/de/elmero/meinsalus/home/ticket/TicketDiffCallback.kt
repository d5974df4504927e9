package de.elmero.meinsalus.home.ticket

import androidx.recyclerview.widget.DiffUtil
import de.elmero.meinsalus.data.storage_room.ticket.Ticket

/**
 * Vergleicht die alte mit der neuen Ticket-Liste: gleiche id = gleiches Ticket, gleiche Daten =
 * gleicher Inhalt.
 */
class TicketDiffCallback(
    private val oldTickets: List<Ticket>,
    private val newTickets: List<Ticket>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldTickets.size

    override fun getNewListSize() = newTickets.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldTickets[oldItemPosition].id == newTickets[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldTickets[oldItemPosition] == newTickets[newItemPosition]
}
