/*
 * Binds ListItemViewModel items to RecyclerView rows that all inflate the one data-binding layout
 * given by layoutId. addItems replaces the stored items, updateItems appends to them, and both
 * redraw the whole list. On each bind the adapter gives the model its position and the shared
 * click listener. It then hands the model to the holder, which sets it as the layout variable.
 */
package com.garlero.riseliving.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class GenericAdapter<T : ListItemViewModel>(val layoutId: Int) : RecyclerView.Adapter<GenericAdapter.GenericViewHolder<T>>() {
    private val items: MutableList<T> = ArrayList()
    private var inflater: LayoutInflater? = null

    private var filteredItems: MutableList<T> = ArrayList()
    private var onListItemViewClickListener: OnListItemViewClickListener? = null

    fun addItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        filteredItems.clear()
        filteredItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing items; unlike addItems, it leaves filteredItems unchanged.
     */
    fun updateItems(items: List<T>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnListItemViewClickListener(onListItemViewClickListener: OnListItemViewClickListener?) {
        this.onListItemViewClickListener = onListItemViewClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder<T> {
        // The inflater field is null unless set, so the inflater comes from the parent's context.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater ?: LayoutInflater.from(parent.context), layoutId, parent, false)

        return GenericViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: GenericViewHolder<T>, position: Int) {
        val model = items[position]
        model.adapterPosition = holder.getAdapterPosition()
        // Assigned only when a listener is set, so a null listener leaves whatever the model
        // already holds.
        if (onListItemViewClickListener != null) model.onListItemViewClickListener = onListItemViewClickListener!!
        holder.bind(model)
    }


    class GenericViewHolder<T : ListItemViewModel>(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(itemViewModel: T) {
            // generated data binding id of the item's view model variable
            binding.setVariable(27, itemViewModel)
            // Runs pending bindings now rather than on the next frame, so a recycled row shows the
            // new model at once.
            binding.executePendingBindings()
        }
    }

    interface OnListItemViewClickListener {
        fun onClick(view: View, position: Int)
    }

}
