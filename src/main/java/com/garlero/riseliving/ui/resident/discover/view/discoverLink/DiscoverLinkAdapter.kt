/*
 * Shows a RecyclerView list of DiscoverLinkResult entries in which any entry flagged showLoading
 * is drawn as a progress loader row instead of a link row. getItemViewType picks the row kind from
 * that flag, onCreateViewHolder inflates the matching binding, and onBindViewHolder casts to the
 * matching holder and binds it. Link rows pass taps to the click listener with the row's position.
 * dataList is a var that every callback reads directly, so the adapter must be notified after the
 * list is replaced or changed.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemDiscoverLinkBinding
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.visible

class DiscoverLinkAdapter(
    val context: Context,
    var dataList: ArrayList<DiscoverLinkResult>,
    val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ids only need to differ from each other, because no code outside this adapter compares
     * them.
     */
    private val viewTypeDiscoverList = 1
    private val viewTypeLoader = 2

    override fun getItemViewType(position: Int): Int {
        // A loader row is just a list entry whose showLoading is true, so it counts in
        // getItemCount like any other entry.
        return if (dataList[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeDiscoverList
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 1 falls through to the loader holder.
        return if (viewType == viewTypeDiscoverList) {
            ViewHolder(
                ListItemDiscoverLinkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        } else {
            ViewHolderLoaderItem(
                ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val item = dataList[position]
        val type = getItemViewType(position)

        if (type == viewTypeDiscoverList) {
            val holder = viewHolder as ViewHolder
            holder.bind(item)
            holder.itemView.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after inserts or removals shift the row.
                clickListener.onItemClick(holder.adapterPosition)
            }
        } else if (type == viewTypeLoader) {
            val holder = viewHolder as ViewHolderLoaderItem
            holder.bind()
        }
    }

    class ViewHolder(private val listItemDiscoverLinkBinding: ListItemDiscoverLinkBinding) :
        RecyclerView.ViewHolder(listItemDiscoverLinkBinding.root) {

        fun bind(discoverLinkItem: DiscoverLinkResult) {
            listItemDiscoverLinkBinding.apply {
                discoverItem = discoverLinkItem
                // Applies discoverItem at once rather than on the next frame, so a recycled row
                // doesn't briefly show the previous entry.
                executePendingBindings()
                ivArrow.visible()
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            with(binding) {
                // The layout reads this variable to show its progress state.
                isLoader = true
                executePendingBindings()
            }
        }
    }

}
