/*
 * Binds a fixed list of AmenityPrice rows into item_amenity_price, with one view type and no click
 * handling. The list is kept as given, so a change to it shows only after the owner notifies the
 * adapter.
 */
package com.garlero.riseliving.ui.resident.reservations.confirm.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.ui.resident.reservations.confirm.model.AmenityPrice
import com.garlero.riseliving.ui.util.MathUtil

/**
 * The price rows of a booking: the title (with "x quantity" for a counted add-on) and the price,
 * or the row's own price text when it has one.
 */
class AmenityPriceAdapter(private val data: List<AmenityPrice>) : RecyclerView.Adapter<AmenityPriceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_amenity_price, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // A quantity of 3 with the title "Cleaning" reads "Cleaning x 3"; a null quantity shows
        // the bare title.
        holder.tvTitle.text = item.amenityQuantity?.let { "${item.amenityTitle} x $it" } ?: item.amenityTitle
        // In Kotlin, + binds tighter than ?:, so this reads as displayable text ?: ("$" + rounded
        // price). A row that has its own text never shows amenityPrice.
        holder.tvPrice.text = item.amenityDisplayablePrice ?: "$" + MathUtil.roundAndShowDouble(item.amenityPrice, 2)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    }
}
