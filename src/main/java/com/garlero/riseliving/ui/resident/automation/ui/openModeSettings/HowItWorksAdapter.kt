/*
 * Lists HowItWorksItem entries in a RecyclerView, inflating one item_hid_how_it_works row per
 * entry and putting the entry's name into that row's tvName; the entry's video path is not used
 * here.
 */
package com.garlero.riseliving.ui.resident.automation.ui.openModeSettings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate

class HowItWorksAdapter(val data: ArrayList<HowItWorksItem>, val context: Context) :
    RecyclerView.Adapter<HowItWorksAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val howItWorksItem = data[position]
        holder.tvName?.text = howItWorksItem.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            parent.inflate(R.layout.item_hid_how_it_works, false)
        )
    }

    override fun getItemCount() = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The as? cast makes a missing or non-TextView tvName null, so binding then leaves that
         * row's text unset.
         */
        val tvName = itemView.findViewById<View>(R.id.tvName) as? TextView
    }

}
