/*
 * Builds a yes/no confirmation for a possible duplicate payment. Yes dismisses the dialog and
 * calls makePayment with the stored reservation, charge and amount. No only dismisses it.
 */
package com.garlero.riseliving.ui.resident.rent

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class SpecifyAmountDuplicatePaymentDialog(
  private val activity: SpecifyAmountActivity,
  private val reservationId: String,
  private val chargeId: String, private val amountToPay: Double,
) : (AlertBuilder<DialogInterface>) -> Unit {

  override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
    with(alertBuilder) {
      positiveButton(activity.getString(R.string.common_yes)) {
        it.dismiss()
        activity.makePayment(reservationId, chargeId, amountToPay)
      }
      negativeButton(activity.getString(R.string.common_no)) {
        it.dismiss()
      }
    }
  }
}
