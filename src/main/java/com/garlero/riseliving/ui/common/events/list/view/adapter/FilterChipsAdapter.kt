/*
 * Renders FilterChipItem names as text chips and hides the name and arrow views that the same
 * layout also contains. Each bind first resets the text colour to the inactive colour. It then
 * picks one look: selected chips get the selected fill and theme text colour, chips with
 * isBgRequired false lose the row background and vertical padding, and all other chips get the
 * inactive fill.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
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
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.events.list.model.FilterChipItem

/**
 * Adapter to display filter chips
 * */
class FilterChipsAdapter(
    val context: Context,
    val data: ArrayList<FilterChipItem>
) : RecyclerView.Adapter<FilterChipsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_filter_events, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvFilter?.text = item.name
        holder.tvName?.gone()
        holder.ivArrow?.gone()
        holder.tvFilter?.visible()
        // Set on every bind so that a recycled chip that was selected does not keep the theme text
        // colour.
        holder.tvFilter?.setTextColor(ContextCompat.getColor(context, R.color.inactiveTabTextColor))
        // Order matters: isSelected is checked first, so a selected chip gets the coloured fill
        // even when isBgRequired is false.
        when {
            item.isSelected -> {
                holder.setFilterBackground(R.color.secondarySelectedColor)
                holder.tvFilter?.setTextColor(ContextCompat.getColor(context, R.color.themeBackgroundColor))
            }
            !item.isBgRequired -> {
                holder.removeSelectableBackground()
            }
            else -> {
                holder.setFilterBackground(R.color.inactiveTabColor)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView? = itemView.findViewById<View>(R.id.tvName) as? TextView
        val layout: ConstraintLayout? = itemView.findViewById<View>(R.id.layout) as? ConstraintLayout
        val ivArrow: ImageView? = itemView.findViewById<View>(R.id.ivArrow) as? ImageView
        val tvFilter: TextView? = itemView.findViewById<View>(R.id.tvWoFilter) as? TextView

        fun setFilterBackground(backgroundColorRes: Int) {
            (tvFilter?.background as GradientDrawable).run {
                mutate()
                setColor(ContextCompat.getColor(itemView.context, backgroundColorRes))
            }
        }

        fun removeSelectableBackground() {
            itemView.background = null
            // Only the top and bottom padding are set to zero; the left and right padding are
            // kept.
            tvFilter?.setPadding(tvFilter.paddingLeft, 0, tvFilter.paddingRight, 0)
            setFilterBackground(R.color.defaultThemeColor)
        }

        fun setSelectableBackground() {
            // Resolves the theme's selectableItemBackground attribute to a resource id, following
            // references because resolveRefs is true, and uses that id as the row background.
            val outValue = TypedValue()
            itemView.context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
            itemView.setBackgroundResource(outValue.resourceId)
        }
    }
}
