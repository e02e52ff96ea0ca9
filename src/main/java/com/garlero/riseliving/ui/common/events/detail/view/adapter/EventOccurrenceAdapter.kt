/*
 * Lists the occurrences of an event and keeps one of them marked as selected. Every row uses the
 * same occurrence layout. The adapter's all-day flag is pushed into each holder on bind, so
 * calling updateAllDayEvent before a refresh changes how all rows render. A tap on a row other
 * than the selected one reports its position to clickListener, clears isOccurrenceSelected on the
 * old row, sets it on the new one and redraws both. Selection is held both in
 * selectedOccurrenceIndex and in the items' flags.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemEventOccurrenceBinding
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class EventOccurrenceAdapter(
    val context: Context?,
    val data: ArrayList<EventOccurrence>,
    var clickListener: OnRecyclerItemClickListener) : RecyclerView.Adapter<EventOccurrenceAdapter.ViewHolder>() {

    /**
     * The all-day flag is set when the holder is created and refreshed from the adapter
     * on every bind.
     */
    class ViewHolder(private val itemEventOccurrenceBinding: ItemEventOccurrenceBinding, private var allDayEvent: Boolean) : RecyclerView.ViewHolder(itemEventOccurrenceBinding.root) {
        /**
         * Holders are recycled, so the flag given to the constructor can be stale by the time the
         * holder is bound again.
         */
        fun updateAllDayEvent(allDayEvent: Boolean) {
            this.allDayEvent = allDayEvent
        }

        fun bind(eventOccurrence: EventOccurrence) {
            itemEventOccurrenceBinding.apply {
                this.eventOccurrence = eventOccurrence
                this.isAllDayEvent = allDayEvent
                executePendingBindings()
            }
        }
    }

    /**
     * Index into data of the occurrence shown as selected. It starts at 0, so the first row counts
     * as selected until another row is tapped.
     */
    private var selectedOccurrenceIndex = 0
    private var isAllDayEvent: Boolean = false

    private val viewTypeEventOccurrenceList = 1
    private val viewTypeLoader = 2

    fun updateAllDayEvent(isAllDayEvent: Boolean) {
        // Resets the selection to the first row. The items' isOccurrenceSelected flags are left as
        // they are.
        selectedOccurrenceIndex = 0
        this.isAllDayEvent = isAllDayEvent
    }

    /**
     * Rows flagged showLoading get viewTypeLoader, which here only decides whether
     * onBindViewHolder attaches the click handler.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].showLoading) viewTypeLoader else viewTypeEventOccurrenceList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ItemEventOccurrenceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                isAllDayEvent
            )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val eventOccurrence = data[position]
        // Refreshed before bind so that a recycled holder renders with the current all-day
        // setting.
        holder.updateAllDayEvent(isAllDayEvent)
        holder.bind(eventOccurrence)

        if(getItemViewType(position) == viewTypeEventOccurrenceList) {
            holder.itemView.setOnClickListener {
                // Move the selection from the previously selected occurrence to the tapped one
                if (selectedOccurrenceIndex != holder.adapterPosition) {
                    // Skips NO_POSITION (-1), which is seen while the row is being removed, and
                    // any position past the end of data. Example: with selectedOccurrenceIndex 0,
                    // tapping row 2 reports 2, clears row 0, sets row 2, redraws rows 0 and 2, and
                    // stores 2.
                    if (data.size > holder.adapterPosition && holder.adapterPosition >= 0) {
                        clickListener.onItemClick(holder.adapterPosition)
                        data[selectedOccurrenceIndex].isOccurrenceSelected = false
                        data[holder.adapterPosition].isOccurrenceSelected = true
                        // selectedOccurrenceIndex is updated only after these calls, so here it
                        // still points at the old row.
                        notifyItemChanged(selectedOccurrenceIndex)
                        notifyItemChanged(holder.adapterPosition)
                        selectedOccurrenceIndex = holder.adapterPosition
                    }
                }
            }
        }
    }
}
