/*
 * Binds each Detail in data to one row of the item_detail_order_history layout, showing its title
 * and description. Payment-type items also get an icon, and their raw description is swapped for a
 * localized label. Link items get a pressed-state background, an arrow and the item's click
 * listener. Rows are recycled, so every branch in onBindViewHolder sets or clears each view it
 * touches. Otherwise a row would keep the icon, arrow or listener of an earlier item. Since data
 * is a var and is read at bind time, a replaced list shows on the next bind.
 */
package com.garlero.riseliving.ui.base.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.Detail
import com.garlero.riseliving.visible

class DetailsAdapter(var data: List<Detail>, val context: Context): RecyclerView.Adapter<DetailsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        // Most ids are taken from the unitedproperties R class; views of another type resolve to null
        val mainLayout = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.mainLayout) as? ConstraintLayout
        val tvTitle = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvTitle) as? TextView
        val tvDescription = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvDescription) as? TextView
        /**
         * Unlike the other views, the payment icon id comes from this app's own R class.
         */
        val ivPaymentType = itemView.findViewById<View>(R.id.ivPaymentType) as? ImageView
        val ivArrow = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.ivArrow) as? ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_detail_order_history, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvTitle?.text = item.title
        // Set unconditionally so that non-payment rows show the raw description and payment rows
        // have a value before it is replaced below.
        holder.tvDescription?.text = item.description
        if (item.isPaymentType) {
            holder.ivPaymentType?.visible()
            // Only the exact value "bank_account" picks the bank icon and label; any other
            // description, for example "visa" or null, falls to the card icon and label.
            holder.tvDescription?.text = when (item.description) {
                "bank_account" -> {
                    holder.ivPaymentType?.setImageResource(R.drawable.ic_bank_account)
                    context.getString(R.string.bank_account)
                }
                else -> {
                    holder.ivPaymentType?.setImageResource(R.drawable.ic_credit_card)
                    context.getString(R.string.card)
                }
            }
        } else {
            // Hidden rather than left alone, because a recycled holder may still show the icon
            // from a payment row.
            holder.ivPaymentType?.gone()
        }

        if (item.isLink) {
            holder.mainLayout?.setBackgroundResource(R.drawable.white_rectangle_with_state)
            holder.ivArrow?.visible()
            holder.itemView.setOnClickListener(item.onClickListener)
        } else {
            holder.mainLayout?.setBackgroundResource(R.color.lightBackground)
            holder.ivArrow?.gone()
            // Clearing the listener keeps a recycled row from still opening the previous link
            // item.
            holder.itemView.setOnClickListener(null)
        }
    }
}
