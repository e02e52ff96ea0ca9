/*
 * Binds hour ranges with prices to rows and treats index 0 as a header. Construction inserts a
 * blank RangePriceResponse at the front of the caller's RealmList, so that list grows by one.
 * getData returns the list with that entry included, and real ranges start at position 1.
 */
package com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse
import com.garlero.riseliving.ui.util.MathUtil

import io.realm.RealmList

class RangePriceAdapter(
    private val data: RealmList<RangePriceResponse>,
    private val activity: Activity
) : RecyclerView.Adapter<RangePriceAdapter.ViewHolder>() {
    /**
     * Changes the passed list in place, so building a second adapter on the same list adds a
     * second blank entry.
     */
    init {
        // Placeholder entry used as the header row
        data.add(0, RangePriceResponse())
    }

    fun getData(): RealmList<RangePriceResponse> {
        return data
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The header row gets only the muted inactive colour here; no text is assigned to it.
        if (position == 0) {
            holder.tvTitle?.setTextColor(ContextCompat.getColor(activity, R.color.inactiveTabTextColor))
            holder.tvPrice?.setTextColor(ContextCompat.getColor(activity, R.color.inactiveTabTextColor))
        } else {
            holder.tvTitle?.typeface = ResourcesCompat.getFont(activity, R.font.roboto_regular)
            holder.tvTitle?.setTextColor(ContextCompat.getColor(activity, R.color.textColorPrimary))
            holder.tvPrice?.typeface = ResourcesCompat.getFont(activity, R.font.roboto_regular)
            holder.tvPrice?.setTextColor(ContextCompat.getColor(activity, R.color.textColorPrimary))
            // Joins the two bounds with a dash, so a from value of 09:00 and a to value of 11:00
            // show as "09:00 - 11:00".
            val str = "${item?.fromHour} - ${item?.toHour}"
            holder.tvTitle?.text = str
            // When price is null, the price view keeps whatever text it already held.
            item?.price?.let {
                holder.tvPrice?.text = "$${MathUtil.roundAndShowDouble(it, 2)}"
            }
        }
        // Only the final row hides its divider; with three ranges the list holds four entries and
        // position 3 hides it.
        if (position == data.size - 1) {
            holder.divider?.invisible()
        } else {
            holder.divider?.visible()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_range_price_layout, false))

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up views once per inflated row; the as? casts leave a field null when an id is missing
     * or the view has another type, and binding tolerates this through ?. calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvTitle) as? TextView
        val tvPrice = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvPrice) as? TextView
        val ivDone = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.ivDone) as? ImageView
        val divider = itemView.findViewById<View?>(R.id.dividerBottom)
    }
}
