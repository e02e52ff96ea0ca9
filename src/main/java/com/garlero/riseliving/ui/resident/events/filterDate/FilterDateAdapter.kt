/*
 * Renders a list of FilterDateItem rows as filter chips, styled by a type string fixed at
 * construction. The same string reaches each ViewHolder, whose init adds margins for two package
 * types, and onBindViewHolder, which picks which text view is shown and colors it by the item's
 * isSelected flag. Recoloring goes through changeCarrierBackground, which mutates the row's own
 * GradientDrawable in place. The adapter reads the data list but never changes it.
 */
package com.garlero.riseliving.ui.resident.events.filterDate

import android.content.Context
import android.graphics.drawable.GradientDrawable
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
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.visible

import java.util.ArrayList

class FilterDateAdapter(val data: ArrayList<FilterDateItem>, val context: Context, private val filterAdapterType: String) :
    RecyclerView.Adapter<FilterDateAdapter.ViewHolder>() {

    /**
     * Creating views from xml for each row
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = parent.inflate(R.layout.item_filter_events, false)
        // The type string is passed so the holder can apply type-specific margins once, when it is
        // created, rather than on every bind.
        return ViewHolder(context, v, filterAdapterType)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Binding data to row at particular position
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // "PACKAGE_CARRIER", "PACKAGE_LOCATION" and "WORK_ORDER" show tvFilter and hide tvName and
        // ivArrow; any other string uses tvName with a drawable swap and an optional arrow.
        when (filterAdapterType) {
            "PACKAGE_CARRIER" -> {
                holder.tvFilter?.text = item.name
                holder.tvName?.gone()
                holder.ivArrow?.gone()
                holder.tvFilter?.visible()
                // Each branch sets both the background and the text color, because a recycled
                // holder still shows the colors of the row it was last bound to.
                if (item.isSelected) {
                    holder.tvFilter?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    // backgroundColor is a color resource id taken from the item, defaulting to
                    // material_drawer_divider in FilterDateItem, and is resolved inside
                    // changeCarrierBackground.
                    changeCarrierBackground(holder.tvFilter, item.backgroundColor)
                } else {
                    changeCarrierBackground(holder.tvFilter, R.color.inactiveTabColor)
                    holder.tvFilter?.setTextColor(ContextCompat.getColor(context, R.color.inactiveTabTextColor))
                }
            }
            "PACKAGE_LOCATION", "WORK_ORDER" -> {
                holder.tvFilter?.text = item.name
                holder.tvName?.gone()
                holder.ivArrow?.gone()
                holder.tvFilter?.visible()
                if (item.isSelected) {
                    // Selected colors differ by type: WORK_ORDER uses secondarySelectedColor with
                    // themeBackgroundColor text, while PACKAGE_LOCATION uses dark_sky_blue with
                    // white text.
                    if (filterAdapterType == "WORK_ORDER") {
                        changeCarrierBackground(holder.tvFilter, R.color.secondarySelectedColor)
                        holder.tvFilter?.setTextColor(ContextCompat.getColor(context, R.color.themeBackgroundColor))
                    } else {
                        changeCarrierBackground(holder.tvFilter, R.color.dark_sky_blue)
                        holder.tvFilter?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                } else {
                    changeCarrierBackground(holder.tvFilter, R.color.inactiveTabColor)
                    holder.tvFilter?.setTextColor(ContextCompat.getColor(context, R.color.inactiveTabTextColor))
                }
            }
            else -> {
                holder.tvName?.text = item.name
                // The whole background drawable is replaced here instead of recolored, so
                // changeCarrierBackground is not used on this path.
                if (item.isSelected) holder.tvName?.background = ContextCompat.getDrawable(context, R.drawable.button_filter_day_selected) else holder.tvName?.background = ContextCompat.getDrawable(context, R.drawable.button_filter_day)
                holder.layout?.setOnClickListener { }

                // The arrow shows only on the row whose name equals the localized
                // common_choose_date string, so the match is by displayed text, not by id.
                if (item.name == context.getResources().getString(R.string.common_choose_date)) {
                    holder.ivArrow?.visible()
                } else {
                    holder.ivArrow?.gone()
                }
            }
        }
    }

    /**
     * To change background colour
     */
    private fun changeCarrierBackground(tvCarrier: TextView?, background: Int) {
        // Requires tvCarrier to be non-null with a GradientDrawable background; a null view or
        // another drawable type makes this cast throw.
        val bgShape = tvCarrier?.background as GradientDrawable
        bgShape.mutate() // to ensure that the changes are made only to the current shape
        // background is a color resource id, not a color int, and is resolved against the
        // adapter's context here.
        bgShape.setColor(ContextCompat.getColor(context, background))
    }

    /**
     * Each view is looked up once per holder with as?, so a missing id or a different view type
     * yields null and the bind calls skip it through ?.
     */
    class ViewHolder(context: Context, itemView: View, filterAdapterType: String) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView? = itemView.findViewById<View>(R.id.tvName) as? TextView
        val tvFilter: TextView? = itemView.findViewById<View>(R.id.tvWoFilter) as? TextView
        val layout: ConstraintLayout? = itemView.findViewById<View>(R.id.layout) as? ConstraintLayout
        val ivArrow: ImageView? = itemView.findViewById<View>(R.id.ivArrow) as? ImageView

        init {
            // Only the two package types get margins from dimen resources; WORK_ORDER and other
            // types keep the layout's own spacing.
            when (filterAdapterType){
                "PACKAGE_CARRIER", "PACKAGE_LOCATION" -> {
                    layout?.setMargins(0, context.resources.getDimensionPixelSize(R.dimen.dimen_5dp),context.resources.getDimensionPixelSize(R.dimen.dimen_12dp),context.resources.getDimensionPixelSize(R.dimen.dimen_5dp))
                }
            }

        }
    }

}
