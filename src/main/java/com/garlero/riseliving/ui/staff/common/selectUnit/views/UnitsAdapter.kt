/*
 * Shows a fixed list of units in a RecyclerView, one ItemResidentBinding row per unit, with the
 * unit number as the title and the unit's selected flag.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemResidentBinding
import com.garlero.riseliving.models.staff.UnitModel

/**
 * data is kept as passed in and read by position, so a changed list needs a notify call before it
 * shows.
 */
class UnitsAdapter(val data: List<UnitModel>) : RecyclerView.Adapter<UnitsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemResidentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(data[position])
    }

    override fun getItemCount() = data.size

    class ViewHolder(val binding: ItemResidentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: UnitModel) {
            binding.title = item.unitNumber
            binding.isSelected = item.isSelected
            // Applies the bindings now rather than on the next frame, so a recycled row does not
            // briefly show the previous unit's values.
            binding.executePendingBindings()
        }
    }
}
