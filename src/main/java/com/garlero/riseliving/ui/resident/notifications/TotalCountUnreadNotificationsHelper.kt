package com.garlero.riseliving.ui.resident.notifications

import android.content.Context

/**
 * Filled in by the sign-in/home work.
 */
class TotalCountUnreadNotificationsHelper(val context: Context) {

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Tells the listener that the stored unread count can be read.
     */
    fun getNotificationCount() {
        listener?.countNotifyLoaded()
    }

    interface Listener {
        fun countNotifyLoaded()
    }
}
