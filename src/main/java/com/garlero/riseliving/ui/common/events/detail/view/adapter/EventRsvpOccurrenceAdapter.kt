/*
 * Lists event occurrences for the RSVP view, mixing occurrence rows with a progress-loader row.
 * Each item's showLoading flag picks the view type. That type decides both the holder built in
 * onCreateViewHolder and the cast made in onBindViewHolder, so both depend on the same test. The
 * all-day flag is fixed when the adapter is built and copied into every occurrence holder. The
 * adapter handles no selection and no clicks.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemEventRsvpOccurrenceBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence

class EventRsvpOccurrenceAdapter(
    val context: Context?,
    val isAllDayEvent: Boolean = false,
    val data: ArrayList<EventOccurrence>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * allDayEvent is fixed per holder. Because it is copied from the adapter's read-only flag,
     * recycled holders keep the right value.
     */
    class ViewHolder(private val itemEventOccurrenceBinding: ItemEventRsvpOccurrenceBinding, private val allDayEvent: Boolean) : RecyclerView.ViewHolder(itemEventOccurrenceBinding.root) {
        fun bind(eventOccurrence: EventOccurrence) {
            itemEventOccurrenceBinding.apply {
                this.eventOccurrence = eventOccurrence
                this.isAllDayEvent = allDayEvent
                executePendingBindings()
            }
        }
    }

    class ViewHolderLoaderItem (val binding : ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root){
        fun bind(){
            binding.apply {
                // Only the loader flag is set; the item's own data is not used for this row.
                this.isLoader = true
                executePendingBindings()
            }
        }
    }

    private val viewTypeEventOccurrenceList = 1
    private val viewTypeLoader = 2

    override fun getItemViewType(position: Int): Int {
        return if (data[position].showLoading) viewTypeLoader else viewTypeEventOccurrenceList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
       // Any type other than the occurrence type gets the loader layout.
       if (viewType == viewTypeEventOccurrenceList){
           holder =  ViewHolder(ItemEventRsvpOccurrenceBinding.inflate(LayoutInflater.from(parent.context), parent, false), isAllDayEvent)
       }else{
           holder = ViewHolderLoaderItem(ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context),parent,false))
       }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val eventOccurrence = data[position]
        val viewType = getItemViewType(position)

        // The casts hold because RecyclerView only gives this position a holder that was created
        // for the same view type.
        if (viewType == viewTypeEventOccurrenceList){
            (holder as ViewHolder).bind(eventOccurrence)
        }else if (viewType == viewTypeLoader){
            (holder as ViewHolderLoaderItem).bind()
        }
    }
}
