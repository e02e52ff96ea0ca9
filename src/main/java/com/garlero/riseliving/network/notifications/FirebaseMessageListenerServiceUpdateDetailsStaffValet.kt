/*
 * A (Context) -> Unit action that calls getDetails on the staff ValetDetailsActivity, a screen
 * class separate from the fragment the resident valet action refreshes through the home host.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity

/**
 * Callback reloading valet details; passes true only for a non-null, non-empty message, false for
 * null or "".
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffValet(
    private val activity: Activity,
    private val message: String?
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as ValetDetailsActivity).getDetails(message != null && message.isNotEmpty())
    }
}
