/*
 * Shows CategoryAssignments rows in a RecyclerView through the ItemResidentBinding layout. Each
 * row's title is the category's name and its selection state is the checked flag. A tap reports
 * only the adapter position to the listener, so the caller looks the item up in its own list.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemResidentBinding
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class CategoryAssignmentsAdapter(
    val data: List<CategoryAssignments>,
    val clickListener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<CategoryAssignmentsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(data[position])
        // Each bind replaces the row's click listener, so a recycled row reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener { clickListener.onItemClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemResidentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(val binding: ItemResidentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: CategoryAssignments) {
            binding.setTitle(item.getName())
            binding.setIsSelected(item.isChecked())
            // Applies the title and selection now rather than on the next frame, so a recycled row
            // never briefly shows the previous item's values.
            binding.executePendingBindings()
        }
    }
}
