/*
 * Parses each typed amount into the activity's base total, then requests the processing fee on the
 * UI thread.
 */
package com.garlero.riseliving.ui.resident.rent

import io.reactivex.functions.Consumer

class AmountInputConsumer(private val activity: SpecifyAmountActivity) : Consumer<CharSequence> {
  override fun accept(it: CharSequence) {
    try {
      // Non-numeric text such as "12a" throws here and skips the fee request, so the catch shows
      // zeros and resets the total.
      activity.totalAmountBase = it.toString().toDouble()
      activity.runOnUiThread {
        activity.getProcessingFee()
      }
    } catch (e: Exception) {
      activity.runOnUiThread {
        activity.setAmount("Amount Due: $0.00\nProcessing Fees: $0.00\n Total Due: $0.00")
      }
      activity.totalAmountBase = 0.00
    }
  }
}
