/*
 * Binds each ledger entry to a list row that shows its date, its notes and its amount in either
 * the charges or the payments column. The fragment passes in its own growing list, so the rows
 * always reflect that list as long as every change to it is followed by a notify call.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.payments.LedgersItem
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil

/**
 * data keeps a reference to whatever list is passed in, so adds and clears made by the owner
 * change what getItemCount and onBindViewHolder see without any reassignment here.
 */
class LedgersAdapter(val context: Context,
                     var data: List<LedgersItem>,
                     val dbHelper: DBHelper): RecyclerView.Adapter<LedgersAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_ledger, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is always in 0 until data.size, because RecyclerView only asks for positions
        // below the count that getItemCount reports.
        val ledger = data[position]
        // Fields are cleared first, so a null date, note or type leaves them empty on a recycled view.
        holder.tvDate.text = ""
        holder.tvDescription.text = ""
        holder.tvCharges.text = ""
        holder.tvPayments.text = ""
        ledger.date?.let {
            holder.tvDate.text =
                TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", it)
        }
        ledger.notes?.let {
            holder.tvDescription.text =
                it
        }
        ledger.type?.let {
            // Only "charge" and "payment" set the amount columns; any other type leaves both empty.
            when(it){
                "charge" ->{
                    // If converting or formatting the amount throws, the charges cell stays empty,
                    // but the payments cell is still set to the na string because that line sits
                    // outside the try.
                    try {
                        ledger.amount?.let{ charge ->
                            holder.tvCharges.text = "$${MathUtil.roundAndShowDouble(charge.toDouble(), 2)}"
                        }
                    }catch (_:Exception){}
                    holder.tvPayments.text = context.getString(R.string.na)
                }
                "payment" ->{
                    try {
                        ledger.amount?.let{ payment ->
                            holder.tvPayments.text = "$${MathUtil.roundAndShowDouble(payment.toDouble(), 2)}"
                        }
                    }catch (_:Exception){}
                    holder.tvCharges.text = context.getString(R.string.na)
                }
            }
        }

    }

    /**
     * The row's views are looked up once when the holder is created, so rebinding a recycled row
     * only sets text.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        var tvDate = view.findViewById<TextView>(R.id.tvDate)
        var tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        var tvCharges = view.findViewById<TextView>(R.id.tvCharges)
        var tvPayments = view.findViewById<TextView>(R.id.tvPayments)
        var llPayments = view.findViewById<LinearLayout>(R.id.llPayments)
    }
}
