/*
 * Adds an OK button to the auto payment alert. It leaves the screen through onBackPressed only
 * when the message exactly equals the save-success text; any other message keeps the user on the
 * screen.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class AutoPaymentDialogAlert(
  private val activity: AutoPaymentActivity,
  private val alertText: String
) : (AlertBuilder<DialogInterface>) -> Unit {

  override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
    with(alertBuilder) {
      positiveButton(R.string.common_ok) {
        if (alertText == "Auto payment info saved successfully.") {
          activity.onBackPressed()
        }
      }
    }
  }
}
