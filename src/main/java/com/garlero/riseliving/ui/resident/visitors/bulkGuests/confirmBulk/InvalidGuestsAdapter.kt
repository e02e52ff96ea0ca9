/*
 * Binds each guest's display name and the server's message, and passes taps on the edit and delete
 * buttons, with the row's position, to listeners set by the screen. The adapter only reads data;
 * removing or changing a guest is left to the listener, which must then notify the adapter.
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
 * The guests of a bulk add that the server did not take as new, each with its message and the
 * buttons to edit or to drop it.
 */
class InvalidGuestsAdapter(val data: List<Guest>, val context: Context) : RecyclerView.Adapter<InvalidGuestsAdapter.ViewHolder>() {

    interface OnDeleteClickListener {
        fun onDeleteClick(position: Int)
    }

    interface OnEditClickListener {
        fun onEditClick(position: Int)
    }

    /**
     * Both listeners are null until set, and a tap before then does nothing.
     */
    private var onDeleteClickListener: OnDeleteClickListener? = null
    private var onEditClickListener: OnEditClickListener? = null

    fun setOnDeleteListener(listener: OnDeleteClickListener) {
        onDeleteClickListener = listener
    }

    fun setOnEditClickListener(listener: OnEditClickListener) {
        onEditClickListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvGuestName)
        val tvMessage: TextView = itemView.findViewById(R.id.tvGuestMessage)
        val btnEdit: View = itemView.findViewById(R.id.btnEditGuest)
        val btnDelete: View = itemView.findViewById(R.id.btnDeleteGuest)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_invalid_guest, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val guest = data[position]
        holder.tvName.text = guest.userDisplayName
        holder.tvMessage.text = guest.message
        // adapterPosition is read at tap time, not at bind time, so after rows above are removed
        // the index still points into data. It can be -1 (NO_POSITION) while the list is changing,
        // and listeners receive it as is.
        holder.btnEdit.setOnClickListener { onEditClickListener?.onEditClick(holder.adapterPosition) }
        holder.btnDelete.setOnClickListener { onDeleteClickListener?.onDeleteClick(holder.adapterPosition) }
    }

    override fun getItemCount() = data.size
}
