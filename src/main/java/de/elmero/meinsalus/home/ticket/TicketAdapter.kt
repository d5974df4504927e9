package de.elmero.meinsalus.home.ticket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.storage_room.ticket.Ticket

/**
 * Adapter, die UI-Elemente mit den unterliegenden Ticket-Daten füllt.
 */
class TicketAdapter: RecyclerView.Adapter<TicketViewHolder>() {

    /**
     * Aktuelle Tickets (Einträge).
     */
    var tickets = emptyList<Ticket>()

    /**
     * Für die Anzahl der zu zeigenden Tickets.
     */
    override fun getItemCount() = tickets.size

    /**
     * Erzeugt ein View-Bundle mit den zu füllenden View-Instanzen (s.auch [TicketViewHolder]).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_ticket, parent, false)
        return TicketViewHolder(view)
    }

    /**
     * Füllt den im VH enthaltenen ViewBundle mit den aktuellen Tickets-Daten, anhand der
     * jeweiligen Position die sich aus den aktuellen Tickets ergibt.
     */
    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val ticket = tickets[position]

        holder.subject.text =
                holder.subject.context.getString(
                        Ticket.subjectData.find {
                            // A subject id not found in Ticket.subjectData falls back to the
                            // "other" label, so unknown ids still show text.
                            it.id == ticket.subject
                        }?.label ?: R.string.ticket_subject_problem_other)
        holder.message.text = ticket.message
        holder.osVersion.text = ticket.osVersion
        holder.appVersion.text = ticket.appVersion
        holder.vendor.text = ticket.vendor
        // Any osType other than exactly "ios", including null, gets the Android icon.
        if (ticket.osType == "ios") holder.osType.setImageResource(R.drawable.apple)
        else holder.osType.setImageResource(R.drawable.android)
        // Visibility is set in both branches because holders are recycled. A null or empty reply
        // hides the view.
        if (!ticket.reply.isNullOrEmpty()) {
            holder.reply.visibility = View.VISIBLE
            holder.reply.text =
                holder.reply.context.getString(R.string.ticket_reply).format(ticket.reply)
        } else holder.reply.visibility = View.GONE

        when (ticket.state) {
            Ticket.STATUS_IS_SYNCING -> holder.state.setImageResource(R.drawable.refresh)
            Ticket.STATUS_NEW, Ticket.STATUS_IN_PROGRESS -> holder.state.setImageResource(R.drawable.wrench)
            Ticket.STATUS_COMPLETED -> holder.state.setImageResource(R.drawable.ic_done_black_24dp)
        }
    }

    /**
     * Setzt die zu zeigende Liste an Tickets (Einträge) neu, und genehmigt das Neuzeichnen.
     */
    fun swapItems(tickets: List<Ticket>) {
        // The diff compares the list still held with the new one, so tickets is only replaced
        // after the updates are dispatched. calculateDiff runs on the calling thread.
        val diffCallback = TicketDiffCallback(this.tickets, tickets)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)

        this.tickets = tickets
    }
}
