/*
 * Loads contacts through dbHelper once the view exists, filters and sorts them into contacts, and
 * keeps shown as the part that matches the current search, which the inner adapter draws. Ticks
 * live in selectedItem and are matched by id rather than by object, so they survive reloads and
 * searches. loadContacts and search are public so they can be called from outside, and results go
 * back through Listener.
 */
package com.garlero.riseliving.ui.resident.messages.participants.participant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper

/**
 * One tab of the participant pickers: the contacts of one user type ("contacts_type": 4
 * residents, 3 staff) from the local store, without the current user and the chat's current
 * participants ("currentParticipantsId"), or when picking admins ("is_selected_admins") only the
 * participants who are not admins yet ("currentAdminsId"). For a group chat ("chatType" 2) a tap ticks a contact and the listener gets the
 * count; otherwise a tap hands the contact to the listener.
 */
class ParticipantFragment : BaseFragment() {

    interface Listener {
        fun onSelectContact(size: Int)
        fun onClickContact(id: String, userContact: UserContact)
    }

    private var listener: Listener? = null
    /**
     * contacts holds every eligible contact after filtering; shown is the part of it matching
     * query, and the adapter draws only shown.
     */
    private val contacts = ArrayList<UserContact>()
    private val shown = ArrayList<UserContact>()
    /**
     * Kept so that a reload reapplies the last search instead of showing every contact.
     */
    private var query = ""
    private var adapter: ParticipantSelectAdapter? = null

    /** The contacts ticked so far, in the order they were ticked. */
    val selectedItem = ArrayList<UserContact>()

    private val isGroupChat: Boolean
        get() = arguments?.getInt("chatType", 0) == 2

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_participant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ParticipantSelectAdapter()
        view.findViewById<RecyclerView>(R.id.rvParticipants).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ParticipantFragment.adapter
        }
        loadContacts()
    }

    /**
     * Reads the contacts from the local store; before the view exists this waits for
     * onViewCreated, which loads them.
     */
    fun loadContacts() {
        // Returns early when called before the view exists or before dbHelper is ready;
        // onViewCreated loads the list later.
        if (view == null || !isDbHelperInitialized()) return
        // Without the argument the tab shows type 4, passed to the store as text.
        val type = arguments?.getInt("contacts_type", 4) ?: 4
        dbHelper.getUsersByTypeId(type.toString(), object : BaseServerDataHelper.UsersDataListener {
            override fun onUsersLoaded(userContacts: ArrayList<UserContact>?) {
                showContacts(userContacts.orEmpty())
            }

            override fun onUserDataFailed() {
                // A failed read empties the list instead of keeping stale contacts, which also
                // shows the no-results text.
                showContacts(emptyList())
            }
        })
    }

    private fun showContacts(list: List<UserContact>) {
        // Participant ids go into a set for quick lookups; the admin and preselected lists are
        // searched as plain lists.
        val members = HashSet<String>(arguments?.getStringArrayList("currentParticipantsId").orEmpty())
        val admins = arguments?.getStringArrayList("currentAdminsId").orEmpty()
        val isSelectingAdmins = arguments?.getBoolean("is_selected_admins", false) == true
        val preselected = arguments?.getStringArrayList("selectedIds").orEmpty()
        contacts.clear()
        // A contact stays when it has an id, is not the current user and is not marked deleted
        // (null counts as not deleted); then, when picking admins, it must be a participant who is
        // not an admin, otherwise a non-participant whose availability flag for this chat kind is
        // not false. With participants a and b and admin a, the admin picker lists only b.
        list.filter { contact ->
            val id = contact.id
            val available = if (isGroupChat) contact.availableForGroupChat else contact.availableForChat
            id != null && id != dataManager.userId && contact.isDeleted != true && if (isSelectingAdmins) {
                id in members && id !in admins
            } else {
                id !in members && available != false
            }
        }.sortedBy { it.userDisplayName.lowercase() }.forEach { contact ->
            if (contact.id in preselected && selectedItem.none { it.id == contact.id }) selectedItem.add(contact)
            contacts.add(contact)
        }
        search(query)
        // An empty selection sends nothing, so the listener only hears counts of at least 1 from a
        // load.
        if (selectedItem.isNotEmpty()) listener?.onSelectContact(selectedItem.size)
    }

    /** Shows only the contacts whose name holds the text, in any case; an empty text shows all. */
    fun search(text: String) {
        query = text
        shown.clear()
        // The text is trimmed before matching, so " ann " finds "Joanne"; a blank text matches
        // everything.
        shown.addAll(contacts.filter { text.isBlank() || it.userDisplayName.contains(text.trim(), ignoreCase = true) })
        adapter?.notifyDataSetChanged()
        view?.findViewById<TextView>(R.id.tvNoResults)?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onContactTapped(contact: UserContact, position: Int) {
        if (isGroupChat) {
            // Matching by id means tapping a ticked contact removes its stored entry even after a
            // reload has replaced the objects.
            val index = selectedItem.indexOfFirst { it.id == contact.id }
            if (index >= 0) selectedItem.removeAt(index) else selectedItem.add(contact)
            adapter?.notifyItemChanged(position)
            listener?.onSelectContact(selectedItem.size)
        } else {
            contact.id?.let { listener?.onClickContact(it, contact) }
        }
    }

    private inner class ParticipantSelectAdapter : RecyclerView.Adapter<ParticipantSelectAdapter.Holder>() {

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tvParticipantName)
            val check: CheckBox = view.findViewById(R.id.cbParticipantSelected)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_participant_select, parent, false))

        override fun getItemCount(): Int = shown.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val contact = shown[position]
            holder.name.text = contact.userDisplayName
            holder.check.visibility = if (isGroupChat) View.VISIBLE else View.GONE
            holder.check.isChecked = selectedItem.any { it.id == contact.id }
            holder.itemView.setOnClickListener {
                // The holder's position is read at tap time, since the position passed to
                // onBindViewHolder may be stale after the list changes.
                val at = holder.adapterPosition
                if (at != RecyclerView.NO_POSITION) onContactTapped(shown[at], at)
            }
        }
    }
}
