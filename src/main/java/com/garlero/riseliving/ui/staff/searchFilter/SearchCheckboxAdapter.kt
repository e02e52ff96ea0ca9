/*
 * Shows CheckBoxItem rows as a tappable list. A checked row shows the done icon in the secondary
 * text color; an unchecked row makes the icon invisible, keeping its space, and uses the inactive
 * color. Tapping a row flips isChecked on the caller's item and rebinds every row, so the data
 * list itself holds the selection state.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible

class SearchCheckboxAdapter(
    val data: List<CheckBoxItem>,
    val context: Context?
) : RecyclerView.Adapter<SearchCheckboxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_search_checkbox, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.ivDone?.gone()
        holder.tvTitle?.text = item.name
        if(item.isChecked) {
            holder.ivDone?.visible()
            // When context is null the text color is not set, so a recycled holder keeps whatever
            // color it had before.
            context?.let {
                holder.tvTitle?.setTextColor(ContextCompat.getColor(it, R.color.textColorSecondary)) }
        } else {
            holder.ivDone?.invisible()
            context?.let {
                holder.tvTitle?.setTextColor(ContextCompat.getColor(it, R.color.inactiveTabTextColor)) }
        }

        // The listener is set again on each bind, so it always captures the item currently shown
        // by this holder.
        holder.rlMenuItem?.setOnClickListener {
            item.isChecked = !item.isChecked
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlMenuItem: ConstraintLayout? = null
        var ivDone: ImageView? = null
        var tvTitle: TextView? = null

        init {
            // The safe casts leave a field null if the view is missing or of another type, and
            // every use in onBindViewHolder is null-safe.
            rlMenuItem = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.rlMenuItem) as? ConstraintLayout
            ivDone = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.ivDone) as? ImageView
            tvTitle = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvTitle) as? TextView
        }
    }
}
