/*
 * Keeps one handler for the whole process, built on the application context, that turns a kiosk
 * call push into a call notification and later removes it. showCallNotification stores the call's
 * kiosk, guest, service and room in DataManager and puts the whole payload on the CallActivity
 * intent. guestEntryRequest later reads those stored values back, so it has data only between a
 * show and an endCallNotification, which removes the notification and nulls all four. When
 * DataManager is null, nothing is stored and guestEntryRequest returns null, so declining and
 * opening the door do nothing.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import com.google.gson.JsonElement
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.DeclineGuestEntryRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.notifications.NotificationHelper
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.util.data.DataManager

import retrofit2.Call

import timber.log.Timber

/**
 * Shows and removes the notification of a guest calling from the lobby kiosk. The call it offers
 * (kiosk, guest, service and room) is kept in the saved preferences until the call ends.
 */
class CallNotificationHandler private constructor(private val context: Context) {

    private val notificationHelper = NotificationHelper()

    /**
     * This is read on every call rather than held, so it follows App.dataManager as it is at that
     * moment. When it is null, every preference read and write here is skipped.
     */
    fun dataManager(): DataManager? = App.dataManager

    /**
     * data is the push payload; it goes to the call screen as extras.
     */
    fun showCallNotification(data: Map<String, String>) {
        // These values are stored before the notification is built, so the decline and door
        // requests can be formed from preferences without the intent. A key missing from the
        // payload stores null.
        dataManager()?.apply {
            callNotificationKioskId = data["kiosk_id"]
            callNotificationGuestId = data["guest_id"]
            callNotificationServiceId = data["service_id"]
            callNotificationRoom = data["twilloRoom"]
        }
        val callIntent = Intent(context, CallActivity::class.java).apply {
            // NEW_TASK is needed because the intent starts from the application context. CLEAR_TOP
            // removes any activities above an existing CallActivity in the task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Every payload entry becomes a string extra, which is how CallActivity gets its
            // title, message, token and room.
            data.forEach { (key, value) -> putExtra(key, value) }
        }
        // A missing title or message falls back to an empty string, while a missing image stays
        // null.
        notificationHelper.createCallNotification(
            context,
            CALL_NOTIFICATION_ID,
            data["message"] ?: "",
            data["title"] ?: "",
            callIntent,
            data["image"],
            true
        )
    }

    /**
     * The kiosk ended the call: the notification goes only when it is for the same room.
     */
    fun cancelCallNotification(data: Map<String, String>) {
        val room = dataManager()?.callNotificationRoom
        // An empty or missing stored room also ends the call. For example, a stored "r1" with a
        // payload of "r2" keeps the notification, while a stored null with any payload removes it.
        if (room.isNullOrEmpty() || room == data["twilloRoom"]) {
            endCallNotification()
        }
    }

    /** The call offered, as the server takes it to decline or to allow the guest's entry. */
    fun guestEntryRequest(): DeclineGuestEntryRequest? {
        // Without DataManager there is no request at all. With it, the fields may still be null if
        // the push lacked them.
        val dataManager = dataManager() ?: return null
        return DeclineGuestEntryRequest().apply {
            kioskId = dataManager.callNotificationKioskId
            guestId = dataManager.callNotificationGuestId
            serviceId = dataManager.callNotificationServiceId
            room = dataManager.callNotificationRoom
        }
    }

    fun declineGuestEntryByResident() {
        val request = guestEntryRequest() ?: return
        // The try catches only exceptions thrown while the request is built or enqueued, such as
        // from App.serverResidentAPI. A failed request arrives in onFailure and is only logged.
        try {
            ApiHelper.enqueueWithRetry(
                App.serverResidentAPI.declineGuestEntry(request),
                object : OnCallbackListener<JsonElement?> {
                    override fun onResponse(response: JsonElement?) {
                        Timber.d("declineGuestEntryByResident, response: $response")
                    }

                    override fun onFailure(call: Call<JsonElement?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        Timber.d("declineGuestEntryByResident, error: ${errorModel?.msg}")
                    }
                })
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun endCallNotification() {
        // Removing the notification and clearing the four values happen together, so a later
        // guestEntryRequest carries nulls in place of this call's values.
        notificationHelper.removeCallNotification(context)
        dataManager()?.apply {
            callNotificationKioskId = null
            callNotificationGuestId = null
            callNotificationServiceId = null
            callNotificationRoom = null
        }
    }

    companion object {
        private const val CALL_NOTIFICATION_ID = 7001

        /**
         * The static field holds only the application context taken in getInstance, so it keeps no
         * activity alive.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: CallNotificationHandler? = null

        /**
         * This is double-checked creation. The volatile read skips the lock once the instance is
         * set, and the second check inside synchronized stops two threads from each building one.
         * The context passed on later calls is ignored.
         */
        fun getInstance(context: Context): CallNotificationHandler =
            instance ?: synchronized(this) {
                instance ?: CallNotificationHandler(context.applicationContext).also { instance = it }
            }
    }
}
