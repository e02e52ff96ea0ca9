/*
 * Binds each OrderTransaction to an item_order_transaction row, formatting its timestamp and
 * charge for display.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.concierge.OrderTransaction
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil

/**
 * Refunds of an order: date and amount, in the order given.
 */
class TransactionsAdapter(
    val data: List<OrderTransaction>,
    val context: Context
) : RecyclerView.Adapter<TransactionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_order_transaction, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // created is parsed with a literal 'Z' in the pattern and shown as month name, day and
        // year; a null created gives an empty text.
        holder.tvDate?.text = item.created?.let {
            TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", it)
        } ?: ""
        // The charge is rounded to two places by MathUtil and prefixed with a dollar sign; without
        // a charge the text is cleared, so a recycled row keeps no old amount.
        holder.tvAmount?.text = item.chargeAmount?.let { "$${MathUtil.roundAndShowDouble(it, 2)}" } ?: ""
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, so a layout without the id leaves that text unset instead of failing in
         * onBindViewHolder.
         */
        val tvDate: TextView? = itemView.findViewById(R.id.tvDate)
        val tvAmount: TextView? = itemView.findViewById(R.id.tvAmount)
    }
}
