/*
 * RecyclerView adapter that shows assignments as cards, drawing any item whose showLoading flag is
 * true as a progress-loader row instead. getItemViewType picks the row kind from that flag, and
 * onCreateViewHolder inflates the matching binding. onBindViewHolder fills the row and, for
 * assignment rows only, passes taps to the supplied listener by position.
 */
package com.garlero.riseliving.ui.common.assignments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemAssignmentsBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.ViewUtil

class AssignmentsAdapter(val context: Context, private var dataList: List<Assignments>, private val clickListener: OnRecyclerItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes. Any item whose showLoading is not true uses the assignment-row type.
     */
    private val viewTypeEventList = 1
    private val viewTypeLoader = 2

    override fun getItemViewType(position: Int): Int {
        return when (dataList[position].showLoading) {
            true -> viewTypeLoader
            else -> viewTypeEventList
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeEventList) {
            val binding = ItemAssignmentsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolder(binding)
        } else {
            val binding = ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolderLoaderItem(binding)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        when (getItemViewType(position)) {
            viewTypeEventList -> {
                (viewHolder as ViewHolder).bind(item)
                viewHolder.itemView.setOnClickListener {
                    // Reads adapterPosition at tap time instead of capturing position, so the
                    // reported index accounts for inserts or moves made after binding.
                    clickListener.onItemClick(viewHolder.adapterPosition)
                }
            }
            viewTypeLoader -> {
                (viewHolder as ViewHolderLoaderItem).bind()
            }
        }
    }

    class ViewHolder(val binding: ItemAssignmentsBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Sets the item on the data-binding layout and runs pending bindings at once, so the row
         * shows the new item in this pass. It then sets the avatar: the default icon when there is
         * no image, otherwise a load through ViewUtil that also receives the row's progress bar.
         */
        fun bind(item: Assignments) {
            binding.assignmentItem = item
            binding.executePendingBindings()

            if (item.assignmentImage.isNullOrEmpty()) {
                binding.ivAvatar.setImageResource(R.drawable.icon)
            } else {
                ViewUtil.loadImage(
                    item.assignmentImage, binding.ivAvatar, binding.root.context, true,
                    binding.progressBarAvatar
                )
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Loader rows carry no data; only the isLoader flag is bound.
         */
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }
}
