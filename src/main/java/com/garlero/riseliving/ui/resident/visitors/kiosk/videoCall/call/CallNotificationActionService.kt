/*
 * Handles the "End Call" notification action in a background IntentService; other actions are only
 * logged. It ends the call in CallActivity when that activity is current, declines guest entry
 * while a notification room is stored, then ends the call notification.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import android.app.IntentService
import android.content.Intent
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import timber.log.Timber

class CallNotificationActionService : IntentService(CallNotificationActionService::class.simpleName) {
    override fun onHandleIntent(intent: Intent?) {
        val action = intent?.action
        Timber.d("CallNotificationActionService, onHandleIntent: ${intent?.action}")
        if (action == "End Call") {
            val activity = (applicationContext as? App)?.currentActivity
            if (activity is CallActivity) {
                activity.endCall()
            }
            val notificationRoom = CallNotificationHandler.getInstance(applicationContext).dataManager()?.callNotificationRoom
            // A null or empty room skips the decline step, but the notification is still ended
            // below.
            if (!notificationRoom.isNullOrEmpty()) {
                CallNotificationHandler.getInstance(applicationContext).declineGuestEntryByResident()
            }

            CallNotificationHandler.getInstance(applicationContext).endCallNotification()
        }
    }
}
