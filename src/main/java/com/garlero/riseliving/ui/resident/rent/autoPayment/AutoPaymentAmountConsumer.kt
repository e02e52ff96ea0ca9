/*
 * Reacts to each change of the auto payment amount by asking AutoPaymentActivity for the
 * processing fee on the UI thread. Unlike the rent screen's consumer, it neither parses nor stores
 * the typed text.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.Utils
import io.reactivex.functions.Consumer

class AutoPaymentAmountConsumer(private val activity: AutoPaymentActivity) : Consumer<CharSequence> {
  override fun accept(it: CharSequence) {
    try {
      activity.runOnUiThread {
        activity.getProcessingFee()
      }
    } catch (e: Exception) {
      activity.runOnUiThread {
        // The zero-filled summary joins localized labels with fixed "$0.00" amounts, one line each
        // for amount, fees and total.
        activity.findViewById<TextView>(R.id.tvAmountToPay).text =
          Utils.getStringLabelWithColon(activity, R.string.amount_due)
            .plus(" $0.00\n")
            .plus(Utils.getStringLabelWithColon(activity, R.string.processing_fees)
                    .plus(" $0.00\n "))
            .plus(Utils.getStringLabelWithColon(activity, R.string.total_due)
                    .plus(" $0.00"))
      }
    }
  }
}
