/*
 * Shows the user's tickets from TicketViewModel in a RecyclerView, with a create button and an
 * empty-state view. The observer registered in onCreate keeps the latest list in items and hands
 * it to the adapter. The view may not exist when data first arrives, so the empty state is updated
 * both from the observer and at the end of onCreateView. sync enqueues a one-off TicketSyncWorker
 * run.
 */
package de.elmero.meinsalus.home.ticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.storage_room.ticket.Ticket
import de.elmero.meinsalus.data.storage_room.ticket.TicketSyncWorker
import de.elmero.meinsalus.data.storage_room.ticket.TicketViewModel
import de.elmero.meinsalus.home.base.SyncableHomeFragment

/**
 * Shows the ticket list.
 */
class TicketListFragment : SyncableHomeFragment() {

    private val adapter = TicketAdapter()

    private val ticketViewModel by viewModels<TicketViewModel>()

    /**
     * Stays null until the first emission, so the empty state stays hidden while loading instead
     * of flashing.
     */
    private var items: List<Ticket>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerUniqueWorkWatcher("ticket_sync_once")

        // Observed with the fragment as owner, so emissions can come before onCreateView or after
        // the view is gone, when view is null.
        ticketViewModel.getAllTickets(requireContext()).observe(this, Observer { items ->
            this.items = items
            adapter.swapItems(items)

            invalidateEmptyState(view)
        })
    }

    override fun onResume() {
        super.onResume()
        ensureActionbar { bar ->
            bar.setTitle(getString(R.string.ticket_pref_title))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_ticket_list, container, false)

        // Fill-in UI elements.
        val ticketList = root.findViewById<RecyclerView>(R.id.ticket_list)
        ticketList.layoutManager = LinearLayoutManager(requireContext())
        ticketList.adapter = adapter

        root.findViewById<View>(R.id.ticket_create).setOnClickListener {
            openFragment(TicketCreateFragment.newInstance())
        }

        // Covers data that arrived before this view existed, when the observer had no view to
        // update.
        invalidateEmptyState(root)

        return root
    }

    private fun invalidateEmptyState(root: View?) {
        root?.findViewById<View>(R.id.ticket_empty_state)?.apply {
            // null gives GONE, an empty list gives VISIBLE, one ticket gives GONE.
            visibility = if (items?.isEmpty() == true) View.VISIBLE else View.GONE
        }
    }

    override fun sync() {
        TicketSyncWorker.enqueueOnce(requireContext())
    }

    companion object {
        @JvmStatic
        fun newInstance(): TicketListFragment {
            return TicketListFragment()
        }
    }
}
