/*
 * Feeds a RecyclerView from a list of NotificationsItem, showing each entry either as a
 * notification row or as a progress loader depending on its showLoading flag. getItemViewType
 * picks the row kind, onCreateViewHolder inflates the matching binding, and onBindViewHolder casts
 * the holder back to that kind and binds it. Row taps report the holder's current adapter position
 * to the supplied listener. Because list is a public var, a replacement list appears only after
 * the caller notifies the adapter.
 */
package com.garlero.riseliving.ui.resident.notifications.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemNotificationsSectionBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsItem
import com.garlero.riseliving.utils.ViewUtil

@Suppress("DEPRECATION")
class NotificationsAdapter(
    val context: Context,
    var list: List<NotificationsItem>,
    private val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values only need to differ from each other, since onCreateViewHolder treats any type
     * other than viewTypeListItem as a loader.
     */
    private val viewTypeListItem: Int = 1
    private val viewTypeLoader: Int = 2

    override fun getItemViewType(position: Int): Int {
        return if (list[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeListItem
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == viewTypeListItem) {
            val itemBinding = ItemNotificationsSectionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            holder = ViewHolder(itemBinding)
        } else {
            val itemBinding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            holder = ViewHolderLoaderItem(itemBinding)
        }

        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        // This repeats the showLoading check that chose the holder type, so the cast below matches
        // the holder created for this position.
        val itemViewType: Int = getItemViewType(position)
        if (itemViewType == viewTypeListItem) {
            (viewHolder as ViewHolder).bind(item)
            viewHolder.itemView.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after rows move and can be NO_POSITION while the row is being
                // removed.
                clickListener.onItemClick(viewHolder.adapterPosition)
            }
        }else if (itemViewType == viewTypeLoader) {
            (viewHolder as ViewHolderLoaderItem).bind()
        }
    }

    class ViewHolder(val binding: ItemNotificationsSectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NotificationsItem) {
            binding.apply {
                notificationsItem = item
                // This applies the new item to the views at once, so a recycled row does not
                // briefly show the previous item's data.
                executePendingBindings()
                // The avatar is loaded only when an author is present, and ivAvatar is left
                // untouched otherwise.
                if (item.author != null) {
                    val profileImg = item.author?.profile_img
                    val symbolName = item.author?.symbolName
                    ViewUtil.loadAvatarImage(profileImg, symbolName, ivAvatar, root.context, progressBarAvatar)
                }
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            binding.apply {
                // The layout's loader flag is set on every bind and applied immediately.
                isLoader = true
                executePendingBindings()
            }
        }
    }

}
