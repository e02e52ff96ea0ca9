/*
 * Binds saved cards to rows with the type, the masked last four, a default label and an action
 * strip, and sends each tap either to the listener or to an expand/collapse toggle. openPosition
 * is the one piece of shared state: the click handler changes it and rebinds the affected rows,
 * onBindViewHolder reads it to show or hide the actions, and resetViewHolder clears it. It stores
 * an index rather than a card, so it must be cleared before the list changes, or another card's
 * row would open.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.visible

/**
 * Saved cards. A row tap chooses the card when the list is opened to choose one; otherwise it
 * opens or closes the row's actions (default, edit, delete). Only one row is open at a time.
 */
class CardsAdapter(
    val data: ArrayList<SavedCard>,
    val context: Context,
    val isChoice: Boolean
) : RecyclerView.Adapter<CardsAdapter.ViewHolder>() {

    private var listener: Listener? = null
    /**
     * NO_POSITION means every row is closed.
     */
    private var openPosition = RecyclerView.NO_POSITION

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Closes the open row, e.g. before its card is removed from the list.
     */
    fun resetViewHolder() {
        // The field is cleared before notifying so the rebind sees the row as closed. The bounds
        // check skips the notify when the list has already shrunk past that index, e.g. open row 4
        // in a list that now holds 3 cards.
        val position = openPosition
        openPosition = RecyclerView.NO_POSITION
        if (position != RecyclerView.NO_POSITION && position < data.size) {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_card, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = data[position]
        holder.tvCardType?.text = card.type
        holder.tvCardNumber?.text = "**** ".plus(card.lastFour ?: "")
        if (card.isDefaultSource == true) holder.tvDefault?.visible() else holder.tvDefault?.gone()
        if (position == openPosition) holder.llActions?.visible() else holder.llActions?.gone()
        // A card that is already the default gets no make-default button; a null flag counts as
        // not default.
        holder.btnDefault?.visibility = if (card.isDefaultSource == true) View.GONE else View.VISIBLE

        holder.itemView.setOnClickListener {
            val clicked = holder.adapterPosition
            // A holder that is being removed or not yet laid out reports NO_POSITION, and such
            // taps are dropped.
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            if (isChoice) {
                listener?.onClickItem(clicked)
            } else {
                // Toggle example: with row 2 open, tapping row 5 sets openPosition to 5 and
                // rebinds rows 2 and 5. Tapping row 5 again sets NO_POSITION and rebinds row 5 as
                // closed.
                val previous = openPosition
                openPosition = if (previous == clicked) RecyclerView.NO_POSITION else clicked
                if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
                notifyItemChanged(clicked)
            }
        }
        holder.btnDefault?.setOnClickListener { listener?.onClickDefault(holder.adapterPosition) }
        holder.btnEdit?.setOnClickListener { listener?.onClickEdit(holder.adapterPosition) }
        holder.btnDelete?.setOnClickListener { listener?.onClickDelete(holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCardType: TextView? = itemView.findViewById(R.id.tvCardType)
        val tvCardNumber: TextView? = itemView.findViewById(R.id.tvCardNumber)
        val tvDefault: TextView? = itemView.findViewById(R.id.tvDefault)
        val llActions: LinearLayout? = itemView.findViewById(R.id.llActions)
        val btnDefault: TextView? = itemView.findViewById(R.id.btnDefault)
        val btnEdit: TextView? = itemView.findViewById(R.id.btnEdit)
        val btnDelete: TextView? = itemView.findViewById(R.id.btnDelete)
    }

    interface Listener {
        fun onClickEdit(position: Int)
        fun onClickItem(position: Int)
        fun onClickDelete(position: Int)
        fun onClickDefault(position: Int)
    }
}
