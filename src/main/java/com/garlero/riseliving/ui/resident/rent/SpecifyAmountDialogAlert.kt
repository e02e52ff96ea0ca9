/*
 * Sets up the buttons of the payment result alert for SpecifyAmountActivity. When the payment is
 * finished, OK closes the activity with RESULT_OK, opens reservation details if the payment
 * started from a reservation, and may prompt for a rating. When the weekly limit was reached, a
 * verify button opens gateway management in a web view, and a cancel button is added.
 */
package com.garlero.riseliving.ui.resident.rent

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.AppRater
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import org.jetbrains.anko.AlertBuilder

class SpecifyAmountDialogAlert(
  private val activity: SpecifyAmountActivity,
  private val isWeeklyLimitReach: Boolean,
  private val isFinish: Boolean,
  private val reservationId: String
) : (AlertBuilder<DialogInterface>) -> Unit {

  override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
    with(alertBuilder) {
      positiveButton(if (isWeeklyLimitReach) R.string.verify else R.string.common_ok) {
        it.dismiss()
        // isFinish is checked before isWeeklyLimitReach, so a finished payment never opens the web
        // page, even when both flags are true.
        if (isFinish) {
          run {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
          }
          if (activity.intent.getStringExtra("PAY_FROM") == "reservation") {
            val bundle = Bundle()
            bundle.putString("service_id", reservationId)
            bundle.putBoolean("is_create", true)
            val intent = Intent(App.context, ReservationsDetailsActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1024)
          }
          AppRater.checkForShowRateDialog(activity)
        } else if (isWeeklyLimitReach) {
          WebViewHelper.openWebUrl(activity,
                                   activity.dataManager.getBaseUrl().plus("#/app/resident/payments/gateway_management"))
        }
      }
      // Cancel appears only alongside the verify button; otherwise the alert has a single positive
      // button.
      if (isWeeklyLimitReach) {
        negativeButton(R.string.common_cancel) {
          it.dismiss()
        }
      }
    }
  }
}
