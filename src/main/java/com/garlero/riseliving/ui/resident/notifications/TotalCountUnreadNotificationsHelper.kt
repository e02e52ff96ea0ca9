/*
 * getNotificationCount sends one request, and both the success and failure paths end in
 * countNotifyLoaded, so the listener hears once per request whatever happens.
 */
package com.garlero.riseliving.ui.resident.notifications

import android.content.Context

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.NotificationsCount
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

/**
 * Asks the server how many of the resident's notifications are unread, keeps the number as the
 * stored unread count and then tells the listener, which reads the stored count. On a failure the
 * stored count is left as it was.
 */
class TotalCountUnreadNotificationsHelper(val context: Context) {

    /**
     * Optional; with none set, a request still updates the stored count.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun getNotificationCount() {
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getNotificationCount(), object : OnCallbackListener<NotificationsCount> {
            override fun onResponse(data: NotificationsCount?) {
                // A reply without a count, or no reply body, keeps the stored number, and the
                // listener is still told.
                data?.count?.let { App.dataManager.totalUnreadNotificationsCountResident = it }
                listener?.countNotifyLoaded()
            }

            override fun onFailure(call: Call<NotificationsCount>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                listener?.countNotifyLoaded()
            }
        })
    }

    interface Listener {
        fun countNotifyLoaded()
    }
}
