/*
 * Binds each saved card to a row showing its type and a masked number, and tints the row by the
 * card's isSelected flag, which this adapter reads but never changes. Row views are recycled, so
 * every bind sets the background and all three dividers again before applying the first-row and
 * last-row rules. The data list is a public var, and the caller must notify the adapter after
 * replacing it.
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
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.visible

/**
 * Saved cards to pick one from, shown as the card type and the masked last four digits; the
 * selected card is highlighted.
 */
class CartsAutoPaymentsAdapter(var data: MutableList<Card>,
                               val context: Context) :
  RecyclerView.Adapter<CartsAutoPaymentsAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(parent.inflate(R.layout.item_cards_auto_payments, false))

  override fun getItemCount() = data.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val card = data[position]
    holder.tvCardType?.text = card.type
    // The prefix is added to whatever card.number holds, so "1234" shows as "**** 1234".
    holder.tvCardNumber?.text = "**** ".plus(card.number)
    if (card.isSelected) {
      holder.layout?.setBackgroundColor(ContextCompat.getColor(context, R.color.searchViewBackground))
    } else {
      holder.layout?.setBackgroundColor(ContextCompat.getColor(context, R.color.defaultThemeColor))
    }
    // Dividers are reset first because a recycled row may still show those from its earlier
    // position. The first row gains a top divider, and the last swaps the inner divider for a
    // bottom one; a one-card list shows top and bottom dividers and no inner one.
    holder.ivTopDivider?.invisible()
    holder.ivBottomDivider?.invisible()
    holder.divider?.visible()
    if (position == 0) {
      holder.ivTopDivider?.visible()
    }
    if (position == data.size - 1) {
      holder.ivBottomDivider?.visible()
      holder.divider?.gone()
    }
  }

  /**
   * Each view is nullable because findViewById gives null when the layout lacks that id; binding
   * uses safe calls, so a missing view is skipped.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvCardType: TextView? = itemView.findViewById(R.id.tvCardType)
    val tvCardNumber: TextView? = itemView.findViewById(R.id.tvCardNumber)
    val layout: ConstraintLayout? = itemView.findViewById(R.id.layout)
    val ivBottomDivider: View? = itemView.findViewById(R.id.ivBottomDivider)
    val ivTopDivider: View? = itemView.findViewById(R.id.ivTopDivider)
    val divider: View? = itemView.findViewById(R.id.divider)
  }
}
