/*
 * RecyclerView adapter for rentable items, where each row has a checkbox whose toggles reach a
 * CheckChangedListener as a position and a checked state. A null list counts as zero rows. The
 * listener is captured at bind time, so setting it only affects rows bound afterwards.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.RentableListItemBinding
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.CheckChangedListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItems

class RentableItemAdapter(
    var data: List<RentableItems>?
) : RecyclerView.Adapter<RentableItemAdapter.ViewHolder>() {

    var checkChangedListener: CheckChangedListener? = null

    fun setListener(listener: CheckChangedListener) {
        checkChangedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RentableListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rentableItem = data?.get(position)
        rentableItem?.let {
            // holder.adapterPosition is captured here and is the position later checkbox toggles
            // report.
            holder.bind(it, holder.adapterPosition, checkChangedListener)
        }
    }

    class ViewHolder(private val binding: RentableListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: RentableItems, adapterPosition: Int, checkChangedListener: CheckChangedListener?) {
            binding.itemPosition = adapterPosition
            binding.rentableItems = item
            binding.executePendingBindings()
            // The old listener is removed before isChecked is set from the item, so restoring the
            // state on a recycled row does not fire a change for that row's previous position.
            binding.checkbox.setOnCheckedChangeListener(null)
            binding.checkbox.isChecked = item.isSelected
            binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
                checkChangedListener?.onCheckChanged(adapterPosition, isChecked)
            }
        }
    }
}
