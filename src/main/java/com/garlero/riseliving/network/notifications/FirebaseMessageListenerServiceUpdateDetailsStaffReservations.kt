/*
 * A (Context) -> Unit action identical in body to the resident reservations action: one getDetails
 * call with no arguments on the stored ReservationsDetailsActivity each time it is invoked.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity

/**
 * Callback reloading reservation details; takes no message, and the cast requires a
 * ReservationsDetailsActivity.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffReservations(
    private val activity: Activity
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as ReservationsDetailsActivity).getDetails()
    }
}
