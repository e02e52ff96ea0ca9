/*
 * Shows ValetItem rows through data binding. A tap anywhere on a row reports its position to the
 * listener, but only when the item's isSigned is false.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemValetResidentBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.valet.model.ValetItem

class ValetAdapter(
    val context: Context,
    val data: List<ValetItem>,
    val onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemValetResidentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each holder gets the adapter's own context and listener rather than the parent's
        // context.
        return ViewHolder(context, onItemClickListener, binding)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder as ViewHolder).bindItem(item, position)
    }

    class ViewHolder(
        val context: Context,
        val onItemClickListener: OnItemClickListener?,
        val binding: ItemValetResidentBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: ValetItem, adapterPosition: Int) {
            binding.item = item
            binding.executePendingBindings()

            itemView.setOnClickListener {
                // Only an exact false triggers the callback; true, or null where the type allows
                // it, leaves the tap ignored.
                if (item.isSigned == false) {
                    // Reports the position from bind time, so it is correct only if rows are
                    // rebound whenever the data changes.
                    onItemClickListener?.onClick(adapterPosition)
                }
            }
        }
    }
}
