/*
 * Binds each Assignments to a cab list row through data binding and reports taps on the row's
 * request button to the listener as the row position. A null data list yields no rows.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.CabListItemBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.valet.model.Assignments

class CabSelectionItemAdapter(
    var data: List<Assignments>?,
    val listener: OnItemClickListener
) : RecyclerView.Adapter<CabSelectionItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = CabListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(item, listener)
    }

    override fun getItemCount(): Int {
        return when {
            // A null list counts as empty, so onBindViewHolder is never reached with null data.
            data != null -> {
                data!!.size
            }
            else -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = when {
            data != null -> {
                data!![position]
            }
            else -> {
                null
            }
        }

        if (item != null) {
            holder.bind(item, position)
        }
    }

    class ViewHolder(private val binding: CabListItemBinding, private val listener: OnItemClickListener) : RecyclerView.ViewHolder(binding.root) {
        fun bind(assignmentsItem: Assignments, adapterPosition: Int) {
            // executePendingBindings applies the new item at once, so a recycled row never briefly
            // shows the previous item.
            binding.assignmentsItem = assignmentsItem
            binding.executePendingBindings()

            // The position is captured at bind time, so it stays correct only while the list is
            // rebound after every change, as notifyDataSetChanged does.
            binding.requestButton.setOnClickListener { listener.onClick(adapterPosition) }
        }
    }
}
