/*
 * A (Context) -> Unit action holding only an activity, so nothing from a message or payload
 * reaches the reservation screen; each invocation makes one getDetails call with no arguments.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity

internal class FirebaseMessageListenerServiceUpdateDetailsResidentReservations(
    private val activity: Activity
) : Function1<Context, Unit> {
    /**
     * Reloads details unconditionally; the activity must be a ReservationsDetailsActivity.
     */
    override fun invoke(context: Context) {
        (activity as ReservationsDetailsActivity).getDetails()
    }
}
