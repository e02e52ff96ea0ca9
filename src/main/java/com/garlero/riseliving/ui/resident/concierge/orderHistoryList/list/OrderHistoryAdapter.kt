/*
 * Binds each OrderHistory to an item_order_history row: name, charged amount and logo.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.models.OrderHistory
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil

/**
 * Orders with the vendor's logo and name and the amount charged.
 */
class OrderHistoryAdapter(
    val data: ArrayList<OrderHistory>,
    val context: Context
) : RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_order_history, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvName?.text = item.name
        // Only chargeAmount is shown; amountWithoutFees and processingFees are not read here. A
        // null charge gives an empty text.
        holder.tvAmount?.text = item.chargeAmount?.let { "$${MathUtil.roundAndShowDouble(it, 2)}" } ?: ""
        // ViewUtil.loadImage is given the row's progressBar together with ivLogo; a null logoUrl
        // is passed on as it is.
        ViewUtil.loadImage(item.logoUrl, holder.ivLogo, context, false, holder.progressBar)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All views are nullable, so a layout missing an id skips that part of the row.
         */
        val ivLogo: ImageView? = itemView.findViewById(R.id.ivLogo)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.progressBar)
        val tvName: TextView? = itemView.findViewById(R.id.tvName)
        val tvAmount: TextView? = itemView.findViewById(R.id.tvAmount)
    }
}
