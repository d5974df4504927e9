/*
 * Pairs a ticket subject id with the string resource of its label.
 */
package de.elmero.meinsalus.home.ticket

import androidx.annotation.StringRes

data class TicketSubjectData(val id: String, @param:StringRes val label: Int)
