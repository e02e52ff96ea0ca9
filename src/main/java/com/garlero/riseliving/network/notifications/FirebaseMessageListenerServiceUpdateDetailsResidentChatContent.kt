/*
 * A deferred call: the constructor captures the activity together with a title, a message and an
 * optional intent, and invoking the action later delivers all three in one updateChatContent call,
 * so the screen receives the values as they were at construction.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity

internal class FirebaseMessageListenerServiceUpdateDetailsResidentChatContent(
    private val activity: Activity,
    private val title: String,
    private val message: String,
    private val resultIntent: Intent?
) : Function1<Context, Unit> {
    /**
     * Forwards title, message and a possibly null intent unchanged; the activity must be a
     * ResidentHostActivity or the cast throws.
     */
    override fun invoke(context: Context) {
        (activity as ResidentHostActivity).updateChatContent(
            title,
            message,
            resultIntent
        )
    }
}
