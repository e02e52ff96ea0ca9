/*
 * Turns a list of payment transactions into rows of item_transaction_history, one row per entry
 * and a single view type. Each bind reads the entry at that position and fills three optional text
 * views, and a null field leaves its text empty rather than keeping a recycled row's old value.
 */
package com.garlero.riseliving.ui.resident.rent.history

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.payments.TransactionHistoryItem
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil

/**
 * Payment transactions: date, amount and status, in the order the list holds them.
 */
class HistoryAdapter(
    val data: ArrayList<TransactionHistoryItem>,
    val context: Context
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_transaction_history, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The server timestamp, with milliseconds and a literal Z, is read by the timezone-aware
        // helper and shown as month, day and year; a null created gives an empty date.
        holder.tvDate?.text = item.created?.let {
            TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", it)
        } ?: ""
        // The amount is shown as a dollar sign followed by MathUtil's rendering rounded to two
        // decimals, and a null amount shows nothing.
        holder.tvAmount?.text = item.amount?.let { "$${MathUtil.roundAndShowDouble(it, 2)}" } ?: ""
        holder.tvStatus?.text = item.status ?: ""
    }

    /**
     * The views are declared nullable and bind reaches them through safe calls, so a layout
     * without one of these ids skips that text instead of failing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView? = itemView.findViewById(R.id.tvDate)
        val tvAmount: TextView? = itemView.findViewById(R.id.tvAmount)
        val tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
    }
}
