/*
 * RecyclerView adapter that shows one lease offer per row through data binding and passes row
 * clicks to the view model. Rows read the given list directly, so callers change that list and
 * then notify the adapter themselves. Each holder's click listener is set once and reads whichever
 * offer was bound to it last.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.LeaseRenewalListItemBinding
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.viewModel.RenewalListViewModel

class LeaseRenewalAdapter constructor(
    var data: List<LeaseOffers>,
    val context: Context?,
    private val viewModel: RenewalListViewModel?
) : RecyclerView.Adapter<LeaseRenewalAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LeaseRenewalListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, viewModel)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    class ViewHolder(
        private val binding: LeaseRenewalListItemBinding,
        private val viewModel: RenewalListViewModel?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: LeaseOffers) {
            binding.leaseOffers = item
            binding.executePendingBindings()
        }

        /**
         * Set once when the holder is created; the listener reads binding.leaseOffers at click
         * time, so a recycled holder reports its current item, and a click before any bind does
         * nothing.
         */
        init {
            binding.clickListener = View.OnClickListener {
                binding.leaseOffers?.let { item ->
                    viewModel?.onItemClick(item)
                }
            }
        }
    }
}
