/*
 * Shows each guest's display name and a contact line built from whichever contact fields are
 * filled; its rows carry no buttons or listeners.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.Guest

/**
 * The guests of a bulk add, one row each with the name and the email or phone; a tap on a row is
 * handled by the list's click support.
 */
class ValidGuestsAdapter(val data: List<Guest>, val context: Context) : RecyclerView.Adapter<ValidGuestsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvGuestName)
        val tvContact: TextView = itemView.findViewById(R.id.tvGuestContact)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_valid_guest, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val guest = data[position]
        holder.tvName.text = guest.userDisplayName
        // Null and empty values are dropped before joining: email E with an empty phone shows "E",
        // both set show "E, P", and neither shows an empty line.
        holder.tvContact.text = listOfNotNull(guest.email, guest.phoneNo).filter { it.isNotEmpty() }.joinToString(", ")
    }

    override fun getItemCount() = data.size
}
