package com.garlero.riseliving.network.notifications

import android.content.Context
import android.content.Intent

import com.garlero.riseliving.ui.common.launch.LaunchActivity

/**
 * Intents that a tap on a push notification starts. They open the launch screen, which signs
 * in if needed and then goes on to the screen the push is about.
 */
class GettingIntentHelper {

    companion object {

        /**
         * remoteMessageStr is the push payload as JSON text; count is how many messages the tapped
         * notification gathers.
         */
        fun getLaunchScreenNotificationIntent(remoteMessageStr: String?, context: Context, count: Int): Intent {
            return Intent(context, LaunchActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("is_open_from_push", true)
                putExtra("push_notification_data", remoteMessageStr)
                putExtra("push_notification_count", count)
            }
        }

        /**
         * For the summary of several notifications: opens the launch screen without a target.
         */
        fun getLaunchScreenSummaryNotificationIntent(context: Context): Intent {
            return Intent(context, LaunchActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("is_open_from_push", true)
                putExtra("is_summary_notification", true)
            }
        }
    }
}
