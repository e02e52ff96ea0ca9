/*
 * Shows DiscoverLinkResult entries with one row type, with no loader rows, so every position is
 * bound as a link regardless of showLoading. onCreateViewHolder inflates the binding,
 * onBindViewHolder sets the item and wires taps to the click listener, and data is read directly
 * on every call.
 */
package com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ListItemHomeDiscoverLinkBinding
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class HomeDiscoverLinkAdapter(
    val context: Context,
    var data: ArrayList<DiscoverLinkResult>,
    val clickListener: OnRecyclerItemClickListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored because getItemViewType isn't overridden, so every row gets this
        // holder.
        return ViewHolder(
            ListItemHomeDiscoverLinkBinding.inflate(
                LayoutInflater.from(parent.context), parent,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val item = data[position]
        val holder = viewHolder as ViewHolder
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // Uses the holder's position at tap time, so the right row is reported even after
            // other items move.
            clickListener.onItemClick(holder.adapterPosition)
        }
    }

    class ViewHolder(private val listItemHomeDiscoverLinkBinding: ListItemHomeDiscoverLinkBinding) :
        RecyclerView.ViewHolder(listItemHomeDiscoverLinkBinding.root) {
        fun bind(discoverLinkItem: DiscoverLinkResult) {
            listItemHomeDiscoverLinkBinding.apply {
                discoverItem = discoverLinkItem
                // Forces the binding to update now, so a reused row never shows the previous
                // item's content.
                executePendingBindings()
            }
        }
    }
}
