/*
 * Shows EventItem rows in a RecyclerView, and draws any item whose showLoading flag is set as a
 * progress loader row. getItemViewType picks the type from that flag, and onCreateViewHolder
 * inflates the matching data-binding layout. onBindViewHolder checks the type again before casting
 * the holder.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemEventBinding
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class EventListAdapter(
    var context: Context?,
    var dataList: ArrayList<EventItem>,
    var clickListener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes only need to differ from each other, because getItemViewType,
     * onCreateViewHolder and onBindViewHolder all compare against them.
     */
    private val viewTypeEventList = 1
    private val viewTypeLoader = 2

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].showLoading)
            viewTypeLoader
        else
            viewTypeEventList
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == viewTypeEventList){
            val itemWoListBinding: ListItemEventBinding =
                ListItemEventBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )

            ViewHolder(itemWoListBinding)
        }else{
            val binding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            ViewHolderLoaderItem(binding)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val userInfo = dataList[position]
        // The type is taken from the same item, so the cast below picks the holder class that
        // onCreateViewHolder built for that type.
        val viewType = getItemViewType(position)

        if (viewType == viewTypeEventList) {
            (holder as ViewHolder).bind(userInfo)
            // adapterPosition is read when the tap happens, so a row that moved after binding
            // reports its current index; while a row is being removed it can be
            // RecyclerView.NO_POSITION.
            holder.itemView.setOnClickListener {
                clickListener.onItemClick(holder.adapterPosition)
            }
        } else if (viewType == viewTypeLoader) {
            (holder as ViewHolderLoaderItem).bind()
        }
    }

    class ViewHolder(private val listItemEventBinding: ListItemEventBinding) :
        RecyclerView.ViewHolder(listItemEventBinding.root) {

        fun bind(eventItem: EventItem) {
            // executePendingBindings applies the new item at once, so a recycled row does not
            // briefly show its previous event.
            listItemEventBinding.eventItem = eventItem
            listItemEventBinding.executePendingBindings()
        }
    }

    class ViewHolderLoaderItem(val binding : ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
