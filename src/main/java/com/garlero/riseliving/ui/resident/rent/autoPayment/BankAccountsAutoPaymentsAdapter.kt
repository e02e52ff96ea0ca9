/*
 * Lists bank accounts for auto payment in a RecyclerView, with one masked account number per row.
 * Each row's background colour comes from the item's isSelected flag. Divider views are toggled by
 * the row's position in data, so the first row gets a top line and the last row a bottom line.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.visible

/**
 * data is public and mutable, so after changing it or an item's isSelected, the adapter must be
 * notified before rows redraw.
 */
class BankAccountsAutoPaymentsAdapter(var data: MutableList<BankAccounts>,
                                      val context: Context) :
  RecyclerView.Adapter<BankAccountsAutoPaymentsAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(parent.inflate(R.layout.item_bank_accounts_auto_payments, false))

  override fun getItemCount() = data.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val accounts = data[position]
    holder.tvAccountNumber?.text = "********".plus(accounts.accountNumber)
    if (accounts.isSelected) {
      holder.layout?.setBackgroundColor(ContextCompat.getColor(context, R.color.searchViewBackground))
    } else if (!accounts.isSelected) {
      holder.layout?.setBackgroundColor(ContextCompat.getColor(context, R.color.defaultThemeColor))
    }
    setDividers(holder, position)
  }

  /**
   * Both edge dividers are hidden first because holders are recycled, and a reused row must not
   * keep stale dividers. With three items, position 0 shows the top divider, position 2 shows the
   * bottom one and hides divider, and position 1 shows neither.
   */
  private fun setDividers(holder: ViewHolder, position: Int) {
    holder.ivBottomDivider?.invisible()
    holder.ivTopDivider?.invisible()
    when (position) {
      0 -> holder.ivTopDivider?.visible()
      data.size - 1 -> {
        holder.ivBottomDivider?.visible()
        holder.divider?.gone()
      }
    }
    // With one item, position 0 matches only the first when branch, so this adds the bottom
    // divider that branch skipped.
    if (data.size == 1) {
      holder.ivBottomDivider?.visible()
      holder.divider?.gone()
    }
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvAccountNumber: TextView? = itemView.findViewById<View>(R.id.tvAccountNumber) as? TextView
    val layout: ConstraintLayout? = itemView.findViewById<View>(R.id.layout) as? ConstraintLayout
    var ivBottomDivider: View? = itemView.findViewById(R.id.ivBottomDivider)
    var ivTopDivider: View? = itemView.findViewById(R.id.ivTopDivider)
    var divider: View? = itemView.findViewById(R.id.divider)
  }
}
