/*
 * Holds the views of one ticket row, looked up once when the holder is created. Binding code can
 * then set the subject, message, state, reply, OS type and version, app version and vendor without
 * searching the row again.
 */
package de.elmero.meinsalus.home.ticket

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.elmero.meinsalus.R

class TicketViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView)
{
    val subject: TextView = itemView.findViewById(R.id.ticket_subject)
    val message: TextView = itemView.findViewById(R.id.ticket_message)
    val state: ImageView = itemView.findViewById(R.id.ticket_state)
    val reply: TextView = itemView.findViewById(R.id.ticket_reply)
    val osType: ImageView = itemView.findViewById(R.id.ticket_os_type)
    val osVersion: TextView = itemView.findViewById(R.id.ticket_os_version)
    val appVersion: TextView = itemView.findViewById(R.id.ticket_app_version)
    val vendor: TextView = itemView.findViewById(R.id.ticket_vendor)
}
