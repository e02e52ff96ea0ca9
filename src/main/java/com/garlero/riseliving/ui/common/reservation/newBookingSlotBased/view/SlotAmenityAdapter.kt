/*
 * Binds each SlotDetail in data to a reused row and reports taps on the row's reserve button to
 * ReserveClickListener as a position. Every shown value comes from the item alone, so the owner
 * edits data and notifies the adapter to redraw. Both branches of each visibility choice set the
 * view, because a recycled row may still show another slot's state.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.interfaces.ReserveClickListener
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.visible

/**
 * Slots of the picked day: time, name, free places and price, with a reserve button that is
 * enabled only while the slot is free.
 */
class SlotAmenityAdapter(
    val context: Context,
    val data: ArrayList<SlotDetail>,
    val listener: ReserveClickListener,
) : RecyclerView.Adapter<SlotAmenityAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_slot_amenity, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // getSlotTime() wins; hourlySlotTime is shown only when it returns null.
        holder.tvSlotTime.text = item.getSlotTime() ?: item.hourlySlotTime
        if (item.slotName.isNullOrEmpty()) {
            holder.tvSlotName.gone()
        } else {
            holder.tvSlotName.visible()
            holder.tvSlotName.text = item.slotName
        }
        // Available places come first, then total places; for example 3 and 10 fill the string's
        // two slots.
        holder.tvSlotCapacity.text = String.format(
            context.getString(R.string.slot_available_capacity), item.slotAvailableCapacity, item.slotCapacity
        )
        val price = item.slotPrice
        // A null or zero price hides the label instead of showing a zero amount.
        if (price != null && price > 0) {
            holder.tvSlotPrice.visible()
            holder.tvSlotPrice.text = "$" + MathUtil.roundAndShowDouble(price, 2)
        } else {
            holder.tvSlotPrice.gone()
        }
        // A null isReserved counts as not reserved, and a capacity of 0 puts no limit on the slot.
        // Capacity 10 with 0 available is full, while capacity 0 with 0 available is free.
        val isFree = item.isReserved != true && (item.slotCapacity == 0 || item.slotAvailableCapacity > 0)
        holder.btnReserve.isEnabled = isFree
        holder.btnReserve.text = context.getString(if (isFree) R.string.slot_reserve else R.string.slot_full)
        // The position is read at tap time, so it follows the row after moves. The listener is
        // replaced on every bind, and a disabled button delivers no click.
        holder.btnReserve.setOnClickListener {
            listener.onReserveClick(holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSlotTime: TextView = itemView.findViewById(R.id.tvSlotTime)
        val tvSlotName: TextView = itemView.findViewById(R.id.tvSlotName)
        val tvSlotCapacity: TextView = itemView.findViewById(R.id.tvSlotCapacity)
        val tvSlotPrice: TextView = itemView.findViewById(R.id.tvSlotPrice)
        val btnReserve: TextView = itemView.findViewById(R.id.btnReserve)
    }
}
