/*
 * Gives UI code ticket access through a TicketRepository built per call from the given context;
 * inserts run in a coroutine bound to the ViewModel's lifetime.
 */
package de.elmero.meinsalus.data.storage_room.ticket

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class TicketViewModel : ViewModel() {
    fun getAllTickets(context: Context): LiveData<List<Ticket>> {
        return TicketRepository(context).all
    }

    fun insertTicket(context: Context, ticket: Ticket) {
        viewModelScope.launch {
            TicketRepository(context).insert(ticket)
        }
    }

}
