/*
 * Refreshes the resident valet screens when a valet push message arrives. The calling code passes
 * a Context, and the activity's visible fragment decides what gets refreshed. A valet details
 * fragment checks the message's id, and a valet list fragment reloads its data.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment

/**
 * Callback invoked with a Context; it expects the activity to be a ResidentHostActivity and throws
 * ClassCastException otherwise.
 */
internal class FirebaseMessageListenerServiceProcessPushNotificationsValet(
    private val activity: Activity,
    private val remoteMessage: RemoteMessage
) : Function1<Context, Unit> {
    /**
     * The fragment type picks the branch: a details fragment gets the id from remoteMessage.data,
     * while a list fragment reloads using none of the message data.
     */
    override fun invoke(context: Context) {
        // A null visible fragment enters this branch, so the else-if below only runs for a
        // non-null fragment that is not a ValetDetailsFragment.
        if (((activity as ResidentHostActivity).currentVisibleFragment == null) || (activity.currentVisibleFragment is ValetDetailsFragment)) {

            // With no "id" in the data payload, nothing is refreshed.
            remoteMessage.data["id"]?.let {
                (activity.currentVisibleFragment as ValetDetailsFragment?)?.checkPushNotificationUpdate(
                    it
                )
            }

        } else if ((activity.currentVisibleFragment == null) ||

            (activity.currentVisibleFragment is ValetFragment)
        ) {
            (activity.currentVisibleFragment as ValetFragment?)?.refreshDataFromPushNotification()
        }
    }
}
