/*
 * Sets up an Anko alert with an OK button whose click handler receives this builder, so it can
 * read the alert text and reach the activity.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import com.garlero.riseliving.R

import org.jetbrains.anko.AlertBuilder

class ShowDialogAlertBuilder(val activity: VisitorsPreauthorizedDetailActivity, var alertText: String?) : (AlertBuilder<*>) -> Unit {
     override fun invoke(alertBuilder: AlertBuilder<*>) {
        with(alertBuilder) {
            positiveButton(R.string.common_ok, ShowDialogAlertOkClick(this@ShowDialogAlertBuilder))
        }
    }
}
