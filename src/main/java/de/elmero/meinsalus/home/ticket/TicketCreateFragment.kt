package de.elmero.meinsalus.home.ticket

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.storage_room.ticket.Ticket
import de.elmero.meinsalus.data.storage_room.ticket.TicketDataProvider
import de.elmero.meinsalus.data.storage_room.ticket.TicketRepository
import de.elmero.meinsalus.data.storage_room.ticket.TicketSyncWorker
import de.elmero.meinsalus.data.storage_room.ticket.TicketViewModel
import de.elmero.meinsalus.home.base.HomeFragment
import kotlinx.coroutines.launch

/**
 * Fragment, dass für das Anlegen von neuen Tickets genutzt wird. Übernimmt die UI-Interaktionen,
 * um den UserInput entsprechend validieren und weiter auswerten zu können.
 *
 */
class TicketCreateFragment: HomeFragment() {

    // Hat der Nutzer die Bedingungen akzeptiert?
    private var conditionsAccepted = false

    // UI/Input, valide?
    private var selectedSubject: TicketSubjectData? = null
    /**
     * Starts empty so the message check fails until the user types.
     */
    private var currentMessage: String = ""

    // Viewmodel - s. einschlägige Doku:
    private val ticketViewModel: TicketViewModel by viewModels()

    // FloatingActionButton des offenen Views:
    private lateinit var fab: FloatingActionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the title is restored when returning to this fragment.
        ensureActionbar { actionbar: ActionBar ->
            actionbar.title = getString(R.string.ticket_create)
        }
    }

    companion object {
        fun newInstance() = TicketCreateFragment()
    }

    /**
     * UI-Elemente nachbeteiten, etwa AutoComplete instanzieren, Event-Listeners und
     * default-Values zuweisen.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_ticket_create, container, false)

        val subjectsView = view.findViewById<TextInputLayout>(R.id.ticket_subject_input_container)
        subjectsView.run {
            val subjectsAdapter =
                    ArrayAdapter(
                            requireContext(),
                            R.layout.simple_list_item,
                            Ticket.subjectData.map { ticketSubjectData ->
                                getString(ticketSubjectData.label)
                            })
            (editText as? AutoCompleteTextView)?.let {
                it.setAdapter(subjectsAdapter)
                // The clicked label is mapped back to its entry in Ticket.subjectData, because
                // filtering can shift positions in the adapter list.
                it.setOnItemClickListener { parent, view, position, id ->
                    val label = subjectsAdapter.getItem(position)
                    selectedSubject = Ticket.subjectData.firstOrNull { subject ->
                        getString(subject.label) == label
                    }
                    checkForSendableState()
                }
            }
        }

        view.findViewById<TextView>(R.id.ticket_message_input).addTextChangedListener(
                object: TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // A null Editable counts as an empty message. For example, "  abcd " trims
                        // to 4 characters and keeps the button hidden, while "abcde" shows it.
                        currentMessage = s?.toString() ?: ""
                        checkForSendableState()
                    }
                })

        view.findViewById<SwitchMaterial>(R.id.ticket_conditions).setOnCheckedChangeListener { _, isChecked ->
            conditionsAccepted = isChecked
            checkForSendableState()
        }

        // Device details are filled in on each view creation and only displayed here.
        view.findViewById<TextView>(R.id.ticket_os_version).text = TicketDataProvider.determineOsVersion()
        view.findViewById<TextView>(R.id.ticket_app_version).text = TicketDataProvider.determineAppVersion()
        view.findViewById<TextView>(R.id.ticket_vendor).text = TicketDataProvider.determineVendor()

        // fab must be assigned here, before onViewCreated calls checkForSendableState, which uses
        // it.
        fab = view.findViewById(R.id.ticket_send)
        fab.setOnClickListener {
            // send() is suspending, so it runs in the fragment's lifecycle scope and is cancelled
            // if the fragment is destroyed.
            lifecycleScope.launch {
                send()
            }
        }

        return view
    }

    /**
     * Stellt nochmals sicher, dass der Fab/Send-Button korrekt angezeigt wird.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no subject picked yet, this hides the button until all three conditions hold.
        checkForSendableState()
    }

    /**
     * Lokal nutzt eine Ticket-Factory um aus selectedSubject/currentMessage ein Ticket zu erzeugen,
     * und benutzt danach das VM um das Ticket zu persistieren, und eine TicketSyncWorker-Instanz
     * anzuwerfen.
     *
     * Danach wird das aktuelle Fragment mittels popFragment entfernt.
     */
    suspend fun send() {
        val repo = TicketRepository(requireContext())
        // The !! relies on the send button only being shown once a subject has been picked, see
        // checkForSendableState.
        val ticket = repo.buildTicketFromInput(selectedSubject!!, currentMessage)

        // If the fragment is no longer attached, the ticket is neither stored nor synced, and the
        // fragment is not popped.
        getContext()?.let { context ->
            ticketViewModel.insertTicket(context, ticket)
            TicketSyncWorker.enqueueOnce(context)

            popFragment()
        }
    }

    /**
     * Stellt sicher, das der Send-Button nur erscheint, wenn ein Betreff gewählt ist, die
     * Nachricht (ohne Leerzeichen am Rand) mehr als 4 Zeichen hat und der User die Bedingungen
     * akzeptiert hat.
     */
    private fun checkForSendableState() {
        (selectedSubject != null && currentMessage.trim().length > 4 && conditionsAccepted)
                .let { if (it) fab.show() else fab.hide() }
    }

}
